/*
 * Tests the search screen. Three tables are created, two of them containing "budget" in different
 * letter case. The keyword is typed in and the keyboard's search action is fired, which fills both
 * the table and the form result lists. Tapping the form tab shows the form results and hides the
 * table results.
 */
package com.velbevan.workplus.module.table

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.velbevan.workplus.module.table.activity.SmartTableSearchActivity
import com.velbevan.workplus.module.table.adapter.TableMainListAdapter
import com.velbevan.workplus.module.table.api.SmartTableApiService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** ST2: searching the user's tables and forms by keyword. */
@RunWith(RobolectricTestRunner::class)
class SmartTableSearchTest {

    @Test
    fun keywordFindsTablesAndFormsInTheirTabs() {
        // This test calls start() itself, with no @Before.
        SmartTableTestEnv.start()
        // "Trips" does not match; the two budget names differ in case, so the search must ignore
        // case.
        listOf("Budget 2026", "Trips", "budget draft").forEach {
            SmartTableApiService.instance.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", it)
        }
        val search = Robolectric.buildActivity(SmartTableSearchActivity::class.java).setup().get()
        val input = search.findViewById<EditText>(R.id.et_search_content)
        input.setText("budget")
        // Simulates the keyboard's search key, which starts the query.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val tables = search.findViewById<RecyclerView>(R.id.rvTableResults)
        val forms = search.findViewById<RecyclerView>(R.id.rvFormResults)
        // The names are sorted so the server's order does not matter; "Budget 2026" sorts before
        // "budget draft" because uppercase B comes before lowercase b.
        fun RecyclerView.names() = (adapter as TableMainListAdapter).data.map { it.showName }.sorted()
        // Both lists fill from the same search, so the test waits for both before checking.
        waitUntil("results") { tables.names().size == 2 && forms.names().size == 2 }
        assertEquals(listOf("Budget 2026", "budget draft"), tables.names())
        assertEquals(android.view.View.VISIBLE, tables.visibility)

        // The form results are already loaded; the tab tap only switches which list is visible.
        search.findViewById<android.view.View>(R.id.tvTypeForm).performClick()
        assertEquals(listOf("Budget 2026 form", "budget draft form"), forms.names())
        assertEquals(android.view.View.VISIBLE, forms.visibility)
        assertEquals(android.view.View.GONE, tables.visibility)
    }
}
