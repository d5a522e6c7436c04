package com.selnotro.atwork.modules.search.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.TitleBarNewSearchBinding
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatListFragment
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.search.model.NewSearchControlAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.velbevan.db.service.repository.UserRepository
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The search screen: the keyword bar and what the search looks through (the control action's
 * categories, in order). The keyword is searched again when it changes or when another screen asks
 * (INTENT_RESEARCH_ACTION); it finds what the device keeps by name (contacts, chats, discussions and
 * channels), and lists only those of its categories; a tap opens the result.
 */
class NewSearchActivity : AtworkBaseActivity() {

    lateinit var action: NewSearchControlAction
        private set

    /** The keyword last searched. */
    var keyword: String = ""
        private set

    private lateinit var searchBar: TitleBarNewSearchBinding

    private val researchReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            search(searchBar.etSearchContent.text.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.fragment_search_new)
        action = intent.getParcelableExtra(DATA_NEW_SEARCH_CONTROL_ACTION) ?: NewSearchControlAction()
        searchBar = TitleBarNewSearchBinding.bind(findViewById(R.id.v_title_bar_new_search))
        findViewById<TextView>(R.id.tv_search_scope).text = getString(R.string.search_scope,
            action.searchContentList.filter { it in SEARCHED }.joinToString(" · ") { getString(it.title) })
        searchBar.tvCancel.setOnClickListener { finish() }
        searchBar.ivIconClear.setOnClickListener { searchBar.etSearchContent.setText("") }
        searchBar.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                searchBar.ivIconClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                search(s?.toString().orEmpty())
            }
        })
        LocalBroadcastManager.getInstance(this).registerReceiver(researchReceiver, IntentFilter(INTENT_RESEARCH_ACTION))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(researchReceiver)
    }

    private fun search(keyword: String) {
        this.keyword = keyword.trim()
        val results = findViewById<LinearLayout>(R.id.ll_search_results)
        results.removeAllViews()
        val found = if (this.keyword.isEmpty()) emptyList() else searchOnDevice(this.keyword)
        found.forEach { (content, name, open) ->
            val row = layoutInflater.inflate(R.layout.item_search_result, results, false) as TextView
            row.text = getString(R.string.search_result_row, getString(content.title), name)
            row.setOnClickListener { open() }
            results.addView(row)
        }
        findViewById<TextView>(R.id.tv_search_no_result).visibility =
            if (this.keyword.isEmpty() || found.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * What the device keeps, in the scope's categories, whose name holds the keyword (any case),
     * each with what a tap opens: the contacts (the users kept and the chat partners: their card),
     * the chats with users or apps (by the other party's name), the discussions and the channels
     * (by their names; each its chat).
     */
    private fun searchOnDevice(keyword: String): List<Triple<SearchContent, String, () -> Unit>> {
        val scope = action.searchContentList
        val found = mutableListOf<Triple<SearchContent, String, () -> Unit>>()
        val sessions = ChatSessionDataWrap.getInstance().querySessions()
        if (SearchContent.SEARCH_USER_W6S in scope) {
            val partners = sessions.filter { it.type == SessionType.User }
                .map { User().apply { mUserId = it.identifier; mDomainId = it.mDomainId; mName = ChatListFragment.nameOf(this@NewSearchActivity, it) } }
            (UserRepository.getInstance().queryUsers() + partners).distinctBy { it.mUserId }
                .filter { it.showName.orEmpty().contains(keyword, ignoreCase = true) }
                .forEach { user -> found.add(Triple(SearchContent.SEARCH_USER_W6S, user.showName) { startActivity(PersonalInfoActivity.getIntent(this, user)) }) }
        }
        sessions.forEach { session ->
            val content = when (session.type) {
                SessionType.Discussion -> SearchContent.SEARCH_DISCUSSION_W6S
                SessionType.Channel -> SearchContent.SEARCH_CHANNEL
                else -> SearchContent.SEARCH_MESSAGES_W6S
            }
            val name = ChatListFragment.nameOf(this, session)
            if (content in scope && name.contains(keyword, ignoreCase = true)) {
                found.add(Triple(content, name) { startActivity(ChatDetailActivity.getIntent(this, session.identifier)) })
            }
        }
        return found
    }

    companion object {
        const val DATA_NEW_SEARCH_CONTROL_ACTION = "DATA_NEW_SEARCH_CONTROL_ACTION"

        /** Sent (SearchBroadcastHelper.searchAgain) when the keyword is to be searched again. */
        const val INTENT_RESEARCH_ACTION = "INTENT_RESEARCH_ACTION"

        /** The categories this screen searches; the others (apps, bings, departments, bots, ...) are not listed. */
        private val SEARCHED = setOf(SearchContent.SEARCH_USER_W6S, SearchContent.SEARCH_DISCUSSION_W6S, SearchContent.SEARCH_MESSAGES_W6S, SearchContent.SEARCH_CHANNEL)

        @JvmStatic
        fun getIntent(context: Context, action: NewSearchControlAction): Intent =
            Intent(context, NewSearchActivity::class.java).putExtra(DATA_NEW_SEARCH_CONTROL_ACTION, action)
    }
}
