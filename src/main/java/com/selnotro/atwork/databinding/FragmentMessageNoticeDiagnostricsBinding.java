/*
 * Collects typed references to the views of fragment_message_notice_diagnostrics under a
 * LinearLayout root: an included title bar, a ScrollView, five groups of per-check status views, a
 * tip TextView, further TextViews and an llMessageFunc LinearLayout. bind is the only way to build
 * one. It looks up each view by ID in a fixed order inside a labelled block, wraps the title
 * include as soon as it is found, and calls the private constructor only after every lookup has
 * returned a view. The first absent ID stops the search and is named in a NullPointerException.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** Binding for fragment_message_notice_diagnostrics: one row per check, the settings links, and the run/log buttons. */
public final class FragmentMessageNoticeDiagnostricsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarCommonBinding titleMessageNoticeDiagnostics;

  @NonNull
  public final ScrollView svMessageNotice;

  /**
   * The network group has a ProgressBar, a status ImageView and a status TextView; the
   * push-message and push-setting groups further down repeat that trio.
   */
  @NonNull
  public final ProgressBar pbNetworkStatusDetect;

  @NonNull
  public final ImageView ivNetworkDetectStatus;

  @NonNull
  public final TextView tvNetStatusDetectStatus;

  /**
   * The notice-permission and in-app groups each add a fourth view after the same trio, a
   * go-setting TextView.
   */
  @NonNull
  public final ProgressBar pbNoticePermissionDetect;

  @NonNull
  public final ImageView ivNoticePermissionDetectStatus;

  @NonNull
  public final TextView tvNoticePermisssionStatus;

  @NonNull
  public final TextView tvNoticePermissionGoSetting;

  @NonNull
  public final ProgressBar pbInAppNoticeDetect;

  @NonNull
  public final ImageView ivInAppNoticeDetectStatus;

  @NonNull
  public final TextView tvInAppNoticeDetectStatus;

  @NonNull
  public final TextView tvInAppNoticeGoSetting;

  @NonNull
  public final ProgressBar pbPushMsgDetect;

  @NonNull
  public final ImageView ivPushMsgDetectStatus;

  @NonNull
  public final TextView tvPushMsgDetectStatus;

  @NonNull
  public final ProgressBar pbPushSettingDetect;

  @NonNull
  public final ImageView ivPushSettingDetectStatus;

  @NonNull
  public final TextView tvPushSettingDetectStatus;

  @NonNull
  public final TextView tvNoticeNormalTip;

  @NonNull
  public final TextView tvMessageCancelDiagnosis;

  /**
   * llMessageFunc is the only LinearLayout field other than the root.
   */
  @NonNull
  public final LinearLayout llMessageFunc;

  @NonNull
  public final TextView tvReAgainDiagnosis;

  @NonNull
  public final TextView tvUploadLog;

  @NonNull
  public final TextView tvDownloadLog;

  private FragmentMessageNoticeDiagnostricsBinding(@NonNull LinearLayout rootView, TitleBarCommonBinding titleMessageNoticeDiagnostics, ScrollView svMessageNotice, ProgressBar pbNetworkStatusDetect, ImageView ivNetworkDetectStatus, TextView tvNetStatusDetectStatus, ProgressBar pbNoticePermissionDetect, ImageView ivNoticePermissionDetectStatus, TextView tvNoticePermisssionStatus, TextView tvNoticePermissionGoSetting, ProgressBar pbInAppNoticeDetect, ImageView ivInAppNoticeDetectStatus, TextView tvInAppNoticeDetectStatus, TextView tvInAppNoticeGoSetting, ProgressBar pbPushMsgDetect, ImageView ivPushMsgDetectStatus, TextView tvPushMsgDetectStatus, ProgressBar pbPushSettingDetect, ImageView ivPushSettingDetectStatus, TextView tvPushSettingDetectStatus, TextView tvNoticeNormalTip, TextView tvMessageCancelDiagnosis, LinearLayout llMessageFunc, TextView tvReAgainDiagnosis, TextView tvUploadLog, TextView tvDownloadLog) {
    this.rootView = rootView;
    this.titleMessageNoticeDiagnostics = titleMessageNoticeDiagnostics;
    this.svMessageNotice = svMessageNotice;
    this.pbNetworkStatusDetect = pbNetworkStatusDetect;
    this.ivNetworkDetectStatus = ivNetworkDetectStatus;
    this.tvNetStatusDetectStatus = tvNetStatusDetectStatus;
    this.pbNoticePermissionDetect = pbNoticePermissionDetect;
    this.ivNoticePermissionDetectStatus = ivNoticePermissionDetectStatus;
    this.tvNoticePermisssionStatus = tvNoticePermisssionStatus;
    this.tvNoticePermissionGoSetting = tvNoticePermissionGoSetting;
    this.pbInAppNoticeDetect = pbInAppNoticeDetect;
    this.ivInAppNoticeDetectStatus = ivInAppNoticeDetectStatus;
    this.tvInAppNoticeDetectStatus = tvInAppNoticeDetectStatus;
    this.tvInAppNoticeGoSetting = tvInAppNoticeGoSetting;
    this.pbPushMsgDetect = pbPushMsgDetect;
    this.ivPushMsgDetectStatus = ivPushMsgDetectStatus;
    this.tvPushMsgDetectStatus = tvPushMsgDetectStatus;
    this.pbPushSettingDetect = pbPushSettingDetect;
    this.ivPushSettingDetectStatus = ivPushSettingDetectStatus;
    this.tvPushSettingDetectStatus = tvPushSettingDetectStatus;
    this.tvNoticeNormalTip = tvNoticeNormalTip;
    this.tvMessageCancelDiagnosis = tvMessageCancelDiagnosis;
    this.llMessageFunc = llMessageFunc;
    this.tvReAgainDiagnosis = tvReAgainDiagnosis;
    this.tvUploadLog = tvUploadLog;
    this.tvDownloadLog = tvDownloadLog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root passed in must already be inflated and must be a LinearLayout.
   */
  @NonNull
  public static FragmentMessageNoticeDiagnostricsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched for, so breaking out of the labelled block leaves it
    // on the first view not found. If the ScrollView is absent, for example, id is
    // R.id.sv_message_notice and none of the later lookups run.
    missingId: {
      id = R.id.title_message_notice_diagnostics;
      // findChildViewById skips rootView itself and searches only its descendants.
      View titleMessageNoticeDiagnosticsView = ViewBindings.findChildViewById(rootView, id);
      if (titleMessageNoticeDiagnosticsView == null) {
        break missingId;
      }
      // The title include is wrapped as soon as it is found, before the ScrollView and the
      // remaining views are looked up.
      TitleBarCommonBinding titleMessageNoticeDiagnostics = TitleBarCommonBinding.bind(titleMessageNoticeDiagnosticsView);
      id = R.id.sv_message_notice;
      ScrollView svMessageNotice = ViewBindings.findChildViewById(rootView, id);
      if (svMessageNotice == null) {
        break missingId;
      }
      id = R.id.pb_network_status_detect;
      ProgressBar pbNetworkStatusDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbNetworkStatusDetect == null) {
        break missingId;
      }
      id = R.id.iv_network_detect_status;
      ImageView ivNetworkDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivNetworkDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_net_status_detect_status;
      TextView tvNetStatusDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetStatusDetectStatus == null) {
        break missingId;
      }
      // The notice-permission lookups follow declaration order: the ProgressBar, the status
      // ImageView, the status TextView, then the go-setting TextView; the in-app group below uses
      // the same order.
      id = R.id.pb_notice_permission_detect;
      ProgressBar pbNoticePermissionDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbNoticePermissionDetect == null) {
        break missingId;
      }
      id = R.id.iv_notice_permission_detect_status;
      ImageView ivNoticePermissionDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivNoticePermissionDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_notice_permisssion_status;
      TextView tvNoticePermisssionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticePermisssionStatus == null) {
        break missingId;
      }
      id = R.id.tv_notice_permission_go_setting;
      TextView tvNoticePermissionGoSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticePermissionGoSetting == null) {
        break missingId;
      }
      id = R.id.pb_in_app_notice_detect;
      ProgressBar pbInAppNoticeDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbInAppNoticeDetect == null) {
        break missingId;
      }
      id = R.id.iv_in_app_notice_detect_status;
      ImageView ivInAppNoticeDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivInAppNoticeDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_in_app_notice_detect_status;
      TextView tvInAppNoticeDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvInAppNoticeDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_in_app_notice_go_setting;
      TextView tvInAppNoticeGoSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvInAppNoticeGoSetting == null) {
        break missingId;
      }
      // Each of the two push groups needs only its trio of views.
      id = R.id.pb_push_msg_detect;
      ProgressBar pbPushMsgDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbPushMsgDetect == null) {
        break missingId;
      }
      id = R.id.iv_push_msg_detect_status;
      ImageView ivPushMsgDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPushMsgDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_push_msg_detect_status;
      TextView tvPushMsgDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPushMsgDetectStatus == null) {
        break missingId;
      }
      id = R.id.pb_push_setting_detect;
      ProgressBar pbPushSettingDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbPushSettingDetect == null) {
        break missingId;
      }
      id = R.id.iv_push_setting_detect_status;
      ImageView ivPushSettingDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPushSettingDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_push_setting_detect_status;
      TextView tvPushSettingDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPushSettingDetectStatus == null) {
        break missingId;
      }
      // The remaining single views come next: the tip, the cancel TextView, the llMessageFunc
      // LinearLayout and three more TextViews.
      id = R.id.tv_notice_normal_tip;
      TextView tvNoticeNormalTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeNormalTip == null) {
        break missingId;
      }
      id = R.id.tv_message_cancel_diagnosis;
      TextView tvMessageCancelDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageCancelDiagnosis == null) {
        break missingId;
      }
      id = R.id.ll_message_func;
      LinearLayout llMessageFunc = ViewBindings.findChildViewById(rootView, id);
      if (llMessageFunc == null) {
        break missingId;
      }
      id = R.id.tv_re_again_diagnosis;
      TextView tvReAgainDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvReAgainDiagnosis == null) {
        break missingId;
      }
      id = R.id.tv_upload_log;
      TextView tvUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadLog == null) {
        break missingId;
      }
      id = R.id.tv_download_log;
      TextView tvDownloadLog = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadLog == null) {
        break missingId;
      }

      // This is reached only when all lookups have succeeded. The cast throws ClassCastException
      // for any root class other than LinearLayout, and the arguments follow the constructor's
      // parameter order, which matches the field order.
      return new FragmentMessageNoticeDiagnostricsBinding((LinearLayout) rootView, titleMessageNoticeDiagnostics, svMessageNotice, pbNetworkStatusDetect, ivNetworkDetectStatus, tvNetStatusDetectStatus, pbNoticePermissionDetect, ivNoticePermissionDetectStatus, tvNoticePermisssionStatus, tvNoticePermissionGoSetting, pbInAppNoticeDetect, ivInAppNoticeDetectStatus, tvInAppNoticeDetectStatus, tvInAppNoticeGoSetting, pbPushMsgDetect, ivPushMsgDetectStatus, tvPushMsgDetectStatus, pbPushSettingDetect, ivPushSettingDetectStatus, tvPushSettingDetectStatus, tvNoticeNormalTip, tvMessageCancelDiagnosis, llMessageFunc, tvReAgainDiagnosis, tvUploadLog, tvDownloadLog);
    }
    // The message uses the ID's full resource name; getResourceName throws
    // Resources.NotFoundException instead if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
