/*
 * Binds one tab of the chat detail's tab bar: inflate is the only entry, building the tab from its
 * layout, optionally adding it to the parent, then casting it to LinearLayout and finding the
 * icon, name and folder-arrow views by id.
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

/** The views of item_view_conversation_tab_in_chat_detail: a tab of the chat's tab bar. */
public final class ItemViewConversationTabInChatDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivFolderArrow;

  private ItemViewConversationTabInChatDetailBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    ivIcon = rootView.findViewById(R.id.iv_icon);
    tvName = rootView.findViewById(R.id.tv_name);
    ivFolderArrow = rootView.findViewById(R.id.iv_folder_arrow);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewConversationTabInChatDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only shapes the tab's layout params; attachToParent true
    // adds it below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_view_conversation_tab_in_chat_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemViewConversationTabInChatDetailBinding((LinearLayout) root);
  }
}
