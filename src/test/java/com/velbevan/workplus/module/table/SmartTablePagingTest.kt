/*
 * Tests how the table lists page. setUp creates 25 tables and adds each one to recent use. The
 * first test drives the home pager: the "mine" list loads 20 rows and allows more, and a load-more
 * request brings the rest. The recent list takes all 25 at once and never offers more. The second
 * test calls the view model's search directly and expects matches gathered from every page.
 */
package com.velbevan.workplus.module.table

import androidx.lifecycle.ViewModelProvider
import com.velbevan.workplus.module.table.activity.SmartTableMainActivity
import com.velbevan.workplus.module.table.adapter.TableMainListAdapter
import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.component.TableContentPagerView
import com.velbevan.workplus.module.table.fragment.SmartTableMainFragment
import com.velbevan.workplus.module.table.vm.SmartTableVM
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Paging of the table lists: pages of 20 while a page comes back full; recent use never pages. */
@RunWith(RobolectricTestRunner::class)
class SmartTablePagingTest {

    private val api = SmartTableApiService.instance

    @Before
    fun setUp() {
        SmartTableTestEnv.start()
        // 25 is one full page of 20 plus a short page of 5, so paging has to stop after the second
        // request.
        repeat(25) {
            val created = JSONObject(api.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Table$it").result)
            // The id is read from the JSON body's result.id, as in the home tests.
            api.addSmartTableToRecentUse(created.getJSONObject("result").getString("id"), "vol-1", "employee", SmartTableTestEnv.ORG)
        }
    }

    @Test
    fun listsLoadMoreUntilAShortPageAndRecentUseNeverPages() {
        val home = Robolectric.buildActivity(SmartTableMainActivity::class.java).setup().get()
        val pager = home.supportFragmentManager.fragments.filterIsInstance<SmartTableMainFragment>().single().binding.vpSmartTableContentView
        // Pages are keyed by type; if two pages shared a type, the later one would overwrite the
        // earlier.
        val pages = (0 until pager.childCount).map { pager.getChildAt(it) as TableContentPagerView }.associateBy { it.type }
        fun adapter(type: Int) = pages.getValue(type).binding.rvSmartTableContent.adapter as TableMainListAdapter

        // Page 1 stops at one page of 20, while page 0 (recent) holds all 25 rows.
        waitUntil("first pages") { adapter(1).data.size == 20 && adapter(0).data.size == 25 }
        assertTrue(adapter(1).shouldLoadMore)
        assertFalse(adapter(0).shouldLoadMore)

        // Calls the load-more callback directly instead of scrolling to the end of the list.
        pages.getValue(1).onLoadMoreRequested()
        waitUntil("second page") { adapter(1).data.size == 25 }
        assertFalse(adapter(1).shouldLoadMore)
        // The 25 distinct ids show that the second page repeats none of the first page's rows.
        assertEquals(25, adapter(1).data.map { it.tableItemId }.toSet().size)
    }

    @Test
    fun searchCollectsEveryPage() {
        val home = Robolectric.buildActivity(SmartTableMainActivity::class.java).setup().get()
        val vm = ViewModelProvider(home)[SmartTableVM::class.java]
        // The lower-case keyword must match the names Table0 to Table24.
        vm.searchRemoteDataByType(1, SmartTableApiReq().apply { kw = "table" })
        // Getting 25 results, more than one page of 20, shows that the search fetched every page.
        waitUntil("all matches") { vm.myCreateSmartTables.value?.size == 25 }
    }
}
