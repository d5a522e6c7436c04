/*
 * Hosts a WebViewH5Fragment inside a dialog: the dialog's own arguments are passed to it
 * unchanged, and it gets a back-reference to the dialog. newInstance builds those arguments from
 * an action and an AI-summary flag; show does the same with the flag false and shows the dialog.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction

/** A web page or light app shown in a dialog over the screen (WebViewH5Fragment inside it). */
class WebViewDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar)
    }

    /**
     * A bare FrameLayout with a fixed id serves as the child fragment's container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = CONTAINER_ID }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a recreation the child fragment manager already holds the page, so it is reused
        // rather than a second one added.
        val page = childFragmentManager.findFragmentById(CONTAINER_ID) as? WebViewH5Fragment
            ?: WebViewH5Fragment().also {
                it.arguments = arguments
                // commitNow adds it synchronously, so the page exists before
                // setWebViewDialogFragment is called on it.
                childFragmentManager.beginTransaction().add(CONTAINER_ID, it).commitNow()
            }
        page.setWebViewDialogFragment(this)
    }

    companion object {
        /**
         * Generated once, when the companion is first used, so every dialog in the process shares
         * this container id.
         */
        private val CONTAINER_ID = View.generateViewId()

        /** The dialog of the page the action opens; fromAiSummary titles it as a file's AI summary. */
        @JvmStatic
        fun newInstance(action: WebViewControlAction, fromAiSummary: Boolean = false) = WebViewDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(WebViewH5Fragment.DATA_WEBVIEW_CONTROL_ACTION, action)
                putBoolean(WebViewH5Fragment.FROM_AI_SUMMARY, fromAiSummary)
            }
        }

        /**
         * Shown under the tag "WebViewDialogFragment", with the AI-summary flag left false.
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, action: WebViewControlAction) =
            newInstance(action).also { it.show(fragmentManager, "WebViewDialogFragment") }
    }
}
