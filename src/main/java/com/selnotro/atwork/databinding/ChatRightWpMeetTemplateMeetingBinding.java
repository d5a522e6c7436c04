/*
 * Inflates or wraps the right meeting card row, resolving every view by id once when the binding
 * is built. It uses the same card ids as the left row: title, meeting number, info and status
 * rows, loading bar, and the enter and check actions. Where the left row has name and tags views,
 * this one has a message source view, a send status view and an extra info text. Its time line is
 * a nested ChatItemTimeInfoBinding over the included item_time_info view.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;

/** Holds the views of the right meeting card row (chat_right_wp_meet_template_meeting). */
public final class ChatRightWpMeetTemplateMeetingBinding implements ViewBinding {
  /**
   * The row's root, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout rlRoot;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final LinearLayout llSomeStatusInfoWrapperParentInTemplateView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout llTemplateContentView;

  @NonNull
  public final TextView tvMeetingNoValue;

  @NonNull
  public final LinearLayout llMeetingInfo;

  @NonNull
  public final TextView tvMeetingInfo;

  @NonNull
  public final TextView tvMeetingInfoValue;

  @NonNull
  public final LinearLayout llMeetingStatus;

  @NonNull
  public final TextView tvMeetingStatus;

  @NonNull
  public final TextView tvMeetingStatusValue;

  @NonNull
  public final ProgressBar pbLoadingMeeting;

  @NonNull
  public final LinearLayout llActionMeeting;

  @NonNull
  public final TextView tvEnterMeeting;

  @NonNull
  public final View vActionDivider;

  @NonNull
  public final TextView tvCheckMeeting;

  @NonNull
  public final MessageSourceView vMessageSourceView;

  @NonNull
  public final ChatSendStatusView vChatSendStatus;

  @NonNull
  public final TextView tvSomeInfo;

  @NonNull
  public final ChatItemTimeInfoBinding itemTimeInfo;

  private ChatRightWpMeetTemplateMeetingBinding(@NonNull LinearLayout rootView) {
    this.rlRoot = rootView;
    this.ivSelect = rootView.findViewById(R.id.iv_select);
    this.ivAvatar = rootView.findViewById(R.id.iv_avatar);
    this.ivPortrait = rootView.findViewById(R.id.iv_portrait);
    this.llSomeStatusInfoWrapperParentInTemplateView = rootView.findViewById(R.id.ll_some_status_info_wrapper_parent_in_template_view);
    this.tvTitle = rootView.findViewById(R.id.tv_title);
    this.llTemplateContentView = rootView.findViewById(R.id.ll_template_content_view);
    this.tvMeetingNoValue = rootView.findViewById(R.id.tv_meeting_no_value);
    this.llMeetingInfo = rootView.findViewById(R.id.ll_meeting_info);
    this.tvMeetingInfo = rootView.findViewById(R.id.tv_meeting_info);
    this.tvMeetingInfoValue = rootView.findViewById(R.id.tv_meeting_info_value);
    this.llMeetingStatus = rootView.findViewById(R.id.ll_meeting_status);
    this.tvMeetingStatus = rootView.findViewById(R.id.tv_meeting_status);
    this.tvMeetingStatusValue = rootView.findViewById(R.id.tv_meeting_status_value);
    this.pbLoadingMeeting = rootView.findViewById(R.id.pb_loading_meeting);
    this.llActionMeeting = rootView.findViewById(R.id.ll_action_meeting);
    this.tvEnterMeeting = rootView.findViewById(R.id.tv_enter_meeting);
    this.vActionDivider = rootView.findViewById(R.id.v_action_divider);
    this.tvCheckMeeting = rootView.findViewById(R.id.tv_check_meeting);
    // Custom views from the chat module are found like any other view. The field type must match
    // the view in the layout, or the assignment fails with a cast error.
    this.vMessageSourceView = rootView.findViewById(R.id.v_message_source_view);
    this.vChatSendStatus = rootView.findViewById(R.id.v_chat_send_status);
    this.tvSomeInfo = rootView.findViewById(R.id.tv_some_info);
    // Built last; its own lookups search only inside the included view.
    this.itemTimeInfo = ChatItemTimeInfoBinding.bind(rootView.findViewById(R.id.item_time_info));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rlRoot;
  }

  @NonNull
  public static ChatRightWpMeetTemplateMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is the row's root, which bind needs; the
    // addView below attaches it only when a parent was given.
    View root = inflater.inflate(R.layout.chat_right_wp_meet_template_meeting, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // Uses the same construction path as wrapping an existing view.
    return bind(root);
  }

  @NonNull
  public static ChatRightWpMeetTemplateMeetingBinding bind(@NonNull View rootView) {
    // The cast assumes the layout's root is a LinearLayout.
    return new ChatRightWpMeetTemplateMeetingBinding((LinearLayout) rootView);
  }
}
