/*
 * Checks the rules of the translation language dialog with the job test's helpers plus marked,
 * which reads a row's selected icon: with translation off the choice stays on the device and is
 * marked on reopening, a server refusal stores nothing anywhere and leaves the list open, and kept
 * shows a stored setting is found only by its own source type and business case.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting
import com.selnotro.atwork.infrastructure.model.setting.SourceType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.configSettings.manager.ConfigSettingsManager
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The rules of a chat's translation language and kept settings: server first only with translation on, a refusal keeps nothing, the marked language, settings by source and case. */
@RunWith(RobolectricTestRunner::class)
class IntelligentTranslationRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(chatId: String, on: Boolean, confirmed: Array<String?>): IntelligentTranslationDialogFragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        val dialog = IntelligentTranslationDialogFragment()
        dialog.setData("", SessionType.User, chatId, AtworkConfig.DOMAIN_ID, on) { confirmed[0] = it }
        dialog.show(host.supportFragmentManager, "IntelligentTranslationDialogFragment")
        waitUntil("the languages listed") { dialog.dialog?.window?.decorView?.findText("English") != null }
        return dialog
    }

    private fun row(dialog: IntelligentTranslationDialogFragment, name: String) = dialog.dialog!!.window!!.decorView.findText(name)!!.parent as View

    /**
     * A row counts as marked only while its selected icon is VISIBLE; invisible and gone both
     * count as unmarked.
     */
    private fun marked(dialog: IntelligentTranslationDialogFragment, name: String) =
        row(dialog, name).findViewById<View>(R.id.iv_language_selected).visibility == View.VISIBLE

    /**
     * The query key is the chat id with a source type and a business case; a difference in any of
     * the three yields null, as the checks below show.
     */
    private fun kept(chatId: String, type: SourceType, case: BusinessCase): ConfigSetting? {
        var found: ConfigSetting? = null
        var answered = false
        ConfigSettingsManager.querySessionSetting(ConfigSetting(chatId, type, case)) { found = it; answered = true }
        waitUntil("the kept setting read") { answered }
        return found
    }

    @Test
    fun translationOffKeepsTheLanguageOnTheDeviceOnlyAndTheListMarksIt() {
        SmartTableTestEnv.start("vera")
        val confirmed = arrayOfNulls<String>(1)
        // nothing picked yet and the app shows English: English is marked
        var dialog = open("walt", false, confirmed)
        assertTrue(marked(dialog, "English"))
        row(dialog, "한국어").performClick()
        waitUntil("the language confirmed") { confirmed[0] != null }
        // With translation off nothing reaches the server, so the stub holds no settings for this
        // chat, yet the device keeps 3 for 한국어.
        assertNull(StubServers.conversationSettings().of("vera", "USER", AtworkConfig.DOMAIN_ID, "walt"))
        assertEquals(3, kept("walt", SourceType.USER, BusinessCase.SESSION_TRANSLATION)!!.mValue)
        // the setting is the chat's, by its source and case
        assertNull(kept("walt", SourceType.DISCUSSION, BusinessCase.SESSION_TRANSLATION))
        assertNull(kept("walt", SourceType.USER, BusinessCase.SESSION_TOP))

        // Reopening reads the kept value, so the mark has moved from the default English to the
        // picked language.
        dialog = open("walt", false, confirmed)
        assertTrue(marked(dialog, "한국어"))
        assertFalse(marked(dialog, "English"))
    }

    @Test
    fun aRefusedServerChangeKeepsNothingAndTheListStays() {
        SmartTableTestEnv.start("vera")
        // Swapping the login token for one the stub rejects makes the server change fail.
        LoginUserInfo.getInstance().updateLoginUser(app, "vera", "vera", "expired-token")
        // Toasts are cleared first so the wait below only sees this test's refusal.
        ShadowToast.reset()
        val confirmed = arrayOfNulls<String>(1)
        val dialog = open("wes", true, confirmed)
        row(dialog, "日本語").performClick()
        // A refusal reaches the user as a toast and never through the callback, so the wait is on
        // the toast.
        waitUntil("the refusal told") { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("invalid access token", ShadowToast.getTextOfLatestToast())
        assertNull(confirmed[0])
        // Nothing was stored for this chat, and the device reads back 0.
        assertEquals(0, LoginUserInfo.getInstance().getSessionTranslationName(app, "wes"))
        assertNull(kept("wes", SourceType.USER, BusinessCase.SESSION_TRANSLATION))
        // The list stays open after a refusal, so another language can still be picked.
        assertTrue(dialog.dialog!!.isShowing)
    }
}
