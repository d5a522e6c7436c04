/*
 * Binds the forward preview, whose layout is a lone TextView: inflate builds it, optionally adds
 * it to the parent, and keeps the same view as both tvMsgContent and the root.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** The view of view_forward_text: the one-line preview of a forwarded message. */
public final class ViewForwardTextBinding implements ViewBinding {
  @NonNull
  public final TextView tvMsgContent;

  private ViewForwardTextBinding(@NonNull TextView rootView) {
    tvMsgContent = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return tvMsgContent;
  }

  @NonNull
  public static ViewForwardTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true needs it non-null.
    View root = inflater.inflate(R.layout.view_forward_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws ClassCastException unless the layout's root is a TextView.
    return new ViewForwardTextBinding((TextView) root);
  }
}
