package com.velbevan.workplus.ui.component

import android.os.Looper
import android.widget.TextView
import com.selnotro.atwork.modules.main.awaitMain
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** X7: a list row shows its item at once, then the slower form; a reused row drops its former item's. */
@RunWith(RobolectricTestRunner::class)
class ListItemRefreshHandlerTest {

    private class Row(val key: String, val fast: String, val slow: CompletableDeferred<String>, val view: TextView) :
        IListItemRefreshProvider<String> {
        override fun key() = key
        override fun itemFetchFast() = fast
        override suspend fun itemFetchSlow() = slow.await()
        override fun onItemRefresh(item: String?, fast: Boolean): Boolean {
            view.text = item
            return false
        }
    }

    @Test
    fun rowRefreshesToTheSlowItemAndAReusedRowIgnoresItsFormerItem() {
        val view = TextView(RuntimeEnvironment.getApplication())
        val first = CompletableDeferred<String>()
        view.refreshListItem(Row("m1", "raw 1", first, view))
        assertEquals("raw 1", view.text.toString())

        // the row is reused for another message before the first one's slow form is ready
        val second = CompletableDeferred<String>()
        view.refreshListItem(Row("m2", "raw 2", second, view))
        second.complete("rich 2")
        awaitMain { view.text.toString() == "rich 2" }
        first.complete("rich 1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("rich 2", view.text.toString())
    }
}
