package com.velbevan.workplus.module.table

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.stub.ApiStub
import com.selnotro.stub.StubServers
import com.w6s.initCtxApp
import org.robolectric.RuntimeEnvironment

/** A user logged in to an organisation of the API stand-in, whose domain serves smart tables. */
object SmartTableTestEnv {

    const val ORG = "org-1"

    fun start(userId: String = "alice") {
        val context = RuntimeEnvironment.getApplication()
        StubServers.startAll()
        StubServers.reset()
        // the screens of an earlier test stay undestroyed: their shared view models go with them
        com.selnotro.atwork.infrastructure.vm.VMStores.clear()
        initCtxApp(context)
        AtworkConfig.init(context)
        AtworkConfig.getDeviceId()
        DomainSettingsManager.getInstance().updateDomainSettings(context, DomainSettings().apply {
            domainId = AtworkConfig.DOMAIN_ID
            envsSettings = listOf(
                DomainEnvSetting().apply { mKey = "SECRET_V2_API_ENABLED"; mValue = "1" },
                DomainEnvSetting().apply { mKey = "SMART_TABLE_BASIC_URL"; mValue = AtworkConfig.API_URL + "smart-table/" })
        })
        login(userId)
    }

    /** Switches the app to another user of the same device as the app does: log out, log in, connect to the IM server. */
    fun login(userId: String) {
        val context = RuntimeEnvironment.getApplication()
        waitUntil("the last user's pull finished") { !com.selnotro.atwork.manager.im.OfflineMessageSessionStrategyManager.isPulling }
        ApplicationHelper.logoutClearData()
        // this kept login skips the login screen, which fetches the user source's second-factor rules: an earlier test's login's rules go
        com.selnotro.atwork.modules.auth.MultiFactorAuthManager.clearCacheSecuritySettings()
        val token = "token-$userId"
        StubServers.api().sessions[token] = ApiStub.Session(userId, AtworkConfig.DEVICE_ID, AtworkConfig.DOMAIN_ID)
        LoginUserInfo.getInstance().updateLoginUser(context, userId, userId, token)
        PersonalShareInfo.getInstance().setCurrentOrg(context, ORG)
        // the user agreed to the privacy terms; the main screen then connects
        CommonShareInfo.setSignPrivacyProtocol(context, true)
        ImSocketService.checkIMConnection(context)
        runStartedServices()
        waitUntil("$userId connected and what came while away pulled") {
            ImSocketService.sConnected && !com.selnotro.atwork.manager.im.OfflineMessageSessionStrategyManager.isPulling
        }
    }
}

/** Runs the services the app started (as the system would): created, then their start command. */
fun runStartedServices() {
    val app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
    while (true) {
        val intent = app.nextStartedService ?: return
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<android.app.Service>
        org.robolectric.Robolectric.buildService(type, intent).create().startCommand(0, 1)
    }
}

/** Runs the main looper until the condition holds (background requests answer meanwhile); fails after 20 s. */
fun waitUntil(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The first view under root (itself included) that shows the text. */
fun android.view.View.findText(text: String): android.view.View? {
    if (this is android.widget.TextView && this.text.toString() == text) return this
    if (this is android.view.ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    }
    return null
}

/** Taps the entry of the select sheet shown under the tag. */
fun androidx.fragment.app.FragmentActivity.pickSheetEntry(tag: String, entry: String) {
    val sheet = supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment
    val item = sheet.requireView().findText(entry) ?: throw AssertionError("no '$entry' in $tag")
    (item.parent as android.view.View).performClick()
}

/** The entries of the select sheet shown under the tag. */
fun androidx.fragment.app.FragmentActivity.sheetEntries(tag: String): List<String> {
    val sheet = supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment
    val list = sheet.requireView().findViewById<android.view.ViewGroup>(com.velbevan.workplus.ui.component.R.id.ll_item_list)
    return (0 until list.childCount).map {
        list.getChildAt(it).findViewById<android.widget.TextView>(com.velbevan.workplus.ui.component.R.id.tv_item_content).text.toString()
    }
}

/** The alert dialog on top: types into its input (when given), then taps its bright button. */
fun confirmLatestDialog(input: String? = null) {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
    input?.let { dialog.findViewById<android.widget.EditText>(com.velbevan.workplus.ui.component.R.id.et_input_text).setText(it) }
    dialog.findViewById<android.view.View>(com.velbevan.workplus.ui.component.R.id.tv_bright_color).performClick()
}

/** Lays the screen out (as drawing would), so that list rows exist. */
fun android.app.Activity.layOut() {
    val decor = window.decorView
    decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
    decor.layout(0, 0, 1080, 1920)
}

/** The activity the given one starts (waiting for it), created and resumed. */
fun <T : android.app.Activity> android.app.Activity.startedActivity(type: Class<T>): T {
    var intent: android.content.Intent? = null
    waitUntil("${type.simpleName} started") {
        intent = org.robolectric.Shadows.shadowOf(this).nextStartedActivity
            ?: org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        intent != null
    }
    val started = intent!!
    assert(started.component?.className == type.name) { "started ${started.component}" }
    return org.robolectric.Robolectric.buildActivity(type, started).setup().get()
}

fun android.view.View.findWebView(): android.webkit.WebView {
    if (this is android.webkit.WebView) return this
    if (this is android.view.ViewGroup) {
        for (i in 0 until childCount) runCatching { getChildAt(i).findWebView() }.getOrNull()?.let { return it }
    }
    throw AssertionError("no web view")
}
