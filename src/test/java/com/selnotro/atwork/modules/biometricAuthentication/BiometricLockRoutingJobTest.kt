/*
 * Checks how the gesture lock gates parts of the main screen. The first test turns on protection
 * for the contacts content with lock code 1235, opens MainActivity on the messages tab without a
 * lock, then taps the contacts tab. That tab opens only after GestureCodeLockActivity accepts the
 * code; a wrong code raises the stored failure count, and the right one clears it. The second test
 * starts from two stored failures and expects a third wrong code to start
 * BiometricAuthenticationFallbackLoginActivity. All settings live in PersonalShareInfo, written
 * before the activities are built.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.Manifest
import android.widget.EditText
import android.widget.LinearLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** L8: a protected area of the main screen opens behind the gesture lock; an unprotected one opens at once. */
@RunWith(RobolectricTestRunner::class)
class BiometricLockRoutingJobTest {

    @Test
    fun protectedTabWaitsForTheGestureLock() {
        val app = RuntimeEnvironment.getApplication()
        loginThroughStandIn(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val info = PersonalShareInfo.getInstance()
        // Protection is set to START_CLIENT, and the next line marks contacts as the protected
        // content.
        info.setBiometricAuthenticationProtectSetting(app, BiometricAuthenticationProtectSettingType.START_CLIENT.intValue())
        BiometricAuthentication.selectBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.CONTACT)
        // The stored lock code is the digest of 1235, not the code itself; the lock compares
        // entered codes through the same digest.
        info.setLockCode(app, GestureCodeLockActivity.digest("1235"))
        info.setLockCodeSetting(app, true)

        // the messages tab is not protected: no lock
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain { main.currentTabId == "message" }
        // No activity is started for the unprotected messages tab.
        assertNull(shadowOf(main).nextStartedActivity)

        // the contacts tab is: the lock opens and the tab waits for it
        val tabs = main.findViewById<LinearLayout>(R.id.main_tab_bar)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as ItemHomeTabView }.first { it.tab?.tabId == "contact" }.performClick()
        // The tap leaves the current tab on message until the lock is passed.
        assertEquals("message", main.currentTabId)
        val lockIntent = shadowOf(main).nextStartedActivity
        assertEquals(GestureCodeLockActivity::class.java.name, lockIntent.component?.className)
        val lock = Robolectric.buildActivity(GestureCodeLockActivity::class.java, lockIntent).setup().get()
        val input = lock.findViewById<EditText>(R.id.et_gesture_code)
        input.setText("1236")
        lock.findViewById<android.view.View>(R.id.btn_gesture_code_confirm).performClick()
        // One wrong code sets the continuous failure count to 1.
        assertEquals(1, info.getGestureCodeLockFailContinuousCount(app))
        input.setText("1235")
        lock.findViewById<android.view.View>(R.id.btn_gesture_code_confirm).performClick()
        // The correct code switches the main screen to the waiting contacts tab and clears the
        // failure count.
        assertEquals("contact", main.currentTabId)
        assertEquals(0, info.getGestureCodeLockFailContinuousCount(app))
    }

    @Test
    fun thirdWrongGestureLeadsToTheFallbackLogin() {
        val app = RuntimeEnvironment.getApplication()
        loginThroughStandIn(app)
        PersonalShareInfo.getInstance().setLockCode(app, GestureCodeLockActivity.digest("1235"))
        // Two earlier failures are stored, so the wrong code below is the third.
        PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(app, 2)
        val lock = Robolectric.buildActivity(GestureCodeLockActivity::class.java).setup().get()
        lock.findViewById<EditText>(R.id.et_gesture_code).setText("9876")
        lock.findViewById<android.view.View>(R.id.btn_gesture_code_confirm).performClick()
        // The third wrong code starts the fallback login instead of another retry.
        assertEquals(BiometricAuthenticationFallbackLoginActivity::class.java.name, shadowOf(lock).nextStartedActivity.component?.className)
    }
}
