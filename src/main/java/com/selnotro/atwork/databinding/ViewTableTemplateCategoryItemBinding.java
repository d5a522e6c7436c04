/*
 * Wraps the category row's root only, with no child views: inflate builds the row from its layout
 * and hands it to bind, which casts the root to LinearLayout.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** Holds the root of a template category row (view_table_template_category_item). */
public final class ViewTableTemplateCategoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewTableTemplateCategoryItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTableTemplateCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only supplies layout params; with attachToParent true the
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.view_table_template_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTableTemplateCategoryItemBinding bind(@NonNull View rootView) {
    // Any root other than a LinearLayout throws ClassCastException here.
    return new ViewTableTemplateCategoryItemBinding((LinearLayout) rootView);
  }
}
