/*
 * Binds the smart-table main screen layout, rooted at a ConstraintLayout, to typed fields for its
 * action button, refresh layout, tabs, custom header, title bar and view pager. bind takes an
 * already-inflated view and resolves the six required children by id in a fixed order. It stops at
 * the first child it cannot find and throws a NullPointerException that names that id. The title
 * bar is an included layout, so its found view is handed on to TitleBarCommonBinding.bind, and the
 * field holds that nested binding rather than the view itself.
 */
package com.selnotro.atwork.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.pullToRefresh.smartRefreshLayout.CustomHeader;
import com.selnotro.atwork.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentSmartTableMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabNewSmartTable;

  @NonNull
  public final SmartRefreshLayout swipeLayout;

  @NonNull
  public final TabLayout tlSmartTableLayout;

  @NonNull
  public final CustomHeader vCustomHeader;

  /**
   * Holds a nested binding, not a view; the included title-bar view itself is reached through
   * getRoot on this field.
   */
  @NonNull
  public final TitleBarCommonBinding vSmartTableMainTitle;

  @NonNull
  public final ViewPager vpSmartTableContentView;

  private FragmentSmartTableMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabNewSmartTable, @NonNull SmartRefreshLayout swipeLayout,
      @NonNull TabLayout tlSmartTableLayout, @NonNull CustomHeader vCustomHeader,
      @NonNull TitleBarCommonBinding vSmartTableMainTitle,
      @NonNull ViewPager vpSmartTableContentView) {
    this.rootView = rootView;
    this.fabNewSmartTable = fabNewSmartTable;
    this.swipeLayout = swipeLayout;
    this.tlSmartTableLayout = tlSmartTableLayout;
    this.vCustomHeader = vCustomHeader;
    this.vSmartTableMainTitle = vSmartTableMainTitle;
    this.vpSmartTableContentView = vpSmartTableContentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an inflated tree whose root must be a ConstraintLayout, or the cast in the return throws
   * ClassCastException. Any lookup that returns null skips straight to the exception below.
   */
  @NonNull
  public static FragmentSmartTableMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fabNewSmartTable;
      FloatingActionButton fabNewSmartTable = ViewBindings.findChildViewById(rootView, id);
      if (fabNewSmartTable == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SmartRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tlSmartTableLayout;
      TabLayout tlSmartTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tlSmartTableLayout == null) {
        break missingId;
      }

      id = R.id.vCustomHeader;
      CustomHeader vCustomHeader = ViewBindings.findChildViewById(rootView, id);
      if (vCustomHeader == null) {
        break missingId;
      }

      id = R.id.vSmartTableMainTitle;
      View vSmartTableMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (vSmartTableMainTitle == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a non-null view.
      // Anything it throws leaves this method before vpSmartTableContentView is looked up.
      TitleBarCommonBinding binding_vSmartTableMainTitle = TitleBarCommonBinding.bind(vSmartTableMainTitle);

      id = R.id.vpSmartTableContentView;
      ViewPager vpSmartTableContentView = ViewBindings.findChildViewById(rootView, id);
      if (vpSmartTableContentView == null) {
        break missingId;
      }

      return new FragmentSmartTableMainBinding((ConstraintLayout) rootView, fabNewSmartTable,
          swipeLayout, tlSmartTableLayout, vCustomHeader, binding_vSmartTableMainTitle,
          vpSmartTableContentView);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example, it
    // holds R.id.swipeLayout when the button is found but the refresh layout is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
