/*
 * Binds the file-message history row: inflate builds the row from its layout and passes it to
 * bind, which casts the root to LinearLayout, and the constructor finds the cover, title and time
 * views under it by id. The root serves as both vRoot and getRoot's result.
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

import com.selnotro.atwork.R;

/** The views of item_message_history_file_view: a file message's row in a chat's history. */
public final class ItemMessageHistoryFileViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout vRoot;
  @NonNull
  public final ImageView ivCover;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final TextView tvTime;

  private ItemMessageHistoryFileViewBinding(@NonNull LinearLayout rootView) {
    vRoot = rootView;
    ivCover = rootView.findViewById(R.id.iv_cover);
    tvTitle = rootView.findViewById(R.id.tv_title);
    tvTime = rootView.findViewById(R.id.tv_time);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return vRoot;
  }

  @NonNull
  public static ItemMessageHistoryFileViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching lets the parent supply the row's layout params;
    // the row is added by hand below only when asked, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_message_history_file_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryFileViewBinding bind(@NonNull View rootView) {
    return new ItemMessageHistoryFileViewBinding((LinearLayout) rootView);
  }
}
