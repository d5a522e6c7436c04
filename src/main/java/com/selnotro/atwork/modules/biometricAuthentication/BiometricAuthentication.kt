/*
 * Reads and writes the user's biometric lock settings stored in PersonalShareInfo, and checks
 * device support through the platform BiometricManager. The guarded areas are stored as one
 * comma-separated string of enum names. Every read splits that string into a set, and every change
 * rewrites the whole string from the set, so order is not kept and duplicates collapse.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.hardware.biometrics.BiometricManager
import android.os.Build
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.w6s.ctxApp

/** The user's biometric protection: which lock is on and which areas it guards. */
object BiometricAuthentication {

    /**
     * valueOf throws IllegalArgumentException if the stored string matches none of the enum's
     * names.
     */
    fun getBiometricAuthenticationProtectSetting(): BiometricAuthenticationProtectSettingType =
        BiometricAuthenticationProtectSettingType.valueOf(PersonalShareInfo.getInstance().getBiometricAuthenticationProtectSetting(ctxApp))

    /** A gesture or fingerprint lock is on. */
    fun isAnyBioProtectOpen(): Boolean =
        PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp) || PersonalShareInfo.getInstance().getFingerPrintLockSetting(ctxApp)

    /** The device has a fingerprint (or another strong biometric) enrolled that apps may use. */
    fun isFingerPrintSystemEnable(): Boolean {
        // The platform BiometricManager only exists from API 29 (Q), so any earlier device reports
        // no support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }
        val manager = ctxApp.getSystemService(BiometricManager::class.java) ?: return false
        // Any other result, such as no hardware or nothing enrolled, counts as not enabled.
        return manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

    fun havingBiometricAuthenticationProtectContent(item: BiometricAuthenticationProtectItemType): Boolean =
        item.name in protectedItems()

    fun selectBiometricAuthenticationProtectContent(item: BiometricAuthenticationProtectItemType) {
        // Selecting an item that is already present stores the same members again.
        saveProtectedItems(protectedItems() + item.name)
    }

    fun unselectBiometricAuthenticationProtectContent(item: BiometricAuthenticationProtectItemType) {
        saveProtectedItems(protectedItems() - item.name)
    }

    /**
     * Empty pieces are dropped, so "A,,B" gives {A, B}, and an empty stored string gives an empty
     * set.
     */
    private fun protectedItems(): Set<String> =
        PersonalShareInfo.getInstance().getBiometricAuthenticationProtectItems(ctxApp).split(',').filter { it.isNotEmpty() }.toSet()

    private fun saveProtectedItems(items: Set<String>) {
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectItems(ctxApp, items.joinToString(","))
    }
}
