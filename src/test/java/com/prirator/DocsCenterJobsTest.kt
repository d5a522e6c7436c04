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
        myDocs = center.supportFragmentManager.fragments.filterIsInstance<MyDocsFragment>().single()
        waitUntil("my docs loaded") { myDocs.view?.findViewById<View>(R.id.tv_no_docs)?.visibility == View.VISIBLE }
    }

    private fun newFolder(name: String) {
        center.findViewById<View>(R.id.fab_doc).performClick()
        center.pickDocSheetEntry("New folder")
        confirmLatestDialog(name)
    }

    /** The picker's answer: the file, uploaded after the mobile network's question. */
    private fun upload(name: String, text: String) {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(text) }
        myDocs.onActivityResult(10054, Activity.RESULT_OK,
            Intent().putExtra("GET_FILE_LIST_FLAG", arrayListOf(FileData().apply { filePath = file.path; title = name })))
        confirmLatestDialog()
    }

    @Test
    fun d1FoldersAndUploadsInMyDocs() {
        newFolder("")
        newFolder("Reports")
        center.waitForText("Reports")
        newFolder("Reports")
        waitUntil("the taken name refused") { ShadowToast.getTextOfLatestToast() == "The operation failed (209409)" }
        upload("notes.txt", "Quarterly notes")
        center.waitForText("notes.txt")
        assertEquals("Quarterly notes", String(DocsCenterTestEnv.files().getValue("notes.txt")))

        center.waitForText("Reports").tapRow()
        val folder = center.openStarted(DocDirActivity::class.java)
        assertEquals("Reports", folder.findViewById<TextView>(R.id.tvDocDirName).text.toString())
        folder.waitForText("No files yet")
    }
}
