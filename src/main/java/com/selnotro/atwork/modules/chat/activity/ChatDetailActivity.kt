package com.selnotro.atwork.modules.chat.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.selnotro.atwork.modules.video.activity.VideoRecordOrTakePictureActivity
import com.selnotro.atwork.modules.video.model.ImageRequestAction
import com.selnotro.atwork.modules.video.model.VideoRecordOrTakePictureRequestAction
import com.selnotro.atwork.modules.video.model.VideoRequestAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.component.ChatInputView
import com.selnotro.atwork.modules.chat.component.ChatMoreView
import com.selnotro.atwork.modules.chat.component.translate.ChatInputTranslatePagerView
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.fragment.ChatListFragment
import com.selnotro.atwork.modules.chat.fragment.IntelligentTranslationDialogFragment
import com.selnotro.atwork.modules.chat.component.chat.extension.getWriteTranslationShortName
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
import com.selnotro.atwork.modules.chat.service.ChatSendOnMainViewService
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.modules.conversationTab.adapter.ChatDetailConversationTabAdapter
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabBottomPopDialog
import com.selnotro.atwork.modules.conversationTab.service.ConversationTabManager
import com.selnotro.atwork.modules.conversationTab.ui.activity.ConversationTabFileActivity
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.atwork.modules.voip.manager.VoipManager
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import com.w6s.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * The chat of one session: its name (a channel's or discussion's) or else the session's id as its title, whose right button
 * opens the chat's info (ChatInfoActivity), the messages kept for it on this device
 * (ChatDetailFragment, shown again when a message is filed or a sent one answered) and the input bar
 * (ChatInputView, with its emoji panel), whose messages go through ChatSendOnMainViewService. Above
 * them, the chat's tab bar (ConversationTabManager): the files tab opens the chat's files, a link tab its
 * page, and "more" the tabs to add, rename or remove (ConversationTabBottomPopDialog).
 */
class ChatDetailActivity : AtworkBaseActivity(), ChatDetailInputListener, ChatMoreView.ChatMoreViewListener {

    private lateinit var sessionId: String
    private lateinit var chatInputView: ChatInputView

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showTitle()
            val messages = supportFragmentManager.findFragmentById(R.id.fragment_container) as? ChatDetailFragment ?: return
            if (messages.isResumed) messages.load()
        }
    }

    /** The latest photo offered over "+" (LatestImagePopupWindow) was tapped: it opens in the preview, whose OK sends it. */
    private val previewReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val item = intent.getSerializableExtra("media_item") as? MediaItem ?: return
            if (intent.getBooleanExtra("is_video_media", false)) return
            startActivityForResult(MediaPreviewActivity.getImagePreviewIntent(this@ChatDetailActivity, MediaPreviewActivity.FromAction.CAMERA)
                .putExtra("image_select_list", arrayListOf(item)), REQUEST_PREVIEW_PICTURE)
        }
    }

    private val tabs = ArrayList<Tab>()
    private val tabAdapter = ChatDetailConversationTabAdapter(tabs)

    private val tabsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = loadTabs()
    }

    private fun loadTabs() {
        ConversationTabManager.queryConversationTabs(this, sessionId) { loaded ->
            if (loaded == null || isDestroyed) return@queryConversationTabs
            tabs.clear()
            tabs.addAll(loaded)
            tabAdapter.notifyDataSetChanged()
        }
    }

    private fun openTab(tab: Tab) {
        when {
            tab.id == "file" -> startActivity(Intent(this, ConversationTabFileActivity::class.java).putExtra("INTENT_SESSION_ID", sessionId))
            tab.type == "link" -> startActivity(WebViewActivity.getIntent(this, WebViewControlAction.newAction().setUrl(tab.urlValue).setTitle(tab.i18nTitle)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_chat_detail)
        sessionId = intent.getStringExtra(DATA_SESSION_ID).orEmpty()
        val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
        val discussion = DiscussionManager.getInstance().queryDiscussionSync(this, sessionId)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        findViewById<View>(R.id.title_bar_common_right_text).setOnClickListener {
            startActivity(ChatInfoActivity.getIntent(session?.type ?: if (discussion != null) SessionType.Discussion else SessionType.User, sessionId, session?.mDomainId ?: discussion?.mDomainId, session?.orgId ?: discussion?.orgId))
        }
        chatInputView = findViewById(R.id.chat_input_view)
        chatInputView.session = session
        chatInputView.chatDetailInputListener = this
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container,
                ChatDetailFragment().apply { arguments = Bundle().apply {
                    putString("Identifier", sessionId)
                    putString(ChatDetailFragment.DATA_POSITION_MESSAGE_ID, intent.getStringExtra(DATA_MESSAGE_ID))
                } }).commit()
        }
        findViewById<RecyclerView>(R.id.rv_conversation_tab).apply {
            layoutManager = LinearLayoutManager(this@ChatDetailActivity, RecyclerView.HORIZONTAL, false)
            adapter = tabAdapter
        }
        tabAdapter.setOnItemClickListener { _, _, position -> openTab(tabs[position]) }
        findViewById<View>(R.id.iv_conversation_tab_more).setOnClickListener {
            val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null) ?: Session().apply { identifier = sessionId }
            ConversationTabBottomPopDialog.newInstance(session).show(supportFragmentManager, "conversation_tabs")
        }
        loadTabs()
        LocalBroadcastManager.getInstance(this).registerReceiver(tabsReceiver, IntentFilter(ConversationTabBottomPopDialog.REFRESH_CONVERSATION_TAB))
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, IntentFilter().apply {
            addAction(ChatSessionDataWrap.ACTION_SESSIONS_CHANGED)
            addAction(ChatDetailExposeBroadcastSender.REFRESH_MESSAGE_LIST)
        })
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabsReceiver)
        super.onDestroy()
    }

    /** Only the chat on top, which showed the latest-photo pop-up, answers its tap. */
    override fun onResume() {
        super.onResume()
        showTitle()
        LocalBroadcastManager.getInstance(this).registerReceiver(previewReceiver, IntentFilter("route_to_preview"))
    }

    /** The chat's name as kept now: a rename, or a channel's next message, names it anew. */
    private fun showTitle() {
        val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
        findViewById<TextView>(R.id.title_bar_common_title).text = if (AnonymityHelper.containsAnonymity(sessionId)) getString(R.string.anonymity_chat)
            else session?.let { ChatListFragment.nameOf(this, it) } ?: DiscussionManager.getInstance().queryDiscussionSync(this, sessionId)?.mName ?: sessionId
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(previewReceiver)
        super.onPause()
    }

    /**
     * A text of the user to this chat: filed as sending and sent; an empty (or blank) one is not sent. In an
     * anonymous chat ("id_anonymity") it goes to that user from and to anonymous participants.
     */
    override fun sendText(text: String) {
        if (text.isBlank()) return
        send(TextChatMessage().apply { this.text = text })
        chatInputView.clearText()
    }

    /** A message of the user's to this chat, filed as sending and sent. */
    private fun send(message: ChatPostMessage) {
        val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
        val anonymous = AnonymityHelper.containsAnonymity(sessionId)
        message.apply {
            buildSenderInfo(this@ChatDetailActivity)
            deliveryId = UUID.randomUUID().toString()
            deliveryTime = TimeUtil.getCurrentTimeInMillis()
            to = AnonymityHelper.getSessionIdWithoutIdentifier(sessionId)
            if (anonymous) mFromType = ParticipantType.Anonymity
            mToType = if (anonymous) ParticipantType.Anonymity else session?.type?.takeIf { it == SessionType.Discussion || it == SessionType.Channel }?.toParticipantType() ?: ParticipantType.User
            mDisplayName = findViewById<TextView>(R.id.title_bar_common_title).text.toString()
            mToDomain = session?.mDomainId?.takeIf { it.isNotEmpty() } ?: AtworkConfig.DOMAIN_ID
            read = ReadStatus.AbsolutelyRead
        }
        ChatSessionDataWrap.getInstance().addMessage(message)
        ChatSendOnMainViewService.sendNewMessageToIM(session, message)
    }

    /** 拍照: the capture screen takes a picture (no video from here), which comes back as DATA_FILE_PATH; only when a picture may go to this chat. */
    override fun cameraClick() {
        findViewById<View>(R.id.chat_more_panel).visibility = View.GONE
        chatInputView.showMoreImage()
        ifMaySendImage {
            startActivityForResult(VideoRecordOrTakePictureActivity.getIntent(this, VideoRecordOrTakePictureRequestAction(
                videoRequestAction = VideoRequestAction(disabled = true), imageRequestAction = ImageRequestAction(edit = false))), REQUEST_TAKE_PICTURE)
        }
    }

    /** Runs block when the domain's picture rules let the user send this chat a picture (the user's own, then the receiver's); else tells so. */
    private fun ifMaySendImage(block: () -> Unit) {
        val to = AnonymityHelper.getSessionIdWithoutIdentifier(sessionId)
        if (!FilePermissionManager.hasSendImagePermission(true, to)) return
        val userChat = ChatSessionDataWrap.getInstance().getSession(sessionId, null)?.type != SessionType.Discussion
        FilePermissionManager.checkChatDetailSendImageScopePermission(userChat, to) { allowed ->
            if (allowed) block() else AtworkToast.showResToast(R.string.file_no_permission)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringExtra("DATA_FILE_PATH")
        if (REQUEST_TAKE_PICTURE == requestCode && Activity.RESULT_OK == resultCode && path != null) sendImage(path)
        val previewed = data?.getStringExtra("data_img_path")
        if (REQUEST_PREVIEW_PICTURE == requestCode && Activity.RESULT_OK == resultCode && previewed != null) sendImage(previewed)
    }

    /** A picture of the user's, when it may go to this chat: uploaded to the media centre, then sent as an image message of its media id. */
    private fun sendImage(path: String) = ifMaySendImage {
        scope.launch {
            val uploaded = withContext(Dispatchers.IO) {
                MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(ctxApp, UploadFileParamsMaker.newRequest()
                    .setMsgId(UUID.randomUUID().toString()).setFileDigest(MD5Utils.getDigestHex(path)).setFilePath(path).setType(MediaCenterNetManager.COMMON_FILE))
            }
            val mediaId = MediaCenterNetManager.getMediaId(uploaded.resultResponse)
            if (!uploaded.isRequestSuccess || mediaId.isEmpty()) {
                AtworkToast.showResToast(R.string.network_error_try_again)
                return@launch
            }
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(path, it) }
            send(ImageChatMessage().apply {
                this.mediaId = mediaId
                fullMediaId = mediaId
                fullImgPath = path
                mBodyType = BodyType.Image
                info.size = File(path).length()
                info.width = bounds.outWidth
                info.height = bounds.outHeight
                info.type = bounds.outMimeType.orEmpty()
            })
        }
    }

    /** The text in the input bar (a recognised voice's, say) sent. */
    override fun sendCurrentText() = sendText(chatInputView.getEdView().text.toString())

    override fun clearCurrentText() = chatInputView.clearText()

    override fun inputShow() {
        findViewById<View>(R.id.chat_more_panel).visibility = View.GONE
        findViewById<View>(R.id.chat_emoji_panel).visibility = View.GONE
        findViewById<View>(R.id.chat_translate_pager).visibility = View.GONE
        AtworkUtil.showInput(this, chatInputView.getEdView())
    }

    override fun showChatAI() {}

    /** The emoji panel takes the keyboard's place; a tapped emoji goes into the text at the cursor. */
    override fun emoticonsShow() {
        AtworkUtil.hideInput(this)
        findViewById<View>(R.id.chat_more_panel).visibility = View.GONE
        findViewById<View>(R.id.chat_translate_pager).visibility = View.GONE
        if (supportFragmentManager.findFragmentById(R.id.chat_emoji_panel) == null) {
            val emojicons = EmojiconsFragment().apply { arguments = Bundle().apply { putBoolean("SHOW_STICKER", false) } }
            emojicons.setOnEmojiconClickedListener(object : EmojiconGridFragment.OnEmojiconClickedListener {
                override fun onEmojiconClicked(emojicon: Emojicon) = EmojiconsFragment.input(chatInputView.getEdView(), emojicon)

                override fun onStickerClicked(categoryId: String, stickerData: StickerData) {}
            })
            supportFragmentManager.beginTransaction().add(R.id.chat_emoji_panel, emojicons).commitNow()
        }
        findViewById<View>(R.id.chat_emoji_panel).visibility = View.VISIBLE
    }

    override fun showRichText() {}

    /** The voice-to-text panel in the keyboard's place; a recognised text goes into the input at the cursor. */
    override fun showChatTranslatePagerView() {
        AtworkUtil.hideInput(this)
        findViewById<View>(R.id.chat_more_panel).visibility = View.GONE
        findViewById<View>(R.id.chat_emoji_panel).visibility = View.GONE
        val pager = findViewById<ChatInputTranslatePagerView>(R.id.chat_translate_pager)
        pager.voiceToText.chatInputListener = this
        pager.voiceToText.listener = object : ChatInputTranslatePagerView.OnVoiceTranslateListener {
            override fun onVoiceTranslate(text: String) {
                val input = chatInputView.getEdView()
                input.text.insert(input.selectionStart.coerceAtLeast(0), text)
            }
        }
        pager.visibility = View.VISIBLE
    }

    /** The more panel (a photo, the chat's calls) in the keyboard's place. */
    override fun moreFunctionShow() {
        AtworkUtil.hideInput(this)
        findViewById<View>(R.id.chat_emoji_panel).visibility = View.GONE
        findViewById<View>(R.id.chat_translate_pager).visibility = View.GONE
        findViewById<ChatMoreView>(R.id.chat_more_panel).apply {
            setChatMoreViewListener(this@ChatDetailActivity)
            configChatMoreItem()
            visibility = View.VISIBLE
        }
    }

    override fun meetVoiceClick() = startMeetCall(VoipType.VOICE)

    override fun meetVideoClick() = startMeetCall(VoipType.VIDEO)

    /** Calls the chat's other people (a user, or a discussion's members) through the meeting server; not while a call is held. */
    private fun startMeetCall(voipType: VoipType) {
        if (VoipHelper.voipIllegal()) {
            AtworkToast.showResToast(R.string.voip_no_permission)
            return
        }
        if (!WpMeetServiceGate.allowOrNotify()) return
        if (VoipHelper.isHandlingCall() || AtworkUtil.isSystemCalling()) {
            AtworkToast.showResToast(R.string.voip_is_calling)
            return
        }
        val me = LoginUserInfo.getInstance().getLoginUserId(this)
        val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
        val userIds = if (SessionType.Discussion == session?.type) {
            DiscussionManager.getInstance().queryDiscussionSync(this, sessionId)?.mMemberContactList.orEmpty().map { it.userId }.filter { it != me }
        } else {
            listOf(sessionId)
        }
        findViewById<View>(R.id.chat_more_panel).visibility = View.GONE
        chatInputView.showMoreImage()
        VoipManager.getInstance().startMeetCall(this, userIds, voipType)
    }

    /** The translate bar's language: the language list (kept on the device only), whose pick becomes the writing language. */
    override fun showWritingLanguageSelect() {
        val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
        IntelligentTranslationDialogFragment().apply {
            setData(sessionId.getWriteTranslationShortName(), session?.type ?: SessionType.User, sessionId,
                session?.mDomainId?.takeIf { it.isNotEmpty() } ?: AtworkConfig.DOMAIN_ID, false) { chatInputView.onChatTranslateLanguageSelected(it) }
        }.show(supportFragmentManager, "IntelligentTranslationDialogFragment")
    }

    override fun showTranslateDetail(result: String) {}

    override fun clickLeftConnerFunView() {}

    override fun onEditTextEmpty() {}

    override fun inputAt() {}

    companion object {
        private const val REQUEST_TAKE_PICTURE = 1

        private const val REQUEST_PREVIEW_PICTURE = 2

        const val DATA_SESSION_ID = "DATA_SESSION_ID"

        /** The message the chat opens at (a search's match). */
        const val DATA_MESSAGE_ID = "DATA_MESSAGE_ID"

        /** The chat shown burns its messages after reading (the input takes its dark colours). */
        @JvmField
        var sIsBurnMode = false

        @JvmStatic
        fun getIntent(context: Context?, sessionId: String): Intent =
            Intent(context, ChatDetailActivity::class.java).putExtra(DATA_SESSION_ID, sessionId)

        /** The chat of a channel. */
        @JvmStatic
        fun getIntent(context: Context?, channel: Channel): Intent = getIntent(context!!, channel.channelId.id)

        /** The chat of the session, opened at the message of that delivery id when one is given. */
        @JvmStatic
        @JvmOverloads
        fun getIntentStandard(context: Context?, sessionId: String, messageId: String? = null): Intent =
            Intent(context, ChatDetailActivity::class.java).putExtra(DATA_SESSION_ID, sessionId).putExtra(DATA_MESSAGE_ID, messageId)
    }
}
