/*
 * Binds the smart-table search layout to typed fields: two result lists, two type labels, a
 * type-selector container, and two included layouts for the empty state and the search bar. bind
 * walks the seven required ids in a fixed order, stops at the first absent view and reports it
 * through a NullPointerException naming that id. The two included layouts are found as plain views
 * and immediately wrapped by their own binding classes, so vNoData and vSearchBar expose nested
 * bindings instead of raw views.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentSmartTableSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvFormResults;

  @NonNull
  public final RecyclerView rvTableResults;

  @NonNull
  public final TextView tvTypeForm;

  @NonNull
  public final TextView tvTypeTable;

  /**
   * Nested bindings rather than views; their root views are reached through getRoot on each.
   */
  @NonNull
  public final ComponentNoDataWithIconAboveBinding vNoData;

  @NonNull
  public final TitleBarNewSearchBinding vSearchBar;

  @NonNull
  public final LinearLayout vTemplateSearchType;

  private FragmentSmartTableSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvFormResults, @NonNull RecyclerView rvTableResults,
      @NonNull TextView tvTypeForm, @NonNull TextView tvTypeTable,
      @NonNull ComponentNoDataWithIconAboveBinding vNoData,
      @NonNull TitleBarNewSearchBinding vSearchBar,
      @NonNull LinearLayout vTemplateSearchType) {
    this.rootView = rootView;
    this.rvFormResults = rvFormResults;
    this.rvTableResults = rvTableResults;
    this.tvTypeForm = tvTypeForm;
    this.tvTypeTable = tvTypeTable;
    this.vNoData = vNoData;
    this.vSearchBar = vSearchBar;
    this.vTemplateSearchType = vTemplateSearchType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout for the final cast. Two ids here, v_no_data and
   * v_search_bar, are snake case while the rest are camel case, so for those two the field names
   * differ from the resource names.
   */
  @NonNull
  public static FragmentSmartTableSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rvFormResults;
      RecyclerView rvFormResults = ViewBindings.findChildViewById(rootView, id);
      if (rvFormResults == null) {
        break missingId;
      }

      id = R.id.rvTableResults;
      RecyclerView rvTableResults = ViewBindings.findChildViewById(rootView, id);
      if (rvTableResults == null) {
        break missingId;
      }

      id = R.id.tvTypeForm;
      TextView tvTypeForm = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeForm == null) {
        break missingId;
      }

      id = R.id.tvTypeTable;
      TextView tvTypeTable = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeTable == null) {
        break missingId;
      }

      id = R.id.v_no_data;
      View vNoData = ViewBindings.findChildViewById(rootView, id);
      if (vNoData == null) {
        break missingId;
      }
      // Wrapping happens right after the null check, so the nested bind only receives a non-null
      // view. Anything it throws ends this method before the search bar is looked up.
      ComponentNoDataWithIconAboveBinding binding_vNoData = ComponentNoDataWithIconAboveBinding.bind(vNoData);

      id = R.id.v_search_bar;
      View vSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (vSearchBar == null) {
        break missingId;
      }
      TitleBarNewSearchBinding binding_vSearchBar = TitleBarNewSearchBinding.bind(vSearchBar);

      id = R.id.vTemplateSearchType;
      LinearLayout vTemplateSearchType = ViewBindings.findChildViewById(rootView, id);
      if (vTemplateSearchType == null) {
        break missingId;
      }

      return new FragmentSmartTableSearchBinding((ConstraintLayout) rootView, rvFormResults,
          rvTableResults, tvTypeForm, tvTypeTable, binding_vNoData, binding_vSearchBar,
          vTemplateSearchType);
    }
    // id is left at the failing lookup, so the message shows that resource's full name. For
    // example, it names R.id.v_search_bar when the empty-state view exists but the search bar does
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
