/*
 * Robolectric tests that drive the docs centre's screens the way a user would. The @Before step
 * logs u1 into org1 through DocsCenterTestEnv.start, opens DocsCenterActivity on pager page 1 and
 * waits for My docs to show its empty state, so every test begins with no documents. Tests then
 * click buttons, pick sheet entries and confirm dialogs through the helpers newFolder, upload,
 * more and detail. They check outcomes both on screen and in the server's files, through
 * DocsCenterTestEnv.files() or the StubServers endpoints. The @After step idles the main looper so
 * late answers land before the app goes.
 */
package com.prirator

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.prirator.ui.protal.MyDocsFragment
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import com.velbevan.workplus.module.table.confirmLatestDialog
import com.velbevan.workplus.module.table.waitUntil
import android.net.Uri
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.file.activity.FilePreviewActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.stub.MediaEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.docs_center.activity.DocAttrActivity
import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity
import com.velbevan.workplus.module.docs_center.activity.DocEditHistoryActivity
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity
import com.velbevan.workplus.module.docs_center.activity.DocSettingCheckSpaceActivity
import com.velbevan.workplus.module.docs_center.activity.DocTransferActivity
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.findText
import java.net.URL
import java.net.URLDecoder
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** D1-D9: the docs centre's jobs as the admin u1 does them in org1. */
@RunWith(RobolectricTestRunner::class)
class DocsCenterJobsTest {

    private lateinit var center: DocsCenterActivity
    private lateinit var myDocs: MyDocsFragment

    @Before
    fun u1OpensMyDocs() {
        DocsCenterTestEnv.start("u1")
        center = Robolectric.buildActivity(DocsCenterActivity::class.java).setup().get()
        center.findViewById<ViewPager>(R.id.vp_docs).currentItem = 1
        // single() fails the setup unless exactly one MyDocsFragment is attached after the pager
        // moved to page 1.
        myDocs = center.supportFragmentManager.fragments.filterIsInstance<MyDocsFragment>().single()
        // The visible tv_no_docs view marks a finished first load with no rows; upload() later
        // delivers its result to this fragment by default.
        waitUntil("my docs loaded") { myDocs.view?.findViewById<View>(R.id.tv_no_docs)?.visibility == View.VISIBLE }
    }

    @org.junit.After
    fun settle() = DocsCenterTestEnv.settle()

    private fun newFolder(name: String) {
        center.findViewById<View>(R.id.fab_doc).performClick()
        center.pickDocSheetEntry("New folder")
        confirmLatestDialog(name)
    }

    /** The picker's answer: the file, uploaded (into My docs, else the list given) after the mobile network's question. */
    private fun upload(name: String, text: String, into: androidx.fragment.app.Fragment = myDocs) {
        // The file is written to the cache directory under the given name, so a second upload of
        // the same name first overwrites the local copy, as d5 relies on.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(text) }
        // The picker's result is handed straight to the fragment's onActivityResult with a list of
        // one FileData pointing at that file.
        into.onActivityResult(10054, Activity.RESULT_OK,
            Intent().putExtra("GET_FILE_LIST_FLAG", arrayListOf(FileData().apply { filePath = file.path; title = name })))
        confirmLatestDialog()
        // Compares the stored bytes as text, so re-uploading a name waits until the new content
        // has replaced the old, not just until the name exists.
        waitUntil("$name uploaded") { DocsCenterTestEnv.files()[name]?.let { String(it) } == text }
    }

    @Test
    fun d1FoldersAndUploadsInMyDocs() {
        // A blank name goes through the same dialog; no assertion checks its outcome.
        newFolder("")
        newFolder("Reports")
        center.waitForText("Reports")
        // A second folder under a taken name must be refused; the test watches the latest toast
        // for the failure text.
        newFolder("Reports")
        waitUntil("the taken name refused") { ShadowToast.getTextOfLatestToast() == "The operation failed (209409)" }
        upload("notes.txt", "Quarterly notes")
        center.waitForText("notes.txt")

        center.waitForText("Reports").tapRow()
        // openStarted takes the intent the row tap started, checks that it names DocDirActivity
        // and builds that screen from it.
        val folder = center.openStarted(DocDirActivity::class.java)
        assertEquals("Reports", folder.findViewById<TextView>(R.id.tvDocDirName).text.toString())
        folder.waitForText("No files yet")
    }

    /** The row's more sheet: the entry tapped. */
    private fun more(screen: androidx.fragment.app.FragmentActivity, name: String, entry: String) {
        var holder = screen.waitForText(name)
        // Climbs from the matched text up to its CommonDocItemView row, whose iv_docs_more button
        // opens the row's sheet.
        while (holder !is com.prirator.ui.protal.component.CommonDocItemView) holder = holder.parent as View
        holder.findViewById<View>(R.id.iv_docs_more).performClick()
        screen.pickDocSheetEntry(entry)
    }

    @Test
    fun d2FavouriteAndDeleteFromTheMoreMenu() {
        upload("notes.txt", "Quarterly notes")
        more(center, "notes.txt", "Add to favourites")
        // showedToast matches any toast shown so far with this text, not only the latest.
        waitUntil("favourite") { ShadowToast.showedToast("Added to favourites") }
        // the Favourites tab lists it at once
        val favourites = center.supportFragmentManager.fragments.filterIsInstance<com.prirator.ui.protal.DocRecentAndFavoriteFragment>().single()
        // layOut() on each poll lets the favourites RecyclerView create rows; findText stays null
        // until the row exists.
        waitUntil("listed in Favourites") { center.layOut(); favourites.view?.findText("notes.txt") != null }
        // the next page comes back empty: the "Loading…" footer goes and no more pages are asked for
        val favouriteRows = favourites.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_doc_list)
        // One item is the favourite itself; a count of 2 would mean the footer row is still
        // present.
        waitUntil("the favourites' paging ended") { center.layOut(); favouriteRows.adapter?.itemCount == 1 }
        more(center, "notes.txt", "Delete")
        confirmLatestDialog()
        waitUntil("deleted") { !DocsCenterTestEnv.files().containsKey("notes.txt") && ShadowToast.showedToast("Deleted") }
    }

    /** The file's details, opened by a tap on its row: it downloads into the app's files. */
    private fun detail(name: String): DocDetailActivity {
        center.waitForText(name).tapRow()
        val detail = center.openStarted(DocDetailActivity::class.java)
        // The "Open" text is the readiness signal; d3 reads the downloaded copy right after this
        // returns.
        detail.waitForText("Open")
        return detail
    }

    @Test
    fun d3DetailDownloadsAndPreviews() {
        upload("notes.txt", "Quarterly notes")
        val detail = detail("notes.txt")
        // Searches the app's files/docs tree recursively; single() fails if no file, or more than
        // one file, is named notes.txt.
        val downloaded = File(RuntimeEnvironment.getApplication().filesDir, "docs").walk().single { it.name == "notes.txt" }
        assertEquals("Quarterly notes", downloaded.readText())
        detail.findViewById<View>(R.id.tv_doc_ops_btn).performClick()
        detail.openStarted(FilePreviewActivity::class.java).waitForText("Quarterly notes")
    }

    @Test
    fun d4AttributesAndRename() {
        upload("notes.txt", "Quarterly notes")
        more(center, "notes.txt", "Attributes")
        val attributes = center.openStarted(DocAttrActivity::class.java)
        attributes.waitForText("Creator")
        // 15 B is the byte length of "Quarterly notes": 9 letters, one space and 5 letters.
        attributes.waitForText("15 B")
        attributes.findViewById<View>(R.id.iv_rename_arrow).performClick()
        // Only "minutes" is typed; the stored key becomes "minutes.txt", so the extension is kept
        // from the old name.
        confirmLatestDialog("minutes")
        waitUntil("renamed") { DocsCenterTestEnv.files().containsKey("minutes.txt") }
    }

    @Test
    fun d5VersionSetAsLatest() {
        upload("notes.txt", "First draft")
        // Uploading the same name again yields a second version rather than a second file, which
        // the two history rows below confirm.
        upload("notes.txt", "Second draft")
        more(center, "notes.txt", "Version history")
        val history = center.openStarted(DocEditHistoryActivity::class.java)
        var rows = listOf<View>()
        waitUntil("two rows") { history.layOut(); rows = history.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_doc_edit_history).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }; rows.size == 2 }
        // The second row is the first draft: setting it as latest restores "First draft", so the
        // history lists the newest version first.
        rows[1].findViewById<View>(R.id.iv_history_more).performClick()
        history.pickDocSheetEntry("Set as the latest version")
        confirmLatestDialog()
        waitUntil("the first draft back") { String(DocsCenterTestEnv.files().getValue("notes.txt")) == "First draft" }
    }

    @Test
    fun d6EditOnlineOpensTheEditorWithTheFilesAddress() {
        upload("report.docx", "Draft")
        more(center, "report.docx", "Edit online")
        val web = center.openStartedIntent()
        val url = web.getParcelableExtra<WebViewControlAction>("DATA_WEBVIEW_CONTROL_ACTION")!!.mUrl
        // The URL is the assertion's message, so a failure prints it; it must start at the OFFICE
        // base set as ONLY_OFFICE_BASE_URL in the domain settings.
        assertTrue(url, url.startsWith(DocsCenterTestEnv.OFFICE) && url.contains("file_name=report.docx"))
        // The download address is percent-encoded twice, so it is decoded twice; one pass would
        // turn %253A only into %3A, not into a colon.
        val download = URLDecoder.decode(URLDecoder.decode(Uri.parse(url).getQueryParameter("file_download_url"), "UTF-8"), "UTF-8")
        assertEquals("Draft", URL(download).readText())
    }

    @Test
    fun d7SendACopyAndMoveIntoAFolder() {
        newFolder("Archive")
        upload("notes.txt", "Quarterly notes")
        // u1's profile, as the login keeps it
        com.selnotro.atwork.modules.contact.service.UserManager.queryLoginUserSync(center)
        more(center, "notes.txt", "Send a copy")
        val sendTo = center.openStartedIntent()
        val action = sendTo.getSerializableExtra("DATA_TRANSFER_MESSAGE_CONTROL_ACTION") as TransferMessageControlAction
        val copy = action.sendMessageList.single() as FileTransferChatMessage
        // The copy's mediaId must resolve at the media endpoint to the uploaded text.
        assertEquals("Quarterly notes", String(StubServers.api().part(MediaEndpoints::class.java).bytes(copy.mediaId)))
        // sent to bob through the IM connection as a file message, which his app reads as one
        com.selnotro.atwork.infrastructure.shared.CommonShareInfo.setSignPrivacyProtocol(center, true)
        // checkIMConnection starts the connection work; runStartedServices and the wait on
        // sConnected make sure it has finished before sending.
        com.selnotro.atwork.services.ImSocketService.checkIMConnection(center)
        com.velbevan.workplus.module.table.runStartedServices()
        waitUntil("u1 connected") { com.selnotro.atwork.services.ImSocketService.sConnected }
        // The transfer screen is built from the same intent that "Send a copy" started, so it
        // carries the action read above.
        val transfer = Robolectric.buildActivity(com.selnotro.atwork.modules.group.activity.TransferMessageActivity::class.java, sendTo).setup().get()
        transfer.findViewById<TextView>(R.id.etTransferTo).text = "bob"
        transfer.findViewById<View>(R.id.btnTransferSend).performClick()
        var wire: com.google.gson.JsonObject? = null
        // Polls the IM endpoint for a message from u1 to the typed recipient naming notes.txt, and
        // keeps the raw JSON it stored.
        waitUntil("bob has it") { wire = StubServers.api().part(com.selnotro.stub.ImEndpoints::class.java).findMessage("u1", "bob", "notes.txt"); wire != null }
        assertEquals("FILE", wire!!.get("body_type").asString)
        // Parsing the stored JSON through ChatService.parseMessage checks the receiver's side, not
        // only the wire format.
        val received = com.selnotro.atwork.modules.chat.service.ChatService.parseMessage(wire) as FileTransferChatMessage
        assertEquals("notes.txt", received.name)
        // with its sender's name, as the other kinds
        assertEquals("张三", received.mMyName)

        more(center, "notes.txt", "Move")
        val target = center.openStarted(DocOpsActivity::class.java)
        target.waitForText("Archive").tapRow()
        val archive = target.openStarted(DocDirActivity::class.java)
        // the bar shows once the folder has loaded
        waitUntil("the move bar") { archive.waitForText("Move here").isShown }
        archive.waitForText("Move here").performClick()
        waitUntil("moved") { DocsCenterTestEnv.files().containsKey("Archive/notes.txt") }
    }

    /** A file another app shares in (a content URI) opens the save screen with its size and its URI. */
    @Test
    fun d7AFileSharedInKeepsItsSizeAndUri() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "shared.txt").apply { writeText("Shared notes") }
        val uri = com.yanzhenjie.permission.AndPermission.getFileUri(center, file)
        val save = Robolectric.buildActivity(DocOpsActivity::class.java, Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)).setup().get()
        val message = save.intent.getSerializableExtra("INTENT_DOC_SAVE_MESSAGE") as FileTransferChatMessage
        // 12 is the byte length of "Shared notes" (6 + 1 + 5); filePath holds the URI string
        // rather than a path.
        assertEquals(listOf("shared.txt", "12", uri.toString()), listOf(message.name, message.size.toString(), message.filePath))
    }

    /** The Share space tab: an admin, whom the organisation list lets, makes two spaces (a blank name makes none); a member sees both and, in one, the file put there. */
    @Test
    fun d1ShareSpacesMadeListedAndAFileUploadedIntoOne() {
        com.selnotro.atwork.manager.OrganizationManager.getInstance().checkOrganizations(center)
        // Polls until getDocCustomerVolumeEnable is true for org1, after checkOrganizations has
        // refreshed the organisation list.
        waitUntil("u1 may make share spaces") { com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().getDocCustomerVolumeEnable(center, DocsCenterTestEnv.ORG) }
        // Each call builds a fresh DocsCenterActivity on page 2, so after a login switch the
        // member sees a newly loaded tab.
        fun spacesTab() = Robolectric.buildActivity(DocsCenterActivity::class.java).setup().get().apply { findViewById<ViewPager>(R.id.vp_docs).currentItem = 2 }
        val tab = spacesTab()
        // Three create attempts, the first with a blank name; the member's list below holds only
        // Plans and Sales beside Shared, which shows the blank one made nothing.
        for (name in listOf("", "Plans", "Sales")) {
            tab.findViewById<View>(R.id.fab_doc).performClick()
            tab.pickDocSheetEntry("New share space")
            confirmLatestDialog(name)
        }
        // a new space's row names its maker and when it was made
        var row = tab.waitForText("Sales")
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        val made = row.findViewById<TextView>(R.id.tv_desc).text.toString()
        // Expects "u1 yyyy-MM-dd HH:mm created"; the lookahead rejects year 1970, the year a zero
        // timestamp formats to.
        assertTrue(made, made.matches(Regex("u1 (?!1970)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d created")))
        tab.waitForText("Plans").tapRow()
        val plans = tab.openStarted(DocDirActivity::class.java)
        plans.waitForText("No files yet")
        // This upload is delivered to the Plans screen's DocDirFragment instead of My docs.
        upload("notes.txt", "Quarterly notes", plans.supportFragmentManager.fragments.filterIsInstance<com.prirator.ui.protal.DocDirFragment>().single())

        // login replaces the logged-in user in the same app, so u2's screens are built fresh from
        // here.
        DocsCenterTestEnv.login("u2")
        val member = spacesTab()
        member.waitForText("Sales")
        val list = member.supportFragmentManager.fragments.filterIsInstance<com.prirator.ui.protal.ShareSpaceAndAssociateFragment>().single().requireView()
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_doc_list)
        // Names are read from bound rows only, sorted to ignore order; mapNotNull skips children
        // without a tv_docs_name view.
        assertEquals(listOf("Plans", "Sales", "Shared"), (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_docs_name)?.text?.toString() }.sorted())
        member.waitForText("Plans").tapRow()
        member.openStarted(DocDirActivity::class.java).waitForText("notes.txt")
    }

    @Test
    fun d8SpaceCheckForAdminsOnly() {
        upload("notes.txt", "Quarterly notes")
        val check = Robolectric.buildActivity(DocSettingCheckSpaceActivity::class.java).setup()
        // Shows u1's used space: the one 15-byte notes.txt uploaded above.
        check.get().waitForText("u1 · 15 B")
        // the screen turns: the share-space tab still lists share spaces, not the members' volumes
        val screen = check.recreate().get()
        // After recreate, the pager's fragments are found by the FragmentPagerAdapter tag
        // android:switcher:<pager id>:<position>, here position 1.
        val shareTab = screen.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_docs}:1")!!.requireView()
        waitUntil("the share tab listed") { screen.layOut(); shareTab.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_check_space).adapter != null }
        screen.layOut()
        // u1's volume row must not appear in the share tab after the rotation.
        assertEquals(null, shareTab.findText("u1 · 15 B"))
        DocsCenterTestEnv.login("u2")
        Robolectric.buildActivity(DocSettingCheckSpaceActivity::class.java).setup().get()
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "The operation failed (209403)" }
    }

    @Test
    fun d9TransferRowsOfAnUploadAndADownload() {
        upload("notes.txt", "Quarterly notes")
        // Opening the details downloads the file, adding a download transfer beside the upload's.
        detail("notes.txt")
        val transfers = Robolectric.buildActivity(DocTransferActivity::class.java).setup().get()
        var sizes = listOf<String>()
        waitUntil("two finished rows") {
            transfers.layOut()
            val rows = transfers.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_doc_list_rows)
            sizes = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_docs_size).text.toString() }
            sizes.size == 2
        }
        // Both rows show 15 B: one upload and one download of the same 15-byte file.
        assertEquals(listOf("15 B", "15 B"), sizes)
    }
}
