/*
 * Binds an attachment row that shows transfer state: inflate builds the row from its layout and
 * hands it to bind, which casts the root to RelativeLayout, and the constructor finds the cover,
 * texts, progress bar, re-upload and delete controls and divider under it by id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** The views of item_new_bing_media_attach: an attachment row with its upload state. */
public final class ItemNewBingMediaAttachBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;
  @NonNull
  public final ImageView ivCover;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final TextView tvContent;
  @NonNull
  public final ProgressBar pbProgress;
  @NonNull
  public final TextView tvProgress;
  @NonNull
  public final TextView tvFailedUploadInfo;
  @NonNull
  public final TextView tvReUpload;
  @NonNull
  public final ImageView ivDelete;
  @NonNull
  public final TextView tvDownloadStatus;
  @NonNull
  public final View lineDiver;

  /**
   * Each lookup searches the whole tree under the root, so an id that appears twice binds the
   * first match found.
   */
  private ItemNewBingMediaAttachBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    ivCover = rootView.findViewById(R.id.iv_cover);
    tvTitle = rootView.findViewById(R.id.tv_title);
    tvContent = rootView.findViewById(R.id.tv_content);
    pbProgress = rootView.findViewById(R.id.pb_progress);
    tvProgress = rootView.findViewById(R.id.tv_progress);
    tvFailedUploadInfo = rootView.findViewById(R.id.tv_failed_upload_info);
    tvReUpload = rootView.findViewById(R.id.tv_re_upload);
    ivDelete = rootView.findViewById(R.id.iv_delete);
    tvDownloadStatus = rootView.findViewById(R.id.tv_download_status);
    lineDiver = rootView.findViewById(R.id.line_diver);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewBingMediaAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given but attach false, the inflater uses the parent to build the row's layout
    // params; the addView below then attaches it only on request, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewBingMediaAttachBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException for any root other than a RelativeLayout.
    return new ItemNewBingMediaAttachBinding((RelativeLayout) rootView);
  }
}
