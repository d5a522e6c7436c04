/*
 * Tests the template centre. myTemplate seeds a table and saves it as the user's own template by
 * collecting the first value of the repository's flow. card() lays the screen out until a row
 * shows the name, then walks up to the template item view so its root or more icon can be tapped.
 * The first test follows a preview to a new table opened in the web container. The second copies a
 * public template into the user's own templates, deletes the copy, and checks that the public one
 * remains.
 */
package com.velbevan.workplus.module.table

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.velbevan.workplus.module.table.activity.SmartTableTemplateActivity
import com.velbevan.workplus.module.table.activity.TableWebActivity
import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.component.TableTemplateItemView
import com.velbevan.workplus.module.table.component.TableTemplatePagerView
import com.velbevan.workplus.module.table.fragment.SmartTableTemplateFragment
import com.velbevan.workplus.module.table.repository.SmartTableRepository
import com.velbevan.workplus.module.table.repository.TableTemplateRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ST3: the template centre: a table made from a template, templates copied and removed. */
@RunWith(RobolectricTestRunner::class)
class SmartTableTemplateTest {

    private val api = SmartTableApiService.instance

    @Before
    fun setUp() = SmartTableTestEnv.start()

    /** alice's table Budget, saved as her template. */
    private fun myTemplate() = runBlocking {
        api.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        // single() holds because setUp reset the servers, so this is the only created table.
        val table = SmartTableRepository().fetchMyCreateSmartTables(SmartTableApiReq()).single()
        // first() waits for the flow's first value, so the template exists when the centre opens.
        SmartTableRepository().setTableAsMyTemplate(table, false).first()
    }

    private fun open(): FragmentActivity = Robolectric.buildActivity(SmartTableTemplateActivity::class.java).setup().get()

    private fun FragmentActivity.page(type: Int): TableTemplatePagerView {
        // Finds the template pager; single() fails unless there is exactly one template fragment.
        val pager = supportFragmentManager.fragments.filterIsInstance<SmartTableTemplateFragment>().single().binding.vpSmartTableContentView
        return (0 until pager.childCount).map { pager.getChildAt(it) as TableTemplatePagerView }.single { it.type == type }
    }

    /** The template card showing the name, once the list has it. */
    private fun FragmentActivity.card(type: Int, name: String): TableTemplateItemView {
        var card: View? = null
        // Each round lays the screen out again so that rows exist once the list data arrives;
        // `card` holds the text view that matched.
        waitUntil("template $name") { layOut(); card = page(type).findText(name); card != null }
        // Walks from the text view up through its parents; first() throws if no
        // TableTemplateItemView encloses it.
        return generateSequence(card) { it.parent as? View }.first { it is TableTemplateItemView } as TableTemplateItemView
    }

    @Test
    fun aTemplatePreviewMakesANewTableFromIt() {
        myTemplate()
        val centre = open()
        // Page 1 lists the user's own templates.
        centre.card(1, "Budget").binding.root.performClick()

        // Waits for the preview's start intent, taken from the centre or from the application.
        val preview = centre.startedActivity(TableWebActivity::class.java)
        val url = shadowOf(preview.findViewById<View>(R.id.fragmentContainer).findWebView()).lastLoadedUrl
        // The preview page is loaded with isTemplatePreview=true in its address.
        assertTrue(url, url.contains("isTemplatePreview=true"))
        preview.findViewById<View>(R.id.tvUseTemplate).performClick()

        // The server now lists two created tables: the original and the one made from the
        // template.
        waitUntil("the new table") { SmartTableRepository().fetchMyCreateSmartTables(SmartTableApiReq()).size == 2 }
        val opened = preview.startedActivity(TableWebActivity::class.java)
        val tableUrl = shadowOf(opened.findViewById<View>(R.id.fragmentContainer).findWebView()).lastLoadedUrl
        // The opened table carries the template table's name.
        assertTrue(tableUrl, tableUrl.contains("file_name=Budget&item_id="))
        // After the new table is opened, both the preview and the centre finish.
        assertTrue(preview.isFinishing && centre.isFinishing)
    }

    @Test
    fun aPublicTemplateIsCopiedToMineAndMineIsRemoved() {
        val centre = open()

        // Page 0 lists the public templates; this one is listed without being seeded by the test.
        centre.card(0, "Project tracker").binding.ivMore.performClick()
        waitUntil { centre.supportFragmentManager.findFragmentByTag("table_template_set_dialog") != null }
        // A public template's sheet offers only this one entry.
        assertEquals(listOf("Set as my template"), centre.sheetEntries("table_template_set_dialog"))
        centre.pickSheetEntry("table_template_set_dialog", "Set as my template")
        confirmLatestDialog()
        // The copy runs in the background, so the test waits for its toast.
        waitUntil("the copy") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Saved as your template" }
        val repository = TableTemplateRepository()
        // The flow's first value is a pair whose first element is the list of the user's own
        // templates.
        assertEquals(listOf("Project tracker"), runBlocking { repository.fetchSelfDefTemplateList(SmartTableApiReq()).first() }.first.map { it.templateName })

        // Reloads page 1 so that the new copy appears.
        centre.page(1).onRefresh(1)
        centre.card(1, "Project tracker").binding.ivMore.performClick()
        waitUntil { centre.supportFragmentManager.findFragmentByTag("table_template_dialog") != null }
        // The user's own template offers a different set of entries from a public one.
        assertEquals(listOf("Edit online", "Share template", "Delete"), centre.sheetEntries("table_template_dialog"))
        centre.pickSheetEntry("table_template_dialog", "Delete")
        confirmLatestDialog()
        waitUntil("the copy removed") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Deleted" }
        // The user's own template list is empty again.
        assertTrue(runBlocking { repository.fetchSelfDefTemplateList(SmartTableApiReq()).first() }.first.isEmpty())
        // the server's own template stays public
        assertTrue(runBlocking { repository.fetchPublicTableTemplateList(SmartTableApiReq()).first() }.any { it.templateName == "Project tracker" })
    }
}
