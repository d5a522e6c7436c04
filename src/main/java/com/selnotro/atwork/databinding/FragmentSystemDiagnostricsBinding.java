/*
 * Gives typed access to a diagnostics screen whose root is a LinearLayout: a title bar, a scroll
 * view, label/value text pairs for client, backend and system versions, server info and server
 * time, a progress bar, status image and status text for each of six checks (time, network, proxy,
 * IM, media, meet), and the start/cancel, re-run, upload-log and download-log text views. Only
 * bind creates it. bind looks up every child by id in field order and stops at the first one
 * missing, throwing an error that names it. Otherwise it hands all the views to the private
 * constructor, which only stores them.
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

/** Binding for fragment_system_diagnostrics: versions, server info and time, one row per check, and the run/log buttons. */
public final class FragmentSystemDiagnostricsBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind; the cast to this type happens only after every child has been
   * found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built from the title_system_diagnostics child at the very start of bind, before any other
   * lookup runs.
   */
  @NonNull
  public final TitleBarCommonBinding titleSystemDiagnostics;

  /**
   * The scroll view that wraps the rest of the screen's content.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Each version row is a name TextView followed by a value TextView: client first, then backend,
   * then system.
   */
  @NonNull
  public final TextView tvClientVersionName;

  @NonNull
  public final TextView tvClientVersion;

  @NonNull
  public final TextView tvBackendVersionName;

  @NonNull
  public final TextView tvBackendVersion;

  @NonNull
  public final TextView tvSystemVersionName;

  @NonNull
  public final TextView tvSystemVersion;

  /**
   * Server info is a name label plus a LinearLayout container. The binding holds only the
   * container, so any rows placed inside it are reached through it.
   */
  @NonNull
  public final TextView tvServerInfoName;

  @NonNull
  public final LinearLayout llServerInfoContainer;

  /**
   * Server time, like the versions, is a label and a value TextView pair.
   */
  @NonNull
  public final TextView tvServerTimeName;

  @NonNull
  public final TextView tvServerTime;

  /**
   * Each check row is three views in the same order: a ProgressBar, a status ImageView and a
   * status TextView. The time check comes first.
   */
  @NonNull
  public final ProgressBar pbTimeDetect;

  @NonNull
  public final ImageView ivTimeDetectStatus;

  @NonNull
  public final TextView tvTimeDetectStatus;

  /**
   * The network check row; its status text keeps the name tvNetStatusDetectStatus, looked up by id
   * tv_net_status_detect_status.
   */
  @NonNull
  public final ProgressBar pbNetworkStatusDetect;

  @NonNull
  public final ImageView ivNetworkDetectStatus;

  @NonNull
  public final TextView tvNetStatusDetectStatus;

  /**
   * The proxy, IM and media check rows below each repeat the progress, image and text triple with
   * their own ids.
   */
  @NonNull
  public final ProgressBar pbProxyDetect;

  @NonNull
  public final ImageView ivProxyDetectStatus;

  @NonNull
  public final TextView tvProxyDetectStatus;

  @NonNull
  public final ProgressBar pbImDetect;

  @NonNull
  public final ImageView ivImDetectStatus;

  @NonNull
  public final TextView tvImDetectStatus;

  @NonNull
  public final ProgressBar pbMediaDetect;

  @NonNull
  public final ImageView ivMediaDetectStatus;

  @NonNull
  public final TextView tvMediaDetectStatus;

  /**
   * The meet check row is the only one whose LinearLayout container is also bound, so the whole
   * row can be handled as one view besides its three inner views.
   */
  @NonNull
  public final LinearLayout llMeet;

  @NonNull
  public final ProgressBar pbMeetDetect;

  @NonNull
  public final ImageView ivMeetDetectStatus;

  @NonNull
  public final TextView tvMeetDetectStatus;

  /**
   * A single TextView serves both the start and the cancel action, so its label and handling are
   * left to the caller.
   */
  @NonNull
  public final TextView tvSystemStartOrCancelDiagnosis;

  /**
   * Container of the three action texts below: re-run diagnosis, upload log and download log.
   */
  @NonNull
  public final LinearLayout llSystemFunc;

  @NonNull
  public final TextView tvReAgainDiagnosis;

  @NonNull
  public final TextView tvUploadLog;

  @NonNull
  public final TextView tvDownloadLog;

  /**
   * Only stores what bind found. Every argument was already checked for null there, and the
   * argument order matches the field order.
   */
  private FragmentSystemDiagnostricsBinding(@NonNull LinearLayout rootView, TitleBarCommonBinding titleSystemDiagnostics, ScrollView scrollView, TextView tvClientVersionName, TextView tvClientVersion, TextView tvBackendVersionName, TextView tvBackendVersion, TextView tvSystemVersionName, TextView tvSystemVersion, TextView tvServerInfoName, LinearLayout llServerInfoContainer, TextView tvServerTimeName, TextView tvServerTime, ProgressBar pbTimeDetect, ImageView ivTimeDetectStatus, TextView tvTimeDetectStatus, ProgressBar pbNetworkStatusDetect, ImageView ivNetworkDetectStatus, TextView tvNetStatusDetectStatus, ProgressBar pbProxyDetect, ImageView ivProxyDetectStatus, TextView tvProxyDetectStatus, ProgressBar pbImDetect, ImageView ivImDetectStatus, TextView tvImDetectStatus, ProgressBar pbMediaDetect, ImageView ivMediaDetectStatus, TextView tvMediaDetectStatus, LinearLayout llMeet, ProgressBar pbMeetDetect, ImageView ivMeetDetectStatus, TextView tvMeetDetectStatus, TextView tvSystemStartOrCancelDiagnosis, LinearLayout llSystemFunc, TextView tvReAgainDiagnosis, TextView tvUploadLog, TextView tvDownloadLog) {
    this.rootView = rootView;
    this.titleSystemDiagnostics = titleSystemDiagnostics;
    this.scrollView = scrollView;
    this.tvClientVersionName = tvClientVersionName;
    this.tvClientVersion = tvClientVersion;
    this.tvBackendVersionName = tvBackendVersionName;
    this.tvBackendVersion = tvBackendVersion;
    this.tvSystemVersionName = tvSystemVersionName;
    this.tvSystemVersion = tvSystemVersion;
    this.tvServerInfoName = tvServerInfoName;
    this.llServerInfoContainer = llServerInfoContainer;
    this.tvServerTimeName = tvServerTimeName;
    this.tvServerTime = tvServerTime;
    this.pbTimeDetect = pbTimeDetect;
    this.ivTimeDetectStatus = ivTimeDetectStatus;
    this.tvTimeDetectStatus = tvTimeDetectStatus;
    this.pbNetworkStatusDetect = pbNetworkStatusDetect;
    this.ivNetworkDetectStatus = ivNetworkDetectStatus;
    this.tvNetStatusDetectStatus = tvNetStatusDetectStatus;
    this.pbProxyDetect = pbProxyDetect;
    this.ivProxyDetectStatus = ivProxyDetectStatus;
    this.tvProxyDetectStatus = tvProxyDetectStatus;
    this.pbImDetect = pbImDetect;
    this.ivImDetectStatus = ivImDetectStatus;
    this.tvImDetectStatus = tvImDetectStatus;
    this.pbMediaDetect = pbMediaDetect;
    this.ivMediaDetectStatus = ivMediaDetectStatus;
    this.tvMediaDetectStatus = tvMediaDetectStatus;
    this.llMeet = llMeet;
    this.pbMeetDetect = pbMeetDetect;
    this.ivMeetDetectStatus = ivMeetDetectStatus;
    this.tvMeetDetectStatus = tvMeetDetectStatus;
    this.tvSystemStartOrCancelDiagnosis = tvSystemStartOrCancelDiagnosis;
    this.llSystemFunc = llSystemFunc;
    this.tvReAgainDiagnosis = tvReAgainDiagnosis;
    this.tvUploadLog = tvUploadLog;
    this.tvDownloadLog = tvDownloadLog;
  }

  /**
   * Returns the root cast in bind, typed as LinearLayout instead of plain View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Finds each required child with ViewBindings.findChildViewById, which searches the root's
   * descendants but not the root itself. The first absent id aborts the bind with an exception;
   * otherwise a fully filled binding is returned.
   */
  @NonNull
  public static FragmentSystemDiagnostricsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the id of the failed lookup after the
    // break.
    int id;
    // Each missing view breaks out of this block, skipping the return and landing on the throw
    // below. Success returns from inside the block.
    missingId: {
      // Each step sets id before searching, so a break always leaves id equal to the view that was
      // just not found.
      id = R.id.title_system_diagnostics;
      View titleSystemDiagnosticsView = ViewBindings.findChildViewById(rootView, id);
      if (titleSystemDiagnosticsView == null) {
        break missingId;
      }
      // The title bar is bound as soon as its view is found, so its own binding runs before the
      // remaining lookups.
      TitleBarCommonBinding titleSystemDiagnostics = TitleBarCommonBinding.bind(titleSystemDiagnosticsView);
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      // The version lookups run in the order client, backend, system: name first, then value.
      id = R.id.tv_client_version_name;
      TextView tvClientVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvClientVersionName == null) {
        break missingId;
      }
      id = R.id.tv_client_version;
      TextView tvClientVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvClientVersion == null) {
        break missingId;
      }
      id = R.id.tv_backend_version_name;
      TextView tvBackendVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvBackendVersionName == null) {
        break missingId;
      }
      id = R.id.tv_backend_version;
      TextView tvBackendVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvBackendVersion == null) {
        break missingId;
      }
      id = R.id.tv_system_version_name;
      TextView tvSystemVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemVersionName == null) {
        break missingId;
      }
      id = R.id.tv_system_version;
      TextView tvSystemVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemVersion == null) {
        break missingId;
      }
      // Server info label, then its container, then the server time pair.
      id = R.id.tv_server_info_name;
      TextView tvServerInfoName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerInfoName == null) {
        break missingId;
      }
      id = R.id.ll_server_info_container;
      LinearLayout llServerInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (llServerInfoContainer == null) {
        break missingId;
      }
      id = R.id.tv_server_time_name;
      TextView tvServerTimeName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerTimeName == null) {
        break missingId;
      }
      id = R.id.tv_server_time;
      TextView tvServerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvServerTime == null) {
        break missingId;
      }
      // From here the six check rows are searched triple by triple: progress bar, status image,
      // status text.
      id = R.id.pb_time_detect;
      ProgressBar pbTimeDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbTimeDetect == null) {
        break missingId;
      }
      id = R.id.iv_time_detect_status;
      ImageView ivTimeDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_time_detect_status;
      TextView tvTimeDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeDetectStatus == null) {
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
      id = R.id.pb_proxy_detect;
      ProgressBar pbProxyDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbProxyDetect == null) {
        break missingId;
      }
      id = R.id.iv_proxy_detect_status;
      ImageView ivProxyDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivProxyDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_proxy_detect_status;
      TextView tvProxyDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProxyDetectStatus == null) {
        break missingId;
      }
      id = R.id.pb_im_detect;
      ProgressBar pbImDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbImDetect == null) {
        break missingId;
      }
      id = R.id.iv_im_detect_status;
      ImageView ivImDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivImDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_im_detect_status;
      TextView tvImDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvImDetectStatus == null) {
        break missingId;
      }
      id = R.id.pb_media_detect;
      ProgressBar pbMediaDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbMediaDetect == null) {
        break missingId;
      }
      id = R.id.iv_media_detect_status;
      ImageView ivMediaDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_media_detect_status;
      TextView tvMediaDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaDetectStatus == null) {
        break missingId;
      }
      // The meet container is searched before its three inner views, in the same order as the
      // fields.
      id = R.id.ll_meet;
      LinearLayout llMeet = ViewBindings.findChildViewById(rootView, id);
      if (llMeet == null) {
        break missingId;
      }
      id = R.id.pb_meet_detect;
      ProgressBar pbMeetDetect = ViewBindings.findChildViewById(rootView, id);
      if (pbMeetDetect == null) {
        break missingId;
      }
      id = R.id.iv_meet_detect_status;
      ImageView ivMeetDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivMeetDetectStatus == null) {
        break missingId;
      }
      id = R.id.tv_meet_detect_status;
      TextView tvMeetDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetDetectStatus == null) {
        break missingId;
      }
      // The action views come last. If only the download-log text were missing, every earlier
      // lookup would pass and the error would name tv_download_log.
      id = R.id.tv_system_start_or_cancel_diagnosis;
      TextView tvSystemStartOrCancelDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemStartOrCancelDiagnosis == null) {
        break missingId;
      }
      id = R.id.ll_system_func;
      LinearLayout llSystemFunc = ViewBindings.findChildViewById(rootView, id);
      if (llSystemFunc == null) {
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

      // Reached only when all lookups succeeded. Only now is the root cast to LinearLayout, and
      // the views are passed in the constructor's parameter order.
      return new FragmentSystemDiagnostricsBinding((LinearLayout) rootView, titleSystemDiagnostics, scrollView, tvClientVersionName, tvClientVersion, tvBackendVersionName, tvBackendVersion, tvSystemVersionName, tvSystemVersion, tvServerInfoName, llServerInfoContainer, tvServerTimeName, tvServerTime, pbTimeDetect, ivTimeDetectStatus, tvTimeDetectStatus, pbNetworkStatusDetect, ivNetworkDetectStatus, tvNetStatusDetectStatus, pbProxyDetect, ivProxyDetectStatus, tvProxyDetectStatus, pbImDetect, ivImDetectStatus, tvImDetectStatus, pbMediaDetect, ivMediaDetectStatus, tvMediaDetectStatus, llMeet, pbMeetDetect, ivMeetDetectStatus, tvMeetDetectStatus, tvSystemStartOrCancelDiagnosis, llSystemFunc, tvReAgainDiagnosis, tvUploadLog, tvDownloadLog);
    }
    // Turns the failed id into its full resource name, for example "<package>:id/scroll_view" when
    // the scroll view was the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException with that name, so the error points at the first missing child
    // rather than at a later use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
