/*
 * Binds a pager page holding a RecyclerView and an included layout under a ConstraintLayout root.
 * The included layout is found as a plain View and wrapped in its own binding by
 * LayoutCommonNothingBinding.bind, so this binding exposes a nested binding rather than the view
 * itself. inflate builds and optionally attaches the tree, then bind resolves both parts or throws
 * naming the first missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewTableContentPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final RecyclerView rvSmartTableContent;

  private ViewTableContentPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutCommonNothingBinding layoutNoData,
      @NonNull RecyclerView rvSmartTableContent) {
    this.rootView = rootView;
    this.layoutNoData = layoutNoData;
    this.rvSmartTableContent = rvSmartTableContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTableContentPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the value passed to bind is the new view. addView attaches it only
    // when asked, and a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.view_table_content_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTableContentPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      // The nested bind runs before the RecyclerView lookup, so any exception it throws comes from
      // here and the rvSmartTableContent check is never reached.
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.rvSmartTableContent;
      RecyclerView rvSmartTableContent = ViewBindings.findChildViewById(rootView, id);
      if (rvSmartTableContent == null) {
        break missingId;
      }

      return new ViewTableContentPagerBinding((ConstraintLayout) rootView, binding_layoutNoData,
          rvSmartTableContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
