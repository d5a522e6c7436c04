/*
 * Inflates and holds the views of a task list page: a title bar, a TabLayout and a ViewPager.
 * inflate passes the inflated root to bind, and bind looks up the three children and gives them to
 * the private constructor, which only stores them. The title bar is looked up with id
 * v_task_add_member_title, the same id name the member list layout uses for its title. The tabs
 * and the pager are bound side by side, and connecting them is left to the caller.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** The views of fragment_task_executor_list: the title bar, the unfinished/finished tabs and their pages. */
public final class FragmentTaskExecutorListBinding implements ViewBinding {
  /**
   * The LinearLayout handed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarCommonBinding vTaskAddMemberTitle;

  /**
   * The tab strip and the pager below are bound as plain views; this class does not connect them.
   */
  @NonNull
  public final TabLayout tlTaskLayout;

  @NonNull
  public final ViewPager vpTaskContentView;

  private FragmentTaskExecutorListBinding(@NonNull LinearLayout rootView, @NonNull TitleBarCommonBinding vTaskAddMemberTitle,
      @NonNull TabLayout tlTaskLayout, @NonNull ViewPager vpTaskContentView) {
    this.rootView = rootView;
    this.vTaskAddMemberTitle = vTaskAddMemberTitle;
    this.tlTaskLayout = tlTaskLayout;
    this.vpTaskContentView = vpTaskContentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskExecutorListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_task_executor_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskExecutorListBinding bind(@NonNull View rootView) {
    return new FragmentTaskExecutorListBinding((LinearLayout) rootView,
        TitleBarCommonBinding.bind(rootView.findViewById(R.id.v_task_add_member_title)),
        rootView.findViewById(R.id.tl_task_layout), rootView.findViewById(R.id.vp_task_content_view));
  }
}
