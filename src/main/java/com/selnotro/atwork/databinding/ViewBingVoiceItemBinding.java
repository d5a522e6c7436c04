/*
 * Binds the voice item from an inflated view: bind requires the duration text under the root,
 * throwing with its resource name if absent, and then casts the root to LinearLayout.
 * ViewBingDetailHeaderBinding uses it for its nested voice row.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/** Binding for view_bing_voice_item. */
public final class ViewBingVoiceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvVoiceDuration;

  private ViewBingVoiceItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvVoiceDuration) {
    this.rootView = rootView;
    this.tvVoiceDuration = tvVoiceDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBingVoiceItemBinding bind(@NonNull View rootView) {
    // The search skips the root itself, so a root that is the duration text does not satisfy it.
    TextView tvVoiceDuration = ViewBindings.findChildViewById(rootView, R.id.tvVoiceDuration);
    if (tvVoiceDuration == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.tvVoiceDuration)));
    }
    return new ViewBingVoiceItemBinding((LinearLayout) rootView, tvVoiceDuration);
  }
}
