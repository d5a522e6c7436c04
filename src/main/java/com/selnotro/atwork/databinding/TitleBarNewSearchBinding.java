/*
 * Binds the search title bar from an inflated view: bind looks up the input, clear icon and cancel
 * text in that order and builds the binding only when all three exist. Since there is no inflate,
 * the caller owns inflating and attaching the layout.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;

/** Binding of title_bar_new_search: the search input, its clear icon and the cancel text. */
public final class TitleBarNewSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchContent;

  @NonNull
  public final W6sIconicImageView ivIconClear;

  @NonNull
  public final TextView tvCancel;

  private TitleBarNewSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearchContent,
      @NonNull W6sIconicImageView ivIconClear, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.etSearchContent = etSearchContent;
    this.ivIconClear = ivIconClear;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarNewSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the block on the first
    // missing view leaves id naming that view; e.g. if the clear icon is absent, id is
    // R.id.iv_icon_clear and the cancel text is never searched.
    missingId: {
      id = R.id.et_search_content;
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.iv_icon_clear;
      W6sIconicImageView ivIconClear = ViewBindings.findChildViewById(rootView, id);
      if (ivIconClear == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new TitleBarNewSearchBinding((LinearLayout) rootView, etSearchContent, ivIconClear,
          tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
