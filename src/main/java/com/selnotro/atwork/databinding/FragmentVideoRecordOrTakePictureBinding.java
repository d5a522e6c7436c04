/*
 * Binds an already inflated video-record-or-picture view tree to typed fields. The caller inflates
 * the layout and passes its root to bind. bind resolves eleven required children by id in a fixed
 * order, and the private constructor then stores them with the root. No instance exists unless
 * every lookup succeeds, so each public field is non-null. A failed lookup ends in a
 * NullPointerException naming the absent id.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.CircleProgressButtonView;
import com.otaliastudios.cameraview.CameraView;

public final class FragmentVideoRecordOrTakePictureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgressButtonView btnRecord;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackRecord;

  @NonNull
  public final ImageView ivFlashlight;

  @NonNull
  public final ImageView ivSwitchCamera;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvVideoTip;

  @NonNull
  public final CameraView vCameraViewKit;

  /**
   * Typed as plain View, so any view class under vFakeStatusbar satisfies the lookup; only its
   * presence is checked.
   */
  @NonNull
  public final View vFakeStatusbar;

  @NonNull
  public final VideoView videoView;

  private FragmentVideoRecordOrTakePictureBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressButtonView btnRecord, @NonNull ImageView ivBack,
      @NonNull ImageView ivBackRecord, @NonNull ImageView ivFlashlight,
      @NonNull ImageView ivSwitchCamera, @NonNull LinearLayout llBottom,
      @NonNull TextView tvConfirm, @NonNull TextView tvVideoTip, @NonNull CameraView vCameraViewKit,
      @NonNull View vFakeStatusbar, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnRecord = btnRecord;
    this.ivBack = ivBack;
    this.ivBackRecord = ivBackRecord;
    this.ivFlashlight = ivFlashlight;
    this.ivSwitchCamera = ivSwitchCamera;
    this.llBottom = llBottom;
    this.tvConfirm = tvConfirm;
    this.tvVideoTip = tvVideoTip;
    this.vCameraViewKit = vCameraViewKit;
    this.vFakeStatusbar = vFakeStatusbar;
    this.videoView = videoView;
  }

  /**
   * Returns, as a FrameLayout, the same object bind received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoRecordOrTakePictureBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its id.
    int id;
    missingId: {
      // findChildViewById searches only the root's descendants. If the root is not a ViewGroup,
      // every lookup yields null and the error names btn_record, the first id tried.
      id = R.id.btn_record;
      // The result type is inferred from this assignment. A view of another class under btn_record
      // therefore fails with a ClassCastException, not the missing-view message.
      CircleProgressButtonView btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_back_record;
      ImageView ivBackRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivBackRecord == null) {
        break missingId;
      }

      id = R.id.iv_flashlight;
      ImageView ivFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      id = R.id.iv_switch_camera;
      ImageView ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_video_tip;
      TextView tvVideoTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTip == null) {
        break missingId;
      }

      id = R.id.vCameraViewKit;
      CameraView vCameraViewKit = ViewBindings.findChildViewById(rootView, id);
      if (vCameraViewKit == null) {
        break missingId;
      }

      id = R.id.vFakeStatusbar;
      View vFakeStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (vFakeStatusbar == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Arguments must follow the parameter order, since several
      // share the ImageView and TextView types and a swap would still compile.
      return new FragmentVideoRecordOrTakePictureBinding((FrameLayout) rootView, btnRecord, ivBack,
          ivBackRecord, ivFlashlight, ivSwitchCamera, llBottom, tvConfirm, tvVideoTip,
          vCameraViewKit, vFakeStatusbar, videoView);
    }
    // The name comes from the id of the lookup that failed. A layout lacking only video_view
    // reaches here with id equal to R.id.video_view after the ten earlier lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
