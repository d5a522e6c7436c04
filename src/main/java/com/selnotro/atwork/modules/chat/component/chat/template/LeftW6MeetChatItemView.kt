/*
 * Shows an incoming meeting-template chat message as a left-aligned bubble and sends taps to a
 * meeting detail page or a meeting-entry page. A view binding is inflated once, and its subviews
 * are handed out through the many getter overrides to the base class and to the refresh presenter.
 * refreshItemView stores the message before delegating, because the click handlers read it. Only
 * the session constructor sets the session, attaches listeners and creates the presenter; the
 * attribute constructor does none of these, so such an instance cannot enter a meeting.
 */
package com.selnotro.atwork.modules.chat.component.chat.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ChatLeftWpMeetTemplateMeetingBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.utils.extension.resToString
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MeetTemplateChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.TemplateHelper
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.meet.api.util.WpMeetUtils

import java.util.Locale

/**
 * @description 左侧会议模版聊天内容样式,用于 wp6 的会议模版
 */
class LeftW6MeetChatItemView : LeftBasicUserChatItemView, IMeetingTemplateChatView {

    /**
     * Assigned only in refreshItemView. Any click before the first refresh reads it uninitialized
     * and throws UninitializedPropertyAccessException.
     */
    private lateinit var message: MeetingTemplateMessage
    private val binding: ChatLeftWpMeetTemplateMeetingBinding = inflate(ChatLeftWpMeetTemplateMeetingBinding::inflate)

    private var session: Session? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    /**
     * Registers listeners and installs the meeting-specific presenter right after storing the
     * session, so each view made this way is interactive from creation.
     */
    constructor(context: Context, session: Session) : super(context) {
        this.session = session
        registerListener()
        mChatViewRefreshUIPresenter = MeetTemplateChatViewRefreshUIPresenter(this)
    }

    override fun refreshItemView(message: ChatPostMessage) {
        // The cast throws ClassCastException for any other message type. The message is assigned
        // before super so that a getMessage call during the base refresh returns the new message,
        // not the previous one.
        this.message = message as MeetingTemplateMessage
        super.refreshItemView(message)
    }

    override fun getPortraitView(): ImageView {
        return binding.ivPortrait
    }

    override fun registerListener() {
        super.registerListener()
        // In select mode a tap flips the message's selected flag and updates the checkbox.
        // Otherwise it opens the meeting detail page.
        binding.llSomeStatusInfoWrapperParentInTemplateView.setOnClickListener {
            if (mSelectMode) {
                message.select = !message.select
                select(message.select)
            } else {
                handleTvMeetingDetailClick()
            }
        }

        // The long press is consumed only outside select mode. Returning false in select mode
        // leaves the event unhandled.
        binding.llSomeStatusInfoWrapperParentInTemplateView.setOnLongClickListener {
            if (!mSelectMode) {
                mChatItemLongClickListener.meetingTemplateLongClick(message, anchorView)
                return@setOnLongClickListener true
            }
            false
        }

        binding.tvEnterMeeting.setOnClickListener { handleTvEnterMeetingClick() }

        // Behaviour depends on the button's tag matching one of two resolved string resources. A
        // tag equal to neither, or a null tag, makes the tap do nothing.
        binding.tvCheckMeeting.setOnClickListener {

            val tag = it.tag

            if (tag == R.string.check_detail.resToString()) {
                handleTvMeetingDetailClick()
            } else if (tag == R.string.meeting_end.resToString()) {
                AtworkToast.showResToast(com.selnotro.meet.api.R.string.wp_meet_close)
            }
        }
    }

    override fun getEmblemView(): ImageView {
        return binding.ivEmblem
    }

    private fun handleTvMeetingDetailClick() {


        // If the gate refuses, the detail page is not opened.
        if (!WpMeetServiceGate.allowOrNotify()) return


        val meetingNum = message.meetingNum
        // For meetingNum 123, the URL is the web base URL followed by "#/detail?no=123". The
        // number is inserted as is, without encoding.
        val url = WpMeetUtils.getWpMeetWebBasicUrl() + "#/detail?no=${meetingNum}"
        val actionUrl = TemplateHelper.getActionUrl(url)

        // The web view is configured to show close and share controls and to adjust the status bar
        // before the route is dispatched.
        val action = WebViewControlAction.newAction()
                .setUrl(actionUrl)
                .setNeedClose(true)
                .setNeedShare(true)
                .setNeedChangeStatusBar(true)
        UrlRouteHelper.routeUrl(context, action)
    }

    private fun generateActionEnterMeetingUrl(): String {
        val meetingNum = message.meetingNum
        return WpMeetUtils.getMeetEnterUrl(meetingNum)
    }

    private fun handleTvEnterMeetingClick() {

        // Locale.ROOT keeps uppercasing locale-independent, so "workplus_meet" matches even under
        // locales with special casing rules. Any other meeting type makes the enter button do
        // nothing.
        val isWpMeeting = message.meetingType.uppercase(Locale.ROOT) == "WORKPLUS_MEET"

        if (!isWpMeeting || !WpMeetServiceGate.allowOrNotify()) return

        // With no session, as after the attribute constructor, entering silently does nothing.
        session?.also { session ->
            val meetingUrl = generateActionEnterMeetingUrl()
            // The template data list is passed along with the session, so the web view route
            // receives the message's template fields as well as the entry URL.
            TemplateHelper.routeWebview(context, meetingUrl, message.templateDataList, session)
        }
    }

    override fun getContentRootView(): View {
        return binding.llSomeStatusInfoWrapperParentInTemplateView
    }

    override fun getTagLinerLayout(): View = binding.llTags

    override fun getMessageRootView(): View = binding.rlRoot

    override fun getMessage(): ChatPostMessage = message

    override fun getInfoView(): TextView = binding.tvLeftUserInfo

    override fun getSelectView(): ImageView? = binding.ivSelect

    override fun getSubTitleView(): TextView = binding.tvSubTitle

    override fun getNameView(): TextView = binding.tvName

    override fun getAvatarView(): ImageView = binding.ivAvatar

    /**
     * A fresh SomeStatusView is built on every call, wired to the time row inside the template
     * bubble and tinted with the skin's secondary text colour.
     */
    override fun getSomeStatusView(): SomeStatusView? =  SomeStatusView.newSomeStatusView()
            .setVgSomeStatusWrapperParent(binding.llSomeStatusInfoWrapperParentInTemplateView)
            .setTvTime(binding.itemTimeInfo.tvTime)
            .setLlSomeStatusInfo(binding.itemTimeInfo.llSomeStatusInfo)
            .setContentTintColor(SkinThemeResource.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))


    override fun templateTitleView(): TextView = binding.tvTitle

    override fun templateContentView(): ViewGroup = binding.llTemplateContentView

    override fun templateMeetingNoView(): TextView = binding.tvMeetingNoValue

    override fun templateMeetingInfoViewGroup(): ViewGroup = binding.llMeetingInfo

    override fun templateMeetingInfoLabelView(): TextView = binding.tvMeetingInfo

    override fun templateMeetingInfoValueView(): TextView = binding.tvMeetingInfoValue

    override fun templateMeetingStatusViewGroup(): ViewGroup = binding.llMeetingStatus

    override fun templateMeetingStatusLabelView(): TextView = binding.tvMeetingStatus

    override fun templateMeetingStatusValueView(): TextView = binding.tvMeetingStatusValue

    override fun templateMeetingLoadingView(): ProgressBar = binding.pbLoadingMeeting

    override fun templateMeetingActionViewGroup(): ViewGroup = binding.llActionMeeting

    override fun templateMeetingActionEnterView(): TextView = binding.tvEnterMeeting

    override fun templateMeetingActionCheckView(): TextView = binding.tvCheckMeeting

    override fun templateMeetingActionDividerView(): View = binding.vActionDivider

    /**
     * Returning null means this layout has no emergency-confirm view. The same goes for the
     * message source view below.
     */
    override fun getConfirmEmergencyView(): TextView? = null

    override fun getMessageSourceView(): MessageSourceView? = null
}
