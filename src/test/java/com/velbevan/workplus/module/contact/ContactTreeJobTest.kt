/*
 * Drives the organisation tree with Robolectric against StubServers in three places: the Contacts
 * tab of MainActivity, the UserSelectActivity picker and EmployeeTreeActivity for paging. login
 * must run before any screen is built, since the tree is loaded for the current org "org1". rows
 * and row read rows out of the RecyclerView, which only has children after a layout. Each step
 * waits with awaitMain for the asynchronous load before it asserts, and acts only by clicking
 * views.
 */
package com.velbevan.workplus.module.contact

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.forgetTabs
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.organization.invite.activity.OrganizationInviteActivity
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import com.selnotro.atwork.utils.UserSelectActionListener
import com.selnotro.atwork.utils.WorkplusApiHelper
import com.selnotro.stub.ContactTreeEndpoints
import com.selnotro.stub.StubServers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** O3, O4: the organisation tree of the Contacts tab and of the people picker, through the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContactTreeJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The steps run in this order: the login helper, the login user with token "token-<id>", a
     * synchronous fetch of the domain settings, then the current org "org1", on which the tree and
     * the cached invite permission are keyed.
     */
    private fun login(userId: String = "u1") {
        loginThroughStandIn(app, userId)
        LoginUserInfo.getInstance().updateLoginUser(app, userId, userId, "token-$userId")
        com.selnotro.atwork.infrastructure.manager.DomainSettingsManager.getInstance().requestDomainSettingsSync(app)
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
    }

    /**
     * Without measure and layout, childCount stays 0. The 20000 px height binds every row that
     * fits. Rows without a name view are dropped, so only the shown names are returned, in screen
     * order.
     */
    private fun rows(screen: Activity, list: Int = R.id.rv_employee_tree): List<String> {
        val rv = screen.findViewById<RecyclerView>(list)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_employee_tree_name)?.text?.toString() }
    }

    /**
     * Takes the first row whose name equals the text exactly, and throws if none exists. This does
     * not lay the list out, so it reads whatever the last rows call bound.
     */
    private fun row(screen: Activity, text: String): View {
        val rv = screen.findViewById<RecyclerView>(R.id.rv_employee_tree)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_employee_tree_name)?.text == text }
    }

    /**
     * The tab bar fills asynchronously, so the click waits until a tab with tabId "contact"
     * exists. Clicking earlier would find none.
     */
    private fun contactsTab(): MainActivity {
        forgetTabs(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<android.view.ViewGroup>(R.id.main_tab_bar)
        awaitMain { (0 until bar.childCount).any { (bar.getChildAt(it) as ItemHomeTabView).tab?.tabId == "contact" } }
        (0 until bar.childCount).map { bar.getChildAt(it) as ItemHomeTabView }.first { it.tab?.tabId == "contact" }.performClick()
        return main
    }

    private fun search(screen: Activity, key: String) {
        // The search starts through the editor's search action, as the keyboard's search key would
        // start it.
        screen.findViewById<EditText>(R.id.et_search_employee).apply { setText(key); onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) }
    }

    @Test
    fun theContactsTabShowsTheTreeAndSearchesAnEmployee() {
        login()
        val main = contactsTab()
        // the tree reloads once the invite right is known (a department opens in the picker's test)
        awaitMain { OrganizationInviteService.getCachedPermission("org1") != null && rows(main) == listOf("研发部 · 3 人", "销售部 · 1 人", "张三") }

        // in the tab the main screen's title bar is the title
        assertEquals(View.GONE, main.findViewById<View>(R.id.title_bar_employee_tree).visibility)

        // a match opens the person's card
        search(main, "王")
        awaitMain { rows(main, R.id.rv_search_result) == listOf("王五") }
        // Child 0 of the result list holds the no-match line (see noMatch below), so the first
        // person sits at index 1.
        main.findViewById<RecyclerView>(R.id.rv_search_result).getChildAt(1).performClick()
        // The card is started asynchronously, so the test peeks until an intent is queued and only
        // then takes it.
        awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        val card = shadowOf(main).nextStartedActivity
        assertEquals(PersonalInfoActivity::class.java.name, card.component!!.className)
        assertEquals("王五", (card.getSerializableExtra("DATA_USER") as User).showName)

        // no match: no one, and the list's line says so
        search(main, "无名氏")
        // This is read again on every poll, because the result list's children can be rebound
        // between polls.
        val noMatch = { ((main.findViewById<RecyclerView>(R.id.rv_search_result).getChildAt(0) as android.view.ViewGroup).getChildAt(0) as TextView) }
        awaitMain { rows(main, R.id.rv_search_result).isEmpty() && noMatch().visibility == View.VISIBLE }
        assertEquals("没有找到相关成员", noMatch().text.toString())

        // the root crumb leads back to the top, the tab stays
        main.findViewById<View>(R.id.iv_clear).performClick()
        awaitMain { rows(main) == listOf("研发部 · 3 人", "销售部 · 1 人", "张三") }
        row(main, "研发部 · 3 人").findViewById<View>(R.id.tv_employee_tree_expand).performClick()
        awaitMain { rows(main) == listOf("测试组 · 1 人", "李四", "王五") }
        val crumbs = main.findViewById<RecyclerView>(R.id.rv_employee_node_info)
        // The crumb list must be laid out before its first crumb, the root, exists to be clicked.
        crumbs.measure(0, 0); crumbs.layout(0, 0, 1080, 200)
        crumbs.getChildAt(0).performClick()
        awaitMain { rows(main) == listOf("研发部 · 3 人", "销售部 · 1 人", "张三") }
        // Going back to the root stays inside the tab: MainActivity is not finishing.
        assertEquals(false, main.isFinishing)
        // opened again, the department comes from what was loaded: all its pages
        row(main, "研发部 · 3 人").findViewById<View>(R.id.tv_employee_tree_expand).performClick()
        // The second expansion must show the same three rows as the first.
        awaitMain { rows(main) == listOf("测试组 · 1 人", "李四", "王五") }
    }

    @Test
    fun anAdminInvitesFromTheTree() {
        login("u1")
        val admin = contactsTab()
        // Login as u1 is what makes the invite entry appear. The entry shows asynchronously, so
        // the test waits before clicking it.
        awaitMain { admin.findViewById<View>(R.id.organization_invite_tree_entry)?.visibility == View.VISIBLE }
        admin.findViewById<View>(R.id.organization_invite_tree_entry).performClick()
        assertEquals(OrganizationInviteActivity::class.java.name, shadowOf(admin).nextStartedActivity.component!!.className)
    }

    @Test
    fun theTreePicksPeopleForACallerUpToItsLimit() {
        login()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Builds a listener with no one preselected and a limit of 2. Its onSuccess starts the
        // picker from the caller, and that queued intent is then used to build the picker.
        UserSelectActionListener(arrayListOf<ShowListItem>(), 2, caller, WorkplusApiHelper()).onSuccess(User())
        val picker = Robolectric.buildActivity(UserSelectActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The ☐ prefix marks an unchecked row and ☑ a checked one.
        awaitMain { rows(picker).contains("☐ 研发部 · 3 人") }
        row(picker, "☐ 研发部 · 3 人").findViewById<View>(R.id.tv_employee_tree_expand).performClick()
        awaitMain { rows(picker) == listOf("☐ 测试组 · 1 人", "☐ 李四", "☐ 王五") }
        row(picker, "☐ 李四").performClick()
        // This lays the list out again after the first click, so that row finds the rebound views.
        rows(picker)
        row(picker, "☐ 王五").performClick()
        assertEquals(listOf("☐ 测试组 · 1 人", "☑ 李四", "☑ 王五"), rows(picker))
        // The hidden ids field holds the picked ids joined by commas, in the order they were
        // picked.
        assertEquals("u2,u3", picker.findViewById<EditText>(R.id.etUserSelectIds).text.toString())

        // a third person, or a department, would pass the limit of 2
        ShadowToast.reset()
        // The department holds one person, which would make 3 against a limit of 2. The test
        // expects a toast and leaves the ids unchanged.
        row(picker, "☐ 测试组 · 1 人").performClick()
        assertEquals("最多选择 2 人", ShadowToast.getTextOfLatestToast())
        assertEquals("u2,u3", picker.findViewById<EditText>(R.id.etUserSelectIds).text.toString())

        picker.findViewById<View>(R.id.btnUserSelectOk).performClick()
        // Confirming hands the picked people to SelectedContactList by title.
        assertEquals(listOf("李四", "王五"), SelectedContactList.getContactList().map { it.title })
    }

    @Test
    fun aLargeDepartmentIsPagedAHundredAtATime() {
        // The property tells the department endpoint to serve org1 with 150 employees, e1/员工1
        // through e150/员工150.
        System.setProperty(ContactTreeEndpoints.DEPARTMENTS, "org1:org1:Selnotro::" + (1..150).joinToString(",") { "e$it/员工$it" })
        try {
            login()
            val intent = android.content.Intent(app, EmployeeTreeActivity::class.java)
                .putExtra(EmployeeTreeActivity.DATA_ORG, OrganizationManager.Organization.current(app))
            val screen = Robolectric.buildActivity(EmployeeTreeActivity::class.java, intent).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.rv_employee_tree)
            // the first page only, until the list's end comes into view; then the rest, once
            awaitMain { list.adapter!!.itemCount >= 100 }
            assertEquals((1..100).map { "员工$it" }, rows(screen).take(100))
            awaitMain { rows(screen).size == 150 }
            // The full list must hold every name exactly once, in order.
            assertEquals((1..150).map { "员工$it" }, rows(screen))
        } finally {
            // Cleared in finally, so later tests get the default org data even if an assertion
            // fails.
            System.clearProperty(ContactTreeEndpoints.DEPARTMENTS)
            StubServers.reset()
        }
    }
}
