/*
 * Binds a media entry in a merged-forward detail: the only way in is inflate, which builds the row
 * from its layout, optionally adds it to the parent, then casts it to LinearLayout and looks up
 * the flag icon, title and content views by id.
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

/** The views of item_multipart_message_detail_common_media: a media message (icon, title, a line below) in a merged-forward message's detail. */
public final class ItemMultipartMessageDetailCommonMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ImageView ivIconFlag;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final TextView tvContent;

  private ItemMultipartMessageDetailCommonMediaBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    ivIconFlag = rootView.findViewById(R.id.iv_icon_flag);
    tvTitle = rootView.findViewById(R.id.tv_title);
    tvContent = rootView.findViewById(R.id.tv_content);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipartMessageDetailCommonMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params; attachment happens below, and only when
    // attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.item_multipart_message_detail_common_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemMultipartMessageDetailCommonMediaBinding((LinearLayout) root);
  }
}
