@file:JvmName("BingDetailHelper")

package com.selnotro.atwork.modules.bing.util

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.w6s.ctxApp
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.w6s.model.bing.BingMediaFollow
import java.io.File

/** The bing detail's "more" menu under [anchor]: its sender edits or deletes it, a receiver deletes it from their list. */
fun createBingDetailMorePopup(anchor: View, isCreator: Boolean): W6sPopUpView = W6sPopUpView(anchor.context).apply {
    if (isCreator) {
        addPopItem(-1, R.string.bing_edit_bing_title, 0)
    }
    addPopItem(-1, R.string.bing_delete, 1)
    popBelow(anchor)
}

/** The name of the discussion a bing was sent from; "" for one sent from a user's chat. */
fun getSourceName(bing: Bing): String {
    if (bing.sourceType != SourceType.DISCUSSION) return ""
    return DiscussionManager.getInstance().queryDiscussionSync(ctxApp, bing.sourceId)?.mName ?: ""
}

/** What the bing says: its text, or its voice (the voice row with its length). */
fun showBingContent(tvTitle: TextView, voiceView: View, tvVoiceDuration: TextView, bing: Bing) {
    if (bing.isTextBing) {
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = bing.content.content.ifEmpty { bing.text }
        voiceView.visibility = View.GONE
    } else {
        tvTitle.visibility = View.GONE
        voiceView.visibility = View.VISIBLE
        tvVoiceDuration.text = "${bing.content.duration}\""
    }
}

/** Its files and links, one row each; a tap goes to [listener]. */
fun showBingAttachments(activity: Activity, layout: LinearLayout, bing: Bing, listener: OnBingAttachmentItemClickListener) {
    layout.removeAllViews()
    val medias: List<BingMediaFollow> = bing.attachments + bing.hyperlinks
    medias.forEachIndexed { index, media ->
        val view = BingAttachmentView(activity, null, listener)
        layout.addView(view, LinearLayout.LayoutParams(-1, -2))
        view.setBingAttachmentView(media, arrayOf(), index == medias.size - 1)
        if (media is BingAttachment && File(media.filePath).exists()) view.setAsDownloaded()
    }
    layout.visibility = if (medias.isEmpty()) View.GONE else View.VISIBLE
}

/** "来自 <discussion>" for a bing sent from a discussion; hidden otherwise. */
fun showBingSource(activity: Activity, tv: TextView, bing: Bing) {
    val name = getSourceName(bing)
    tv.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
    tv.text = activity.getString(R.string.bing_detail_source, name)
}

/** The bing's pictures in the image switcher, opened at this one. */
fun showImageSwitchFragmentInAttach(activity: Activity, bing: Bing?, attachment: BingAttachment) {
    val images = bing?.attachments.orEmpty().filter { it.isImgType }
    ImageSwitchInChatActivity.sImageChatMessageList.clear()
    images.forEach {
        ImageSwitchInChatActivity.sImageChatMessageList.add(ImageChatMessage().apply {
            mBodyType = BodyType.Image
            deliveryId = it.keyId
            mediaId = it.attachmentMediaId
            isGif = it.isGifType
        })
    }
    val imageCount = images.indexOfFirst { it.keyId == attachment.keyId }.coerceAtLeast(0)
    activity.startActivity(Intent(activity, ImageSwitchInChatActivity::class.java).putExtra("image_count", imageCount))
}

/** A file's status sheet (download, open); once it is on the phone its row says so. */
fun showFileStatusFragmentInAttach(
    activity: Activity, fragmentManager: FragmentManager, sessionId: String,
    attachment: BingAttachment, view: BingAttachmentView
) {
    val fragment = CommonFileStatusFragment()
    fragment.initBundle(sessionId, attachment)
    fragment.setUpdateFileDataListener {
        if (File(it.path).exists()) view.setAsDownloaded()
    }
    fragment.show(fragmentManager, "FILE_DIALOG")
}

fun showHyperLink(activity: Activity, link: BingHyperlink) {
    UrlRouteHelper.routeUrl(activity, link.linkUrl)
}
