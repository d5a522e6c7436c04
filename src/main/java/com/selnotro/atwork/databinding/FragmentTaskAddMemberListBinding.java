/*
 * Inflates and holds the views of a member list page: a title bar, a RecyclerView and a no-data
 * view. inflate hands the inflated root to bind, and bind looks up all three children and passes
 * them straight to the private constructor, which only stores them. The title bar and the no-data
 * view are each wrapped in their own binding.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** The views of fragment_task_add_member_list: the title bar, the member list and the no-data view. */
public final class FragmentTaskAddMemberListBinding implements ViewBinding {
  /**
   * The LinearLayout given to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarCommonBinding vTaskAddMemberTitle;

  @NonNull
  public final RecyclerView rvTaskRecycleView;

  /**
   * The empty-state view is its own binding, so its inner views are reached through layoutNoData
   * rather than through this class.
   */
  @NonNull
  public final ComponentNoDataWithIconAboveBinding layoutNoData;

  private FragmentTaskAddMemberListBinding(@NonNull LinearLayout rootView, @NonNull TitleBarCommonBinding vTaskAddMemberTitle,
      @NonNull RecyclerView rvTaskRecycleView, @NonNull ComponentNoDataWithIconAboveBinding layoutNoData) {
    this.rootView = rootView;
    this.vTaskAddMemberTitle = vTaskAddMemberTitle;
    this.rvTaskRecycleView = rvTaskRecycleView;
    this.layoutNoData = layoutNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskAddMemberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_task_add_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskAddMemberListBinding bind(@NonNull View rootView) {
    return new FragmentTaskAddMemberListBinding((LinearLayout) rootView,
        TitleBarCommonBinding.bind(rootView.findViewById(R.id.v_task_add_member_title)),
        rootView.findViewById(R.id.rv_task_recycle_view),
        ComponentNoDataWithIconAboveBinding.bind(rootView.findViewById(R.id.layout_no_data)));
  }
}
