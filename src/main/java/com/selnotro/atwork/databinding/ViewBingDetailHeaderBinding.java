/*
 * Binds the detail header from an inflated view: bind hands the root to the constructor, which
 * casts it to LinearLayout and resolves every child view through the strict find helper, binding
 * the voice row as its own nested ViewBingVoiceItemBinding. The first missing id aborts
 * construction, so no partly filled binding is returned.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/** Binding for view_bing_detail_header. */
public final class ViewBingDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvBingDate;

  @NonNull
  public final TextView tvBingTitle;

  @NonNull
  public final ViewBingVoiceItemBinding vBingDetailVoice;

  @NonNull
  public final LinearLayout vAttachmentLayout;

  @NonNull
  public final TextView tvBingDetailSource;

  @NonNull
  public final TextView tvAdditional;

  @NonNull
  public final View vDiver1;

  @NonNull
  public final TextView tvReceiver;

  @NonNull
  public final TextView tvUnread;

  private ViewBingDetailHeaderBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    ivAvatar = find(rootView, R.id.ivAvatar);
    tvUserName = find(rootView, R.id.tvUserName);
    tvBingDate = find(rootView, R.id.tvBingDate);
    tvBingTitle = find(rootView, R.id.tvBingTitle);
    // The voice item is found here first, then ViewBingVoiceItemBinding.bind checks its own
    // duration text inside it, so a missing duration text fails this constructor too.
    vBingDetailVoice = ViewBingVoiceItemBinding.bind(find(rootView, R.id.vBingDetailVoice));
    vAttachmentLayout = find(rootView, R.id.vAttachmentLayout);
    tvBingDetailSource = find(rootView, R.id.tvBingDetailSource);
    tvAdditional = find(rootView, R.id.tvAdditional);
    vDiver1 = find(rootView, R.id.vDiver1);
    tvReceiver = find(rootView, R.id.tvReceiver);
    tvUnread = find(rootView, R.id.tvUnread);
  }

  private static <T extends View> T find(View rootView, int id) {
    // findChildViewById looks among the root's children and their descendants, not the root
    // itself; a null result throws with the id's resource name, so the assignments in the
    // constructor never receive null.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBingDetailHeaderBinding bind(@NonNull View rootView) {
    return new ViewBingDetailHeaderBinding(rootView);
  }
}
