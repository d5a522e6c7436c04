/*
 * Fills a meeting template card from a MeetingTemplateMessage through the IMeetingTemplateChatView
 * getters. Each getter may return null, and the safe calls then skip that view.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import java.util.Locale

/**
 * A meeting's card: title, number, time and state; "enter" for a meeting server's meeting that is not
 * over, and "view" (tagged with its text, which the row's tap reads), or "ended" once it is over.
 */
class MeetTemplateChatViewRefreshUIPresenter(private val view: IMeetingTemplateChatView) : IChatViewRefreshUIPresenter {

    override fun refreshItemView(message: ChatPostMessage) {
        // Any other message type leaves the card as it was.
        val meeting = message as? MeetingTemplateMessage ?: return
        // The title view's context is needed for the string resources below, so a row without a
        // title view is also left unchanged.
        val context = view.templateTitleView()?.context ?: return
        view.templateTitleView()?.text = meeting.title
        view.templateMeetingNoView()?.text = meeting.meetingNum
        view.templateMeetingInfoValueView()?.text = meeting.meetingInfo
        // An empty info or status hides its whole group instead of showing a blank label.
        view.templateMeetingInfoViewGroup()?.visibility = if (meeting.meetingInfo.isEmpty()) View.GONE else View.VISIBLE
        view.templateMeetingStatusValueView()?.text = meeting.meetingStatus
        view.templateMeetingStatusViewGroup()?.visibility = if (meeting.meetingStatus.isEmpty()) View.GONE else View.VISIBLE
        // The loading view is hidden on every bind.
        view.templateMeetingLoadingView()?.visibility = View.GONE
        // The type is compared upper-cased with Locale.ROOT, so "workplus_meet" matches too. For
        // example, a meeting of that type that is not ended shows enter and its divider, while an
        // ended one hides both.
        val canEnter = !meeting.isEnded() && meeting.meetingType.uppercase(Locale.ROOT) == "WORKPLUS_MEET"
        view.templateMeetingActionEnterView()?.visibility = if (canEnter) View.VISIBLE else View.GONE
        view.templateMeetingActionDividerView()?.visibility = if (canEnter) View.VISIBLE else View.GONE
        val check = context.getString(if (meeting.isEnded()) R.string.meeting_end else R.string.check_detail)
        view.templateMeetingActionCheckView()?.text = check
        // The tag repeats the text, so a tap handler can tell the ended label from the detail
        // label without the message.
        view.templateMeetingActionCheckView()?.tag = check
    }
}
