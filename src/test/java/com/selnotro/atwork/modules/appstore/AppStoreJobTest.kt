package com.selnotro.atwork.modules.appstore

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppStoreActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.stub.AppEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.chat.activity.ServiceMainActivity
import com.velbevan.workplus.module.chat.fragment.ServiceMainFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** M6 the app store's rows (AppInfoItemView) and M7 a service account's main page (ServiceMainFragment), through the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppStoreJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The row order once openStore returns. A name not listed gives index −1; getChildAt then
     * returns null and row()'s non-null View return type throws.
     */
    private val names = listOf("移动考勤", "报销", "新闻中心", "公司公告", "人事服务")

    /**
     * Unlike a null-tolerant reader, this throws if any row lacks a TextView with the given id.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun openStore(): Pair<AppStoreActivity, RecyclerView> {
        loginThroughStandIn(app)
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
        val store = Robolectric.buildActivity(AppStoreActivity::class.java).setup().get()
        val list = store.findViewById<RecyclerView>(R.id.rv_app_store)
        awaitMain { texts(list, R.id.tv_app_name) == names }
        return store to list
    }

    private fun row(list: RecyclerView, name: String): View = list.getChildAt(names.indexOf(name))

    @Test
    fun theStoreRowsOpenAnAppItsDetailAndApplyForAccess() {
        val (store, list) = openStore()
        val open = store.getString(R.string.open)
        // Only the second row, "报销", shows "申请使用"; every other app shows the open string.
        assertEquals(listOf(open, "申请使用", open, open, open), texts(list, R.id.tv_status))

        // The row body opens the detail screen at once, and nextStartedActivity consumes that
        // intent. The status button's launch is then waited for separately.
        row(list, "移动考勤").findViewById<View>(R.id.v_root).performClick()
        assertEquals(AppDetailActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)
        row(list, "移动考勤").findViewById<View>(R.id.tv_status).performClick()
        awaitMain { shadowOf(store).peekNextStartedActivity() != null }
        assertEquals("http://127.0.0.1:${StubServers.api().port()}/app-pages/attendance",
            shadowOf(store).nextStartedActivity.getParcelableExtra<WebViewControlAction>(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)!!.mUrl)

        // an app the user may not open: its button applies for it, with a reason
        val status = row(list, "报销").findViewById<TextView>(R.id.tv_status)
        status.performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_apply) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.ed_app_apply_reason).setText("出差")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_apply).performClick()
        awaitMain { status.text.toString() == "审批中" }
        assertEquals("出差", StubServers.api().part(AppEndpoints::class.java).applicationOf("u1", "expense"))
    }

    @Test
    fun theApplyDialogComesBackWithItsAppWhenTheStoreIsRecreated() {
        loginThroughStandIn(app)
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
        // The controller is kept rather than the activity, so the screen can be recreated below.
        val store = Robolectric.buildActivity(AppStoreActivity::class.java).setup()
        val list = store.get().findViewById<RecyclerView>(R.id.rv_app_store)
        awaitMain { texts(list, R.id.tv_app_name) == names }
        row(list, "报销").findViewById<View>(R.id.tv_status).performClick()
        // The dialog fragment is added asynchronously after the click, so the test waits for its
        // tag before recreating.
        awaitMain { store.get().supportFragmentManager.findFragmentByTag("DIALOG_APP_APPLY_SCCESS") != null }
        store.recreate()
        // The lookup goes through the recreated activity. The dialog must have been restored with
        // the same app, "报销", not rebuilt empty.
        val dialog = store.get().supportFragmentManager.findFragmentByTag("DIALOG_APP_APPLY_SCCESS") as DialogFragment
        assertEquals("报销", dialog.requireDialog().findViewById<TextView>(R.id.tv_app_name).text.toString())
    }

    @Test
    fun aServiceAccountsRowOpensItsMainPageWhereItIsRemovedAndInstalledAgain() {
        val (store, list) = openStore()
        row(list, "新闻中心").findViewById<View>(R.id.iv_more).performClick()
        // A launcher shortcut is added first, so that the removal below has a shortcut to turn
        // off.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.vAddLauncherApp).performClick()
        row(list, "新闻中心").findViewById<View>(R.id.v_root).performClick()
        val intent = shadowOf(store).nextStartedActivity
        assertEquals(ServiceMainActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ServiceMainActivity::class.java, intent).setup().get()
        assertEquals("新闻中心", page.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("新闻中心服务号", page.findViewById<TextView>(R.id.tv_intro).text.toString())
        val install = page.findViewById<TextView>(R.id.tv_install)
        assertEquals("已安装", install.text.toString())

        install.performClick()
        val fragment = page.supportFragmentManager.fragments.first { it is ServiceMainFragment }
        // Runs queued main-looper work so the bottom sheet fragment is added before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The sheet lives in the fragment's child fragment manager under the tag
        // "cancel_install_dialog", not in the activity's.
        val sheet = (fragment.childFragmentManager.findFragmentByTag("cancel_install_dialog") as DialogFragment).requireDialog()
        (sheet.findViewById<TextView>(R.id.tv_item_content).parent as View).performClick()
        awaitMain { install.text.toString() == "安装" }
        val apps = StubServers.api().part(AppEndpoints::class.java)
        assertEquals(false, apps.installedOf("u1").contains("news"))
        // Once the account is removed, the send-message entry is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_send_msg).visibility)
        // its launcher shortcut is turned off, and the user told so
        assertEquals("「新闻中心」已删除，它在桌面的快捷方式已停用", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        // Passes whether the shortcut "news.main" was removed or only disabled.
        assertEquals(false, ShortcutManagerCompat.getDynamicShortcuts(page).any { it.id == "news.main" && it.isEnabled })

        // Installing again needs no confirmation: one click brings the status back to "已安装".
        install.performClick()
        awaitMain { install.text.toString() == "已安装" }
        assertEquals(true, apps.installedOf("u1").contains("news"))
    }

    @Test
    fun aRowsMoreMenuOffersWhatTheAppAllowsAndPutsItOnTheLauncher() {
        val (store, list) = openStore()
        // Opens a row's popup and returns the content of the latest popup window shown.
        fun menu(name: String): View {
            row(list, name).findViewById<View>(R.id.iv_more).performClick()
            return shadowOf(app).latestPopupWindow.contentView
        }
        // Visibility of the delete, add-to-launcher and update-launcher items, in that order.
        fun shown(menu: View) = listOf(R.id.vDeleteApp, R.id.vAddLauncherApp, R.id.vUpdateLauncherApp).map { menu.findViewById<View>(it).visibility == View.VISIBLE }

        // not applied for: feedback only; a shortcut account can't be removed
        assertEquals(listOf(false, false, false), shown(menu("报销")))
        assertEquals(listOf(false, true, false), shown(menu("公司公告")))

        val attendance = menu("移动考勤")
        // Before it is on the launcher, "移动考勤" offers delete and add. After the add, the add item
        // gives way to update, and exactly one dynamic shortcut exists.
        assertEquals(listOf(true, true, false), shown(attendance))
        attendance.findViewById<View>(R.id.vAddLauncherApp).performClick()
        assertEquals(listOf("attendance.main"), ShortcutManagerCompat.getDynamicShortcuts(store).map { it.id })
        assertEquals(listOf(true, false, true), shown(menu("移动考勤")))
    }

    @Test
    fun aServiceAccountTheUserMayNotOpenIsAppliedForOnItsPageAndNotInstalled() {
        // A single app replaces the default list, so the store shows only "内参" and it is row 0.
        System.setProperty(AppEndpoints.APPS, "org1:paid:内参:service:-1")
        // The store and its list are returned out of the try block. The finally clears the
        // property even if loading fails.
        val (store, list) = try {
            loginThroughStandIn(app)
            PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
            val store = Robolectric.buildActivity(AppStoreActivity::class.java).setup().get()
            store to store.findViewById<RecyclerView>(R.id.rv_app_store).also { list -> awaitMain { texts(list, R.id.tv_app_name) == listOf("内参") } }
        } finally {
            System.clearProperty(AppEndpoints.APPS)
        }
        list.getChildAt(0).findViewById<View>(R.id.v_root).performClick()
        val page = Robolectric.buildActivity(ServiceMainActivity::class.java, shadowOf(store).nextStartedActivity).setup().get()
        val install = page.findViewById<TextView>(R.id.tv_install)
        assertEquals("申请使用", install.text.toString())
        install.performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_apply) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.ed_app_apply_reason).setText("订阅")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_apply).performClick()
        awaitMain { install.text.toString() == "审批中" }
        // waiting for approval: no install is asked for (the server would refuse it)
        Thread.sleep(300)
        // Runs everything queued on the main looper after the pause. The latest toast must then
        // still be the submission message, so no other message followed it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("申请已提交", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
