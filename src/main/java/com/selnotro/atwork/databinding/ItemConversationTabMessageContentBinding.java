/*
 * Binds the item_conversation_tab_message_content layout to typed final fields: a RelativeLayout
 * root holding ten required views, among them a BlurView and a nested RelativeLayout. inflate
 * builds the tree from the layout resource and hands its root to bind. bind can also be called
 * directly on a root the caller inflated. bind looks the views up by id in declaration order,
 * stops at the first absent one, and constructs the binding only when all ten exist. Callers of
 * inflate always state the parent and whether to attach.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

import eightbitlab.com.blurview.BlurView;

public final class ItemConversationTabMessageContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BlurView blurView;

  /**
   * Same class as the root, but a distinct child found by its own id; the root itself is reached
   * only through getRoot.
   */
  @NonNull
  public final RelativeLayout groupFileMessageContent;

  @NonNull
  public final ImageView ivMessageFileType;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final W6sIconicImageView ivPosMessage;

  @NonNull
  public final LinearLayout llFunc;

  @NonNull
  public final MediumBoldTextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvMessageAuthor;

  @NonNull
  public final TextView tvMessageDate;

  private ItemConversationTabMessageContentBinding(@NonNull RelativeLayout rootView,
      @NonNull BlurView blurView, @NonNull RelativeLayout groupFileMessageContent,
      @NonNull ImageView ivMessageFileType, @NonNull ImageView ivMore,
      @NonNull W6sIconicImageView ivPosMessage, @NonNull LinearLayout llFunc,
      @NonNull MediumBoldTextView tvFileName, @NonNull TextView tvFileSize,
      @NonNull TextView tvMessageAuthor, @NonNull TextView tvMessageDate) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.groupFileMessageContent = groupFileMessageContent;
    this.ivMessageFileType = ivMessageFileType;
    this.ivMore = ivMore;
    this.ivPosMessage = ivPosMessage;
    this.llFunc = llFunc;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvMessageAuthor = tvMessageAuthor;
    this.tvMessageDate = tvMessageDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root passed to bind, typed as RelativeLayout so RelativeLayout methods need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ItemConversationTabMessageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build fitting LayoutParams for the root; it is not attached here.
    View root = inflater.inflate(R.layout.item_conversation_tab_message_content, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    // bind runs after the optional addView. If a required view is absent, the exception propagates
    // with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemConversationTabMessageContentBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its id.
    int id;
    missingId: {
      id = R.id.blurView;
      // A view of a different class under blurView fails with a ClassCastException from the
      // inferred type, not through the missing-view path.
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.group_file_message_content;
      // Lookup covers only descendants, so this id must sit on a child RelativeLayout and cannot
      // be the root's own id.
      RelativeLayout groupFileMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (groupFileMessageContent == null) {
        break missingId;
      }

      id = R.id.iv_message_file_type;
      ImageView ivMessageFileType = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageFileType == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_pos_message;
      W6sIconicImageView ivPosMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivPosMessage == null) {
        break missingId;
      }

      id = R.id.ll_func;
      LinearLayout llFunc = ViewBindings.findChildViewById(rootView, id);
      if (llFunc == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      MediumBoldTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_message_author;
      TextView tvMessageAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageAuthor == null) {
        break missingId;
      }

      id = R.id.tv_message_date;
      TextView tvMessageDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageDate == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ItemConversationTabMessageContentBinding((RelativeLayout) rootView, blurView,
          groupFileMessageContent, ivMessageFileType, ivMore, ivPosMessage, llFunc, tvFileName,
          tvFileSize, tvMessageAuthor, tvMessageDate);
    }
    // If only tv_message_date is absent, nine lookups succeed and the break leaves id at
    // R.id.tv_message_date, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
