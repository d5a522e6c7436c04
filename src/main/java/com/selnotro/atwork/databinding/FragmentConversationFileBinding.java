/*
 * Binds a LinearLayout-rooted view tree into typed fields: a search row with an edit field, a hint
 * and two icon views, a RecyclerView, a no-result block, an empty-content view and an included
 * title bar. bind is the only way to construct it. It resolves each id in order and throws
 * NullPointerException naming the first absent one. No inflate method is offered, so the caller
 * inflates the layout itself and passes the root in.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.ModularEmptyContentView;

public final class FragmentConversationFileBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the supplied view to LinearLayout, so any other root type
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchContent;

  @NonNull
  public final ImageView imgNoResult;

  @NonNull
  public final W6sIconicImageView ivIconClear;

  @NonNull
  public final W6sIconicImageView ivIconSearch;

  @NonNull
  public final LinearLayout llNoResult;

  @NonNull
  public final ModularEmptyContentView modularEmptyContent;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final RecyclerView rvFileList;

  /**
   * Nested binding for the included title bar; its inner views are reached through it.
   */
  @NonNull
  public final TitleBarCommonBinding titleBar;

  @NonNull
  public final TextView tvNoResult;

  @NonNull
  public final TextView tvSearchHint;

  /**
   * Private; bind has already confirmed that every argument is non-null before calling it.
   */
  private FragmentConversationFileBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchContent, @NonNull ImageView imgNoResult,
      @NonNull W6sIconicImageView ivIconClear, @NonNull W6sIconicImageView ivIconSearch,
      @NonNull LinearLayout llNoResult, @NonNull ModularEmptyContentView modularEmptyContent,
      @NonNull RelativeLayout rlSearch, @NonNull RecyclerView rvFileList,
      @NonNull TitleBarCommonBinding titleBar, @NonNull TextView tvNoResult,
      @NonNull TextView tvSearchHint) {
    this.rootView = rootView;
    this.etSearchContent = etSearchContent;
    this.imgNoResult = imgNoResult;
    this.ivIconClear = ivIconClear;
    this.ivIconSearch = ivIconSearch;
    this.llNoResult = llNoResult;
    this.modularEmptyContent = modularEmptyContent;
    this.rlSearch = rlSearch;
    this.rvFileList = rvFileList;
    this.titleBar = titleBar;
    this.tvNoResult = tvNoResult;
    this.tvSearchHint = tvSearchHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the layout's root. Lookups search only its descendants, so a view elsewhere
   * in the hierarchy is not found even if it carries a matching id.
   */
  @NonNull
  public static FragmentConversationFileBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path after the block knows which id failed.
    int id;
    // Any break jumps past the return to the throw below, so the first missing view in lookup
    // order is reported. For example, if both rv_file_list and tv_no_result are absent,
    // rv_file_list is named.
    missingId: {
      id = R.id.et_search_content;
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.img_no_result;
      ImageView imgNoResult = ViewBindings.findChildViewById(rootView, id);
      if (imgNoResult == null) {
        break missingId;
      }

      id = R.id.iv_icon_clear;
      W6sIconicImageView ivIconClear = ViewBindings.findChildViewById(rootView, id);
      if (ivIconClear == null) {
        break missingId;
      }

      id = R.id.iv_icon_search;
      W6sIconicImageView ivIconSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSearch == null) {
        break missingId;
      }

      id = R.id.ll_no_result;
      LinearLayout llNoResult = ViewBindings.findChildViewById(rootView, id);
      if (llNoResult == null) {
        break missingId;
      }

      id = R.id.modular_empty_content;
      ModularEmptyContentView modularEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (modularEmptyContent == null) {
        break missingId;
      }

      id = R.id.rl_search;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rv_file_list;
      RecyclerView rvFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested bind checks the title bar's own required views and can throw, reporting an id
      // from that included layout.
      TitleBarCommonBinding binding_titleBar = TitleBarCommonBinding.bind(titleBar);

      id = R.id.tv_no_result;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R.id.tv_search_hint;
      TextView tvSearchHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHint == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only here, after every lookup has succeeded.
      return new FragmentConversationFileBinding((LinearLayout) rootView, etSearchContent,
          imgNoResult, ivIconClear, ivIconSearch, llNoResult, modularEmptyContent, rlSearch,
          rvFileList, binding_titleBar, tvNoResult, tvSearchHint);
    }
    // getResourceName gives the id's full name, so the message names the layout id instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
