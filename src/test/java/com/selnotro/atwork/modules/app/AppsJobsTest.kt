package com.selnotro.atwork.modules.app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.bot.ui.activity.HomeBotListActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.robot.activity.RobotActivity
import com.selnotro.atwork.modules.serviceNoSummary.activity.ServiceNoSummaryActivity
import com.selnotro.stub.AppEndpoints
import com.selnotro.stub.StubServers
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppStoreActivity
import com.selnotro.atwork.modules.newsSummary.activity.NewsSummaryActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.forgetTabs
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** M6 my apps and an app's detail, M7 service accounts, M8 bots and the robot's tips, each through its screen and the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppsJobsTest {

    /**
     * A getter, so each access returns the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 size so its adapter binds rows as
     * children. It then reads the text of each row, or of the row's child with the given id; rows
     * whose view is not a TextView are dropped.
     */
    private fun texts(list: RecyclerView, id: Int? = null): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).mapNotNull { i ->
            val row = list.getChildAt(i)
            ((if (id == null) row else row.findViewById(id)) as? TextView)?.text?.toString()
        }
    }

    private fun login() {
        loginThroughStandIn(app)
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
    }

    @Test
    fun theAppsTabShowsMyAppsAndATapOpensOne() {
        login()
        forgetTabs(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<android.view.ViewGroup>(R.id.main_tab_bar)
        // The tab bar fills in asynchronously, so the test waits until an ItemHomeTabView with
        // tabId "app" exists before clicking it.
        awaitMain { (0 until bar.childCount).any { (bar.getChildAt(it) as ItemHomeTabView).tab?.tabId == "app" } }
        (0 until bar.childCount).map { bar.getChildAt(it) as ItemHomeTabView }.first { it.tab?.tabId == "app" }.performClick()
        // The expected order fixes the indexes used below: row 0 is "移动考勤" and row 1 is "应用商店".
        awaitMain { main.findViewById<RecyclerView>(R.id.rv_my_apps)?.let { texts(it) == listOf("移动考勤", "应用商店") } == true }
        // the last row opens the app store
        main.findViewById<RecyclerView>(R.id.rv_my_apps).getChildAt(1).performClick()
        // nextStartedActivity removes the intent it returns. The peek below can then only see the
        // launch started by the next click.
        assertEquals(AppStoreActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        main.findViewById<RecyclerView>(R.id.rv_my_apps).getChildAt(0).performClick()
        // Opening an app starts its activity asynchronously, unlike the store row. The test peeks
        // without consuming until the intent is there.
        awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        val action = opened.getParcelableExtra<WebViewControlAction>(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)!!
        assertEquals("http://127.0.0.1:${StubServers.api().port()}/app-pages/attendance", action.mUrl)

    }

    @Test
    fun anAppTheUserMayNotOpenShowsItsDetailWhereAccessIsAppliedFor() {
        login()
        // A bare FragmentActivity is enough as the route's caller; only the intents it starts are
        // checked.
        val caller = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val expense = com.selnotro.atwork.modules.route.model.RouteParams.Builder()
            .uri(android.net.Uri.parse("atwork://app?action=open&app_id=expense&org_id=org1")).build()
        com.selnotro.atwork.modules.route.manager.RouteActionConsumer.route(caller, expense)
        // the app does not open: the user is told to apply, on its detail
        awaitMain { shadowOf(caller).peekNextStartedActivity() != null }
        assertEquals("你没有这个应用的使用权限，请先申请", ShadowToast.getTextOfLatestToast())
        // The detail screen is built from the intent the route started, so it shows the app named
        // by app_id.
        val detail = Robolectric.buildActivity(AppDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val ops = detail.findViewById<TextView>(R.id.tv_app_ops)
        assertEquals("报销", detail.findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertEquals("申请使用", ops.text.toString())

        ops.performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.tv_apply) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // the app asks for a reason: none is refused
        dialog.findViewById<TextView>(R.id.tv_apply).performClick()
        assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<android.widget.EditText>(R.id.ed_app_apply_reason).setText("出差报销")
        dialog.findViewById<TextView>(R.id.tv_apply).performClick()
        awaitMain { ops.text.toString() == "审批中" }
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast())
        val apps = StubServers.api().part(AppEndpoints::class.java)
        assertEquals("出差报销", apps.applicationOf("u1", "expense"))

        // once the admin approved it, the app's route opens it
        apps.approve("u1", "expense")
        // The same route is sent again. After approval it starts WebViewActivity, where before it
        // led to the detail screen.
        com.selnotro.atwork.modules.route.manager.RouteActionConsumer.route(caller, expense)
        awaitMain { shadowOf(caller).peekNextStartedActivity() != null }
        val opened = shadowOf(caller).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals("http://127.0.0.1:${StubServers.api().port()}/app-pages/expense",
            opened.getParcelableExtra<WebViewControlAction>(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)!!.mUrl)
    }

    @Test
    fun serviceAccountsAreListedAndOneIsUnsubscribed() {
        login()
        // opened from the news summary's title bar
        val summary = Robolectric.buildActivity(NewsSummaryActivity::class.java).setup().get()
        summary.findViewById<TextView>(R.id.tv_service_no_management).performClick()
        // The account list is built from the intent the title-bar click started.
        val screen = Robolectric.buildActivity(ServiceNoSummaryActivity::class.java, shadowOf(summary).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.id_app_subscription_recycler)
        awaitMain { texts(list, R.id.app_name) == listOf("新闻中心", "公司公告", "人事服务") }
        // the shortcut account can't be removed; the others say "删除应用"
        assertEquals(listOf("删除应用", "强制安装", "删除应用"), texts(list, R.id.app_management))

        list.getChildAt(0).findViewById<TextView>(R.id.app_management).performClick()
        // Clicking tv_bright_color in the confirmation dialog carries out the removal: the wait
        // below sees the first row gone.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_bright_color).performClick()
        awaitMain { texts(list, R.id.app_name) == listOf("公司公告", "人事服务") }
        // attendance is filtered out, leaving only the subscribed service accounts, in order.
        assertEquals(listOf("notice", "hr"), StubServers.api().part(AppEndpoints::class.java).installedOf("u1").filter { it != "attendance" })
    }

    @Test
    fun serviceAccountsComeTwentyAPageAndAShortcutOneStays() {
        // This gives 26 service accounts: s1 to s25, plus "fixed", whose entry has an extra
        // shortcut field. The try/finally clears the property even if login throws, so later tests
        // get the default list.
        System.setProperty(AppEndpoints.APPS, (1..25).joinToString(";") { "org1:s$it:服务$it:service:1" } + ";org1:fixed:固定:service:1:shortcut")
        try {
            login()
        } finally {
            System.clearProperty(AppEndpoints.APPS)
        }
        val model = com.selnotro.atwork.modules.serviceNoSummary.ServiceNoViewModel()
        model.initMessageApps()
        // The first load holds one page of 20, and ifShouldUpdateMessageApps then reports that
        // more may follow. The next load replaces the value with the remaining 6 (26 − 20). That
        // short page makes it report false.
        awaitMain { model.messageApps.value?.size == 20 }
        assertEquals(true, model.ifShouldUpdateMessageApps())
        awaitMain { model.messageApps.value?.size == 6 }
        assertEquals(false, model.ifShouldUpdateMessageApps())

        // the shortcut account: the user is told it can't be removed and it stays subscribed
        val screen = Robolectric.buildActivity(ServiceNoSummaryActivity::class.java).setup().get()
        // Built by hand with isShortCut set, so the removal path for a shortcut account runs
        // without a list row.
        val shortcut = com.selnotro.atwork.infrastructure.model.app.App().apply { appId = "fixed"; mOrgId = "org1"; mTitle = "固定"; isShortCut = true }
        com.selnotro.atwork.modules.app.service.AppInstallOrRemoveService.alertAndManualRemoveApp(screen, shortcut) { }
        // Runs the main looper's queued work so the alert is showing before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("固定 由管理员强制安装，不能删除", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(true, StubServers.api().part(AppEndpoints::class.java).installedOf("u1").contains("fixed"))
    }

    @Test
    fun theBotsAndTheRobotsTipsAreShown() {
        login()
        val bots = Robolectric.buildActivity(HomeBotListActivity::class.java).setup().get()
        val botList = bots.findViewById<RecyclerView>(R.id.rv_home_bots)
        awaitMain { texts(botList) == listOf("新闻中心助手", "公司公告助手", "人事服务助手") }

        val robot = Robolectric.buildActivity(RobotActivity::class.java).setup().get()
        val tips = robot.findViewById<RecyclerView>(R.id.rv_robot_tips)
        // The tips arrive asynchronously: the test waits for all four, then checks their order.
        awaitMain { texts(tips).size == 4 }
        assertEquals(listOf("你可以问我：", "打开“移动考勤”", "给“张三”发消息", "查看“今天”的日程"), texts(tips))
    }
}
