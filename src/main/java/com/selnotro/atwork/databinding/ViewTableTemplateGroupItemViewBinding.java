/*
 * Binds a layout whose LinearLayout root holds a single RecyclerView. inflate builds the tree,
 * attaches it only when asked and passes it to bind, which returns the binding or throws with the
 * id's resource name.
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

public final class ViewTableTemplateGroupItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTemplateGroup;

  private ViewTableTemplateGroupItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvTemplateGroup) {
    this.rootView = rootView;
    this.rvTemplateGroup = rvTemplateGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTableTemplateGroupItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; with attachToParent true, a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.view_table_template_group_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTableTemplateGroupItemViewBinding bind(@NonNull View rootView) {
    // With only one required view, the check is done inline without a labeled block, but the error
    // message has the same form.
    int id = R.id.rvTemplateGroup;
    RecyclerView rvTemplateGroup = ViewBindings.findChildViewById(rootView, id);
    if (rvTemplateGroup == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new ViewTableTemplateGroupItemViewBinding((LinearLayout) rootView, rvTemplateGroup);
  }
}
