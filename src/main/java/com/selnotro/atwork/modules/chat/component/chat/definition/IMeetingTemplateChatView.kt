/*
 * Declares the views of a meeting card as pairs: a property and a function with the same name,
 * each with a default body that calls the other. A row overrides whichever form suits it, and
 * callers may read through either form. The interface holds no state, so every read ends at the
 * row's override, and every member may return null.
 */
package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A chat row that shows a meeting's card: the views MeetTemplateChatViewRefreshUIPresenter fills. A
 * row gives each view either as the function or as the property; each form reads the other.
 */
interface IMeetingTemplateChatView {

    /**
     * At least one form of each pair must be overridden. If a row overrides neither, reading
     * templateTitleView calls templateTitleView(), which reads the property again, and the calls
     * repeat until the stack overflows.
     */
    val templateTitleView: TextView? get() = templateTitleView()

    /**
     * Inside this body the bare name without parentheses resolves to the property above, not to
     * this function.
     */
    fun templateTitleView(): TextView? = templateTitleView

    val templateContentView: ViewGroup? get() = templateContentView()

    fun templateContentView(): ViewGroup? = templateContentView

    val templateMeetingNoView: TextView? get() = templateMeetingNoView()

    fun templateMeetingNoView(): TextView? = templateMeetingNoView

    val templateMeetingInfoViewGroup: ViewGroup? get() = templateMeetingInfoViewGroup()

    fun templateMeetingInfoViewGroup(): ViewGroup? = templateMeetingInfoViewGroup

    val templateMeetingInfoLabelView: TextView? get() = templateMeetingInfoLabelView()

    fun templateMeetingInfoLabelView(): TextView? = templateMeetingInfoLabelView

    val templateMeetingInfoValueView: TextView? get() = templateMeetingInfoValueView()

    fun templateMeetingInfoValueView(): TextView? = templateMeetingInfoValueView

    val templateMeetingStatusViewGroup: ViewGroup? get() = templateMeetingStatusViewGroup()

    fun templateMeetingStatusViewGroup(): ViewGroup? = templateMeetingStatusViewGroup

    val templateMeetingStatusLabelView: TextView? get() = templateMeetingStatusLabelView()

    fun templateMeetingStatusLabelView(): TextView? = templateMeetingStatusLabelView

    val templateMeetingStatusValueView: TextView? get() = templateMeetingStatusValueView()

    fun templateMeetingStatusValueView(): TextView? = templateMeetingStatusValueView

    val templateMeetingLoadingView: ProgressBar? get() = templateMeetingLoadingView()

    fun templateMeetingLoadingView(): ProgressBar? = templateMeetingLoadingView

    val templateMeetingActionViewGroup: ViewGroup? get() = templateMeetingActionViewGroup()

    fun templateMeetingActionViewGroup(): ViewGroup? = templateMeetingActionViewGroup

    val templateMeetingActionEnterView: TextView? get() = templateMeetingActionEnterView()

    fun templateMeetingActionEnterView(): TextView? = templateMeetingActionEnterView

    val templateMeetingActionCheckView: TextView? get() = templateMeetingActionCheckView()

    fun templateMeetingActionCheckView(): TextView? = templateMeetingActionCheckView

    /**
     * The divider pair follows the same rule as the others. A row that overrides only the enter
     * and check views must still override one form here, or reading it recurses.
     */
    val templateMeetingActionDividerView: View? get() = templateMeetingActionDividerView()

    fun templateMeetingActionDividerView(): View? = templateMeetingActionDividerView
}
