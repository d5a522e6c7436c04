/*
 * Inflates and holds the views of a new-task form. It has a title bar, content and description
 * fields, and rows for executor, deadline, priority, remind, helper, follower, secret task and
 * group source. It also has an attachment area and a TagFlowLayout of add-more tags. inflate is
 * the only way to create it: it inflates the layout, and the private constructor then looks up
 * every view once by id and stores it. The row containers and the text views that show each row's
 * value are separate fields, so callers can attach a click to a row and update its text
 * independently.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.zhy.view.flowlayout.TagFlowLayout;

/** The views of fragment_task_create: the new-task form and its add-more tags. */
public final class FragmentTaskCreateBinding implements ViewBinding {
  /**
   * The inflated root, cast to LinearLayout in inflate; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TitleBarCommonBinding vTaskCreateTitle;
  /**
   * The task content field; the description field and its row container follow.
   */
  @NonNull
  public final EditText etTaskContent;
  @NonNull
  public final EditText etTaskDesc;
  @NonNull
  public final LinearLayout llTaskDesc;
  /**
   * Each LinearLayout from here to llGroupSource is a whole tappable-size row kept apart from the
   * TextView that shows its value further down.
   */
  @NonNull
  public final LinearLayout llSelectExecutorMember;
  @NonNull
  public final LinearLayout llDeadLineTime;
  @NonNull
  public final LinearLayout llPriority;
  @NonNull
  public final LinearLayout llRemind;
  @NonNull
  public final LinearLayout llTaskAddHelper;
  @NonNull
  public final LinearLayout llTaskAddFollower;
  @NonNull
  public final LinearLayout llSecretTask;
  @NonNull
  public final LinearLayout llGroupSource;
  /**
   * The value TextViews, in the same order as their rows: executor, deadline, priority, remind.
   */
  @NonNull
  public final TextView tvExecutor;
  @NonNull
  public final TextView tvDeadLineTime;
  @NonNull
  public final TextView tvPriority;
  @NonNull
  public final TextView tvRemind;
  /**
   * Helper and follower each have two TextViews, one for the chosen people and one for a
   * description line.
   */
  @NonNull
  public final TextView tvTaskHelper;
  @NonNull
  public final TextView tvHelperDesc;
  @NonNull
  public final TextView tvTaskFollower;
  @NonNull
  public final TextView tvTaskFollowerDesc;
  @NonNull
  public final TextView tvSecretTaskDesc;
  /**
   * The group source row shows a name and has its own ImageView, bound separately so it can be
   * handled apart from the row itself.
   */
  @NonNull
  public final TextView tvGroupSourceName;
  @NonNull
  public final ImageView ivGroupSourceCancel;
  /**
   * The attachment area is a plain LinearLayout, so any attachment views are added to it by the
   * caller.
   */
  @NonNull
  public final LinearLayout vAttachmentLayout;
  /**
   * The add-more tags use TagFlowLayout from the flowlayout library, which lays tags out in
   * wrapping lines.
   */
  @NonNull
  public final TagFlowLayout flAddMore;

  /**
   * Runs every lookup once in field order. The title bar is wrapped in its own binding first; the
   * other views are stored as found.
   */
  private FragmentTaskCreateBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    vTaskCreateTitle = TitleBarCommonBinding.bind(rootView.findViewById(R.id.v_task_create_title));
    etTaskContent = rootView.findViewById(R.id.et_task_content);
    etTaskDesc = rootView.findViewById(R.id.et_task_desc);
    llTaskDesc = rootView.findViewById(R.id.ll_task_desc);
    llSelectExecutorMember = rootView.findViewById(R.id.ll_select_executor_member);
    llDeadLineTime = rootView.findViewById(R.id.ll_dead_line_time);
    llPriority = rootView.findViewById(R.id.ll_priority);
    llRemind = rootView.findViewById(R.id.ll_remind);
    llTaskAddHelper = rootView.findViewById(R.id.ll_task_add_helper);
    llTaskAddFollower = rootView.findViewById(R.id.ll_task_add_follower);
    llSecretTask = rootView.findViewById(R.id.ll_secret_task);
    llGroupSource = rootView.findViewById(R.id.ll_group_source);
    tvExecutor = rootView.findViewById(R.id.tv_executor);
    tvDeadLineTime = rootView.findViewById(R.id.tv_dead_line_time);
    tvPriority = rootView.findViewById(R.id.tv_priority);
    tvRemind = rootView.findViewById(R.id.tv_remind);
    tvTaskHelper = rootView.findViewById(R.id.tv_task_helper);
    tvHelperDesc = rootView.findViewById(R.id.tv_helper_desc);
    tvTaskFollower = rootView.findViewById(R.id.tv_task_follower);
    tvTaskFollowerDesc = rootView.findViewById(R.id.tv_task_follower_desc);
    tvSecretTaskDesc = rootView.findViewById(R.id.tv_secret_task_desc);
    tvGroupSourceName = rootView.findViewById(R.id.tv_group_source_name);
    ivGroupSourceCancel = rootView.findViewById(R.id.iv_group_source_cancel);
    vAttachmentLayout = rootView.findViewById(R.id.v_attachment_layout);
    flAddMore = rootView.findViewById(R.id.fl_add_more);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_task_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentTaskCreateBinding((LinearLayout) root);
  }
}
