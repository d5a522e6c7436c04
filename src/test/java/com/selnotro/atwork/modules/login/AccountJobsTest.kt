/*
 * Runs account jobs on the stub server, most of them after a login made through LoginService. They
 * cover second-factor prompts on MainActivity, changing the bound phone, biometric protection
 * settings, the API-address screen and a developer switch. Each test starts from freshServer.
 * tearDown settles pending work, clears the test API data and re-initialises BeeWorks, so
 * addresses and switches changed here do not reach later tests. Screens are built with Robolectric
 * and driven through LoginTestSupport's click, type, await, latestToast and code.
 */
package com.selnotro.atwork.modules.login

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindCredentialActivity
import com.selnotro.atwork.modules.biometricAuthentication.component.VerifySmsCodeDialogFragment
import com.selnotro.atwork.modules.contact.service.UserManager
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity
import com.selnotro.atwork.modules.dev.activity.DevSettingActivity
import com.selnotro.atwork.modules.login.LoginTestSupport.await
import com.selnotro.atwork.modules.login.LoginTestSupport.click
import com.selnotro.atwork.modules.login.LoginTestSupport.code
import com.selnotro.atwork.modules.login.LoginTestSupport.freshServer
import com.selnotro.atwork.modules.login.LoginTestSupport.latestToast
import com.selnotro.atwork.modules.login.LoginTestSupport.type
import com.selnotro.atwork.modules.login.listener.LoginNetListener
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.auth.LoginDeviceNeedAuthResult
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** L5, L6, L7, L9, L10: second factor, binding, protection, server settings and developer options. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private val app get() = LoginTestSupport.app

    @Before
    fun setUp() = freshServer()

    @After
    fun tearDown() {
        LoginTestSupport.settle()
        BeeWorksTestApiData.getInstance().clearBeeWorksTestApiData(app)
        // BeeWorks is initialised again after the test API data is cleared, which undoes address
        // and domain changes such as L9's.
        BeeWorks.getInstance().reInitBeeWorks(app)
    }

    /** Logs zhangsan in as the password form does. */
    private fun login() {
        // Set by the success callback and polled by await below.
        var done = false
        LoginService(app).login("zhangsan", "Abc12345", null, object : LoginNetListener {
            override fun loginSuccess(clientId: String, needInitPwd: Boolean) {
                done = true
            }

            // The device-auth and raw-result callbacks are ignored. Only networkFail ends the
            // test, with the server's message.
            override fun loginDeviceNeedAuth(result: LoginDeviceNeedAuthResult) {}
            override fun onLoginGetHttpResult(httpResult: HttpResult) {}
            override fun networkFail(reason: NetWorkFailReason) = throw AssertionError("login refused: ${reason.errorMsg}")
        })
        await("the login") { done }
    }

    /** L5: on a new device the first screen after the login asks for an SMS code; a wrong one is refused. */
    @Test
    fun newDeviceAsksForSecondFactor() {
        login()
        // prompts of earlier tests' screens are gone; a prompt waits 3 s after the last one was asked for
        MultiFactorAuthManager.setVerifySmsCodeDialogFragment(null)
        MultiFactorAuthManager.setAlertDialog(null)
        Thread.sleep(3_000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var dialog: VerifySmsCodeDialogFragment? = null
        await("the prompt") {
            // The cast is nullable, so the lookup yields null until the prompt fragment has been
            // added.
            dialog = main.supportFragmentManager.findFragmentByTag("VerifySmsCodeDialogFragment") as VerifySmsCodeDialogFragment?
            dialog?.view != null
        }
        val view = dialog!!.requireView()
        view.findViewById<TextView>(R.id.tv_verify_send_code).performClick()
        await("the code") { latestToast() == app.getString(R.string.secure_code_sent_successfully) }
        // A code of all zeros is refused, and the second factor stays unpassed.
        view.findViewById<TextView>(R.id.et_verify_code).text = "000000"
        view.findViewById<TextView>(R.id.tv_verify_confirm).performClick()
        await("the refusal") { latestToast() == app.getString(R.string.verification_code_incorrect_or_invalid) }
        assertFalse(PersonalShareInfo.getInstance().getMultiAuth(app))

        // code("verify", …) reads the code the stub issued for this phone, and it passes the
        // check.
        view.findViewById<TextView>(R.id.et_verify_code).text = code("verify", "13800138000")
        view.findViewById<TextView>(R.id.tv_verify_confirm).performClick()
        await("the check passed") { PersonalShareInfo.getInstance().getMultiAuth(app) }
    }

    /** L5: a fingerprint check whose key the device no longer holds falls back to an SMS code. */
    @Test
    fun fingerprintWithoutItsKeyFallsBackToSms() {
        login()
        // Turns the fingerprint second factor on and stores the bound key's name. It then calls
        // createFingerprintBoundKey with that same name.
        PersonalShareInfo.getInstance().setMultiFingerPrintSetting(app, true)
        PersonalShareInfo.getInstance().setFingerPrintBoundKeyValue(app, "finger-key")
        MultiFactorAuthManager.createFingerprintBoundKey("finger-key")
        MultiFactorAuthManager.setVerifySmsCodeDialogFragment(null)
        MultiFactorAuthManager.setAlertDialog(null)
        // As in the test above, the prompt references are cleared and 3 s pass before MainActivity
        // is built.
        Thread.sleep(3_000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fingerprint path shows a plain dialog and no SMS prompt.
        await("the fingerprint notice") { MultiFactorAuthManager.getVerifySmsCodeDialogFragment() == null && ShadowDialog.getLatestDialog()?.isShowing == true }
        val notice = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.fingerprint_had_change), notice.findViewById<TextView>(com.velbevan.workplus.ui.component.R.id.tv_content).text.toString())
        // Tapping the dialog's bright button opens the SMS prompt and turns the fingerprint
        // setting off.
        notice.findViewById<TextView>(com.velbevan.workplus.ui.component.R.id.tv_bright_color).performClick()
        await("the SMS prompt") { main.supportFragmentManager.findFragmentByTag("VerifySmsCodeDialogFragment") != null }
        assertFalse(PersonalShareInfo.getInstance().getMultiFingerPrintSetting(app))
    }

    /** L6: changing the phone proves the current one, then binds a new one with its own code. */
    @Test
    fun phoneIsChangedAfterProvingTheCurrentOne() {
        login()
        val screen = Robolectric.buildActivity(BindCredentialActivity::class.java, BindCredentialActivity.getIntent(app, com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType.PHONE)).setup().get()
        // The screen first fills in the account's current phone.
        await("the current phone") { screen.findViewById<TextView>(R.id.et_principal).text.toString() == "13800138000" }
        screen.click(R.id.tv_send_code)
        await("the code") { latestToast() == app.getString(R.string.secure_code_sent_successfully) }
        screen.type(R.id.et_code, code("verify", "13800138000"))
        // The title bar's right text confirms the current step.
        screen.click(R.id.title_bar_common_right_text)
        await("the new phone step") { screen.findViewById<TextView>(R.id.title_bar_common_title).text == app.getString(R.string.bind_credential_new_phone) }

        screen.type(R.id.et_principal, "12345")
        screen.click(R.id.tv_send_code)
        // A malformed number is refused with please_input_correct_phone before any code is asked
        // for.
        assertEquals(app.getString(R.string.please_input_correct_phone), latestToast())
        screen.type(R.id.et_principal, "13700137000")
        screen.click(R.id.tv_send_code)
        await("the new code") { latestToast() == app.getString(R.string.secure_code_sent_successfully) }
        // The new number needs a code of purpose "bind", not "verify".
        screen.type(R.id.et_code, code("bind", "13700137000"))
        screen.click(R.id.title_bar_common_right_text)
        await("the bind") { screen.isFinishing }
        // The stored login user's phone is now the new number.
        assertEquals("13700137000", UserManager.queryLoginUserSync(app)!!.mPhone)
    }

    /** L7: protection from the start guards the areas switched on; a domain that forces it keeps it on. */
    @Test
    fun protectionSettingsGuardTheChosenAreas() {
        login()
        val screen = Robolectric.buildActivity(BiometricAuthenticationSettingsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvSettingList)
        // Each call lays the list out at 1080 by 4000, so its rows exist before getChildAt reads
        // them.
        val row = { position: Int ->
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            list.getChildAt(position) as CommonItemView
        }
        screen.click(R.id.llNeedProtect)
        // Choosing protection selects START_CLIENT.
        assertEquals(BiometricAuthenticationProtectSettingType.START_CLIENT, BiometricAuthentication.getBiometricAuthenticationProtectSetting())
        row(1).switchBtn.performClick()
        // Switching on row 1 adds MESSAGE to the protected areas, and its switch stays checked.
        assertTrue(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.MESSAGE))
        assertTrue(row(1).switchBtn.isChecked)

        // The stub's biometric_authentication setting is set to "force", and a sync request
        // follows so the client picks it up.
        com.selnotro.stub.StubServers.domainSettings().settings().getAsJsonObject("biometric_authentication").addProperty("setting", "force")
        DomainSettingsManager.getInstance().requestDomainSettingsSync(app)
        screen.click(R.id.llNoNeedProtect)
        // With the domain forcing it, choosing no protection leaves START_CLIENT in place.
        assertEquals(BiometricAuthenticationProtectSettingType.START_CLIENT, BiometricAuthentication.getBiometricAuthenticationProtectSetting())
        list.adapter!!.notifyDataSetChanged()
        // After the rows are rebound, row 1's switch can no longer be changed.
        assertFalse(row(1).switchBtn.isEnabled)
    }

    /** L9: the server settings point the app at another address and domain; an app domain is refused. */
    @Test
    fun serverSettingsSwitchTheApiAddress() {
        val screen = Robolectric.buildActivity(ApiSettingActivity::class.java).setup().get()
        screen.type(R.id.et_api_address, "http://localhost:18080")
        screen.type(R.id.et_domain_id, "app-demo")
        screen.click(R.id.save)
        // Domain "app-demo" is refused with has_no_api_setting_permission.
        assertEquals(app.getString(R.string.has_no_api_setting_permission), latestToast())

        screen.type(R.id.et_domain_id, "other")
        screen.click(R.id.save)
        assertTrue(screen.isFinishing)
        assertEquals("http://localhost:18080/", AtworkConfig.API_URL)
        assertEquals("other", AtworkConfig.DOMAIN_ID)
        BeeWorks.getInstance().reInitBeeWorks(app)
        // The domain stays "other" after BeeWorks is initialised again.
        assertEquals("other", AtworkConfig.DOMAIN_ID)
    }

    /** L10: a developer switch keeps its value for the next start. */
    @Test
    fun developerSwitchIsKept() {
        val screen = Robolectric.buildActivity(DevSettingActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_setting_list)
        val firstRow = {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            list.getChildAt(0) as CommonItemView
        }
        // The first row's switch turns on isOpenDoraemonKit, which is stored in
        // DevCommonShareInfo.
        firstRow().switchBtn.performClick()
        assertTrue(DevCommonShareInfo.isOpenDoraemonKit(app))
        // The row is laid out again, and its switch still shows checked.
        assertTrue(firstRow().switchBtn.isChecked)
    }
}
