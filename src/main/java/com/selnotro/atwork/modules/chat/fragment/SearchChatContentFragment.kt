/*
 * Runs a keyword search over one session on each change of the input text and turns the DAO's
 * matches into rows of resultList, which the adapter draws and the click handler indexes. Matches
 * flagged by isOverDaysFreeVersion leave the normal list and appear only as a tip row followed by
 * up to three blurred rows. The no-result label and the adapter's highlight keywords are refreshed
 * with each answer.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.adapter.SearchMessageContentAdapter
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.modules.chat.data.SearchMessageTimeLineList
import com.selnotro.atwork.modules.search.SearchUnionSeparator
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.isOverDaysFreeVersion

/**
 * Search in one chat's messages (argument "INTENT_SESSION_ID"): the messages kept for the session
 * that hold every word typed, newest first under their day, the words marked. The free edition
 * lists only 30 days: its tip, then at most three older matches blurred, which a tap does not
 * open. A tap on a match opens the chat at that message; a search with no match says so.
 */
class SearchChatContentFragment : BackHandledFragment(R.layout.fragment_search_chat_content) {

    /**
     * The same list object is handed to the adapter, so search clears and refills it in place,
     * then notifies.
     */
    private val resultList = SearchMessageTimeLineList<SearchMessageItemData>()
    private lateinit var adapter: SearchMessageContentAdapter
    private lateinit var searchInput: EditText
    private lateinit var noResult: TextView
    private var sessionId = ""

    override fun findViews(view: View) {
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.search_chat_content_title)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { mActivity.finish() }
        searchInput = view.findViewById(R.id.et_search_content)
        noResult = view.findViewById(R.id.tv_no_result)
        // A missing argument leaves the id empty, and that empty id goes to the search and the
        // chat intent.
        sessionId = arguments?.getString("INTENT_SESSION_ID").orEmpty()
        adapter = SearchMessageContentAdapter(resultList, mActivity.window, childFragmentManager)
        adapter.setOnItemClickListener { _, _, position ->
            val item = resultList[position]
            // Tip rows, blurred rows and day headers ignore taps; only an ordinary match opens the
            // chat at its delivery id.
            if (item.mIsTimeLine || item.isFreeVersionItem || item.isNoVisibleItem) return@setOnItemClickListener
            startActivity(ChatDetailActivity.getIntentStandard(mActivity, sessionId, item.mMessage.deliveryId))
        }
        view.findViewById<RecyclerView>(R.id.rv_message_list).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = this@SearchChatContentFragment.adapter
        }
        val clear = view.findViewById<View>(R.id.iv_icon_clear)
        // Clearing goes through the watcher, which hides this icon and searches for the empty
        // string.
        clear.setOnClickListener { searchInput.setText("") }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                clear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Searches on every edit, including one that empties the field.
                search(s?.toString().orEmpty())
            }
        })
    }

    private fun search(searchValue: String) {
        val keywords = SearchUnionSeparator.splictSelectParams(searchValue)
        ChatDaoService.getInstance().searchMessagesByMessageType(mActivity, searchValue, searchValue, keywords, sessionId, "MESSAGE") { _, messages ->
            val found = messages.reversed().sortedByDescending { it.deliveryTime }.map {
                SearchMessageItemData().apply { mName = it.mMyName; mType = "MESSAGE"; mMessage = it; msgTime = it.deliveryTime }
            }
            // Matches that isOverDaysFreeVersion flags are left out of the normal list.
            val inWindow = found.filterNot { isOverDaysFreeVersion(null, it.msgTime, false) }
            resultList.clear()
            resultList.addAll(inWindow)
            // Example: 10 matches with 7 in the window give 7 rows, the tip row, then the 3 older
            // ones blurred, 11 rows; with 6 older ones only their 3 newest appear, as found is
            // newest first.
            if (inWindow.size < found.size) {
                resultList.add(SearchMessageItemData().apply { isFreeVersionItem = true })
                // Subtraction keeps found's order; the flag is set on item objects that are built
                // new for each search.
                resultList.addAll((found - inWindow.toSet()).take(3).onEach { it.isNoVisibleItem = true })
            }
            // Shown only when the input yields keywords and nothing matched; an empty input hides
            // it.
            noResult.visibility = if (keywords.isNotEmpty() && found.isEmpty()) View.VISIBLE else View.GONE
            // The text is set on every answer, visible or not, quoting the input without
            // surrounding spaces.
            noResult.text = getString(R.string.search_chat_content_no_result, searchValue.trim())
            adapter.setKeywords(keywords.filterNotNull().toTypedArray())
            // The whole list is redrawn, since its length and flags can all change.
            adapter.notifyDataSetChanged()
        }
    }
}
