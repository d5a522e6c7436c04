/*
 * Shows a web page's actions as a plain list dialog built from the current modes. newInstance
 * stores the share builder and reapplies the mode filter, which drops COPY when the builder mutes
 * copying. A tapped row is run by a new WebSharePopupAdapter over the same builder. The mode
 * setters must be called before the dialog is created, because onCreateDialog reads the modes only
 * once.
 */
package com.selnotro.atwork.modules.web.component

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.webview.WorkPlusWebView
import com.selnotro.atwork.modules.app.getShareUrl
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.web.model.WebShareBuilder
import com.selnotro.atwork.utils.IntentUtil
import com.velbevan.workplus.ui.component.AtworkToast

/** What can be done with a web page: send it to a chat, copy its address, open it in the browser, reload it. */
class WebSharePopupWindow : DialogFragment() {

    /**
     * label is a string resource id; the declared order is the order setCommonModeList shows.
     */
    enum class Mode(val label: Int) { TRANSFER(R.string.web_share_to_chat), COPY(R.string.web_share_copy_link), BROWSER(R.string.web_share_open_in_browser), REFRESH(R.string.refresh) }

    private var builder = WebShareBuilder()
    /**
     * Starts with all four modes, which newInstance refilters against the builder.
     */
    private var modes = Mode.values().toList()
    private var hookingFloatMode = false

    /**
     * Each read builds a new adapter over the current builder.
     */
    val webSharePopupAdapter get() = WebSharePopupAdapter(builder)

    fun setHookingFloatMode(hooking: Boolean) {
        hookingFloatMode = hooking
    }

    fun setCommonModeList(from: Int) = setCommonModeList()

    fun setCommonModeList() = setModes(Mode.values().toList())

    fun setCommonModeExcludeRefresh() = setModes(listOf(Mode.TRANSFER, Mode.COPY, Mode.BROWSER))

    /** The page did not load: only its address can be used, or it can be loaded again. */
    fun setPreLoadMode() = setModes(listOf(Mode.COPY, Mode.BROWSER, Mode.REFRESH))

    fun setInnerShareModeList() = setModes(listOf(Mode.TRANSFER))

    private fun setModes(list: List<Mode>) {
        // The builder in place at call time decides: with muteCopy on, setCommonModeList yields
        // TRANSFER, BROWSER, REFRESH.
        modes = list.filter { !(builder.muteCopy && it == Mode.COPY) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Labels keep the order of modes, so the tapped index selects the matching mode.
        val labels = modes.map { getString(it.label) }
        return AlertDialog.Builder(requireContext())
            .setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, labels)) { _, which -> webSharePopupAdapter.run(modes[which]) }
            .create()
    }

    /** Does what a mode of the window does, for the builder's article. */
    class WebSharePopupAdapter(private val builder: WebShareBuilder) {

        /**
         * Falls back to the fragment's context; when neither is set, the modes that need a context
         * do nothing.
         */
        private val context: Context? get() = builder.context ?: builder.fragment?.context

        fun run(mode: Mode) = when (mode) {
            Mode.TRANSFER -> shareToSession()
            Mode.COPY -> copyLink()
            Mode.BROWSER -> context?.let { IntentUtil.routeSystemWebView(it, builder.articleItem.getShareUrl()) }
            // Reloads only when the builder's fragment is a WorkPlusWebView; otherwise nothing
            // happens.
            Mode.REFRESH -> (builder.fragment as? WorkPlusWebView)?.reload()
        }

        /** Opens the transfer screen with the page's title and address as a text to send. */
        fun shareToSession() {
            val ctx = context ?: return
            val item = builder.articleItem
            // Empty parts are dropped before joining: a title "Report" with an empty address gives
            // just "Report".
            val message = TextChatMessage.newBuilder().setText(listOf(item.title, item.getShareUrl()).filter { !it.isNullOrEmpty() }.joinToString("\n")).build()
            ctx.startActivity(TransferMessageActivity.getIntent(ctx, TransferMessageControlAction().apply {
                sendMode = TransferMessageMode.SEND
                sendMessageList = arrayListOf<ChatPostMessage>(message)
            }))
        }

        fun copyLink() {
            val ctx = context ?: return
            val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("url", builder.articleItem.getShareUrl()))
            AtworkToast.showResToast(R.string.web_share_link_copied)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = WebShareBuilder()

        fun newInstance(builder: WebShareBuilder) = WebSharePopupWindow().also {
            // The builder is assigned first so that the refilter below sees its muteCopy.
            it.builder = builder
            it.setModes(it.modes)
        }
    }
}
