/*
 * Checks the permissions the repository reports for items, and the more-menu entries built from
 * them, switching between u1 and u2 with DocsCenterTestEnv.login. Helpers call the docs endpoints
 * straight through DocNet with a DocCommonReq for org1. volume picks the first pinned volume or
 * the logged-in user's own; upload pushes a file through UploadingTransferRepository; item looks
 * the file's id up by name in the volume's top level. acl asks commonRepository for the item's
 * ACL, which the can* functions read. moreMenu opens a folder row's sheet and returns its entry
 * texts.
 */
package com.prirator

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.repository.DocNet
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.utli.canDownload
import com.prirator.utli.canEditItem
import com.prirator.utli.canMoveItem
import com.prirator.utli.canTrashItem
import com.prirator.utli.canUpload
import com.prirator.utli.canViewItem
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The docs centre's rules: who may do what on an item (ACL) and what its more menu offers by that. */
@RunWith(RobolectricTestRunner::class)
class DocsCenterRulesTest {

    private val urls = DocsCenterUrlConstantManager.getInstance()

    @Before
    fun org1() = DocsCenterTestEnv.start("u1")

    @org.junit.After
    fun settle() = DocsCenterTestEnv.settle()

    private fun volume(share: Boolean): JSONObject {
        // This probe request carries only the owner code, which is all the volume lookups get.
        val probe = DocCommonReq.Builder(RuntimeEnvironment.getApplication()).ownerCode(DocsCenterTestEnv.ORG).build()
        // The own volume comes from getOrCreateVolume for whoever is logged in, so the same call
        // yields u2's volume after a login switch; the shared case takes element 0 of the pinned
        // list.
        return if (share) (DocNet.get(urls.getVolumePinned(probe)) as JSONArray).getJSONObject(0) else DocNet.get(urls.getOrCreateVolume(probe)) as JSONObject
    }

    /**
     * acl() and getDocRole reuse this builder by wrapping a Doc's volume fields in a JSON object
     * with the same id and type keys.
     */
    private fun request(volume: JSONObject) = DocCommonReq.Builder(RuntimeEnvironment.getApplication()).volumeId(volume.getString("id"))
        .volumeType(volume.getString("type")).ownerCode(DocsCenterTestEnv.ORG).build()

    /** The logged-in user uploads the file into the volume's top level (as the upload does). */
    private fun upload(volume: JSONObject, name: String) {
        // Each file's content is its own name, keeping the uploads distinct.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(name) }
        val transfer = DocDaoManager.instance.docTransferDao().convertFromFileData(request(volume),
            FileData().apply { filePath = file.path; title = name }, "", "UploadingRepository", "UploadDoc", "")
        (RepositoryManager.instance.getRepository("UploadingRepository") as UploadingTransferRepository).uploadFilesToDocCenter(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), listOf(transfer))
        // The same transfer object goes to the repository, so its state field is polled here.
        waitUntil("$name uploaded") { transfer.state == 0 }
    }

    private fun item(volume: JSONObject, name: String): Doc {
        val records = (DocNet.get(urls.getDocsList(request(volume))) as JSONObject).getJSONArray("records")
        // first() throws if no top-level record has that name, failing the test at the lookup.
        val id = (0 until records.length()).map { records.getJSONObject(it) }.first { it.getString("name") == name }.getString("id")
        // The Doc carries what request() and acl() read: id, volume id and type, and owner code.
        return Doc().apply { this.id = id; volumeId = volume.getString("id"); volumeType = volume.getString("type"); ownerCode = DocsCenterTestEnv.ORG }
    }

    private fun acl(doc: Doc) = RepositoryManager.instance.commonRepository.getCurrentItemAcl(request(JSONObject()
        .put("id", doc.volumeId).put("type", doc.volumeType)).apply { itemId = doc.id }).acl

    @Test
    fun aMemberChangesOnlyWhatTheyMadeInTheShareSpaceAndNoOnesOwnVolume() {
        val share = volume(true)
        upload(share, "plan.txt")
        val ownOfU1 = volume(false)
        upload(ownOfU1, "private.txt")
        val plan = item(share, "plan.txt")
        val private = item(ownOfU1, "private.txt")

        DocsCenterTestEnv.login("u2")
        val others = acl(plan)
        // On an item u1 made in the share space, member u2 may view, download and upload but not
        // edit, trash or move.
        assertTrue(canViewItem(others) && canDownload(others) && canUpload(others))
        assertFalse(canEditItem(others) || canTrashItem(others) || canMoveItem(others))
        upload(share, "mine.txt")
        val mine = acl(item(share, "mine.txt"))
        assertTrue(canEditItem(mine) && canTrashItem(mine) && canMoveItem(mine))
        // u1's own volume gives u2 an ACL of 0 and no role at all.
        assertEquals(0, acl(private))
        assertNull(RepositoryManager.instance.commonRepository.getDocRole(request(JSONObject().put("id", private.volumeId)
            .put("type", private.volumeType)).apply { itemId = private.id }))

        // the admin looks into a member's volume: read only
        upload(volume(false), "u2.txt")
        val ofU2 = item(volume(false), "u2.txt")
        DocsCenterTestEnv.login("u1")
        val checked = acl(ofU2)
        assertTrue(canViewItem(checked) && canDownload(checked))
        assertFalse(canEditItem(checked) || canTrashItem(checked) || canUpload(checked))
    }

    /** The entries of the more sheet the row of that name opens in the folder screen. */
    private fun moreMenu(folder: DocDirActivity, name: String): List<String> {
        var row: View? = null
        waitUntil("$name listed") { folder.layOutRows(); row = folder.window.decorView.findText(name); row != null }
        var holder = row!!
        while (holder !is com.prirator.ui.protal.component.CommonDocItemView) holder = holder.parent as View
        holder.findViewById<View>(R.id.iv_docs_more).performClick()
        var sheet: DialogFragment? = null
        waitUntil("the more sheet") {
            // The sheet lives in a fragment's child manager, so each attached fragment's children
            // are searched.
            sheet = folder.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>().firstOrNull()
            sheet?.view != null
        }
        val list = sheet!!.requireView().findViewById<android.view.ViewGroup>(com.velbevan.workplus.ui.component.R.id.ll_item_list)
        // Entries are read in order and then the sheet is dismissed, so a later call does not pick
        // up this stale sheet through firstOrNull.
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<android.widget.TextView>(com.velbevan.workplus.ui.component.R.id.tv_item_content).text.toString()
        }.also { sheet!!.dismiss() }
    }

    private fun DocDirActivity.layOutRows() = layOut()

    @Test
    fun theMoreMenuOffersWhatTheRoleAllows() {
        val share = volume(true)
        upload(share, "plan.docx")
        val params = DocIntentParams(share.getString("id"), null, share.getString("type"), DocsCenterTestEnv.ORG, "", "Shared", null, false)
        // A lambda, so each user gets a freshly built root folder screen of the shared volume.
        val open = { Robolectric.buildActivity(DocDirActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DocDirActivity::class.java)
            .putExtra("INTENT_PARAMS", params).putExtra("INTENT_IS_ROOT_DIR", true)).setup().get() }

        val admin = moreMenu(open(), "plan.docx")
        // containsAll lets the sheet offer extra entries without failing.
        assertTrue(admin.containsAll(listOf("Open", "Download", "Move", "Copy", "Rename", "Upload a new version", "Edit online",
            "Version history", "Attributes", "Delete", "Send link", "Send a copy")))

        DocsCenterTestEnv.login("u2")
        val member = moreMenu(open(), "plan.docx")
        assertTrue(member.containsAll(listOf("Open", "Download", "Copy", "Attributes", "Send link", "Send a copy")))
        // None of the changing entries may show for a member, matching the ACL checks above.
        assertFalse(member.any { it in listOf("Move", "Rename", "Upload a new version", "Edit online", "Version history", "Delete") })
    }
}
