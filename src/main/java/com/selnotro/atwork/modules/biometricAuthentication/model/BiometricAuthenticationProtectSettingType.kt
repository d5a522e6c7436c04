package com.selnotro.atwork.modules.biometricAuthentication.model

/** What biometric protection guards: nothing, or the chosen areas from the app's start. */
enum class BiometricAuthenticationProtectSettingType(private val value: Int) {
    NONE(0),
    START_CLIENT(1);

    fun intValue(): Int = value

    companion object {
        @JvmStatic
        fun valueOf(value: Int): BiometricAuthenticationProtectSettingType = values().firstOrNull { it.value == value } ?: NONE
    }
}
