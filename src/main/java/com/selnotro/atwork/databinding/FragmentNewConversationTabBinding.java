/*
 * Holds the views of a screen that creates or edits a chat tab: a title bar, a cover image, two
 * name fields, an add-link row with its label, and a RecyclerView of data. Only bind builds it;
 * the private constructor looks each view up by id once and stores it, so callers read fields
 * rather than search the tree again. The root must be a LinearLayout.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** The views of fragment_new_conversation_tab: a new chat tab picked or typed, or a tab's title edited. */
public final class FragmentNewConversationTabBinding implements ViewBinding {
  /**
   * The LinearLayout handed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarCommonBinding vTitleView;

  @NonNull
  public final ImageView ivCover;

  /**
   * etTabName and etEditTabName are two separate EditTexts with their own ids, so text typed in
   * one is not seen in the other.
   */
  @NonNull
  public final EditText etTabName;

  @NonNull
  public final EditText etEditTabName;

  /**
   * The add-link row is a LinearLayout holding its TextView; the binding keeps both the row and
   * the label.
   */
  @NonNull
  public final LinearLayout llAddLink;

  @NonNull
  public final TextView tvAddLink;

  @NonNull
  public final RecyclerView rvData;

  private FragmentNewConversationTabBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The title bar is wrapped in its own binding so its inner views are reached through
    // vTitleView.
    vTitleView = TitleBarCommonBinding.bind(rootView.findViewById(R.id.v_title_view));
    ivCover = rootView.findViewById(R.id.iv_cover);
    etTabName = rootView.findViewById(R.id.et_tab_name);
    etEditTabName = rootView.findViewById(R.id.et_edit_tab_name);
    llAddLink = rootView.findViewById(R.id.ll_add_link);
    tvAddLink = rootView.findViewById(R.id.tv_add_link);
    rvData = rootView.findViewById(R.id.rv_data);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewConversationTabBinding bind(@NonNull View rootView) {
    return new FragmentNewConversationTabBinding((LinearLayout) rootView);
  }
}
