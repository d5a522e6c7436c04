/*
 * Robolectric tests of the smart-table home screen. Each test seeds tables directly through the
 * API service, builds the main activity, and then works through its pager pages and their row
 * action sheets. The private helpers find a pager page by its type, read that page's adapter data,
 * and lay out a list so a row's more icon can be tapped. Background loads answer asynchronously,
 * so every check that follows a load or a tap waits with waitUntil. Results are checked on screen
 * (sheet entries, toasts, dialogs, list contents) and again with a fresh repository fetch, which
 * confirms the server's state apart from the adapter.
 */
package com.velbevan.workplus.module.table

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.velbevan.workplus.module.table.activity.SmartTableMainActivity
import com.velbevan.workplus.module.table.adapter.TableMainListAdapter
import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.repository.SmartTableRepository
import com.velbevan.workplus.module.table.component.TableContentPagerView
import com.velbevan.workplus.module.table.fragment.SmartTableMainFragment
import com.w6s.model.table.SmartTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** ST1: the smart-table home's four lists and the actions of their rows. */
@RunWith(RobolectricTestRunner::class)
class SmartTableHomeTest {

    /**
     * Shared service instance used to create tables and recent-use entries directly, without going
     * through the screens.
     */
    private val api = SmartTableApiService.instance

    /**
     * Runs before each test: the servers are reset and the default user is logged in, so each test
     * starts with empty lists.
     */
    @Before
    fun setUp() = SmartTableTestEnv.start()

    /**
     * setup() drives the activity through creation to a resumed, visible state, so its fragment
     * and pager exist when this returns.
     */
    private fun open(): FragmentActivity =
        Robolectric.buildActivity(SmartTableMainActivity::class.java).setup().get()

    /**
     * Finds the pager page of the given type (the types used here are 0 recent, 1 mine and 3
     * forms).
     */
    private fun FragmentActivity.page(type: Int): TableContentPagerView {
        // single() fails the test if there is no main fragment or more than one.
        val fragment = supportFragmentManager.fragments.filterIsInstance<SmartTableMainFragment>().single()
        val pager = fragment.binding.vpSmartTableContentView
        // Every pager child is cast to TableContentPagerView, and single() also fails on a missing
        // or duplicated type.
        return (0 until pager.childCount).map { pager.getChildAt(it) as TableContentPagerView }.single { it.type == type }
    }

    /**
     * Returns what the adapter holds, whether or not the rows have been laid out.
     */
    private fun TableContentPagerView.tables(): List<SmartTable> =
        (binding.rvSmartTableContent.adapter as TableMainListAdapter).data

    private fun FragmentActivity.tapMore(type: Int, name: String) {
        val rv = page(type).binding.rvSmartTableContent
        // Without a measure and layout pass, the RecyclerView creates no row views, childCount
        // stays 0 and no row could be found.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        // findText compares the whole text, so "Budget" does not match a row showing "Budget
        // form"; two rows with the same name would fail single().
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.single { it.findText(name) != null }
        row.findViewById<android.view.View>(R.id.ivItemMore).performClick()
    }

    @Test
    fun createdTablesAreListedAndOneIsDeletedFromItsSheet() {
        api.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        api.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Trips")
        val home = open()
        // Both tables must reach the "mine" page (type 1) before any row is tapped.
        waitUntil("my tables") { home.page(1).tables().size == 2 }

        home.tapMore(1, "Budget")
        // The sheet is a dialog fragment added after the click, so the test waits for its tag
        // before reading it.
        waitUntil { home.supportFragmentManager.findFragmentByTag("table_content_dialog") != null }
        // The list comparison also fixes the order of the entries.
        assertEquals(listOf("Edit online", "Send link", "Assistant members", "Rename", "Set as my template", "Delete"),
            home.sheetEntries("table_content_dialog"))
        home.pickSheetEntry("table_content_dialog", "Delete")
        // Delete asks for confirmation first; the bright button confirms it.
        confirmLatestDialog()

        waitUntil("the deleted table gone") { home.page(1).tables().map { it.showName } == listOf("Trips") }
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
        // the server trashed it: a fresh load lists the other one only
        assertEquals(listOf("Trips"), SmartTableRepository().fetchMyCreateSmartTables(SmartTableApiReq()).map { it.showName })
    }

    @Test
    fun formRowsOpenTheFormSheetAndDeletingAnothersRecentTableForgetsItsRecentUse() {
        // Logs in as a second user so the table is owned by someone other than the user who acts
        // on it.
        SmartTableTestEnv.login("bob")
        val bobs = api.newSmartTable("vol-2", SmartTableTestEnv.ORG, "", "Roster")
        SmartTableTestEnv.login("alice")
        // The create call returns a JSON body whose result.id is the new table's id.
        val id = org.json.JSONObject(bobs.result).getJSONObject("result").getString("id")
        // Puts the other user's table into the logged-in user's recent use.
        api.addSmartTableToRecentUse(id, "vol-2", "employee", SmartTableTestEnv.ORG)
        api.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        val home = open()
        // The own table must reach the forms page (3) and the other user's table the recent page
        // (0).
        waitUntil("forms and recent") { home.page(3).tables().size == 1 && home.page(0).tables().size == 1 }

        // The form row carries the table name followed by " form".
        home.tapMore(3, "Budget form")
        waitUntil { home.supportFragmentManager.findFragmentByTag("table_form_dialog") != null }
        assertEquals(listOf("Open", "Copy link", "Forward", "Delete"), home.sheetEntries("table_form_dialog"))
        home.pickSheetEntry("table_form_dialog", "Copy link")
        // The !! fails the test if Copy link put nothing on the clipboard.
        val clip = (home.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip!!
        // Only the prefix is checked, because the item id follows it; the space in the form name
        // is encoded as %20.
        assertTrue(clip.getItemAt(0).text.toString().startsWith("http://127.0.0.1:18080/smart-table/#/mult-table?form_name=Budget%20form&item_id="))

        // bob's table can't be trashed by alice (209207): its recent use is removed instead
        home.tapMore(0, "Roster")
        waitUntil { home.supportFragmentManager.findFragmentByTag("table_content_dialog") != null }
        home.pickSheetEntry("table_content_dialog", "Delete")
        confirmLatestDialog()
        // Waits for the recent page to empty out after the delete is confirmed.
        waitUntil("the recent use gone") { home.page(0).tables().isEmpty() }
        // Checks the server side: the user's recent-use list is now empty too.
        assertEquals(0, SmartTableRepository().fetchMyRecentUseSmartTables(SmartTableApiReq()).size)
        SmartTableTestEnv.login("bob")
        // Back as the owner, the table is still listed among the tables they created.
        assertEquals(listOf("Roster"), SmartTableRepository().fetchMyCreateSmartTables(SmartTableApiReq()).map { it.showName })
    }

    @Test
    fun renameKeepsItsDialogUntilTheServerTookANewName() {
        api.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        val home = open()
        waitUntil { home.page(1).tables().size == 1 }
        home.tapMore(1, "Budget")
        waitUntil { home.supportFragmentManager.findFragmentByTag("table_content_dialog") != null }
        home.pickSheetEntry("table_content_dialog", "Rename")

        // An empty name is refused with a toast, and the rename dialog stays open.
        confirmLatestDialog("")
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast())
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)

        // A valid name is then typed into the same dialog, which is still open.
        confirmLatestDialog("Budget2027")
        waitUntil("renamed") { home.page(1).tables().map { it.showName } == listOf("Budget2027") }
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast())
        // The dialog is dismissed only after the renamed list has come back.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun sendLinkHandsTheTableCardToTheTransferScreen() {
        api.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        val home = open()
        waitUntil { home.page(1).tables().size == 1 }
        home.tapMore(1, "Budget")
        waitUntil { home.supportFragmentManager.findFragmentByTag("table_content_dialog") != null }
        home.pickSheetEntry("table_content_dialog", "Send link")

        // The intent is taken without waiting, so the sheet entry must start the transfer screen
        // during the click.
        val intent = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        val transfer = Robolectric.buildActivity(com.selnotro.atwork.modules.group.activity.TransferMessageActivity::class.java, intent).setup().get()
        assertEquals("Budget", transfer.findViewById<TextView>(R.id.tvTransferMessages).text.toString())
        // Sending with no recipient only shows a toast.
        transfer.findViewById<android.view.View>(R.id.btnTransferSend).performClick()
        assertEquals("Enter who to send to", ShadowToast.getTextOfLatestToast())
        transfer.findViewById<TextView>(R.id.etTransferTo).text = "bob"
        // other tests of the run may have left messages in the chat with bob
        val earlier = com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().getMessages("bob").map { it.deliveryId }
        transfer.findViewById<android.view.View>(R.id.btnTransferSend).performClick()

        // The new card is the only message in the chat whose delivery id was not there before; the
        // cast fails if it is not a document message.
        val card = com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().getMessages("bob").single { it.deliveryId !in earlier }
                as com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
        assertTrue(card.isTable)
        // The card's id is the table's item id.
        assertEquals(home.page(1).tables().single().tableItemId, card.id)
        // The transfer screen finishes only once the send has gone through.
        waitUntil("the server took it") { transfer.isFinishing }
    }
}
