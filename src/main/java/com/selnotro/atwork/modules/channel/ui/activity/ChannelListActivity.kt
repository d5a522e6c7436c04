/*
 * Lists channels in two tabs and reloads the list on each tab switch, each change of the search
 * text and each return to the screen. load asks getChannels for the current tab and trimmed search
 * text, then replaces the adapter's rows with the answer and shows the empty hint when there are
 * none. A tapped row opens the chat at once on the joined tab. On the other tab, joinChannel runs
 * first and its callback opens the chat.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.channel.helper.getChannels
import com.selnotro.atwork.modules.channel.helper.joinChannel
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The channels (chat rooms): the tab of those the user is in, and the tab of all the user may find
 * (those and the public ones), searched by name (ChannelFuncHelper.getChannels). A tap opens the
 * channel's chat; from the second tab the user joins the channel first.
 */
class ChannelListActivity : AtworkBaseActivity() {

    /**
     * Tab labels; showTab makes the chosen one bold and the other normal.
     */
    private lateinit var tabJoined: TextView
    private lateinit var tabAll: TextView
    private lateinit var search: EditText
    private lateinit var empty: TextView
    private lateinit var adapter: ArrayAdapter<Channel>

    /**
     * The tab shown now; load, open and onResume all read it, so a screen that comes back keeps
     * its tab.
     */
    private var showJoined = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_channel_list)
        findViewById<TextView>(R.id.title_bar_common_title).text = ChannelUtil.channelName
        findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        tabJoined = findViewById(R.id.tv_channel_tab_joined)
        tabAll = findViewById(R.id.tv_channel_tab_all)
        search = findViewById(R.id.et_search_content)
        empty = findViewById(R.id.tv_channel_list_empty)
        empty.text = ChannelUtil.getChannelStr(getString(R.string.channel_list_empty))
        search.hint = ChannelUtil.getChannelStr(getString(R.string.channel_list_search_hint))

        // super.getView inflates item_channel (or reuses convertView) and fills the name view; the
        // name and the member count are then set again from the Channel itself.
        adapter = object : ArrayAdapter<Channel>(this, R.layout.item_channel, R.id.tv_channel_item_name) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent)
                val channel = getItem(position)!!
                row.findViewById<TextView>(R.id.tv_channel_item_name).text = channel.name
                row.findViewById<TextView>(R.id.tv_channel_item_member_size).text = getString(R.string.person, channel.memberSize.toString())
                return row
            }
        }
        val list = findViewById<ListView>(R.id.lv_channel_list)
        list.adapter = adapter
        // Items come straight from the adapter, so a position matches the rows the last accepted
        // load put there.
        list.setOnItemClickListener { _, _, position, _ -> open(adapter.getItem(position)!!) }

        tabJoined.setOnClickListener { showTab(true) }
        tabAll.setOnClickListener { showTab(false) }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit starts a new load at once; load's check keeps only the answer that
            // matches the current text.
            override fun afterTextChanged(s: Editable?) = load()
        })
    }

    override fun onResume() {
        super.onResume()
        // The current tab is reloaded each time the screen comes back, so the lists show what the
        // server holds now.
        showTab(showJoined)
    }

    private fun showTab(joined: Boolean) {
        showJoined = joined
        tabJoined.setTypeface(null, if (joined) Typeface.BOLD else Typeface.NORMAL)
        tabAll.setTypeface(null, if (joined) Typeface.NORMAL else Typeface.BOLD)
        load()
    }

    /** The tab's channels whose name holds the search text; an answer for an older tab or text is dropped. */
    private fun load() {
        // Captured before the request. Typing "ab" and then "abc" starts two loads; if the "ab"
        // answer arrives last, its kw "ab" differs from the current "abc" and it is ignored.
        val joined = showJoined
        val kw = search.text.toString().trim()
        // The tab flag is passed for both of getChannels' flag parameters.
        getChannels(this, kw, joined, joined) { channels ->
            if (joined != showJoined || kw != search.text.toString().trim()) return@getChannels
            adapter.clear()
            adapter.addAll(channels)
            // The empty hint shows only when the accepted answer has no channels.
            empty.visibility = if (channels.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun open(channel: Channel) {
        if (showJoined) {
            openChat(channel)
            return
        }
        // The join request carries no fields set here; the chat opens only from joinChannel's
        // callback.
        joinChannel(this, channel.channelId.id, ChannelJoinRequest()) { openChat(channel) }
    }

    private fun openChat(channel: Channel) {
        // The channel's session is entered in ChatSessionDataWrap before the chat starts;
        // ChatDetailActivity reads its session from there when it is created.
        ChatSessionDataWrap.getInstance().entrySession(
            EntrySessionRequest.newChannelChatRequest(SessionType.Channel, channel.channelId.id, channel.name)
        )
        startActivity(ChatDetailActivity.getIntent(this, channel))
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChannelListActivity::class.java))
        }
    }
}
