/*
 * Shows an outgoing meeting template message in the chat list and turns taps on it into meeting
 * actions. The binding supplies every view that the base item class and IMeetingTemplateChatView
 * ask for, and the MeetTemplateChatViewRefreshUIPresenter created at construction is handed this
 * view. refreshItemView stores the message, and the click handlers later read it to open the
 * meeting detail page or enter the meeting. Both of those paths first pass
 * WpMeetServiceGate.allowOrNotify. In select mode a tap toggles selection instead.
 */
package com.selnotro.atwork.modules.chat.component.chat.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ChatRightWpMeetTemplateMeetingBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.utils.extension.resToString
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MeetTemplateChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.TemplateHelper
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.meet.api.util.WpMeetUtils

@SuppressLint("ViewConstructor")
class RightW6MeetChatItemView  constructor(context: Context, session: Session) : RightBasicUserChatItemView(context), IMeetingTemplateChatView {


    /**
     * The binding is inflated as a property initializer. Initializers and init blocks run in
     * declaration order, so the views exist before init calls registerListener.
     */
    private val binding = inflate(ChatRightWpMeetTemplateMeetingBinding::inflate)

    /**
     * Set in init from the constructor argument. The enter-meeting path returns early while it is
     * null.
     */
    private var session: Session? = null

    init {
        this.session = session
        registerListener()

        mChatViewRefreshUIPresenter =
            MeetTemplateChatViewRefreshUIPresenter(
                this
            )
    }

    /**
     * Only refreshItemView assigns this. The click handlers and getMessage read it, so using them
     * before the first refresh throws UninitializedPropertyAccessException.
     */
    private lateinit var message: MeetingTemplateMessage
    override fun refreshItemView(message: ChatPostMessage) {
        // The cast throws ClassCastException for any other message type. The message is stored
        // before the base refresh, so getMessage already returns the new message if that refresh
        // asks for it.
        this.message = message as MeetingTemplateMessage
        super.refreshItemView(message)
    }


    override val portraitView: ImageView
        get() = binding.ivPortrait

    override fun registerListener() {
        super.registerListener()

        // In select mode a tap flips message.select and updates the check mark, then stops.
        // Otherwise it opens the meeting detail page, the same as the check button.
        binding.llSomeStatusInfoWrapperParentInTemplateView.setOnClickListener {
            if (mSelectMode) {
                message.select = !message.select
                select(message.select)
                return@setOnClickListener
            }

            handleTvMeetingDetailClick()
        }
        binding.llSomeStatusInfoWrapperParentInTemplateView.setOnLongClickListener {
            // Returning false in select mode leaves the long press unconsumed. Otherwise the
            // long-click listener gets the message and the anchor view, and returning true
            // consumes the event.
            return@setOnLongClickListener if (mSelectMode) {
                false
            } else {
                mChatItemLongClickListener.meetingTemplateLongClick(message, getAnchorView())
                true
            }
        }

        binding.tvEnterMeeting.setOnClickListener {
            handleTvEnterMeetingClick()
        }

        // The button's tag is compared with the localized strings for check detail and meeting
        // end. A matching tag opens the detail page or shows the closed-meeting toast. Any other
        // tag, including null, does nothing.
        binding.tvCheckMeeting.setOnClickListener {
            val tag = it.tag
            if (tag == R.string.check_detail.resToString()) {
                handleTvMeetingDetailClick()
            } else if (tag == R.string.meeting_end.resToString()) {
                AtworkToast.showResToast(com.selnotro.meet.api.R.string.wp_meet_close)
            }
        }

    }

    private fun handleTvMeetingDetailClick() {
        if (!WpMeetServiceGate.allowOrNotify()) {
            return
        }

        val meetingNum = message.meetingNum
        // For meetingNum 123, this is the web base URL followed by "#/detail?no=123".
        // TemplateHelper.getActionUrl then rewrites it, and the page opens in a web view with
        // close, share and status bar handling turned on.
        val detailUrl = WpMeetUtils.getWpMeetWebBasicUrl() + "#/detail?no=${meetingNum}"
        val action = WebViewControlAction.newAction()
            .setUrl(TemplateHelper.getActionUrl(detailUrl))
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
        // The type is upper-cased before matching, so "workplus_meet" also matches. Any other
        // meeting type makes the enter button do nothing.
        when (message.meetingType.uppercase()) {
            "WORKPLUS_MEET" -> {
                if (!WpMeetServiceGate.allowOrNotify()) {
                    return
                }

                // If VoipHelper.voipIllegal returns true, entering stops here without further
                // action.
                if (VoipHelper.voipIllegal()) {
                    return
                }

                session ?: return
                val actionUrl = generateActionEnterMeetingUrl()
                // session was checked for null just above. The enter URL built from the meeting
                // number is routed together with the message's template data.
                TemplateHelper.routeWebview(context, actionUrl, message.templateDataList, session as Session)
            }
        }
    }

    /**
     * Content root is the same wrapper whose tap and long-press handlers are set in
     * registerListener.
     */
    override val contentRootView: View
        get() = binding.llSomeStatusInfoWrapperParentInTemplateView

    override val messageRootView: View
        get() = binding.rlRoot

    /**
     * Returns the lateinit message, so it must not be called before refreshItemView.
     */
    override fun getMessage(): ChatPostMessage {
        return message
    }

    override val chatSendStatusView: ChatSendStatusView
        get() = binding.vChatSendStatus

    override val selectView: ImageView
        get() = binding.ivSelect

    override val messageSourceView: MessageSourceView
        get() = binding.vMessageSourceView

    override val avatarView: ImageView
        get() = binding.ivAvatar

    /**
     * Each call builds a new SomeStatusView. It wires the wrapper, status icon, info text, time,
     * white tick icons and the skin's secondary text color as tint.
     */
    override fun getSomeStatusView(): SomeStatusView? {
        return SomeStatusView.newSomeStatusView()
            .setVgSomeStatusWrapperParent(binding.llSomeStatusInfoWrapperParentInTemplateView)
            .setIvStatus(binding.itemTimeInfo.ivSomeStatus)
            .setTvInfo(binding.tvSomeInfo)
            .setTvTime(binding.itemTimeInfo.tvTime)
            .setIconDoubleTick(R.mipmap.icon_double_tick_white)
            .setIconOneTick(R.mipmap.icon_one_tick_white)
            .setLlSomeStatusInfo(binding.itemTimeInfo.llSomeStatusInfo)
            .setContentTintColor(
                SkinThemeResource.getColor(
                    context,
                    com.velbevan.workplus.resources.skin.R.color.skin_secondary_text
                )
            )
    }

    /**
     * These getters hand the layout's views to the IMeetingTemplateChatView contract. Each call
     * returns the same binding view and creates nothing.
     */
    override val templateTitleView: TextView
        get() = binding.tvTitle
    override val templateContentView: ViewGroup
        get() = binding.llTemplateContentView
    override val templateMeetingNoView: TextView
        get() = binding.tvMeetingNoValue

    override val templateMeetingInfoViewGroup: ViewGroup?
        get() = binding.llMeetingInfo

    override val templateMeetingInfoLabelView: TextView?
        get() = binding.tvMeetingInfo

    override val templateMeetingInfoValueView: TextView?
        get() = binding.tvMeetingInfoValue
    override val templateMeetingStatusViewGroup: ViewGroup?
        get() = binding.llMeetingStatus
    override val templateMeetingStatusLabelView: TextView?
        get() = binding.tvMeetingStatus
    override val templateMeetingStatusValueView: TextView?
        get() = binding.tvMeetingStatusValue
    override val templateMeetingLoadingView: ProgressBar?
        get() = binding.pbLoadingMeeting

    /**
     * The action group holds the enter and check buttons and the divider between them. The check
     * button's tag decides what its tap does.
     */
    override val templateMeetingActionViewGroup: ViewGroup
        get() = binding.llActionMeeting
    override val templateMeetingActionEnterView: TextView?
        get() = binding.tvEnterMeeting
    override val templateMeetingActionCheckView: TextView?
        get() = binding.tvCheckMeeting
    override val templateMeetingActionDividerView: View
        get() = binding.vActionDivider
}
