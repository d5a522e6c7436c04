/*
 * Decides from three flags whether bot entry is enabled.
 */
package com.selnotro.atwork.modules.bot

object BotEntryPolicy {
    fun isEnabled(
        isBackendModularizationEnabled: Boolean,
        isLite: Boolean,
        isFeatureControlEnabled: Boolean
    ): Boolean {
        // False only when lite and both other flags are off.
        return isBackendModularizationEnabled || !isLite || isFeatureControlEnabled
    }
}
