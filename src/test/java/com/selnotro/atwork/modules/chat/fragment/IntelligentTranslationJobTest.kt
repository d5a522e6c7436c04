/*
 * Drives the translation language dialog end to end: a bare host activity shows it with
 * translation on, a row tap picks a language, and the test reads the choice back from the
 * callback, the stub server, the device and the stored session setting, with open waiting for the
 * drawn list and kept turning the settings manager's callback into a return value.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C11: a chat's translation language picked in its language list, kept on the server (translation on) and on the device. */
@RunWith(RobolectricTestRunner::class)
class IntelligentTranslationJobTest {

    /**
     * A getter, so each access reads the application of the current Robolectric run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the chat's language list as a chat's info screen does; the short name it confirms lands in the array. */
    private fun open(chatId: String, on: Boolean, confirmed: Array<String?>): IntelligentTranslationDialogFragment {
        // setup().visible() runs the host through its lifecycle and attaches its window, so the
        // dialog has a fragment manager to be shown from.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        val dialog = IntelligentTranslationDialogFragment()
        dialog.setData("", SessionType.User, chatId, AtworkConfig.DOMAIN_ID, on) { confirmed[0] = it }
        dialog.show(host.supportFragmentManager, "IntelligentTranslationDialogFragment")
        // The dialog and its window may not exist yet right after show(), hence the null-safe
        // chain; a drawn English row marks the list as filled.
        waitUntil("the languages listed") { dialog.dialog?.window?.decorView?.findText("English") != null }
        return dialog
    }

    /**
     * The label holding the name is found and its parent is taken as the row that is clicked.
     */
    private fun row(dialog: IntelligentTranslationDialogFragment, name: String) = dialog.dialog!!.window!!.decorView.findText(name)!!.parent as View

    private fun kept(chatId: String): ConfigSetting? {
        var found: ConfigSetting? = null
        var answered = false
        // The answer comes by callback; answered is set apart from found, so a null answer still
        // ends the wait.
        ConfigSettingsManager.querySessionSetting(ConfigSetting(chatId, SourceType.USER, BusinessCase.SESSION_TRANSLATION)) { found = it; answered = true }
        waitUntil("the kept setting read") { answered }
        return found
    }

    @Test
    fun aLanguagePickedWithTranslationOnIsKeptOnTheServerAndTheDevice() {
        SmartTableTestEnv.start("vera")
        val confirmed = arrayOfNulls<String>(1)
        val dialog = open("walt", true, confirmed)
        row(dialog, "日本語").performClick()
        waitUntil("the language confirmed") { confirmed[0] != null }

        // The callback and the server get the short name, while the device and the stored setting
        // hold a number (2 after picking 日本語) instead.
        assertEquals("ja", confirmed[0])
        assertEquals("ja", StubServers.conversationSettings().of("vera", "USER", AtworkConfig.DOMAIN_ID, "walt").get("language").asString)
        assertEquals(2, LoginUserInfo.getInstance().getSessionTranslationName(app, "walt"))
        assertEquals(2, kept("walt")!!.mValue)
        // The dialog may be cleared or only hidden once done, so either counts as closed.
        waitUntil("the list closed") { dialog.dialog == null || !dialog.dialog!!.isShowing }
    }
}
