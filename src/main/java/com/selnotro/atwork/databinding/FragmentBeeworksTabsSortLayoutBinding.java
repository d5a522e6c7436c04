/*
 * Binds fragment_beeworks_tabs_sort_layout, checking that each required child exists before
 * building the binding. bind looks the views up in a fixed order inside a labelled block; the
 * first missing view breaks out, and the failure reports that view's resource name. inflate
 * creates the layout and hands its root to bind.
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
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** Binding of fragment_beeworks_tabs_sort_layout: title bar, the tab rows and the tab bar preview. */
public final class FragmentBeeworksTabsSortLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final LinearLayout tabLayoutPreview;

  @NonNull
  public final TitleBarCommonBinding vTitleBarCommon;

  private FragmentBeeworksTabsSortLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCards,
      @NonNull LinearLayout tabLayoutPreview, @NonNull TitleBarCommonBinding vTitleBarCommon) {
    this.rootView = rootView;
    this.rvCards = rvCards;
    this.tabLayoutPreview = tabLayoutPreview;
    this.vTitleBarCommon = vTitleBarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBeeworksTabsSortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind receives this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_beeworks_tabs_sort_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBeeworksTabsSortLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the view being sought, so after a break it still names the
    // missing one.
    missingId: {
      id = R.id.rv_cards;
      // findChildViewById searches the root's children, not the root itself, and returns null when
      // nothing matches.
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.tab_layout_preview;
      LinearLayout tabLayoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutPreview == null) {
        break missingId;
      }

      id = R.id.v_title_bar_common;
      View vTitleBarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBarCommon == null) {
        break missingId;
      }

      // Reached only when all three views were found; the title bar child is wrapped in its own
      // binding here.
      return new FragmentBeeworksTabsSortLayoutBinding((LinearLayout) rootView, rvCards, tabLayoutPreview,
          TitleBarCommonBinding.bind(vTitleBarCommon));
    }
    // getResourceName gives the full name, for example "com.selnotro.atwork:id/rv_cards", so the
    // exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
