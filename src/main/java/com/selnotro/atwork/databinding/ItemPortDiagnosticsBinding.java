/*
 * Wraps a layout item with one ImageView and one title TextView under a LinearLayout root. inflate
 * builds the view tree and hands it to bind, which finds both children or throws naming the first
 * missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemPortDiagnosticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivServerException;

  @NonNull
  public final TextView tvTitle;

  private ItemPortDiagnosticsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivServerException, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivServerException = ivServerException;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPortDiagnosticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build the root's layout params, while
    // attaching is left to the explicit addView, so the value passed to bind is the inflated view
    // and not the parent. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_port_diagnostics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPortDiagnosticsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_server_exception;
      ImageView ivServerException = ViewBindings.findChildViewById(rootView, id);
      if (ivServerException == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemPortDiagnosticsBinding((LinearLayout) rootView, ivServerException, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
