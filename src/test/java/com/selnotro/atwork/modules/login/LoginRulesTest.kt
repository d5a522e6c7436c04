/*
 * Checks the rule objects the login flows rest on, mostly by calling them directly with chosen
 * inputs rather than through screens. The cases cover which login channel is reported unavailable
 * and which error code raises the pending-review prompt. They also cover when a recovery or
 * binding pin counts, how RecoverPasswordVM applies the domain password rules, how login records
 * are keyed, and how phone numbers and IP ranges are judged. Only the recovery test runs a view
 * model, collecting its events on the app scope while it acts.
 */
package com.selnotro.atwork.modules.login

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsSecurityCodeResponse
import com.selnotro.atwork.api.sdk.auth.model.SecurityCodePin
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PasswordSettings
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialStep
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialViewState
import com.selnotro.atwork.modules.login.LoginTestSupport.await
import com.selnotro.atwork.modules.login.model.ModularLoginChannel
import com.selnotro.atwork.modules.login.model.ModularLoginChannelPolicy
import com.selnotro.atwork.modules.login.model.ModularLoginMethod
import com.selnotro.atwork.modules.login.model.ModularLoginRecordStore
import com.selnotro.atwork.modules.login.model.PendingReviewLoginPolicy
import com.selnotro.atwork.modules.login.model.RecoverPasswordInputField
import com.selnotro.atwork.modules.login.model.RecoverPasswordViewState
import com.selnotro.atwork.modules.login.vm.RecoverPasswordEvent
import com.selnotro.atwork.modules.login.vm.RecoverPasswordVM
import com.w6s.scope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the login jobs rest on: channels, pending review, pins, password and phone rules. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {

    private val app get() = LoginTestSupport.app

    @Test
    fun channelPolicyBlocksOnlyKnownMissingChannels() {
        // decide always passes true as the first argument. With false instead, the phone login in
        // the next lines gets 0, no message, even though both channels are off.
        val decide = { channel: ModularLoginChannel, sms: Boolean?, email: Boolean? ->
            ModularLoginChannelPolicy.unavailableMessageRes(true, channel, sms, email)
        }
        // Expected results: an account login is never blocked here. A null sms flag counts as
        // unknown, so phone gets 0. With both flags false, email gets the general message. With
        // sms false and email true, phone gets the sms message while email gets 0.
        assertEquals(0, decide(ModularLoginChannel.ACCOUNT, false, false))
        assertEquals(0, ModularLoginChannelPolicy.unavailableMessageRes(false, ModularLoginChannel.PHONE, false, false))
        assertEquals(0, decide(ModularLoginChannel.PHONE, null, false))
        assertEquals(R.string.modular_login_channels_unavailable, decide(ModularLoginChannel.EMAIL, false, false))
        assertEquals(R.string.modular_login_sms_channel_unavailable, decide(ModularLoginChannel.PHONE, false, true))
        assertEquals(0, decide(ModularLoginChannel.EMAIL, false, true))

        // messageResForError maps an error code by channel. 100030 gives the sms message for phone
        // but 0 for email. 211110 gives the sms message even for email. 211109 with both flags
        // false gives the general message, but 0 for an account login.
        assertEquals(R.string.modular_login_sms_channel_unavailable, ModularLoginChannelPolicy.messageResForError(100030, ModularLoginChannel.PHONE, true, true))
        assertEquals(0, ModularLoginChannelPolicy.messageResForError(100030, ModularLoginChannel.EMAIL, true, true))
        assertEquals(R.string.modular_login_sms_channel_unavailable, ModularLoginChannelPolicy.messageResForError(211110, ModularLoginChannel.EMAIL, true, true))
        assertEquals(R.string.modular_login_channels_unavailable, ModularLoginChannelPolicy.messageResForError(211109, ModularLoginChannel.PHONE, false, false))
        assertEquals(0, ModularLoginChannelPolicy.messageResForError(211109, ModularLoginChannel.ACCOUNT, false, false))
    }

    @Test
    fun onlyThePendingReviewCodePrompts() {
        // Only 208002 yields a prompt; 201002 yields null.
        assertEquals(R.string.login_pending_review_title, PendingReviewLoginPolicy.promptFor(208002)!!.titleRes)
        assertNull(PendingReviewLoginPolicy.promptFor(201002))
    }

    @Test
    fun aPinCountsOnlyForThePrincipalItWasSentTo() {
        // Every field is filled and the pin was sent to the same principal, so confirm is enabled.
        val withPin = RecoverPasswordViewState(
            principal = "13800138000", code = "1", password = "p", confirmPassword = "p", pinId = "pin", pinPrincipal = "13800138000"
        )
        assertTrue(withPin.confirmEnabled)
        // hasMatchedPin needs pinPrincipal to equal principal. Changing the principal or clearing
        // the PRINCIPAL field drops the match, and loading alone disables confirm.
        assertFalse(withPin.copy(pinPrincipal = "13800138001").hasMatchedPin)
        assertFalse(withPin.onPrincipalChanged("13800138001").hasMatchedPin)
        assertFalse(withPin.onClearInput(RecoverPasswordInputField.PRINCIPAL).hasMatchedPin)
        assertFalse(withPin.copy(loading = true).confirmEnabled)

        // In the VERIFY_CURRENT step, an old pin without oldPinPrincipal leaves the action
        // disabled. It becomes enabled once oldPinPrincipal equals the current principal.
        val current = BindCredentialViewState(step = BindCredentialStep.VERIFY_CURRENT, currentPrincipal = "1", principal = "1", code = "2", oldPin = "p")
        assertFalse(current.actionEnabled)
        assertTrue(current.copy(oldPinPrincipal = "1").actionEnabled)
        // Phone auto-bind needs no verification code, so a principal alone enables the action;
        // switching the type to EMAIL requires a code again.
        val autoBind = BindCredentialViewState(type = BindCredentialType.PHONE, principal = "13700137000", phoneAutoBind = true)
        assertFalse(autoBind.requiresVerificationCode)
        assertTrue(autoBind.actionEnabled)
        assertTrue(autoBind.copy(type = BindCredentialType.EMAIL).requiresVerificationCode)
    }

    /** Recovery refuses a password outside the domain's rules before asking the server. */
    @Test
    fun recoveryChecksTheDomainPasswordRules() {
        // Strong rules with a regex needing a lowercase letter, an uppercase letter, a digit and 8
        // to 30 characters.
        DomainSettingsManager.getInstance().updateDomainSettings(app, DomainSettings().apply {
            passwordSettings = PasswordSettings().apply { strength = "strong"; regex = listOf("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,30}$") }
        })
        // The injected code request returns pin-1 without any server.
        val vm = RecoverPasswordVM(requestPhoneSecurityCode = { _, _ ->
            RecoverCredentialsSecurityCodeResponse().apply { result = SecurityCodePin().apply { pinId = "pin-1" } }
        })
        val events = mutableListOf<RecoverPasswordEvent>()
        // Collection starts before any action so no toast is missed, and it is cancelled at the
        // end.
        val collecting = scope.launch { vm.events.collect { events.add(it) } }
        vm.onPrincipalChanged("13800138000")
        vm.requestSecurityCode()
        await("the pin") { vm.viewState.value.hasMatchedPin }
        vm.onCodeChanged("123456")
        // abc12 is too short and has no uppercase letter; abcdefgh1 is long enough but has no
        // uppercase letter. Both get pwd_strong_level_tip.
        for ((password, message) in listOf("abc12" to R.string.pwd_strong_level_tip, "abcdefgh1" to R.string.pwd_strong_level_tip)) {
            vm.onPasswordChanged(password)
            vm.onConfirmPasswordChanged(password)
            vm.submitRecoverCredentials(app)
            await("the refusal") { events.lastOrNull() == RecoverPasswordEvent.Toast(message) }
        }
        // Abcdefgh1 meets the regex, so the refusal left is the confirmation mismatch.
        vm.onPasswordChanged("Abcdefgh1")
        vm.onConfirmPasswordChanged("Abcdefgh2")
        vm.submitRecoverCredentials(app)
        await("the refusal") { events.lastOrNull() == RecoverPasswordEvent.Toast(R.string.new_not_equal_confirm) }
        collecting.cancel()
    }

    @Test
    fun aNumberSavedUnderTwoNationsFindsNoRecord() {
        // The domain lookup ignores case, since saving under atwork is found with ATWORK. After
        // the same number is saved under 852 as well, find returns null. An email saved with a
        // leading space and capitals is found by its trimmed, lowercase form.
        ModularLoginRecordStore.save(app, "atwork", "13800138000", ModularLoginMethod.PHONE, "86")
        assertEquals("86", ModularLoginRecordStore.find(app, "ATWORK", "13800138000")!!.phoneNation)
        ModularLoginRecordStore.save(app, "atwork", "13800138000", ModularLoginMethod.PHONE, "852")
        assertNull(ModularLoginRecordStore.find(app, "atwork", "13800138000"))
        ModularLoginRecordStore.save(app, "atwork", " Zhang@Example.com", ModularLoginMethod.EMAIL, "")
        assertEquals(ModularLoginMethod.EMAIL, ModularLoginRecordStore.find(app, "atwork", "zhang@example.com")!!.method)
    }

    @Test
    fun phoneRulesOfTheDomainDecide() {
        // Domain settings are set on the static field directly. Nation 86 accepts a 1 followed by
        // ten digits. Nation 1 has an empty pattern list and refuses the number, while 852 is not
        // listed and is accepted. The field is reset to null at the end.
        com.w6s.base.BasicApplication.sDomainSettings = DomainSettings().apply {
            phoneNations = listOf(PhoneNations("86", "China", listOf("1\\d{10}")), PhoneNations("1", "US", emptyList()))
        }
        assertTrue(MultiFactorAuthManager.isLegalPhone("13800138000", "86"))
        assertFalse(MultiFactorAuthManager.isLegalPhone("013800138000", "86"))
        assertFalse(MultiFactorAuthManager.isLegalPhone("2025550100", "1"))
        assertTrue(MultiFactorAuthManager.isLegalPhone("61234567", "852"))
        com.w6s.base.BasicApplication.sDomainSettings = null
    }

    @Test
    fun ipRangesAsTheSecondFactorReadsThem() {
        // A CIDR block, a dash range and a single address are accepted when they contain the IP.
        // An octet of 256 and text that is not a range both give false.
        assertTrue(NetworkStatusUtil.isIpInRange("10.1.2.3", "10.0.0.0/8"))
        assertFalse(NetworkStatusUtil.isIpInRange("11.1.2.3", "10.0.0.0/8"))
        assertTrue(NetworkStatusUtil.isIpInRange("192.168.1.20", "192.168.1.10-192.168.1.30"))
        assertTrue(NetworkStatusUtil.isIpInRange("192.168.1.20", "192.168.1.20"))
        assertFalse(NetworkStatusUtil.isIpInRange("192.168.1.256", "192.168.1.0/24"))
        assertFalse(NetworkStatusUtil.isIpInRange("192.168.1.1", "not a range"))
    }
}
