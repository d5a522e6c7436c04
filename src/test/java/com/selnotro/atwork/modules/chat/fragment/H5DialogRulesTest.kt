package com.selnotro.atwork.modules.chat.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.web.component.WebSharePopupWindow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** C8 rules of the H5 dialog: the address's markers (share menu, title bar colour, one that is no colour), the share window of a page not loaded, an empty address. */
@RunWith(RobolectricTestRunner::class)
class H5DialogRulesTest {

    private fun open(url: String): Pair<FragmentActivity, WebViewDialogFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = WebViewDialogFragment.show(host.supportFragmentManager, WebViewControlAction.newAction().setUrl(url))
        awaitMain { dialog.childFragmentManager.fragments.isNotEmpty() }
        return host to dialog
    }

    private fun WebViewDialogFragment.page() = (childFragmentManager.fragments.single() as WebViewH5Fragment).requireView()

    @Test
    fun theAddressMarkersTheShareWindowAndAnEmptyAddress() {
        val app = RuntimeEnvironment.getApplication()
        loginThroughStandIn(app)

        // hidden_share=1: no "more" button; title_bar_color paints the title bar
        val (_, marked) = open("https://example.com/a?hidden_share=1&title_bar_color=%23FF0000")
        assertEquals(0, marked.page().findViewById<ViewGroup>(R.id.web_title_right_button).childCount)
        assertEquals(Color.RED, (marked.page().findViewById<ViewGroup>(R.id.webview_title_bar).background as ColorDrawable).color)
        // a title_bar_color that is no colour: the page still opens
        assertEquals(1, open("https://example.com/c?title_bar_color=notacolor").second.childFragmentManager.fragments.size)

        // a page not (yet) loaded: its "more" offers only its address and a reload
        val (host, plain) = open("https://example.com/b")
        plain.page().findViewById<ViewGroup>(R.id.web_title_right_button).getChildAt(0).performClick()
        val share = awaitShare(plain)
        val labels = (share.dialog as androidx.appcompat.app.AlertDialog).listView.adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }
        assertEquals(listOf("Copy link", "Open in browser", "Refresh"), labels)

        // an empty address: told, and the dialog closes
        val empty = WebViewDialogFragment.show(host.supportFragmentManager, WebViewControlAction.newAction().setUrl(""))
        awaitMain { ShadowToast.getTextOfLatestToast() == app.getString(R.string.not_valid_url) }
        awaitMain { !empty.isAdded }
    }

    private fun awaitShare(dialog: WebViewDialogFragment): WebSharePopupWindow {
        val h5 = dialog.childFragmentManager.fragments.single() as WebViewH5Fragment
        awaitMain { h5.childFragmentManager.findFragmentByTag("webSharePopupWindow")?.let { (it as WebSharePopupWindow).dialog?.isShowing } == true }
        return h5.childFragmentManager.findFragmentByTag("webSharePopupWindow") as WebSharePopupWindow
    }
}
