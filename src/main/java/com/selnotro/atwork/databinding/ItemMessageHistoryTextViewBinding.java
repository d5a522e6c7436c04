/*
 * Binds the text-message history row: inflate builds it from its layout and hands it to bind,
 * whose constructor keeps the LinearLayout root and finds the time and content text views under it
 * by id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** The views of item_message_history_text_view: a text message's row in a chat's history. */
public final class ItemMessageHistoryTextViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView tvTime;
  @NonNull
  public final TextView tvContent;

  private ItemMessageHistoryTextViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    tvTime = rootView.findViewById(R.id.tv_time);
    tvContent = rootView.findViewById(R.id.tv_content);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the row layout params from that parent without
    // adding it; with attachToParent true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_history_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryTextViewBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the given root is not a LinearLayout.
    return new ItemMessageHistoryTextViewBinding((LinearLayout) rootView);
  }
}
