/*
 * View binding for the player screen. inflate builds the layout with no parent and wraps its root
 * and the video_player view, and getRoot returns that root.
 */
package com.velbevan.workplus.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.velbevan.workplus.video.NormalPlentifulCoreGSYVideoPlayer;
import com.velbevan.workplus.video.R;

/** The player screen (activity_plentiful_player): the player view under a FrameLayout root. */
public final class ActivityPlentifulPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NormalPlentifulCoreGSYVideoPlayer videoPlayer;

  private ActivityPlentifulPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull NormalPlentifulCoreGSYVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlentifulPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_plentiful_player, null, false);
    // The root is cast to FrameLayout, so the layout's top element must be one; the player is
    // looked up by its id under that root.
    return new ActivityPlentifulPlayerBinding((FrameLayout) root, root.findViewById(R.id.video_player));
  }
}
