/*
 * Converts a server SMS invite config into editable check-in and check-out form states plus limit
 * and captchaLimit, and converts that state back into a save request. from fills in defaults for a
 * null or partial config, while normalizedRequest hands each form's cleanup to its
 * normalizedSettings.
 */
package com.selnotro.atwork.modules.organization.invite.model

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationSmsInviteConfigRequest

data class OrganizationInviteSmsConfigState(
    val checkIn: OrganizationInviteSmsFormState = OrganizationInviteSmsFormState(),
    val checkOut: OrganizationInviteSmsFormState = OrganizationInviteSmsFormState(),
    val limit: Int = 20,
    val captchaLimit: Int = 5,
) {
    companion object {
        /**
         * A null config gives empty settings for both forms, a limit of 20 and a captchaLimit of
         * 5.
         */
        fun from(config: OrganizationSmsInviteConfig?): OrganizationInviteSmsConfigState {
            val checkInSettings = config?.checkInSettings().orEmpty()
            // Check-out falls back to the check-in settings when none are configured
            val checkOutSettings = config?.checkOutSettings().orEmpty().ifEmpty { checkInSettings }
            return OrganizationInviteSmsConfigState(
                checkIn = OrganizationInviteSmsFormState.fromSettings(checkInSettings),
                checkOut = OrganizationInviteSmsFormState.fromSettings(checkOutSettings),
                limit = config?.limit?.takeIf { it > 0 } ?: 20,
                captchaLimit = config?.captchaLimit?.takeIf { it > 0 } ?: 5,
            )
        }
    }

    /**
     * The limits are sent as they are held, without the positive check that from applies.
     */
    fun normalizedRequest(): SaveOrganizationSmsInviteConfigRequest {
        return SaveOrganizationSmsInviteConfigRequest(
            checkIn = checkIn.normalizedSettings(),
            checkOut = checkOut.normalizedSettings(),
            limit = limit,
            captchaLimit = captchaLimit,
        )
    }
}
