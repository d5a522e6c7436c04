/*
 * Shows the detail screen for one favorite passed in the fragment arguments, making visible only
 * the view that matches the favorite's type string (image, video, voice, text or rich text), or
 * adding an annotated-image view for other types. onViewCreated reads the favorite, applies the
 * watermark, fills the views, then attaches click handlers. The view fields are filled by
 * findViews and every use goes through safe calls, so a view that was not found is simply skipped.
 * Image and video taps rebuild one chat message from the favorite's JSON data and hand it to
 * ImageSwitchInChatActivity through its static list. Voice taps reuse a single VoiceChatMessage as
 * play state, which playAudio toggles, while the VoicePlayingListener callbacks start and stop the
 * animation on the UI thread.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.selnotro.atwork.R
import com.velbevan.workplus.encryption.base64.Base64Util
import com.velbevan.workplus.module.favorite.component.displaySource
import com.velbevan.workplus.module.favorite.component.detail.FavoriteAnnoImageDetailView
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.TimeViewUtil
import com.selnotro.watermark.WaterMark
import com.selnotro.watermark.core.DrawWaterMark
import com.w6s.FavoriteType
import com.w6s.ctxApp
import com.w6s.model.favorite.Favorite

import java.io.File
import java.text.SimpleDateFormat

import org.json.JSONObject

class FavoriteDetailFragment : BackHandledFragment(), VoicePlayingListener {


    /**
     * Receives the annotated-image detail view that displayOther builds; nothing else is added to
     * it.
     */
    private var flCarrier: FrameLayout? = null


    /**
     * Kept from onAttach so that onBackPressed can finish the whole activity instead of popping
     * this fragment.
     */
    private var attachedActivity: Activity? = null

    private var watermarkView: View? = null

    /**
     * Set once from the arguments in onViewCreated and then read by every display method and click
     * handler; readable from outside but only written here.
     */
    var favorite: Favorite? = null
        private set
    var favoriteImage: ImageView? = null
        private set
    private var favoriteText: TextView? = null
    private var favoriteVoice: View? = null
    private var favoriteVideo: View? = null
    private var favoriteVideoThumb: ImageView? = null
    private var favoriteSource: TextView? = null
    private var favoriteDate: TextView? = null
    private var favoriteTag: ImageView? = null

    private var backBtn: ImageView? = null
    private var title: TextView? = null

    // 语音
    private var voiceTime: TextView? = null
    private var voicePlaying: ImageView? = null
    /**
     * One instance is reused across voice taps, so its playing flag survives between clicks and
     * lets playAudio switch between starting and stopping.
     */
    private var voiceChatMessage = VoiceChatMessage()

    //富文本容器
    private var llRichTextContainer: LinearLayout? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_favorite_detail, container, false)
    }

    /**
     * The voice time and animation views are searched inside the voice block rather than the root,
     * so both stay null if that block is absent.
     */
    override fun findViews(v: View?) {

        val titleBarRoot = v?.findViewById<View>(R.id.favorite_detail_titlebar)
        backBtn = titleBarRoot?.findViewById(R.id.title_bar_common_back)
        title = titleBarRoot?.findViewById(R.id.title_bar_common_title)
        title?.setText(R.string.detail)

        favoriteText = v?.findViewById(R.id.favorite_detail_text)
        favoriteVoice = v?.findViewById(R.id.favorite_detail_voice)
        favoriteImage = v?.findViewById(R.id.favorite_detail_image)
        favoriteVideo = v?.findViewById(R.id.favorite_detail_video)
        favoriteVideoThumb = v?.findViewById(R.id.favorite_video_thumbnail)

        favoriteSource = v?.findViewById(R.id.favorite_srouce)
        favoriteDate = v?.findViewById(R.id.favorite_date)
        favoriteTag = v?.findViewById(R.id.favorite_tag_icon)

        voiceTime = favoriteVoice?.findViewById(R.id.favorite_voice_time)
        voicePlaying = favoriteVoice?.findViewById(R.id.favorite_voice_playing)

        watermarkView = v?.findViewById(R.id.watermark_bg)
        flCarrier = v?.findViewById(R.id.fl_carrier)

        llRichTextContainer = v?.findViewById(R.id.ll_rich_text_container)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is to a non-null type, so a missing or wrongly typed "ARGUMENT_FAVORITE"
        // argument throws here instead of leaving the field null.
        favorite = arguments?.get("ARGUMENT_FAVORITE") as Favorite

        watermarkView?.let {

            // The text colour is black with alpha 30 out of 255, about 12% opacity, so the
            // watermark stays faint behind the content.
            WaterMark.setWaterMark(it, DrawWaterMark.newBuilderWithBasic().withTextColor(
                    ColorUtils.setAlphaComponent(ContextCompat.getColor(requireContext(), com.rockerhieu.emojicon.R.color.black), 30)
            ).build())
        }
        // The watermark is always drawn, and this line only decides whether it shows; any setting
        // value other than "none" leaves it visible.
        watermarkView?.visibility = if (DomainSettingsManager.getInstance().handleFavoriteWaterFeater() == "none") View.GONE else View.VISIBLE

        showFavoriteByType()

        // Handlers go on all three media views, but only the view matching the type was made
        // visible, so the others never receive taps.
        registenerListener()
    }

    private fun registenerListener() {
        backBtn?.setOnClickListener {
            onBackPressed()
        }

        //点击图片收藏
        favoriteImage?.setOnClickListener {

            // The static list is shared with ImageSwitchInChatActivity; clearing it first means
            // the viewer opens with exactly this one image.
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            val data = JSONObject(favorite?.data)
            val mediaId = data.optString("media_id", "")
            // Only an explicit 1 counts as a GIF; a missing key defaults to 0 and gives false.
            val isGif = data.optInt("is_gif", 0) == 1
            val size = data.optLong("size", 0)

            val imageChatMessage = ImageChatMessage()
            imageChatMessage.mBodyType = BodyType.Image

            // The message id is preferred, and the source id is used when the favorite has no
            // message id.
            imageChatMessage.deliveryId = favorite?.messageId?:favorite?.sourceId
            // A message id holding the literal text "[]" is also replaced by the source id; only
            // the image path makes this check.
            if ("[]" == imageChatMessage.deliveryId) {
                imageChatMessage.deliveryId = favorite?.sourceId
            }
            imageChatMessage.mediaId = mediaId
            imageChatMessage.isGif = isGif
            val imageInfo = ImageChatMessage.ImageInfo()
            imageInfo.size = size
            imageChatMessage.info = imageInfo
            // The sender is the data message's mySourceId when it is non-empty, otherwise user_id
            // from the JSON, which optString returns as "" when the key is absent.
            imageChatMessage.from = if (!favorite?.dataMessage?.mySourceId.isNullOrEmpty()) favorite?.dataMessage?.mySourceId else data.optString("user_id")

            // An empty sender falls back to the logged-in user's id, so the viewer always gets
            // some sender for the image.
            if (imageChatMessage.from.isEmpty()) {
                imageChatMessage.from = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
            }

            ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage)

            val intent = Intent()
            intent.putExtra("image_count", 0)
            intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
            val session = Session()
            session.identifier = favorite?.sourceId
            // The session is built from the source id and always typed as a user session, whatever
            // the favorite's origin.
            session.type = SessionType.User
            intent.putExtra("session", session as android.os.Parcelable)
            startActivity(intent, false)
        }

        //点击视频收藏
        favoriteVideo?.setOnClickListener {

            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            val data = JSONObject(favorite?.data)
            val mediaId = data.optString("media_id", "")
            val contentStr = data.optString("content")
            val bytes = Base64Util.decodeToByteArray(contentStr)  //视频缩略图数组

            val imageChatMessage = MicroVideoChatMessage()
            imageChatMessage.mediaId = mediaId
            // The same content is decoded in displayVideo for the thumbnail; here the bytes travel
            // with the message so the viewer has them too.
            imageChatMessage.thumbnails = bytes
            imageChatMessage.mBodyType = BodyType.Video
            // Unlike the image path, there is no "[]" check here and no fallback to the logged-in
            // user for the sender.
            imageChatMessage.deliveryId = favorite?.messageId?:favorite?.sourceId
            imageChatMessage.from = if (!favorite?.dataMessage?.mySourceId.isNullOrEmpty()) favorite?.dataMessage?.mySourceId else data.optString("user_id")

            ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage)

            val intent = Intent()
            intent.putExtra("image_count", 0)
            intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
            val session = Session()
            session.identifier = favorite?.sourceId
            session.type = SessionType.User
            intent.putExtra("session", session as android.os.Parcelable)
            // Only the video path passes the favorite id along, under the key DATA_BING_ID.
            intent.putExtra("DATA_BING_ID", favorite?.favoriteId)
            startActivity(intent, false)
        }

        //点击语音收藏
        favoriteVoice?.setOnClickListener {
            val data = JSONObject(favorite?.data)
            val mediaId = data.optString("media_id", "")
            // Setting the delivery id on every tap matters because playAudio derives the local
            // audio file path from it.
            voiceChatMessage.deliveryId = favorite?.messageId?:favorite?.sourceId
            voiceChatMessage.mBodyType = BodyType.Voice
            voiceChatMessage.mediaId = mediaId
            voiceChatMessage.isPlayAlone = true

            playAudio() //播放语音
        }

    }

    private fun showFavoriteByType() {
        // The type is compared with each FavoriteType's string form in turn; a type that matches
        // none of them falls through to displayOther.
        val data = JSONObject(favorite?.data)
        val type = favorite?.type

        if (type == FavoriteType.IMAGE.StringValueOf()) {
            displayImage(data)
        } else if (type == FavoriteType.VIDEO.StringValueOf()) {
            displayVideo(data)
        } else if (type == FavoriteType.VOICE.StringValueOf()) {
            displayVoice(data)
        } else if (type == FavoriteType.TEXT.StringValueOf()) {
            displayText(data)
        } else if (type == FavoriteType.RICH_TEXT.StringValueOf()) {
            // Rich text also needs the data message and its sender id, which displayRichText
            // passes on to the renderer.
            displayRichText(data, favorite?.dataMessage?.from, favorite?.dataMessage)
        } else {
            displayOther(favorite)
        }

        // The source label is filled only when both the favorite and the label view exist.
        favorite?.let { fav ->
            favoriteSource?.let {
                displaySource(it, fav)
            }
        }

        // The date pattern comes from TimeUtil for the current context and is applied to the
        // favorite's date.
        val dateFormat = SimpleDateFormat(TimeUtil.getTimeFormat3(context))
        favoriteDate?.text = dateFormat.format(favorite?.date)
        // The tag icon shows only when the favorite has at least one tag.
        favoriteTag?.visibility = if (ListUtil.isEmpty(favorite?.tags)) View.GONE else View.VISIBLE
    }

    /**
     * 显示图片
     */
    private fun displayImage(data: JSONObject) {
        favoriteImage?.visibility = View.VISIBLE
        val mediaId = data.optString("media_id", "")
        val isGif = data.optInt("is_gif", 0) == 1
        // With a media id, loading by that id is tried first and the FavoriteManager route runs
        // only if it fails; without one, the code goes straight to FavoriteManager with the empty
        // id.
        if (!TextUtils.isEmpty(mediaId)) {
            ImageCacheHelper.displayImageByMediaId(mediaId, favoriteImage,
                    ImageCacheHelper.getDefaultImageOptions(false, true, true),
                    object : ImageCacheHelper.ImageLoadedListener {
                        // Nothing more is needed on success, since the image was requested
                        // straight into favoriteImage.
                        override fun onImageLoadedComplete(bitmap: Bitmap?) {

                        }

                        override fun onImageLoadedFail() {
                            FavoriteManager.getInstance().initFavoriteImageContent(
                                context, favorite?.favoriteId, mediaId, "", null, isGif, favoriteImage)
                        }
                    })
            return
        }

        FavoriteManager.getInstance().initFavoriteImageContent(
            context, favorite?.favoriteId, mediaId, "", null, isGif, favoriteImage)
    }

    /**
     * 显示视频
     */
    private fun displayVideo(data: JSONObject) {
        favoriteVideo?.visibility = View.VISIBLE
        val path = data.optString("local_file_path", "")
        val mediaId = data.optString("media_id", "")
        val bytes = Base64Util.decodeToByteArray(data.optString("content"))

        // The video thumbnail uses the same image routine, passing the decoded bytes and isGif
        // false, and targets the thumbnail view rather than the video container.
        FavoriteManager.getInstance().initFavoriteImageContent(
            context, favorite?.favoriteId, mediaId, "", bytes, false, favoriteVideoThumb)
    }

    /**
     * 显示语音
     */
    private fun displayVoice(data: JSONObject) {
        favoriteVoice?.visibility = View.VISIBLE
        val duration = data.optLong("duration")

        // The stored duration is multiplied by 1000 before TimeViewUtil formats it, so a stored 12
        // becomes 12000.
        voiceTime?.text = TimeViewUtil.getShowDuration(duration * 1000, false)
    }

    /**
     * 显示文字
     */
    private fun displayText(data: JSONObject) {
        favoriteText?.visibility = View.VISIBLE
        favoriteText?.let {
            // The content goes through AutoLinkHelper, which is given the skin_secondary colour;
            // context!! throws if the fragment is detached.
            it.text = AutoLinkHelper.getInstance().getSpannableString(activity, "", null, it,
                    data.optString("content", ""), context!!.resources.getColor(com.velbevan.workplus.resources.skin.R.color.skin_secondary))
        }

    }

    private fun displayRichText(data: JSONObject, messageAuthorId: String?, dataMessage: PostTypeMessage?) {
        // The container is shown before the type check, so for a data message that is not a
        // ChatPostMessage it stays visible but empty.
        llRichTextContainer?.visibility = View.VISIBLE
        if (dataMessage !is ChatPostMessage) return
        JsonToRichTextUtil.showContentView(requireContext(), llRichTextContainer!!, data.optString("content"), false
                , false, messageAuthorId.orEmpty(), dataMessage, null)
    }

    private fun displayOther(favorite: Favorite?) {
        // Nothing is shown when there is no data message, and among the other types only
        // AnnoImageChatMessage gets a view.
        val dataMessage = favorite?.dataMessage ?: return

        if (dataMessage is AnnoImageChatMessage) {
            val favoriteAnnoImageDetailView = FavoriteAnnoImageDetailView(mActivity)
            favoriteAnnoImageDetailView.refreshUI(dataMessage)
            flCarrier?.addView(favoriteAnnoImageDetailView)
        }
    }

    /**
     * Returning true marks the back press as handled after the activity is asked to finish.
     */
    override fun onBackPressed(): Boolean {
        attachedActivity?.finish()
        return true
    }

    fun playAudio() {

        // Playback is refused while a VoIP call is being handled, and the user sees a toast
        // instead.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        val filePath = VoiceChatMessage.getAudioPath(activity, voiceChatMessage.deliveryId)
        val voiceFile = File(filePath)
        // When no local file exists, playing is forced to false, so this tap takes the start
        // branch rather than the stop branch.
        if (!voiceFile.exists()) {
            voiceChatMessage.playing = false
        }
        // 暂停播放
        if (voiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            stopPlayingAnimation()
            voiceChatMessage.playing = false
            return
        }
        //播放
        val context = context ?: return
        val params = PlayAudioInChatDetailViewParams().apply {
            setContext(context)
            setVoiceChatMessage(this@FavoriteDetailFragment.voiceChatMessage)
            setVoicePlayingListener(this@FavoriteDetailFragment)
        }
        AudioRecord.playAudioInChatDetailView(params)
        // Both flags are set only after playback has been handed to AudioRecord.
        voiceChatMessage.play = true
        voiceChatMessage.playing = true
    }

    /**
     * The listener callbacks may arrive off the main thread, so view changes are posted to the UI
     * thread; the animation background is set again each time and started only if it is not
     * already running.
     */
    override fun playingAnimation() {
        activity?.runOnUiThread {
            voicePlaying?.setBackgroundResource(R.drawable.left_voice_animation)
            val animationDrawable = voicePlaying?.background as AnimationDrawable
            if (!animationDrawable.isRunning) {
                animationDrawable.start()
            }
        }
    }

    override fun stopPlayingAnimation() {
        activity?.runOnUiThread {
            val background = voicePlaying?.background
            // The reset happens only while the background is still the animation, so a second stop
            // leaves the static icon as it is.
            if (background is AnimationDrawable) {
                background.stop()
                voicePlaying?.setBackgroundResource(R.mipmap.icon_sound_right_b)
            }
        }
    }

}
