/*
 * Shows a channel's share links and rebuilds the whole list on each load. load runs
 * queryChannelShareLinksSync through changeChannel, then clears the rows and adds a header, the
 * button that creates a link, and a text row plus an action row for each link. Creating a link
 * loads again. The list loads once on create, not on resume.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.channel.helper.changeChannel
import com.selnotro.atwork.modules.channel.helper.channelShareUrlCopy
import com.selnotro.atwork.modules.channel.helper.transferLinkCard
import com.selnotro.atwork.modules.channel.helper.transferQrCode
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * A channel's share links: extras CHANNEL_ID, CHANNEL_NAME, CHANNEL_AVATAR, CHANNEL_MEMBER_SIZE and CHANNEL_MUTED.
 * 新建分享链接 makes one on the server under the channel's name; each link's row forwards it as the channel's card,
 * copies its address or forwards its QR code.
 */
class ChannelShareListActivity : AtworkBaseActivity() {

    /**
     * Read from the intent on each use; a missing id or name becomes an empty string.
     */
    private val channelId get() = intent.getStringExtra("CHANNEL_ID").orEmpty()
    private val channelName get() = intent.getStringExtra("CHANNEL_NAME").orEmpty()

    private lateinit var rows: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(rows) })
        load()
    }

    private fun load() {
        // Filled by changeChannel's first block and read by its second, so the rows are built only
        // after the request has returned.
        var links = mutableListOf<ChannelShareLinkResult>()
        changeChannel(this, { links = ChannelManager.queryChannelShareLinksSync(this, channelId) }) {
            // Clearing first keeps repeated loads from stacking a second header and duplicate
            // links.
            rows.removeAllViews()
            rows.addView(text(ChannelUtil.getChannelStr(getString(R.string.channle_info_share)), 13f))
            rows.addView(text(getString(R.string.channel_share_new), 16f).apply {
                setOnClickListener {
                    // The new link is named after the channel; on success the list loads again so
                    // it shows.
                    changeChannel(this@ChannelShareListActivity, { ChannelManager.queryCreateChannelShareLinkSync(this@ChannelShareListActivity, channelId, channelName) }) { load() }
                }
            })
            links.forEach { addLink(it) }
        }
    }

    private fun addLink(link: ChannelShareLinkResult) {
        // The link's share id is appended as the id parameter to the configured API address. The
        // same text is shown, copied and turned into a QR code.
        val url = AtworkConfig.API_URL + "channel?id=" + link.shareId.id
        rows.addView(text(link.name + "\n" + url, 14f))
        // One horizontal row holding the three actions for this link.
        rows.addView(LinearLayout(this).apply {
            addView(text(getString(R.string.channel_share_card), 14f).apply {
                setOnClickListener {
                    // The member size defaults to 0 and the avatar may be null when those extras
                    // are missing.
                    transferLinkCard(this@ChannelShareListActivity, link, intent.getIntExtra("CHANNEL_MEMBER_SIZE", 0), channelName, intent.getStringExtra("CHANNEL_AVATAR"))
                }
            })
            addView(text(getString(R.string.channel_share_copy), 14f).apply {
                setOnClickListener { channelShareUrlCopy(this@ChannelShareListActivity, url, null) }
            })
            addView(text(getString(R.string.channel_share_qrcode), 14f).apply {
                setOnClickListener { transferQrCode(this@ChannelShareListActivity, url) {} }
            })
        })
    }

    /**
     * Every text on this screen uses the same padding; the size is in scale-independent pixels.
     */
    private fun text(value: String, size: Float) = TextView(this).apply {
        text = value
        textSize = size
        setPadding(48, 24, 48, 24)
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, channelId: String, name: String?, avatar: String?, memberSize: Int, muted: Boolean) {
            activity.startActivity(Intent(activity, ChannelShareListActivity::class.java)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("CHANNEL_NAME", name).putExtra("CHANNEL_AVATAR", avatar)
                .putExtra("CHANNEL_MEMBER_SIZE", memberSize).putExtra("CHANNEL_MUTED", muted))
        }
    }
}
