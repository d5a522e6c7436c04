/*
 * Binds the template pager layout, which holds three `RecyclerView`s, three category labels, their
 * container and an included empty-state layout. `inflate` builds the view unattached, optionally
 * adds it to the parent and delegates to `bind`, which resolves every child by ID in a fixed
 * order. The included layout is wrapped in its own `LayoutCommonNothingBinding`, so its children
 * are reached through `layoutNoData`. If any view is absent, `bind` throws a
 * `NullPointerException` naming the first missing ID instead of returning a partial binding.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewTableTemplatePagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a raw `View`; the included layout's children are reached
   * through its fields.
   */
  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final RecyclerView rvTemplateAll;

  @NonNull
  public final RecyclerView rvTemplateMy;

  @NonNull
  public final RecyclerView rvTemplateShare;

  @NonNull
  public final TextView tvCategoryAll;

  @NonNull
  public final TextView tvCategoryMy;

  @NonNull
  public final TextView tvCategoryShare;

  @NonNull
  public final LinearLayout vTemplateCategory;

  private ViewTableTemplatePagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutCommonNothingBinding layoutNoData, @NonNull RecyclerView rvTemplateAll,
      @NonNull RecyclerView rvTemplateMy, @NonNull RecyclerView rvTemplateShare,
      @NonNull TextView tvCategoryAll, @NonNull TextView tvCategoryMy,
      @NonNull TextView tvCategoryShare, @NonNull LinearLayout vTemplateCategory) {
    this.rootView = rootView;
    this.layoutNoData = layoutNoData;
    this.rvTemplateAll = rvTemplateAll;
    this.rvTemplateMy = rvTemplateMy;
    this.rvTemplateShare = rvTemplateShare;
    this.tvCategoryAll = tvCategoryAll;
    this.tvCategoryMy = tvCategoryMy;
    this.tvCategoryShare = tvCategoryShare;
    this.vTemplateCategory = vTemplateCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTableTemplatePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params, and `bind`
    // always receives the inflated root itself.
    View root = inflater.inflate(R.layout.view_table_template_pager, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws `NullPointerException` on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTableTemplatePagerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets `id` first and breaks out on null. Control then skips the return, and `id`
    // names the view that could not be found.
    missingId: {
      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      // The include's ID lands on the included root, which the nested binding then resolves. If
      // one of its own children is missing, the exception comes from that nested `bind` before any
      // later lookup here runs.
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.rvTemplateAll;
      RecyclerView rvTemplateAll = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateAll == null) {
        break missingId;
      }

      id = R.id.rvTemplateMy;
      RecyclerView rvTemplateMy = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateMy == null) {
        break missingId;
      }

      id = R.id.rvTemplateShare;
      RecyclerView rvTemplateShare = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateShare == null) {
        break missingId;
      }

      id = R.id.tvCategoryAll;
      TextView tvCategoryAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryAll == null) {
        break missingId;
      }

      id = R.id.tvCategoryMy;
      TextView tvCategoryMy = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryMy == null) {
        break missingId;
      }

      id = R.id.tvCategoryShare;
      TextView tvCategoryShare = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryShare == null) {
        break missingId;
      }

      id = R.id.vTemplateCategory;
      LinearLayout vTemplateCategory = ViewBindings.findChildViewById(rootView, id);
      if (vTemplateCategory == null) {
        break missingId;
      }

      // The root must be a `ConstraintLayout`, or this cast throws `ClassCastException`. The
      // arguments follow the private constructor's order exactly.
      return new ViewTableTemplatePagerBinding((ConstraintLayout) rootView,
          binding_layoutNoData, rvTemplateAll, rvTemplateMy, rvTemplateShare, tvCategoryAll,
          tvCategoryMy, tvCategoryShare, vTemplateCategory);
    }
    // Converts the failing numeric ID into its resource name so the message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
