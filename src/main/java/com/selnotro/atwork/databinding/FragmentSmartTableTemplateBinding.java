/*
 * Binds the smart-table template screen layout, rooted at a ConstraintLayout, to typed fields for
 * its refresh layout, tab layout, custom header, title bar and view pager. bind resolves the five
 * required ids in a fixed order and throws a NullPointerException that names the first id it
 * cannot find. Only a full match reaches the private constructor. The title bar is wrapped in a
 * nested TitleBarCommonBinding, and unlike the main screen's binding there is no floating action
 * button to resolve.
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
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentSmartTableTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SmartRefreshLayout swipeLayout;

  @NonNull
  public final TabLayout tlSmartTableTemplateLayout;

  @NonNull
  public final CustomHeader vCustomHeader;

  @NonNull
  public final TitleBarCommonBinding vSmartTableTemplateTitle;

  @NonNull
  public final ViewPager vpSmartTableContentView;

  private FragmentSmartTableTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull SmartRefreshLayout swipeLayout, @NonNull TabLayout tlSmartTableTemplateLayout,
      @NonNull CustomHeader vCustomHeader,
      @NonNull TitleBarCommonBinding vSmartTableTemplateTitle,
      @NonNull ViewPager vpSmartTableContentView) {
    this.rootView = rootView;
    this.swipeLayout = swipeLayout;
    this.tlSmartTableTemplateLayout = tlSmartTableTemplateLayout;
    this.vCustomHeader = vCustomHeader;
    this.vSmartTableTemplateTitle = vSmartTableTemplateTitle;
    this.vpSmartTableContentView = vpSmartTableContentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects an inflated tree whose root is a ConstraintLayout. The ids are searched among that
   * root's children and their descendants, so a match on the root alone does not count.
   */
  @NonNull
  public static FragmentSmartTableTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.swipeLayout;
      SmartRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tlSmartTableTemplateLayout;
      TabLayout tlSmartTableTemplateLayout = ViewBindings.findChildViewById(rootView, id);
      if (tlSmartTableTemplateLayout == null) {
        break missingId;
      }

      id = R.id.vCustomHeader;
      CustomHeader vCustomHeader = ViewBindings.findChildViewById(rootView, id);
      if (vCustomHeader == null) {
        break missingId;
      }

      id = R.id.vSmartTableTemplateTitle;
      View vSmartTableTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (vSmartTableTemplateTitle == null) {
        break missingId;
      }
      // The found view is handed to the title bar's own binding, which is what the field holds. A
      // failure inside that call ends this method before the view pager is looked up.
      TitleBarCommonBinding binding_vSmartTableTemplateTitle = TitleBarCommonBinding.bind(vSmartTableTemplateTitle);

      id = R.id.vpSmartTableContentView;
      ViewPager vpSmartTableContentView = ViewBindings.findChildViewById(rootView, id);
      if (vpSmartTableContentView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded, because any break skips this construction.
      return new FragmentSmartTableTemplateBinding((ConstraintLayout) rootView, swipeLayout,
          tlSmartTableTemplateLayout, vCustomHeader, binding_vSmartTableTemplateTitle,
          vpSmartTableContentView);
    }
    // Converts the last attempted id to its resource name. For example, it names vCustomHeader's
    // id when the refresh and tab layouts were found but the header was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
