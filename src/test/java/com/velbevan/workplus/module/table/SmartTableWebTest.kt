/*
 * Tests that rows opened from the home screen load in the web container at the expected address.
 * setUp seeds one table named "Budget". openFromHome builds the home, waits for that row to be
 * laid out, taps it, and returns the web activity that starts. The first test checks the exact
 * table and form addresses, including the access token, and waits for the lists to reload between
 * the two opens. The second configures a base URL with a ticket placeholder and checks that a
 * ticket replaces it and that the page accepts it only once.
 */
package com.velbevan.workplus.module.table

import android.view.View
import android.webkit.WebView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.velbevan.workplus.module.table.activity.SmartTableMainActivity
import com.velbevan.workplus.module.table.activity.TableWebActivity
import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.component.TableContentPagerView
import com.velbevan.workplus.module.table.fragment.SmartTableMainFragment
import com.velbevan.workplus.module.table.repository.SmartTableRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** ST4: tables and forms open in the web container at the address built for them. */
@RunWith(RobolectricTestRunner::class)
class SmartTableWebTest {

    /**
     * A getter, so AtworkConfig.API_URL is read each time it is used, not when the test instance
     * is created before setUp.
     */
    private val page get() = AtworkConfig.API_URL + "smart-table/"

    @Before
    fun setUp() {
        SmartTableTestEnv.start()
        SmartTableApiService.instance.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
    }

    /** Taps the row of the home's page (0 recent, 1 mine, 3 forms) and returns the web container it opens. */
    private fun openFromHome(type: Int): TableWebActivity {
        val home = Robolectric.buildActivity(SmartTableMainActivity::class.java).setup().get()
        val pager = home.supportFragmentManager.fragments.filterIsInstance<SmartTableMainFragment>().single().binding.vpSmartTableContentView
        val rv = (0 until pager.childCount).map { pager.getChildAt(it) as TableContentPagerView }.single { it.type == type }.binding.rvSmartTableContent
        // Waits for exactly one laid-out row; on timeout, the rethrown error reports the row and
        // item counts, the token, org, user and a direct fetch.
        try { waitUntil("the row") { home.layOut(); rv.childCount == 1 } } catch (e: AssertionError) {
            val ctx = RuntimeEnvironment.getApplication()
            throw AssertionError("the home list: rows=${rv.childCount} items=${rv.adapter?.itemCount} token=${com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserAccessToken(ctx)} " +
                "org=${com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().getCurrentOrg(ctx)} user=${com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserId(ctx)} " +
                "fetch=${runCatching { SmartTableRepository().fetchMyCreateSmartTables(SmartTableApiReq()).size }}", e)
        }
        // Tapping the row itself, not its more icon, opens the table.
        rv.getChildAt(0).performClick()
        return home.startedActivity(TableWebActivity::class.java)
    }

    private fun TableWebActivity.url(): String =
        shadowOf(findViewById<View>(R.id.fragmentContainer).findWebView()).lastLoadedUrl ?: ""

    @Test
    fun aTableAndAFormOpenAtTheirAddressesWithTheAccessToken() {
        // The test's only table; its item id goes into the expected addresses.
        val table = SmartTableRepository().fetchMyCreateSmartTables(SmartTableApiReq()).single()
        // Set by a local broadcast receiver for "refresh_table", so the test can wait until the
        // lists have reloaded.
        var refreshed = false
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
            object : android.content.BroadcastReceiver() {
                override fun onReceive(context: android.content.Context?, intent: android.content.Intent?) { refreshed = true }
            }, android.content.IntentFilter("refresh_table"))
        val web = openFromHome(1)
        // Expected address: the base page, then the hash route with name, ids, volume, owner code
        // and flags, with the user's access token last.
        assertEquals(page + "#/mult-table?file_name=Budget&item_id=${table.tableItemId}&volume_id=vol-1&volume_type=employee" +
                "&owner_code=${SmartTableTestEnv.ORG}&is_bmw_docs=true&openType=template&access_token=token-alice", web.url())
        assertEquals("Budget", web.findViewById<android.widget.TextView>(R.id.title_bar_common_title).text.toString())

        // the opened table is filed under recent use in the background, then the lists reload: the next home opens after that
        waitUntil("the lists' reload") { refreshed }
        // The form created with the table comes from the editable list.
        val form = SmartTableRepository().fetchMyEditableSmartTables(SmartTableApiReq()).single()
        val formWeb = openFromHome(3)
        // The form name's space is encoded as %20 and the access_url path's slashes as %2F; only
        // the last segment of accessUrl is taken from the form.
        assertEquals(page + "#/mult-table?form_name=Budget%20form&item_id=${table.tableItemId}&volume_id=vol-1&volume_type=employee" +
                "&owner_code=${SmartTableTestEnv.ORG}&form_id=${form.formId}&access_url=%2Fsmart-table%2Fforms%2F" +
                form.accessUrl.substringAfterLast('/') + "&isFormType=true&access_token=token-alice", formWeb.url())
        // forms can't be renamed here
        assertEquals(View.GONE, formWeb.findViewById<View>(R.id.title_bar_common_right_img).visibility)
    }

    @Test
    fun aTicketPlaceholderIsFilledWithAOneTimeTicketThePageAccepts() {
        // Replaces the domain settings with a base URL whose query holds a {{ticket}} placeholder.
        DomainSettingsManager.getInstance().updateDomainSettings(RuntimeEnvironment.getApplication(), DomainSettings().apply {
            domainId = AtworkConfig.DOMAIN_ID
            envsSettings = listOf(DomainEnvSetting().apply { mKey = "SMART_TABLE_BASIC_URL"; mValue = "$page?ticket={{ticket}}" })
        })
        val web = openFromHome(1)
        // The ticket is fetched asynchronously, so the test waits until the address is set and no
        // longer holds the placeholder.
        waitUntil("the ticket") { web.url().let { it.isNotEmpty() && !it.contains("{{ticket}}") } }
        val url = web.url()
        // The ticket sits in the query before the hash route, which still names the table.
        assertTrue(url, url.startsWith("$page?ticket=") && url.contains("#/mult-table?file_name=Budget"))

        // The first read spends the ticket, and the page answers as the signed-in user.
        assertTrue(URL(url).readText().contains("Signed in as alice"))
        // a ticket is good once
        assertTrue(URL(url).readText().contains("invalid ticket"))
    }
}
