/*
 * Drives the bing detail's reply pager, with one RecyclerView page per entry in types. Each page
 * has its own row list and BingReplyListAdapter. When the view model's replies change, every
 * page's rows are rebuilt from the full list, split by whether a message is a confirmation, and
 * its tab title is recounted. Attachments added by the screen are sent through the view model.
 */
package com.selnotro.atwork.modules.bing.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.bing.listener.ReplyItemClickListener
import com.selnotro.atwork.modules.bing.vm.BingDetailVM
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment
import java.io.File

/**
 * The reply pages of a bing's detail: type 0 the replies, type 1 the receivers' confirmations, each a
 * list (BingReplyListAdapter) that follows the view model's reply list; the tabs show their counts.
 * Replies with a file or a voice go through the view model.
 */
class BingDetailReplyPagerAdapter(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val bing: Bing?,
    private val bingDetailVM: BingDetailVM,
    lifecycleOwner: LifecycleOwner,
    private val tabLayout: TabLayout,
    private val types: ArrayList<Int>
) : PagerAdapter(), ReplyItemClickListener {

    /**
     * One row list per page, in the order of types. The adapters hold these same lists, so the
     * lists are cleared and refilled in place, never replaced.
     */
    private val rows = types.map { ArrayList<ChatPostMessage>() }

    /** The pages' lists, once the pager has made them. */
    private val lists = arrayOfNulls<RecyclerView>(types.size)

    private val adapters = types.map { type ->
        BingReplyListAdapter(context, rows[types.indexOf(type)], bing?.discussionId ?: "") {}.apply {
            setReplyItemClickListener(this@BingDetailReplyPagerAdapter)
        }
    }

    init {
        bingDetailVM.replies.observe(lifecycleOwner) { all ->
            types.forEachIndexed { index, type ->
                rows[index].clear()
                // Type 1 takes only BingConfirmChatMessage items, and any other type takes the
                // rest. For example, 4 replies and 2 confirmations give 4 rows to a type-0 page
                // and 2 to a type-1 page.
                rows[index].addAll(all.filter { (it is BingConfirmChatMessage) == (type == 1) })
                adapters[index].notifyDataSetChanged()
                tabLayout.getTabAt(index)?.customView?.findViewById<TextView>(R.id.tvBingTabTitle)?.text = getPageTitle(index)
            }
        }
    }

    override fun getCount(): Int = types.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun getPageTitle(position: Int): CharSequence = context.getString(
        if (0 == types[position]) R.string.bing_reply_count else R.string.bing_confirm_count, rows[position].size
    )

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val list = RecyclerView(context).apply {
            id = if (0 == types[position]) R.id.rv_bing_reply_list else R.id.rv_bing_confirm_list
            layoutManager = LinearLayoutManager(context)
            adapter = adapters[position]
        }
        container.addView(list)
        // Kept so fileCLick can reach a file row's view on the reply page.
        lists[position] = list
        return list
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    /** The tab of a page: its title in the bing tab view. */
    fun getTabView(activity: Activity, position: Int): View =
        LayoutInflater.from(activity).inflate(R.layout.bing_tab_title, null).apply {
            findViewById<TextView>(R.id.tvBingTabTitle).text = getPageTitle(position)
        }

    fun addReplyAttachment(attachment: BingAttachment) {
        bing ?: return
        // Without a bing, or without an Activity context, the attachment is dropped. A file is
        // sent with duration 0.
        bingDetailVM.replyAttachment(context as? Activity ?: return, bing.bingId, attachment, 0)
    }

    fun addReplyVoice(duration: Int, attachment: BingAttachment) {
        bing ?: return
        // The voice duration is sent as at least 1, so a duration of 0 goes as 1.
        bingDetailVM.replyAttachment(context as? Activity ?: return, bing.bingId, attachment, duration.coerceAtLeast(1))
    }

    override fun imageClick(message: ImageChatMessage) {}

    /** A replied file's status sheet (download, open); its row says 已下载 once the file is downloaded. */
    override fun fileCLick(message: FileTransferChatMessage) {
        val file = BingAttachment().apply {
            setAttachmentName(message.name)
            setAttachmentSize(message.size)
            setAttachmentMediaId(message.mediaId)
        }
        // File rows are looked up on the type-0 page. If no such page exists, indexOf gives -1 and
        // getOrNull gives null, so row stays null.
        val page = types.indexOf(0)
        // This is also null while the row is off screen or the page is not made yet. The sheet
        // still opens, but no row text changes.
        val row = lists.getOrNull(page)?.findViewHolderForAdapterPosition(rows[page].indexOf(message))?.itemView
        CommonFileStatusFragment().apply {
            initBundle("", file)
            // Runs when the sheet reports file data. The row's info text changes only if a file
            // exists at the reported path.
            setUpdateFileDataListener { if (File(it.path).exists()) row?.findViewById<TextView>(R.id.tv_info)?.setText(R.string.file_transfer_status_downloaded) }
        }.show(fragmentManager, "FILE_DIALOG")
    }
}
