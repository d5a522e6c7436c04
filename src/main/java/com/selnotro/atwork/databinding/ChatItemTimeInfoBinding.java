/*
 * Wraps an already inflated time-info row, keeping the root itself as llSomeStatusInfo and looking
 * up its time text and status image by id. The meeting card bindings create it from their included
 * item_time_info view.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** Holds the views of a chat row's time line (chat_item_time_info): the time and the read tick. */
public final class ChatItemTimeInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout llSomeStatusInfo;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView ivSomeStatus;

  private ChatItemTimeInfoBinding(@NonNull LinearLayout rootView) {
    this.llSomeStatusInfo = rootView;
    this.tvTime = rootView.findViewById(R.id.tv_time);
    this.ivSomeStatus = rootView.findViewById(R.id.iv_some_status);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return llSomeStatusInfo;
  }

  @NonNull
  public static ChatItemTimeInfoBinding bind(@NonNull View rootView) {
    // The view must be the layout's LinearLayout root; a view of another type fails this cast.
    return new ChatItemTimeInfoBinding((LinearLayout) rootView);
  }
}
