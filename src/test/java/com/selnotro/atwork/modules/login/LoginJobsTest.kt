/*
 * Drives the login screens and login service calls end to end under Robolectric, against the stub
 * servers that freshServer resets before each test. A screen test builds an activity, fills its
 * fields with type and click, then uses await to run the main looper until a toast, dialog or
 * started intent appears, because replies arrive on other threads. Each intent a screen starts is
 * fed by hand into the next Robolectric activity, so the path between screens is replayed step by
 * step. Service tests pass an Outcome listener and poll its done flag. After each test, settle
 * gives background jobs the test started time to end.
 */
package com.selnotro.atwork.modules.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import com.facebio.FaceCaptureActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.contact.service.UserManager
import com.selnotro.atwork.modules.login.LoginTestSupport.await
import com.selnotro.atwork.modules.login.LoginTestSupport.awaitStarted
import com.selnotro.atwork.modules.login.LoginTestSupport.click
import com.selnotro.atwork.modules.login.LoginTestSupport.code
import com.selnotro.atwork.modules.login.LoginTestSupport.freshServer
import com.selnotro.atwork.modules.login.LoginTestSupport.latestToast
import com.selnotro.atwork.modules.login.LoginTestSupport.type
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginActivity
import com.selnotro.atwork.modules.login.activity.RecoverPasswordActivity
import com.selnotro.atwork.modules.login.fragment.AddUserInfoFragment
import com.selnotro.atwork.modules.login.service.loginWithEmailSecurityCode
import com.selnotro.atwork.modules.login.service.loginWithPhoneSecurityCode
import com.selnotro.atwork.modules.login.service.requestLoginEmailSecurityCode
import com.selnotro.atwork.modules.login.service.requestLoginPhoneSecurityCode
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.stub.AccountEndpoints
import com.selnotro.stub.LoginSecurityCodeEndpoints.LOGIN
import com.selnotro.stub.LoginSecurityCodeEndpoints.RECOVER
import com.selnotro.stub.StubServers
import com.w6s.face_bio_lib.FaceBioStrategyImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** L1-L4: the login screens and services against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    /**
     * A getter, so each use reads the application of the current Robolectric environment instead
     * of one captured when the test object was built.
     */
    private val app get() = LoginTestSupport.app

    /**
     * Runs before every test. It records the jobs already running on the app scope, so settle can
     * tell which ones this test added. It then resets the server data and loads the domain
     * settings.
     */
    @Before
    fun setUp() = freshServer()

    /**
     * Waits up to three seconds for the jobs this test launched on the app scope; jobs that
     * outlive that are left running.
     */
    @After
    fun tearDown() = LoginTestSupport.settle()

    /** L1, L2: the entry (no face enrolled) leads to the password form, which logs in and opens the main screen. */
    @Test
    fun passwordLoginFromTheEntryReachesMain() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // type and click look them up.
        val entry = Robolectric.buildActivity(BasicLoginActivity::class.java).setup().get()
        entry.type(R.id.et_login_username, "zhangsan")
        entry.click(R.id.bt_next)
        // The entry screen only starts the next screen. awaitStarted takes that intent, and it is
        // handed to the form below so that any extras the entry screen put on it reach
        // LoginActivity.
        val toForm = awaitStarted(entry)
        assertEquals(LoginActivity::class.java.name, toForm.component!!.className)

        val form = Robolectric.buildActivity(LoginActivity::class.java, toForm).setup().get()
        // The agreement box is ticked before the login button on every form in this file.
        form.click(R.id.cb_login_agreement)
        form.type(R.id.et_login_password, "wrong-password1")
        form.click(R.id.bt_login)
        // A wrong password must produce the wrong-credentials toast and leave no logged-in user,
        // so a refused attempt stores no session.
        await("the refusal") { latestToast() == app.getString(R.string.login_error_wrong_credentials) }
        assertFalse(LoginUserInfo.getInstance().isLogin(app))

        // The same form instance is reused. Typing replaces the earlier password, so the second
        // click is a fresh attempt.
        form.type(R.id.et_login_password, "Abc12345")
        form.click(R.id.bt_login)
        assertEquals(MainActivity::class.java.name, awaitStarted(form).component!!.className)
        assertTrue(LoginUserInfo.getInstance().isLogin(app))
        assertEquals("zhangsan", LoginUserInfo.getInstance().getLoginUserUserName(app))
    }

    /** L2: a pending account is told it waits for approval (208002). */
    @Test
    fun pendingAccountGetsTheReviewPrompt() {
        // getLoginIntent builds the form's intent with the username directly, skipping the entry
        // screen.
        val form = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.getLoginIntent(app, "lisi")).setup().get()
        form.click(R.id.cb_login_agreement)
        form.type(R.id.et_login_password, "Abc12345")
        form.click(R.id.bt_login)
        // The prompt is found by the title view of the latest dialog. That view id comes from the
        // UI component library's resources, not the app's R.
        await("the review prompt") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(com.velbevan.workplus.ui.component.R.id.tv_title)?.text == app.getString(R.string.login_pending_review_title) }
        assertFalse(LoginUserInfo.getInstance().isLogin(app))
    }

    /** L2: a phone code and an email code log in; a wrong code is refused. */
    @Test
    fun phoneAndEmailCodesLogIn() = runBlocking {
        // A code is requested first so the stub server records one for this number; code(LOGIN,
        // ...) later reads that last recorded code.
        requestLoginPhoneSecurityCode("13800138000", "86", null)
        val wrong = LoginTestSupport.Outcome()
        // A code of all zeros is expected to fail with error 211104, which the listener keeps in
        // failure.
        loginWithPhoneSecurityCode(app, "13800138000", "000000", null, null, wrong)
        await("the refusal") { wrong.done }
        assertEquals(211104, wrong.failure!!.errorCode)

        val phone = LoginTestSupport.Outcome()
        loginWithPhoneSecurityCode(app, "13800138000", code(LOGIN, "13800138000"), null, null, phone)
        await("the phone login") { phone.done }
        // needInitPwd false means this existing account needs no password set after a code login.
        assertEquals(false, phone.needInitPwd)

        // The email request returns a pin id that the email login sends along with the code, while
        // the phone login passes null in that place.
        val pin = requestLoginEmailSecurityCode("zhangsan@example.com", null, null).pinIdValue
        val email = LoginTestSupport.Outcome()
        loginWithEmailSecurityCode(app, "zhangsan@example.com", code(LOGIN, "zhangsan@example.com"), pin, null, email)
        await("the email login") { email.done }
        assertEquals(false, email.needInitPwd)
        // The stored login user id must resolve to a local user record, so the login also saved
        // the user locally.
        assertEquals("zhangsan", UserManager.queryLocalUser(LoginUserInfo.getInstance().getLoginUserId(app))!!.mUsername)
    }

    /** L3: a new phone's first code login finishes its registration: password and real name. */
    @Test
    fun newPhoneFinishesRegistration() = runBlocking {
        requestLoginPhoneSecurityCode("13900000000", "86", null)
        val pinCode = code(LOGIN, "13900000000")
        val login = LoginTestSupport.Outcome()
        loginWithPhoneSecurityCode(app, "13900000000", pinCode, null, null, login)
        await("the code login") { login.done }
        // needInitPwd true is the signal that this account still needs a password, and that signal
        // is why AddUserInfoActivity is opened below.
        assertEquals(true, login.needInitPwd)

        // Falls back to an empty User when no local record exists, so the screen still receives a
        // user object.
        val user = UserManager.queryLocalUser(LoginUserInfo.getInstance().getLoginUserId(app)) ?: User()
        // TagJumpRegister, the same pin code and the number are passed on, so the screen completes
        // registration with the code that logged in.
        val intent = AddUserInfoActivity.getIntent(app, AddUserInfoFragment.TagJumpRegister, pinCode, "13900000000", user)
        val screen = Robolectric.buildActivity(AddUserInfoActivity::class.java, intent).setup().get()
        screen.type(R.id.et_real_name, "Wang Wu")
        // A five-letter password fails the local rule and gets the input_pwd_rule toast at once,
        // so no await is needed.
        screen.type(R.id.et_login_pwd, "short")
        screen.click(R.id.tv_done)
        assertEquals(app.getString(R.string.input_pwd_rule), latestToast())

        screen.type(R.id.et_login_pwd, "Wangwu2024")
        screen.click(R.id.tv_done)
        // The screen finishes once the server accepts the name and password. Afterwards the local
        // login user carries the real name typed above.
        await("the account finished") { screen.isFinishing }
        val registered = UserManager.queryLoginUserSync(app)!!
        assertEquals("Wang Wu", registered.mName)
    }

    /** L4: a recovery code resets the password, which then logs in; different confirmations are refused. */
    @Test
    fun recoveryCodeResetsThePassword() {
        val screen = Robolectric.buildActivity(RecoverPasswordActivity::class.java).setup().get()
        screen.type(R.id.et_principal, "13800138000")
        screen.click(R.id.tv_send_code)
        // Sending the code is asynchronous; the success toast shows the stub server now holds a
        // recovery code for the number.
        await("the code") { latestToast() == app.getString(R.string.secure_code_sent_successfully) }
        screen.type(R.id.et_code, code(RECOVER, "13800138000"))
        screen.type(R.id.et_password, "Newpass2024")
        screen.type(R.id.et_confirm_password, "Newpass2025")
        // Passwords that differ only in their last digit are refused locally with the mismatch
        // toast.
        screen.click(R.id.tv_confirm)
        assertEquals(app.getString(R.string.new_not_equal_confirm), latestToast())

        screen.type(R.id.et_confirm_password, "Newpass2024")
        screen.click(R.id.tv_confirm)
        await("the reset") { screen.isFinishing }
        assertEquals(app.getString(R.string.chang_password_success), latestToast())

        // A normal password login with the new password shows the reset reached the server.
        val form = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.getLoginIntent(app, "13800138000")).setup().get()
        form.click(R.id.cb_login_agreement)
        form.type(R.id.et_login_password, "Newpass2024")
        form.click(R.id.bt_login)
        assertEquals(MainActivity::class.java.name, awaitStarted(form).component!!.className)
    }

    /** L1: an account with a face enrolled logs in by face: a photo of another face is refused, the enrolled one reaches main. */
    @Test
    fun anEnrolledFaceLogsIn() {
        // The FACES property pairs a user with a face value for the stub account server.
        // StubServers.reset runs after the property is set and again after it is cleared in
        // finally, so later tests start with no enrolled face.
        System.setProperty(AccountEndpoints.FACES, "alice:3366CC")
        try {
            StubServers.reset()
            // the face SDK starts once the user accepted the privacy policy
            FaceBioStrategyImpl.getInstance().init(app)
            val entry = Robolectric.buildActivity(BasicLoginActivity::class.java).setup().get()
            entry.type(R.id.et_login_username, "alice")
            entry.click(R.id.bt_next)
            // With a face enrolled, the entry screen offers a dialog to choose how to log in. This
            // lookup returns its tv_bright_color view only while the dialog is still showing;
            // clicking that view leads to face capture.
            val choice = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_bright_color) }
            await("the choice of login") { choice() != null }
            choice()!!.performClick()

            // Replays one capture round. It takes the intent the entry screen started and runs
            // FaceCaptureActivity with it. It writes the photo to the file the camera intent names
            // and returns the camera result to the capture screen. Finally it hands the capture
            // screen's result back to the entry screen.
            fun faceLogin(rgb: Int): Intent {
                val toCapture = awaitStarted(entry)
                val capture = Robolectric.buildActivity(FaceCaptureActivity::class.java, toCapture).setup().get()
                val camera = shadowOf(capture).nextStartedActivity
                // The photo is an 8x8 image filled with a single RGB value. The test expects
                // 0x3366CC, the value paired with the user in FACES, to match and 0xCC3333 not to.
                val photo = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 8) for (y in 0 until 8) setRGB(x, y, rgb) }
                // No camera runs. The test writes the PNG to the path of the
                // MediaStore.EXTRA_OUTPUT uri that the capture screen put on its camera intent.
                ImageIO.write(photo, "png", File(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!))
                shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null)
                shadowOf(entry).receiveResult(toCapture, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
                return toCapture
            }

            faceLogin(0xCC3333)
            await("the refusal") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text?.contains("alice") == true }
            assertFalse(LoginUserInfo.getInstance().isLogin(app))
            // Clicking the refusal dialog's view makes the entry screen start capture again, which
            // the next faceLogin waits for.
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_bright_color).performClick()

            faceLogin(0x3366CC)
            assertEquals(MainActivity::class.java.name, awaitStarted(entry).component!!.className)
            // For this account the stored login user id equals the name typed on the entry screen.
            assertEquals("alice", LoginUserInfo.getInstance().getLoginUserId(app))
        } finally {
            System.clearProperty(AccountEndpoints.FACES)
            StubServers.reset()
        }
    }
}
