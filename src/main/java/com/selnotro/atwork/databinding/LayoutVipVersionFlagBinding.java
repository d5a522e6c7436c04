/*
 * Binds the mark layout from an existing view: bind wraps the root as is, with no cast, and the
 * constructor looks up the mark image through ViewChatInputBinding.find.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** The views of layout_vip_version_flag (the paid-edition mark). */
public final class LayoutVipVersionFlagBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivVipVersionFlag;

  private LayoutVipVersionFlagBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // find throws NullPointerException naming the resource when the id is absent under the root.
    ivVipVersionFlag = ViewChatInputBinding.find(rootView, R.id.iv_vip_version_flag);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVipVersionFlagBinding bind(@NonNull View rootView) {
    return new LayoutVipVersionFlagBinding(rootView);
  }
}
