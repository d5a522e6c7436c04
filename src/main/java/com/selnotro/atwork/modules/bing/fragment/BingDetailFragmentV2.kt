/*
 * Shows one bing notice in detail and lets the user reply to it with text, voice, photos, camera
 * shots, files or documents. The fragment reads the bing id from its arguments and shows the
 * cached copy first. It then observes BingDetailVM and, for every bing emitted, redraws the title
 * bar, header and reply pager and sends confirm and read requests. The input bar, the voice
 * recorder and the more-panel call back through the ChatDetailInputListener and ChatMoreView
 * methods. Picked media come back through onActivityResult by request code and become
 * BingAttachment objects handed to the reply pager adapter, while a local broadcast receiver and
 * the keyboard listener keep the screen in step with outside changes.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.R as ComponentR
import com.velbevan.workplus.ui.component.common.OnKeyboardStateChangeListener
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyTextReq
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.databinding.FragmentBingDetailV2Binding
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.extension.getAppContext
import com.selnotro.atwork.infrastructure.vm.shareViewModels
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivityV2
import com.selnotro.atwork.modules.bing.activity.NewBingActivityV2
import com.selnotro.atwork.modules.bing.adapter.BingDetailReplyPagerAdapter
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.bing.util.createBingDetailMorePopup
import com.selnotro.atwork.modules.bing.util.getSourceName
import com.selnotro.atwork.modules.bing.util.showBingAttachments
import com.selnotro.atwork.modules.bing.util.showBingContent
import com.selnotro.atwork.modules.bing.util.showBingSource
import com.selnotro.atwork.modules.bing.util.showFileStatusFragmentInAttach
import com.selnotro.atwork.modules.bing.util.showHyperLink
import com.selnotro.atwork.modules.bing.util.showImageSwitchFragmentInAttach
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.selnotro.atwork.modules.bing.vm.BingDetailVM
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.chat.component.ChatMoreView
import com.selnotro.atwork.modules.chat.component.ChatVoiceView
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.chat.util.KeyboardHeightHelper
import com.selnotro.atwork.modules.discussion.activity.DiscussionNoteActivity
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.support.ResultApi
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.TextViewHelper
import com.google.gson.Gson
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.w6s.ctxApp
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.w6s.model.bing.BingMediaFollow
import com.w6s.model.bing.BingReply
import com.prirator.SendDocsManager
import com.yanzhenjie.permission.AndPermission

import java.io.Serializable

/**
 * Acts as the listener for the input bar, the more panel, header attachment clicks and
 * pull-to-refresh, so each of those views calls straight back into this fragment.
 */
class BingDetailFragmentV2 : BingBaseFragment(), ChatDetailInputListener, ChatMoreView.ChatMoreViewListener,
    OnBingAttachmentItemClickListener, OnRefreshListener {
    private var _binding: FragmentBingDetailV2Binding? = null
    /**
     * Non-null view of _binding. It is valid from onCreateView until onDestroy sets _binding to
     * null; any access after that throws.
     */
    private val binding get() = _binding!!

    /**
     * Obtained through shareViewModels with the key "bingDetail". The same instance is also handed
     * to the reply pager adapter, which receives the view model in initReplyView.
     */
    private val bingDetailVM: BingDetailVM by shareViewModels("bingDetail")

    /**
     * Two-entry list passed to BingDetailReplyPagerAdapter as its page data.
     */
    private val bingReplyList = arrayListOf(0, 1)

    /**
     * Assigned in onViewCreated before any other setup, because hideFunctionArea,
     * handleFunctionAreaHeight and registerListener all touch it.
     */
    private lateinit var vRecodeView: ChatVoiceView

    /**
     * Current bing. It is first read from BingManagerV2's cache, then replaced by each value the
     * view model emits and, for status 1 broadcasts, by a fresh cache read. It may be null, so
     * most reads use safe calls.
     */
    private var bing: Bing? = null

    /**
     * Created in initChatArea, so registerListener, which attaches the emoji click listener, must
     * run after initChatArea.
     */
    private lateinit var emojiconsFragment: EmojiconsFragment

    /**
     * Path returned by CameraIntentUtil.camera. It is kept across the camera round trip so the
     * results for request codes 1 and 5 can find the photo.
     */
    private var photoPath: String = ""

    /**
     * Set in recordFinished just before replyVoice reads it.
     */
    private var audioRecordPath: String = ""

    private var audioRecord: AudioRecord? = null
    /**
     * Clip length reported by recordFinished, passed with the voice attachment to addReplyVoice.
     */
    private var audioDuration = 0
    /**
     * Seconds shown on the header voice label while it plays. countDown raises it once per second
     * up to the bing's voice duration.
     */
    private var count = 0
    /**
     * True from the moment playback is requested until the stop callback or a second tap.
     * playAudio uses it to toggle between starting and stopping.
     */
    private var isBingVoicePlaying = false
    /**
     * Keeps onKeyBoardShow from running showEdit again while the keyboard stays open. It is reset
     * in onKeyBoardHide.
     */
    private var isKeyboardShowing = false

    /**
     * Read from the "DATA_BING_ROOM_ID" argument. initData finishes the activity when it is null
     * or empty.
     */
    private var bingId: String? = ""

    /**
     * Rebuilt by initReplyView on each bing update. Every reply-attachment path goes through it,
     * so while it is null (no context, or before the first update) picked attachments are dropped.
     */
    private var bingReplyAdapter: BingDetailReplyPagerAdapter? = null

    /**
     * Set in onCreateView only when mBaseActivity is non-null. discussionNote reads it, so that
     * call depends on the fragment being hosted by a BaseActivity.
     */
    private lateinit var resultApi: ResultApi<BaseActivity>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created and initialised during view creation, so it is ready before discussionNote
        // passes it to DiscussionNoteActivity.
        mBaseActivity?.let {
            resultApi = ResultApi(it).apply {
                initial()
            }
        }

        _binding = FragmentBingDetailV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters here. The recorder view is looked up first. initChatArea creates
     * emojiconsFragment before registerListener attaches to it. initTitleBar runs now with the
     * cached bing and again on every update.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vRecodeView = view.findViewById(R.id.vBingChatVoiceView)

        initData()
        initTitleBar()
        initChatArea()
        registerListener()
        registerBroadcast()
    }

    /**
     * Shows cached data first, then relies on the view model to deliver the full detail. An empty
     * id shows a parameter-error toast and finishes the hosting activity without loading anything.
     */
    private fun initData() {
        bingId = arguments?.getString("DATA_BING_ROOM_ID")
        if (TextUtils.isEmpty(bingId)) {
            AtworkToast.showResToast(R.string.params_error)
            mActivity.finish()
            return
        }

        bing = BingManagerV2.INSTANCE.getBingInCache(bingId)

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. Each emission
        // redraws the whole screen and sends confirm and read requests as needed.
        bingDetailVM.bing.observe(viewLifecycleOwner) {
            bing = it

            setupBingDataToView()

            confirmOrReadThisBing()
        }
        // bingId is non-empty here because of the check above, so the non-null assertion holds.
        bingDetailVM.loadBingDetail(requireActivity(), bingId!!, true)
    }

    /**
     * Redraws every part that depends on the bing: title bar, header and reply pager. It is called
     * for every bing the view model emits.
     */
    private fun setupBingDataToView() {

        initTitleBar()

        initBingHeader()

        initReplyView()
    }

    /**
     * The star icon reflects bing.isStarred, and a null bing shows the unflagged icon. The title
     * text comes from getTitleLabel, chosen by channel.
     */
    private fun initTitleBar() {
        binding.vBingDetailTitle.titleBarCommonRightImg.visibility = View.VISIBLE
        binding.vBingDetailTitle.titleBarCommonTitle.text = getTitleLabel()
        (binding.vBingDetailTitle.titleBarCommonRightImg2).apply {
            visibility = View.VISIBLE
            setImageResource(if (bing?.isStarred == true) R.mipmap.icon_bing_flag else R.mipmap.icon_bing_unflag)
        }
    }

    /**
     * When the current user owns the bing, the header is drawn at once. For everyone else, image
     * attachments need the owner's image permissions checked first, so the header is drawn inside
     * that check's callback.
     */
    private fun initBingHeader() {
        refreshTitleAndAvatar()

        val mine = LoginUserInfo.getInstance().getLoginUserId(context)
        if (bing != null && mine == bing?.ownerId) {
            initHandleBingHeader()
            return
        }

        // Holds the owner's id only when at least one attachment is an image; otherwise it stays
        // empty.
        val canHandleMediaIds = mutableListOf<String>()

        bing?.run {
            if (attachments.any { it.isImgType }) {
                canHandleMediaIds.add(ownerId)
            }
        }

        FilePermissionManager.checkReceiveImageDenyAndAllowDataPermission(
            this@BingDetailFragmentV2.mActivity,
            canHandleMediaIds
        ) { (receiveMap, allowMap) ->
            bing?.run {
                if (attachments.any { it.isImgType }) {
                    for (attachment in attachments) {
                        // A missing map entry counts as allowed, but both maps must allow.
                        // Example: receiveMap[owner] = true and allowMap[owner] = false gives
                        // canReceiveImage = false on every attachment.
                        val allow = (receiveMap[ownerId] ?: true) && (allowMap[ownerId] ?: true)
                        attachment.canReceiveImage = allow
                    }
                }
            }

            initHandleBingHeader()
        }
    }

    /**
     * Collapses the panel frame and all three panels (more, emoji, recorder). It runs when the
     * keyboard appears and after picker results.
     */
    private fun hideFunctionArea() {
        binding.flBingFunctionArea.visibility = View.GONE
        binding.vBingChatMoreView.visibility = View.GONE
        binding.vBingChatEmoji.visibility = View.GONE
        vRecodeView.visibility = View.GONE
    }

    /**
     * The window is switched to ADJUST_NOTHING before the keyboard is hidden, so the layout does
     * not resize as the keyboard goes away. The panel frame, already sized to the keyboard height,
     * takes its place instead.
     */
    private fun hideInputNothingMode() {
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        handleFunctionAreaHeight()
        binding.flBingFunctionArea.visibility = View.VISIBLE
        hideInput()
    }

    /**
     * The emoji grid is opened with SHOW_STICKER false, and onStickerClicked is left empty. The
     * input view gets this fragment and has its service menu, rich-text entry and AI entry hidden.
     */
    private fun initChatArea() {
        emojiconsFragment = EmojiconsFragment().apply {
            arguments = Bundle().apply {
                putBoolean("SHOW_STICKER", false)
            }
        }

        childFragmentManager.beginTransaction()
            .add(R.id.vBingChatEmoji, emojiconsFragment)
            .commit()

        binding.vBingChatDetailInputView.run {
            setFragment(this@BingDetailFragmentV2)
            showServiceMenu(false)
            hideRichTextEntry()
            hideChatAi()
        }

        binding.vBingChatMoreView.configBingMoreItem()

        binding.vBingChatEmoji.visibility = View.GONE
    }

    private fun showAdditionalIfNecessary() {

        //unicast bing: non-creators see no receiver info
        if ("unicast".equals(bing?.replyPolicy, true)) {
            if (bing?.isBingCreator == false) {
                binding.vHeader.run {
                    tvAdditional.visibility = View.GONE
                    vDiver1.visibility = View.GONE
                    tvReceiver.visibility = View.GONE
                    tvUnread.visibility = View.GONE
                }
                return
            }
        }

        // -1 means there is no extra line to show. It stays -1 unless a delayed-send time lies in
        // the future.
        var additionalIconRes = -1
        var additionalText = ""

        // A delayTrigger of -1 marks no scheduled send. Example: a trigger one hour ahead gives
        // the clock icon and the "send on time" label followed by the formatted time. A trigger
        // already in the past leaves the line untouched.
        if (bing?.delayTrigger != -1L) {
            if (TimeUtil.getCurrentTimeInMillis() < (bing?.delayTrigger ?: -1L)) {
                //delayed send not yet triggered
                additionalIconRes = R.mipmap.icon_bing_detail_time

                additionalText =
                    getString(R.string.bing_send_on_time) + ": " + TimeUtil.getStringForMillis(
                        bing?.delayTrigger ?: -1L,
                        TimeUtil.getTimeFormat8(context)
                    )

            }
        }

        // Returning here leaves tvAdditional's visibility as the layout or an earlier render left
        // it.
        if (additionalIconRes == -1) {
            return
        }

        binding.vHeader.run {
            tvAdditional.visibility = View.VISIBLE
            vDiver1.visibility = View.VISIBLE
            tvAdditional.setCompoundDrawablesWithIntrinsicBounds(
                if (additionalIconRes == -1) null else ContextCompat.getDrawable(
                    requireContext(),
                    additionalIconRes
                ), null, null, null
            )

            tvAdditional.setText(additionalText)
        }

    }

    /**
     * If the panel frame is visible, its panels are hidden and the frame is resized first. That
     * way the frame keeps the keyboard's space while the keyboard opens.
     */
    private fun showInput() {
        if (binding.flBingFunctionArea.isShown) {
            binding.vBingChatMoreView.visibility = View.GONE
            binding.vBingChatEmoji.visibility = View.GONE
            handleFunctionAreaHeight()
            binding.flBingFunctionArea.requestLayout()
        }

        AtworkUtil.showInput(activity, binding.vBingChatDetailInputView.getEmojiIconEditText())
        // After 300 ms the window goes back to ADJUST_RESIZE and the frame is dropped, once the
        // keyboard has had time to appear. The isAdded check skips this if the fragment was
        // removed in the meantime.
        Handler().postDelayed({
            if (isAdded) {
                requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                binding.flBingFunctionArea.visibility = View.GONE
            }
        }, 300L)
    }

    /**
     * Draws the content, attachments, source, delayed-send line and receivers from the current
     * bing. Nothing is drawn when bing is null.
     */
    private fun initHandleBingHeader() {
        bing?.run {

            showBingContent(
                binding.vHeader.tvBingTitle,
                binding.vHeader.vBingDetailVoice.root,
                binding.vHeader.vBingDetailVoice.tvVoiceDuration,
                this
            )
            // While a finger is down or moving on the title, the parent is told not to intercept
            // touches, so the title text can scroll on its own; ACTION_UP releases it. Returning
            // false lets the TextView still handle the event.
            binding.vHeader.tvBingTitle.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_UP -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }

                }
                false
            }

            showBingAttachments(
                mActivity,
                binding.vHeader.vAttachmentLayout,
                this,
                this@BingDetailFragmentV2
            )
            showBingSource(mActivity, binding.vHeader.tvBingDetailSource, this)
            // Colours the source name inside the source text with the skin blue colour.
            TextViewHelper.highlightKey(
                binding.vHeader.tvBingDetailSource,
                getSourceName(this),
                ComponentR.color.skin_color_3366ff
            )

            showAdditionalIfNecessary()

            showBingReceivers()
        }
    }

    /**
     * Shows the owner's avatar, the owner's readable name (resolved by BingManagerV2 with the
     * discussion id) and the creation date. A null bing formats the date from 0.
     */
    private fun refreshTitleAndAvatar() {
        AvatarHelper.setUserAvatarById(
            binding.vHeader.ivAvatar,
            bing?.ownerId,
            AtworkConfig.DOMAIN_ID,
            true,
            false
        )
        BingManagerV2.INSTANCE.setReadableTitle(
            SetReadableNameParams.newSetReadableNameParams().setTextView(binding.vHeader.tvUserName)
                .setUserId(bing?.ownerId).setDomainId(AtworkConfig.DOMAIN_ID)
                .setDiscussionId(bing?.discussionId)
        )

        binding.vHeader.tvBingDate.text = TimeUtil.getStringForMillis(
            bing?.createTime ?: 0L,
            TimeUtil.getTimeFormat8(context)
        )
    }

    /**
     * Null or empty members return early, so the receiver and unread labels keep their previous
     * text.
     */
    private fun showBingReceivers() {
        if (ListUtil.isEmpty(bing?.members)) {
            return
        }

        // Only the first member is named. With 2 members the text is the receiver label plus that
        // name. With 4 members the contact-suffix string is appended, filled with "3".
        binding.vHeader.tvReceiver.text = if (bing != null && bing?.members != null && 1 == bing?.members!!.size - 1) {
            getAppContext().getString(R.string.bing_receiver) + ": " + bing!!.members!![0].participantTitle
        } else {
            getAppContext().getString(R.string.bing_receiver) + ": " + bing!!.members!![0].participantTitle + " " + getAppContext().getString(
                R.string.bing_select_contact_suffix, (bing!!.members!!.size - 1).toString()
            )
        }

        TextViewHelper.highlightKey(
            binding.vHeader.tvReceiver,
            bing!!.members!![0].participantTitle,
            ComponentR.color.skin_color_3366ff
        )

        // Every comparison uses members.size minus one. Example with 4 members: 3 unconfirmed
        // shows all unread, 3 confirmed shows all read, and 1 unconfirmed with 2 confirmed shows
        // the someone-unread text with "1".
        binding.vHeader.tvUnread.text = if (bing?.members?.size?.minus(1) == bing?.unConfirmList?.size) {
            context?.getString(R.string.bing_all_unread)
        } else if (bing?.members?.size?.minus(1) == bing?.confirmList?.size) {
            context?.getString(R.string.bing_all_read)
        } else {
            context?.getString(R.string.bing_someone_unread, bing?.unConfirmList?.size.toString())
        }
    }

    /**
     * A fresh adapter is built each time, so the reply pages are recreated on every bing update.
     * The adapter also receives the tab layout, the view model and the page list.
     */
    private fun initReplyView() {
        bingReplyAdapter = context?.let {
            BingDetailReplyPagerAdapter(it, childFragmentManager, bing, bingDetailVM, viewLifecycleOwner, binding.tlBingReply, bingReplyList)
        }

        binding.vpBingReply.adapter = bingReplyAdapter

        binding.tlBingReply.setupWithViewPager(binding.vpBingReply)
        // Gives each tab the adapter's custom view and styles the first tab as selected and the
        // others as unselected.
        for (index in 0..binding.tlBingReply.tabCount) {
            val tab = binding.tlBingReply.getTabAt(index)
            tab?.run {
                customView = bingReplyAdapter?.getTabView(mActivity, index)
                if (index == 0) {
                    tabSelected(tab)
                } else {
                    tabUnSelect(tab)
                }
            }
        }
    }

    private fun registerListener() {
        binding.swipeLayout.setOnRefreshListener(this)

        binding.run {
            vBingDetailTitle.titleBarCommonBack.setOnClickListener {
                hideInput()
                mActivity.finish()
            }
            vBingDetailTitle.titleBarCommonRightImg2.setOnClickListener {
                // Starring is left to the view model. The icon is only redrawn when the view model
                // emits a new bing, through initTitleBar.
                bingDetailVM.starBing(requireActivity(), bing?.bingId)
            }
            vBingDetailTitle.titleBarCommonRightImg.setOnClickListener {
                // The popup's content depends on whether the user created the bing. Its item
                // clicks go to BingDetailMorePopItemListener, which receives this fragment.
                createBingDetailMorePopup(it, bing?.isBingCreator ?: false)
                    .setPopItemOnClickListener(
                        BingDetailMorePopItemListener(
                            this@BingDetailFragmentV2
                        )
                    )
            }
        }

        emojiconsFragment.setOnEmojiconClickedListener(object : EmojiconGridFragment.OnEmojiconClickedListener {
            override fun onEmojiconClicked(emojicon: Emojicon) {
                EmojiconsFragment.input(binding.vBingChatDetailInputView.getEmojiIconEditText(), emojicon)
            }

            override fun onStickerClicked(categoryId: String, stickerData: StickerData) {

            }
        })

        // Stores the measured keyboard height in CommonShareInfo, which every panel-sizing step
        // reads back. showEdit runs once for each time the keyboard appears.
        binding.root.setOnKeyboardStateListener(object : OnKeyboardStateChangeListener {
            override fun onKeyBoardShow(height: Int) {
                //keyboard height
                CommonShareInfo.setKeyBoardHeight(activity, height)
                if (!isKeyboardShowing) {
                    showEdit()
                    isKeyboardShowing = true
                }
            }

            override fun onKeyBoardHide() {
                isKeyboardShowing = false
            }
        })

        binding.vHeader.run {
            tvReceiver.setOnClickListener {
                // Both the receiver and the unread labels open the same read/unread screen; a
                // missing id is passed as "".
                BingReadUnreadActivityV2.startActivity(requireContext(), bing?.bingId ?: "")
            }

            tvUnread.setOnClickListener {
                BingReadUnreadActivityV2.startActivity(requireContext(), bing?.bingId ?: "")
            }
        }

        vRecodeView.setChatDetailInputListener(this)
        binding.vBingChatDetailInputView.setChatDetailInputListener(this)
        binding.vBingChatMoreView.setChatMoreViewListener(this)

        // Tapping the header voice bubble toggles playback of the bing's own voice content.
        binding.vHeader.vBingDetailVoice.root.setOnClickListener { _ ->
            playAudio()
        }

        binding.tlBingReply.addOnTabSelectedListener(BingDetailTabSelectedListener())
    }

    /**
     * Requires a loaded bing, since every field is read with a non-null assertion. Opens the
     * editor with a source info carrying this bing's id and discussion scope, plus the current
     * members.
     */
    internal fun editBing() {
        NewBingActivityV2.startActivity(
            requireContext(),
            BingSourceInfo(bing!!.sourceType, bing!!.sourceId, AtworkConfig.DOMAIN_ID, "", "", "").apply {
                mBingId = bing!!.bingId
                mDiscussionGlobalScope = bing!!.isDiscussionGlobalScope
            },
            bing!!.members
        )
    }

    /**
     * Deletion runs only when the confirm button of the dialog is pressed. An absent bing id is
     * sent as "".
     */
    internal fun deleteBing() {
        AtworkAlertDialog(requireContext()).setContent(R.string.bing_delete_tip)
            .setType(AtworkAlertDialog.Type.SIMPLE)
            .setBrightBtnText(R.string.ok).setClickBrightColorListenerWithDismiss {
                bingDetailVM.deleteBing(mActivity, bing?.bingId ?: "")
            }.show()
    }

    /**
     * Maps the bing's channel to a title string. An unknown or null channel gives an empty title.
     */
    private fun getTitleLabel(): String {
        return when (bing?.channel) {
            "message" -> getString(R.string.bing_internal_notify)
            "vms" -> getString(R.string.bing_tel_notify)
            "sms" -> getString(R.string.bing_sms_notify)
            else -> ""
        }
    }

    /**
     * Handles "ACTION_NEW_BING" local broadcasts and ignores any whose id differs from the shown
     * bing. Status 1 re-reads the cache and redraws only the header, 4 re-queries local replies,
     * and 5 reloads the detail. Any other value, including the default 0, does nothing.
     */
    private val newBingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val bingId = intent?.getStringExtra("INTENT_NEW_BING_ID_KEY")
            val status = intent?.getIntExtra("INTENT_BING_STATUS", 0) ?: 0
            if (bing?.bingId == bingId) {
                if (status == 1) {
                    bing = BingManagerV2.INSTANCE.getBingInCache(bingId)
                    initBingHeader()
                } else if (status == 4) {
                    bingDetailVM.queryLocalBingReply(bing)
                } else if (status == 5) {
                    bingDetailVM.loadBingDetail(requireActivity(), bingId, false)
                }
            }
        }
    }

    /**
     * Each request is sent only when its flag is explicitly false; a null bing sends neither. The
     * check repeats on every emission while a flag is still false.
     */
    private fun confirmOrReadThisBing() {
        if (bing?.isConfirmed == false) {
            bingDetailVM.confirmBing(requireContext(), bing?.bingId)
        }

        if (bing?.isRead == false) {
            bingDetailVM.readBing(requireContext(), bing?.bingId)
        }
    }

    /**
     * Toggles the more panel. If it is showing, the input bar switches back to the keyboard;
     * otherwise the keyboard is swapped for the panel, which slides in.
     */
    private fun showChatMore() {
        if (binding.vBingChatMoreView.isShown) {
            binding.vBingChatDetailInputView.showMoreImage()
            showInput()
        } else {
            binding.vBingChatDetailInputView.showCloseImage()
            hideInputNothingMode()
            changeMenuView(binding.vBingChatMoreView)
        }
    }

    private fun hideInput() {
        AtworkUtil.hideInput(activity, binding.vBingChatDetailInputView.getEmojiIconEditText())
    }

    /**
     * getFunctionAreaShowHeight turns the stored keyboard height into the panel height. The frame,
     * the more panel and the recorder all get the same value so they line up; the emoji panel is
     * sized in showEmoji.
     */
    private fun handleFunctionAreaHeight() {
        val height = KeyboardHeightHelper.getFunctionAreaShowHeight(CommonShareInfo.getKeyBoardHeight(activity))
        binding.flBingFunctionArea.layoutParams.height = height
        binding.vBingChatMoreView.layoutParams.height = height
        vRecodeView.layoutParams.height = height
    }

    /**
     * Called when the keyboard appears. It hides every panel and restores the emoji toggle icon.
     * The soft input mode is set to ALWAYS_HIDDEN only when the more panel is not showing.
     */
    private fun showEdit() {
        binding.vBingChatMoreView.layoutParams.height = KeyboardHeightHelper.getFunctionAreaShowHeight(CommonShareInfo.getKeyBoardHeight(activity))

        if (!binding.vBingChatMoreView.isShown) {
            requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        hideFunctionArea()
        binding.vBingChatDetailInputView.showIvSwitchEmojiIcon()
    }

    /**
     * Resets the input bar icons and hides both the keyboard and the panels. Every picker result
     * handler calls it first.
     */
    private fun hideAll() {
        binding.vBingChatDetailInputView.run {
            showIvSwitchEmojiIcon()
            showMoreImage()
        }
        hideInput()
        hideFunctionArea()
    }

    /**
     * Sizes the emoji panel to the keyboard height. If the panel is already showing nothing else
     * changes; otherwise the keyboard is swapped for it.
     */
    private fun showEmoji() {
            binding.vBingChatEmoji.layoutParams.height =
                KeyboardHeightHelper.getFunctionAreaShowHeight(CommonShareInfo.getKeyBoardHeight(activity))
            if (binding.vBingChatEmoji.isShown) {
                return
            }
            hideInputNothingMode()
            changeMenuView(binding.vBingChatEmoji)
        }

        /**
         * Same steps as showEmoji, applied to the voice recorder panel.
         */
        private fun showVoice() {
            vRecodeView.layoutParams.height =
                KeyboardHeightHelper.getFunctionAreaShowHeight(CommonShareInfo.getKeyBoardHeight(activity))
            if (vRecodeView.isShown) {
                return
            }
            hideInputNothingMode()
            changeMenuView(vRecodeView)
        }

    // slides out the currently shown menu view (if any) before showing the requested one
    private fun changeMenuView(showView: View) {
        // The target is removed so only the other panels are checked. Only the first of those
        // found visible is animated away.
        val menuViews = arrayListOf<View>(binding.vBingChatMoreView, binding.vBingChatEmoji, vRecodeView)
        menuViews.remove(showView)
        val shownViews = menuViews.filter { it.isShown }
        if (ListUtil.isEmpty(shownViews)) {
            showMenuView(showView)
            return
        }

        val hideView = shownViews[0]
        // Slides the old panel from its place down by its own full height (toY of 1 relative to
        // itself) over 100 ms.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        animation.duration = 100
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            // The new panel is shown only after the old one has gone, so the two never overlap on
            // screen.
            override fun onAnimationEnd(animation: Animation?) {
                hideView.visibility = View.GONE
                showMenuView(showView)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        hideView.startAnimation(animation)
    }

    /**
     * After a 100 ms post, makes the frame and the panel visible and attaches a slide-up animation
     * that starts one full height below.
     */
    private fun showMenuView(showView: View) {
        showView.postDelayed({
            binding.flBingFunctionArea.visibility = View.VISIBLE
            showView.visibility = View.VISIBLE
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
            )
            animation.duration = 100
            showView.animation = animation
        }, 100)
    }

    /**
     * Stops header playback, unregisters the broadcast receiver and drops the binding, after which
     * binding access throws.
     */
    override fun onDestroy() {
        AudioRecord.stopPlaying()
        unRegisterBroadcast()
        _binding = null
        super.onDestroy()
    }

    override fun clickLeftConnerFunView() {
        // don't use

    }

    override fun clearCurrentText() {
        // don't use
    }

    override fun sendCurrentText() {
        // don't use
    }

    /**
     * Deferred by 100 ms and skipped if the fragment is no longer attached to an activity by then.
     */
    override fun moreFunctionShow() {
        Handler().postDelayed({
            if (activity == null) {
                return@postDelayed
            }
            showChatMore()
        }, 100)
    }

    override fun showTranslateDetail(content: String) {
        // don't use
    }

    override fun showWritingLanguageSelect() {
        // don't use
    }

    override fun showChatTranslatePagerView() {
        // don't use
    }

    override fun shouldForcedShowSend(): Boolean {
        return false
    }

    override fun voiceShow() {
        showVoice()
    }

    override fun emoticonsShow() {
        showEmoji()
    }

    override fun inputShow() {
        showInput()
    }

    override fun onEditTextEmpty() {
        // don't use
    }

    /**
     * The recording dialog is dismissed through a posted Handler task. The active recording, if
     * any, is cancelled and its auth-check schedule stopped.
     */
    override fun onSystemCancel() {
        Handler().post {
            vRecodeView.dismissRecordingDialog()
        }
        audioRecord?.run {
            cancelRecord()
            cancelAuthCheckSchedule()
        }
    }

    override fun onTyping() {
        // don't use
    }

    override fun recordCoverAreaHeight(): Int {
        return -1
    }

    override fun handleForcedSend() {
        // don't use
    }

    /**
     * A new AudioRecord is made for each recording, and any playback is stopped first. The
     * callbacks switch to the UI thread before touching views.
     */
    override fun record() {
        audioRecord = AudioRecord()

        AudioRecord.stopPlaying()
        audioRecord?.run {
            setRecordListener(object : AudioRecord.RecordListener {
                override fun tooShort() {
                    toastOver(R.string.recording_voice_too_short)
                }

                override fun recordFail() {
                    // On failure the auth-check schedule is stopped, the dialog dismissed and the
                    // recording cancelled. An alert naming the app then tells the user recording
                    // failed for lack of permission.
                    audioRecord?.cancelAuthCheckSchedule()
                    activity!!.runOnUiThread {
                        val appName = getString(R.string.app_name)
                        vRecodeView.dismissRecordingDialog()
                        audioRecord?.cancelRecord()
                        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                            .setContent(getString(R.string.tip_record_fail_no_auth, appName))
                            .hideBrightBtn().setDeadBtnText(R.string.i_known).show()
                    }
                }

                // Stores the duration and the file path for this audio id, then replyVoice adds
                // the clip to the reply pager as a voice reply.
                override fun recordFinished(audioId: String, playtime: Int) {
                    mActivity.runOnUiThread {
                        audioDuration = playtime
                        audioRecordPath = VoiceChatMessage.getAudioPath(ctxApp, audioId)
                        replyVoice()
                    }
                }

                override fun timeout() {
                    mActivity.runOnUiThread {
                        vRecodeView.dismissRecordingDialog()
                        AtworkToast.showToast(resources.getString(R.string.recored_timeout))
                    }
                }
            })
        }
        audioRecord?.startRecord()
    }

    /**
     * Stops the recording after 200 ms. This is a no-op if no recorder was ever created.
     */
    override fun recordEnd() {
        Handler().postDelayed({
            if (audioRecord != null) {
                audioRecord?.stopRecord()
                vRecodeView.dismissRecordingDialog()
            }
        }, 200)
    }

    /**
     * Returns early when no recorder exists. Otherwise it cancels, stops the auth check and
     * dismisses the dialog 200 ms later.
     */
    override fun recordCancel() {
        if (audioRecord == null) {
            return
        }
        audioRecord?.cancelRecord()
        audioRecord?.cancelAuthCheckSchedule()
        Handler().postDelayed({ vRecodeView.dismissRecordingDialog() }, 200)
    }

    override fun recordKill() {
        // don't use
    }

    override fun recordReadyCancel() {
        // don't use
    }

    override fun recordNotCancel() {
        // don't use
    }

    /**
     * Wraps the text in a BingReplyTextReq, serialises it with Gson and sends it as a "text"
     * reply.
     */
    override fun sendText(text: String) {
        bingDetailVM.replyBing(
            mActivity,
            BingReply(
                bing?.bingId ?: "",
                replyByType = "text",
                replyContent = Gson().run {
                    val replyTextReq = BingReplyTextReq(text)
                    // For a unicast bing answered by a non-creator, the request also names the
                    // owner through setSeenBy.
                    if (bing?.isUnicast == true) {
                        if (bing?.isBingCreator == false) {
                            replyTextReq.setSeenBy(bing!!.owner.id)
                        }
                    }
                    toJson(replyTextReq)
                }
            ),
            false
        )

        // The input is cleared right after the reply is handed to the view model, without waiting
        // for its result.
        binding.vBingChatDetailInputView.getEmojiIconEditText().setText("")
        hideInput()
    }

    /**
     * Checks in order: upload permission, no VoIP call in progress, the runtime CAMERA permission,
     * and camera hardware. A denied permission opens the settings alert.
     */
    override fun cameraClick() {
        if (!FilePermissionManager.hasFileUploadPermission(true)) {
            return
        }
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        AndPermission.with(mActivity).runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted {
                val myCamera = ctxApp.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                if (!myCamera) {
                    AtworkToast.showToast(resources.getString(R.string.CAN_NOT_FOUND_CAMERA))
                    return@onGranted
                }

                BiometricAuthenticationRouter.refreshTempOverProtectTime()

                // Request code 1 comes back to onActivityResultForCameraPreview, which reads this
                // path.
                photoPath = CameraIntentUtil.camera(this@BingDetailFragmentV2, 1)

                requireActivity().apply {
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                }
            }
            .onDenied {
                AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.CAMERA)
            }
            .start()
    }

    /**
     * After the storage permission check, opens the media picker limited to one item,
     * non-multiple, with request code 2.
     */
    override fun photoClick() {
        if (!FilePermissionManager.hasFileUploadPermission(true)) {
            return
        }
        AndroidPermission.checkRequestStoragePermissions(mActivity) {
            val intent: Intent = MediaSelectActivity.getIntent(ctxApp)
            intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", true)
            intent.type = "is_gif"
            val chooseFilesRequest = ChooseFilesRequest()
            chooseFilesRequest.mFileLimit = ChooseFilesRequest.FileLimit().apply { mMaxSelectCount = 1 }
            chooseFilesRequest.mMultiple = false
            intent.putExtra("data_choose_files_request", chooseFilesRequest)
            startActivityForResult(intent, 2)

        }
    }

    /**
     * After the storage permission check, opens the file picker in send mode, limited to one file,
     * with request code 3.
     */
    override fun fileClick() {
        if (!FilePermissionManager.hasFileUploadPermission(true)) {
            return
        }
        AndroidPermission.checkRequestStoragePermissions(mActivity) {
            val intent: Intent = FileSelectActivity.getIntent(ctxApp, FileSelectActivity.SelectMode.SEND, true, false)
            val chooseFilesRequest = ChooseFilesRequest()
            chooseFilesRequest.mFileLimit = ChooseFilesRequest.FileLimit().apply { mMaxSelectCount = 1 }
            chooseFilesRequest.mMultiple = false
            intent.putExtra("data_choose_files_request", chooseFilesRequest)
            startActivityForResult(intent, 3)
        }
    }

    /**
     * The result is handled in the DOCUMENTS_REQUEST branch, where the selected documents are read
     * from SendDocsManager rather than from the intent.
     */
    override fun docCenterClick() {
        if (!FilePermissionManager.hasFileUploadPermission(true)) {
            return
        }
        DocOpsActivity.startActivityForResult(this, DOCUMENTS_REQUEST, 4, -1, true)
    }

    override fun bingClick() {
        //don't use
    }

    /**
     * resultApi must already be initialised. An empty observer is registered on its result data
     * before the note screen opens for this bing's discussion id.
     */
    override fun discussionNote() {
        resultApi.activityResultData.observe(viewLifecycleOwner) {}

        DiscussionNoteActivity.startActivity(
            mActivity,
            resultApi,
            0,
            null,
            bing?.discussionId ?: "",
            ApplicationHelper.getLoginUserSync(),
            null
        )
    }

    override fun taskClick() {
        //don't use
    }

    override fun widgetClick(widget: Widget) {
        //don't use
    }

    override fun giveRedEnvelope() {
        //don't use
    }

    override fun inputAt() {
        //don't use
    }

    /**
     * Image attachments open the image switcher, other attachments open the file status view, and
     * hyperlinks open their link. Any other type is ignored.
     */
    override fun onItemClick(
        bingMediaFollow: BingMediaFollow,
        position: Int,
        bingAttachmentView: BingAttachmentView
    ) {
        if (bingMediaFollow is BingAttachment) {
            if (bingMediaFollow.isImgType) {
                showImageSwitchFragmentInAttach(requireActivity(), bing, bingMediaFollow)
            } else {
                showFileStatusFragmentInAttach(
                    requireActivity(),
                    childFragmentManager,
                    "",
                    bingMediaFollow,
                    bingAttachmentView
                )
            }
        } else if (bingMediaFollow is BingHyperlink) {
            showHyperLink(requireActivity(), bingMediaFollow)
        }
    }

    override fun microVideoClick() {
        // don't use
    }

    override fun classifiedClick() {
        // don't use
    }

    override fun cardClick() {
        // don't use
    }

    override fun locationClick() {
        // don't use
    }

    override fun meetingImmediatelyClick() {
        // don't use
    }

    override fun meetingReservationClick() {
        // don't use
    }

    override fun meetVoiceClick() {
        // don't use
    }

    override fun meetVideoClick() {
        // don't use
    }

    override fun meetingClick() {
        // don't use

    }

    override fun voipConfClick() {
        // don't use
    }

    override fun meetMeetingClick() {
        // don't use
    }

    override fun inputBotCommandSlash() {
        // don't use
    }

    override fun dropboxClick() {
        // don't use
    }

    override fun inputBotCommandClear() {
        //don't use
    }

    override fun voteClick() {
        // don't use
    }

    override fun tfaClick() {
        // don't use
    }

    override fun showRichText() {
        // don't use
    }

    override fun getRecordViewStatus(): Boolean {
        return true
    }

    override fun showDiscussionNote(show: Boolean) {
        // don't use
    }

    override fun showChatAI() {
        //don't use
    }

    companion object {
        /**
         * Request code for the document centre. The other codes are literals: 1 camera, 2 photo
         * picker, 3 file picker, 5 camera preview.
         */
        private const val DOCUMENTS_REQUEST = 12
    }

    /**
     * Routes picker results by request code; unknown codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                onActivityResultForCameraPreview(resultCode, data)
            }
            2 -> {
                onActivityResultForPhoto(resultCode, data)
            }
            3 -> {
                onActivityResultForFile(resultCode, data)
            }
            5 -> {
                onActivityResultForCameraEdit(resultCode, data)
            }
            DOCUMENTS_REQUEST -> {
                onActivityResultForDocs(resultCode, data)
            }
            else -> {}
        }
    }
    /**
     * Any result other than CANCELED, while the fragment is still attached, wraps photoPath as a
     * single ImageItem and opens the preview with code 5.
     */
    private fun onActivityResultForCameraPreview(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_CANCELED && isAdded) {
            val imageItemList: MutableList<MediaItem> = ArrayList()
            val imageItem: MediaItem = ImageItem()
            imageItem.filePath = photoPath
            imageItemList.add(imageItem)
            val intent = MediaPreviewActivity.getImagePreviewIntent(activity, MediaPreviewActivity.FromAction.CAMERA)
            intent.putExtra("image_select_list", imageItemList as Serializable)
            startActivityForResult(intent, 5)
        }
    }

    private fun onActivityResultForCameraEdit(resultCode: Int, data: Intent?) {
        hideAll()

        if (resultCode != Activity.RESULT_CANCELED) {
            // Prefers the edited image path returned by the preview and falls back to the raw
            // camera photo. A missing or zero-size file ends without adding a reply.
            var path = data?.getStringExtra("data_img_path") // image path
            if (StringUtils.isEmpty(path)) {
                path = photoPath // camera image path
            }
            if (FileUtil.isEmptySize(path)) {
                return
            }

            replyAttachmentFromPath(path!!)
        }
    }

    private fun onActivityResultForPhoto(resultCode: Int, data: Intent?) {
        hideAll()

        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            return
        }

        val selectImageList = data.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
        data.getBooleanExtra("DATA_SELECT_FULL_MODE", false)
        if (selectImageList.isEmpty()) {
            return
        }
        // Zero-size items are skipped. Each remaining path is mapped through EncryptCacheDisk to
        // its original file path before it becomes an attachment.
        for (imageItem in selectImageList) {
            if (FileUtil.isEmptySize(imageItem.filePath)) {
                continue
            }

            val originalFilePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(imageItem.filePath, false)
            replyAttachmentFromPath(originalFilePath!!)
        }
    }

    private fun onActivityResultForFile(resultCode: Int, data: Intent?) {
        hideAll()

        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        val chooseFilePathList = data?.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
        // Each chosen FileData becomes one reply attachment.
        for (fileData in chooseFilePathList) {
            replyAttachmentFromFileData(fileData)
        }
    }

    /**
     * Attachments are taken from SendDocsManager's pending messages only when the intent is
     * non-null. The manager is cleared at the end, but the early return for an empty list skips
     * that clear.
     */
    private fun onActivityResultForDocs(requestCode: Int, data: Intent?) {
        hideAll()
        if (data != null) {
            val messages = SendDocsManager.getInstance().sendMessages
            if (ListUtil.isEmpty(messages)) {
                return
            }

            for (message in messages) {
                replyAttachmentFromMessage(message)
            }
        }

        SendDocsManager.getInstance().clear()
    }

    private fun replyAttachmentFromPath(filePath: String) {
        val newAttachment: BingAttachment = BingAttachment.createBingUploadAttachment(filePath)
        bingReplyAdapter?.addReplyAttachment(newAttachment)
    }

    private fun replyAttachmentFromMessage(docMsg: ChatPostMessage?) {
        // Treats the message as a FileTransferChatMessage. The attachment is marked with full
        // progress and NOT_DOWNLOAD, and reuses the message's name, size and media id.
        docMsg as FileTransferChatMessage
        val newAttachment = BingAttachment()
        newAttachment.fileStatus = FileStatus.NOT_DOWNLOAD
        newAttachment.setUploadProgress(100)
        newAttachment.setAttachmentName(docMsg.name)
        newAttachment.setAttachmentSize(docMsg.size)
        newAttachment.setAttachmentMediaId(docMsg.mediaId)

        bingReplyAdapter?.addReplyAttachment(newAttachment)
    }

    private fun replyAttachmentFromFileData(fileData: FileData) {
        val newAttachment: BingAttachment = BingAttachment.createBingUploadAttachment(fileData)
        newAttachment.setAttachmentMediaId(fileData.getMediaId())
        // An empty media id gives SENDING; otherwise the attachment is marked NOT_DOWNLOAD.
        newAttachment.fileStatus = if (TextUtils.isEmpty(fileData.getMediaId())) FileStatus.SENDING else FileStatus.NOT_DOWNLOAD

        bingReplyAdapter?.addReplyAttachment(newAttachment)
    }

    /**
     * Uses audioRecordPath and audioDuration, both set in recordFinished.
     */
    private fun replyVoice() {
        val newAttachment = BingAttachment.createBingUploadAttachment(audioRecordPath)

        bingReplyAdapter?.addReplyVoice(audioDuration, newAttachment)
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroy, both through
     * LocalBroadcastManager.
     */
    private fun registerBroadcast() {
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(newBingReceiver, IntentFilter("ACTION_NEW_BING"))
    }

    private fun unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(newBingReceiver)
    }

    /**
     * A second tap stops playback. Setting count to the full duration makes the pending countDown
     * step fail its check and stop, and the label shows the full duration again.
     */
    private fun playAudio() {
        if (isBingVoicePlaying) {
            count = bing?.content?.duration ?: 0
            isBingVoicePlaying = false
            AudioRecord.stopPlaying()
            binding.vHeader.vBingDetailVoice.tvVoiceDuration.text = "${bing?.content?.duration}\""
            return
        }

        startPlayAudio()
    }

    private fun startPlayAudio() {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        // Wraps the bing's voice content as a VoiceMedia whose media id and key come from the
        // current bing, with "" for missing values.
        val voiceMedia: VoiceMedia = object : VoiceMedia() {
            override fun getMediaId(): String {
                return bing?.content?.mediaId?:""
            }

            override fun getKeyId(): String {
                return bing?.bingId?:""
            }
        }
        // Skipped while this voice file is still downloading, so taps during a download do
        // nothing.
        if (MediaCenterNetManager.isDownloading(voiceMedia.mediaId)) {
            return
        }

        // The flag is set before playback starts, so a tap during playback stops it.
        isBingVoicePlaying = true
        AudioRecord.playAudio(activity, voiceMedia, object : VoicePlayListener {
            override fun start() {
                // Playback start resets count to 0 and begins the once-a-second label update.
                setCount(0)
                countDown()
            }

            // Restores the full-duration label by posting to the label view. This is skipped when
            // the activity is finishing.
            override fun stop(voiceMedia: VoiceMedia) {
                isBingVoicePlaying = false
                if (mActivity.isFinishing) {
                    return
                }
                binding.vHeader.vBingDetailVoice.tvVoiceDuration.post {
                    binding.vHeader.vBingDetailVoice.tvVoiceDuration.text = "${bing?.content?.duration}\""
                }
            }
        })
    }

    fun setCount(count: Int) {
        this.count = count
    }

    /**
     * Shows count, then after one second increments it and repeats while count is below the
     * duration (1 when the duration is unknown). Example: a duration of 3 shows 0, 1, 2, 3 and
     * stops. Skipped if the activity is finishing.
     */
    private fun countDown() {
        if (mActivity.isFinishing) {
            return
        }
        binding.vHeader.vBingDetailVoice.tvVoiceDuration.post {
            binding.vHeader.vBingDetailVoice.tvVoiceDuration.text = "$count\""
        }
        binding.vHeader.vBingDetailVoice.tvVoiceDuration.postDelayed({
            if (count < bing?.content?.duration ?: 1) {
                count++
                countDown()
            }
        }, 1000)
    }

    /**
     * Reloads the detail through the view model and ends the pull-to-refresh animation after 1 ms,
     * without waiting for the reload to finish.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        bingDetailVM.loadBingDetail(requireActivity(), bingId, false)
        refreshLayout.finishRefresh(1)
    }

    /**
     * Height of the root view, which is 0 until the view has been laid out.
     */
    fun getRootHeight(): Int {
        return binding.bingDetailRoot.height
    }
}
