package com.selnotro.atwork.modules.conversationTab.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.modules.conversationTab.service.ConversationTabManager
import com.selnotro.atwork.modules.conversationTab.ui.activity.NewConversationTabActivity
import com.w6s.ctxApp

/**
 * The chat's tab bar to edit (its "more" button opens it): each tab the users added, renamed
 * (NewConversationTabFragment with the tab) or removed; "add" opens the new-tab picker. The fixed message
 * and file tabs stay. A change sends REFRESH_CONVERSATION_TAB, on which the bar and this list load again.
 */
class ConversationTabBottomPopDialog : DialogFragment() {

    private lateinit var session: Session

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_conversation_tab_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        session = requireArguments().getParcelable(CONVERSATION_TAB_SESSION)!!
        view.findViewById<View>(R.id.tv_add_tab).setOnClickListener {
            startActivity(Intent(requireContext(), NewConversationTabActivity::class.java).putExtra(CONVERSATION_TAB_SESSION, session as Parcelable))
        }
        showTabs(view)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, IntentFilter(REFRESH_CONVERSATION_TAB))
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    /** The list follows the bar, which this dialog or a screen opened from it changed. */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = reload()
    }

    private fun reload() {
        ConversationTabManager.queryConversationTabs(requireContext(), session.identifier) { if (isAdded) view?.let(::showTabs) }
    }

    private fun showTabs(view: View) {
        val list = view.findViewById<LinearLayout>(R.id.ll_tabs)
        list.removeAllViews()
        ConversationTabManager.mConversationTab?.tabSettings?.tabs.orEmpty().filter { it.id != "message" && it.id != "file" }.forEach { tab ->
            val row = layoutInflater.inflate(R.layout.component_conversation_tab_sort_item, list, false)
            row.findViewById<TextView>(R.id.tv_name).text = tab.i18nTitle
            row.findViewById<View>(R.id.tv_edit).setOnClickListener {
                startActivity(Intent(requireContext(), NewConversationTabActivity::class.java)
                    .putExtra(CONVERSATION_TAB_SESSION, session as Parcelable).putExtra("CONVERSATION_TAB", tab as Parcelable))
            }
            row.findViewById<View>(R.id.tv_remove).setOnClickListener { remove(tab) }
            list.addView(row)
        }
    }

    private fun remove(tab: Tab) {
        ConversationTabManager.removeConversationTab(requireContext(), session, tab) { removed ->
            if (removed) LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(REFRESH_CONVERSATION_TAB))
        }
    }

    companion object {
        const val CONVERSATION_TAB_SESSION = "CONVERSATION_TAB_SESSION"
        const val REFRESH_CONVERSATION_TAB = "REFRESH_CONVERSATION_TAB"

        /** The app context of the screen the dialog was last shown over; the tab screens send their refresh through it. */
        @JvmStatic
        var mContext: Context = ctxApp

        @JvmStatic
        fun newInstance(session: Session) = ConversationTabBottomPopDialog().apply {
            arguments = Bundle().apply { putParcelable(CONVERSATION_TAB_SESSION, session) }
        }
    }
}
