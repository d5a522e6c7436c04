package com.selnotro.atwork.infrastructure.model.biometricAuthentication

/** An area of the app biometric protection can guard; a screen's tag names its area. */
enum class BiometricAuthenticationProtectItemType {
    MESSAGE,
    CONTACT,
    WORKBENCH,
    APP,
    ME,
    WALLET,
    CIRCLE,
    EMAIL,
    FAVORITE,
    DROPBOX;

    companion object {
        /** The area a screen tag names (its name, any case); null for other tags. */
        @JvmStatic
        fun transferToBioAuthProtectType(tag: String?): BiometricAuthenticationProtectItemType? =
            values().firstOrNull { it.name.equals(tag, ignoreCase = true) }
    }
}
