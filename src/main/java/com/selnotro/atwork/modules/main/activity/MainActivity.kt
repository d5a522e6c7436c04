package com.selnotro.atwork.modules.main.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.modules.log.service.LogItemFactory
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.modules.androidLauncherIcon.service.LauncherIconPlansService
import com.selnotro.atwork.modules.boss.service.verifyDomainInMain
import com.selnotro.atwork.modules.floatView.service.FloatViewService
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.main.data.CustomNoticeManager
import com.selnotro.atwork.modules.main.helper.TabHelper
import com.selnotro.atwork.modules.main.helper.handleItemClick
import com.selnotro.atwork.modules.main.manager.MainTabsManager
import com.selnotro.atwork.modules.main.manager.createMainFlowAboveChatList
import com.selnotro.atwork.modules.main.manager.createMainFlowInTitleBarW6s
import com.selnotro.atwork.modules.main.manager.produce
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.route.manager.ActivityStack
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.search.util.SearchRouter
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import com.selnotro.atwork.utils.getDisplayResources
import com.w6s.base.BasicApplication
import com.selnotro.atwork.services.ImSocketService

/**
 * The main screen of a logged-in user: the tabs the configuration and the server give (the first
 * four and "more", which lists the rest and leads to reordering them), each tab's screen above
 * them. It is also where "exit all" ends: the exit intent clears the screens above it, then it
 * finishes, and with killApp the process ends too.
 */
class MainActivity : AtworkBaseActivity() {

    private lateinit var tabBar: LinearLayout
    private lateinit var morePanel: LinearLayout
    private lateinit var title: TextView

    /** The tabId of the tab waiting for the biometric lock. */
    private var routingTabId: String? = null

    /** The tabId of the tab shown. */
    var currentTabId: String? = null
        private set

    private val tabsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshTabs()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        if (handleExitAll(intent)) return
        setContentView(R.layout.activity_main)
        title = findViewById(R.id.title_bar_main_title)
        tabBar = findViewById(R.id.main_tab_bar)
        morePanel = findViewById(R.id.main_more_panel)
        findViewById<View>(R.id.title_bar_main_search).setOnClickListener { routeSearch() }
        refreshFlowEntries()
        BasicApplication.sMainActivity = this
        LocalBroadcastManager.getInstance(this).registerReceiver(tabsReceiver, IntentFilter().apply {
            addAction("ACTION_REFRESH_MAIN_TABS")
            addAction(CustomNoticeManager.ACTION_REFRESH_MAIN_TAB_NOTICE)
        })
        refreshTabs()
        MainTabsManager.checkMainTabsInitAndRemote(false, null)
        LauncherIconPlansService.checkLauncherIconPlans(this)
        OrganizationManager.getInstance().checkOrganizations(this)
        ImSocketService.checkIMConnection(this)
        handleRoute(intent)
    }

    override fun onResume() {
        super.onResume()
        FloatViewService.checkAttach(FLOAT_VIEW_ATTACHMENT, findViewById(android.R.id.content))
        // the on-premises edition checks its licence and the login risk while it runs (at most
        // every five minutes); a refusal logs the user out
        if (BeeWorks.getInstance().config.isLite) verifyDomainInMain(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!handleExitAll(intent)) handleRoute(intent)
    }

    /** A route URL of the app (a link, a floating shortcut, a scanned code) runs its action. */
    private fun handleRoute(intent: Intent?) {
        val uri = intent?.data?.takeIf { intent.action == Intent.ACTION_VIEW } ?: return
        RouteActionConsumer.route(this, RouteParams.Builder().uri(uri).build())
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabsReceiver)
        if (BasicApplication.sMainActivity === this) {
            BasicApplication.sMainActivity = null
        }
    }

    /** Lays out the tab bar from the tabs to show; keeps the tab shown when it is still there. */
    fun refreshTabs() {
        if (!::tabBar.isInitialized) return
        val tabs = MainTabFilterResult.tabsShow.filter { it.enabled }
        tabBar.removeAllViews()
        morePanel.visibility = View.GONE
        tabs.forEachIndexed { index, tab ->
            val view = ItemHomeTabView(this)
            TabHelper.decorateTab(view, tab)
            view.index = index
            view.isSelected = tab.tabId == currentTabId
            when (tab.tabId) {
                MOCK_TAB -> view.isClickable = false
                MORE_TAB -> view.setOnClickListener { toggleMorePanel() }
                else -> view.setOnClickListener { BehaviorLogService.getInstance().record(LogItemFactory.newTabClickBuilder(tab)); routeTab(tab) }
            }
            tabBar.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            view.refreshUI()
        }
        val shown = MainTabFilterResult.tabsAllIncludeMoreAndMock.filter { it.enabled && it.tabId != MORE_TAB && it.tabId != MOCK_TAB }
        (shown.firstOrNull { it.tabId == currentTabId } ?: shown.firstOrNull())?.let { if (it.tabId == currentTabId) selectTab(it) else routeTab(it) }
    }

    /** The area of the tab shown (messages, contacts, apps, me, ...), which the biometric lock may guard. */
    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType? =
        BiometricAuthenticationProtectItemType.transferToBioAuthProtectType(currentTabId)

    /** Shows the tab the user picked, through the biometric lock when its area is protected. */
    private fun routeTab(tab: BeeWorksTab) {
        // a tab already waiting for the lock does not open a second lock
        if (routingTabId == tab.tabId) return
        routingTabId = tab.tabId
        BiometricAuthenticationRouter.route(this, object : BiometricAuthenticationRouteAction(
            nextActivityInfo = ActivityInfo(javaClass.name, listOf(tab.tabId))) {
            override fun action(context: Context) {
                routingTabId = null
                selectTab(tab)
            }

            override fun cancel(context: Context) {
                routingTabId = null
            }
        })
    }

    /** Shows the tab's screen: its fragment when the app has it, else its name. */
    fun selectTab(tab: BeeWorksTab) {
        morePanel.visibility = View.GONE
        val name = TabHelper.getTabDisplayName(this, tab)
        title.text = name
        for (i in 0 until tabBar.childCount) {
            (tabBar.getChildAt(i) as ItemHomeTabView).run {
                isSelected = this.tab?.tabId == tab.tabId
                refreshUI()
            }
        }
        findViewById<View>(R.id.main_flow_above_chat_list).visibility = if (tab.tabId == CHAT_LIST_TAB) View.VISIBLE else View.GONE
        if (currentTabId == tab.tabId && supportFragmentManager.findFragmentById(R.id.main_content) != null) return
        currentTabId = tab.tabId
        ActivityStack.put(this, getBiometricAuthenticationProtectItemTags())
        val fragment = createTabFragment(tab)
        findViewById<TextView>(R.id.tv_main_tab_placeholder).apply {
            text = name
            visibility = if (fragment == null) View.VISIBLE else View.GONE
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment != null) {
            transaction.replace(R.id.main_content, fragment)
        } else {
            supportFragmentManager.findFragmentById(R.id.main_content)?.let { transaction.remove(it) }
        }
        transaction.commitAllowingStateLoss()
    }

    private fun createTabFragment(tab: BeeWorksTab): Fragment? {
        val className = TAB_FRAGMENTS[tab.tabId.lowercase()] ?: return null
        return try {
            supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
        } catch (e: RuntimeException) {
            null
        }
    }

    /** The chat list's layout, or the contact list's on the contact tab: where the entries' taps act. */
    private fun parentLayout(): MainParentLayout =
        if (currentTabId.equals("contact", true) || currentTabId.equals("contactTree", true)) MainParentLayout.IN_CONTACT_LIST_W6S else MainParentLayout.IN_CHAT_LIST_W6S

    /** The entries the configuration allows: the title bar's ("+" and the search first) and the row above the chat list. */
    private fun refreshFlowEntries() {
        val titleBar = findViewById<LinearLayout>(R.id.title_bar_main_entries)
        val search = findViewById<View>(R.id.title_bar_main_search)
        titleBar.removeAllViews()
        createMainFlowInTitleBarW6s().orEmpty().forEach { action ->
            if (action == MainFlowEntryAction.SEARCH) {
                titleBar.addView(search)
                return@forEach
            }
            val item = produce(action) ?: return@forEach
            val view = layoutInflater.inflate(R.layout.item_title_bar_main_entry, titleBar, false) as TextView
            if (action == MainFlowEntryAction.POP_MORE) {
                view.id = R.id.title_bar_main_pop_more
                view.text = "+"
            } else {
                view.text = item.title
            }
            view.setOnClickListener { handleItemClick(this, action, parentLayout(), it, mainFlowEntryItem = item) }
            titleBar.addView(view)
        }
        val row = findViewById<LinearLayout>(R.id.main_flow_above_chat_list)
        row.removeAllViews()
        createMainFlowAboveChatList().orEmpty().forEach { action ->
            val item = produce(action) ?: return@forEach
            val view = UnreadTextBehindIconView(this)
            view.titleView.text = item.title
            displayImage(view.iconView, DisplayInfo().apply { resources = getDisplayResources(item.iconfont, null, if (item.resTopId != -1) item.resTopId else item.resBottomId, item.mediaId, null) })
            view.setOnClickListener { handleItemClick(this, action, MainParentLayout.IN_CHAT_LIST_W6S, it, mainFlowEntryItem = item) }
            row.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /** Searches what the tab shown lists: the contacts on the contact tab, else chats and all the rest. */
    private fun routeSearch() {
        if (currentTabId.equals("contact", true) || currentTabId.equals("contactTree", true)) {
            SearchRouter.routeSearch4ContactFragment(this)
        } else {
            SearchRouter.routeSearch4ContactListFragment(this)
        }
    }

    /** "More": the tabs beyond the first four, then reordering the tabs (when the server allows it). */
    private fun toggleMorePanel() {
        if (morePanel.visibility == View.VISIBLE) {
            morePanel.visibility = View.GONE
            return
        }
        morePanel.removeAllViews()
        val inflater = LayoutInflater.from(this)
        MainTabFilterResult.tabsMore.filter { it.enabled && it.tabId != MOCK_TAB }.forEach { tab ->
            addMoreRow(inflater, TabHelper.getTabDisplayName(this, tab)) { routeTab(tab) }
        }
        if (MainTabFilterResult.sortable) {
            addMoreRow(inflater, getString(R.string.edit_sorting)) {
                morePanel.visibility = View.GONE
                startActivity(Intent(this, BeeWorksTabsSortActivity::class.java))
            }
        }
        morePanel.visibility = View.VISIBLE
    }

    private fun addMoreRow(inflater: LayoutInflater, text: String, onClick: () -> Unit) {
        val row = inflater.inflate(R.layout.item_main_more_tab, morePanel, false) as TextView
        row.text = text
        row.setOnClickListener { onClick() }
        morePanel.addView(row)
    }

    private fun handleExitAll(intent: Intent?): Boolean {
        if (intent?.getBooleanExtra(EXTRA_EXIT_ALL, false) != true) return false
        finish()
        if (intent.getBooleanExtra(EXTRA_KILL_APP, false)) {
            Process.killProcess(Process.myPid())
        }
        return true
    }

    companion object {
        @JvmField
        val TAG: String = MainActivity::class.java.simpleName

        const val EXTRA_EXIT_ALL = "EXTRA_EXIT_ALL"
        const val EXTRA_KILL_APP = "EXTRA_KILL_APP"

        /** The main screen's key for the domain's floating shortcut. */
        const val FLOAT_VIEW_ATTACHMENT = "main"

        private const val CHAT_LIST_TAB = "message"
        private const val MORE_TAB = "_custom_more_tab_"
        private const val MOCK_TAB = "_custom_more_mock_tab_"

        /**
         * The screens of the tabs, by tabId, for the tabs whose screen the app holds: a tab whose
         * class is not in this build shows its name until its part brings the class in.
         */
        private val TAB_FRAGMENTS = mapOf(
            CHAT_LIST_TAB to "com.selnotro.atwork.modules.chat.fragment.ChatListFragment",
            "contact" to "com.velbevan.workplus.module.contact.fragment.EmployeeTreeFragmentV2",
            "contacttree" to "com.velbevan.workplus.module.contact.fragment.EmployeeTreeFragmentV2",
            "app" to "com.selnotro.atwork.modules.app.fragment.MyAppsFragment",
            "me" to "com.selnotro.atwork.modules.main.fragment.MeTabFragment",
        )

        /** newTask: the caller is no activity (e.g. the application context). */
        @JvmStatic
        fun getMainActivityIntent(context: Context, newTask: Boolean): Intent {
            val intent = Intent(context, MainActivity::class.java)
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        /** Clears every screen above the main screen, then closes it (and with killApp the process). */
        @JvmStatic
        fun getExitAllIntent(context: Context, killApp: Boolean): Intent {
            return Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_EXIT_ALL, true)
                .putExtra(EXTRA_KILL_APP, killApp)
        }
    }
}
