package com.selnotro.atwork.modules.conversationTab.ui.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.conversationTab.ui.fragment.NewConversationTabFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Holds NewConversationTabFragment: a new tab for the chat (CONVERSATION_TAB_SESSION), or the title of CONVERSATION_TAB edited. */
class NewConversationTabActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = NewConversationTabFragment().apply { arguments = intent.extras }
}
