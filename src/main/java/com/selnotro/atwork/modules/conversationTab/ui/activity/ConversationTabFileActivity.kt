package com.selnotro.atwork.modules.conversationTab.ui.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.conversationTab.ui.fragment.ConversationTabFileFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Holds a chat's files tab (ConversationTabFileFragment); the extras (INTENT_SESSION_ID) are its arguments. */
class ConversationTabFileActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = ConversationTabFileFragment().apply { arguments = intent.extras }
}
