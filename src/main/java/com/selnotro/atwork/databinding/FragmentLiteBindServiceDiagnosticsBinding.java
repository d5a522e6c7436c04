/*
 * Holds typed references to the views of fragment_lite_bind_service_diagnostics: an included title
 * bar, info LinearLayouts, a run of per-check status views, a port RecyclerView, two tip blocks
 * and three action TextViews. bind hands the inflated root to the private constructor. The
 * constructor casts the root to LinearLayout and resolves every public view with one find call
 * each, in declaration order. find throws as soon as an ID is absent, so no partly built binding
 * is ever returned.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

/** Typed references to the views of fragment_lite_bind_service_diagnostics (root: a LinearLayout). */
public final class FragmentLiteBindServiceDiagnosticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarCommonBinding titleSystemDiagnostics;

  @NonNull
  public final TextView tvEnterpriseName;

  @NonNull
  public final LinearLayout llBasicInfo;

  @NonNull
  public final LinearLayout llServerInfo;

  @NonNull
  public final ImageView ivServerParams;

  @NonNull
  public final LinearLayout llCheck;

  /**
   * The time, network, proxy, im and media groups each declare four views in the same order: a
   * ProgressBar, a status ImageView, a status TextView and an exception ImageView.
   */
  @NonNull
  public final ProgressBar pbTimeDetect;

  @NonNull
  public final ImageView ivTimeDetectStatus;

  @NonNull
  public final TextView tvTimeDetectStatus;

  @NonNull
  public final ImageView ivTimeException;

  @NonNull
  public final ProgressBar pbNetworkStatusDetect;

  @NonNull
  public final ImageView ivNetworkDetectStatus;

  @NonNull
  public final TextView tvNetStatusDetectStatus;

  @NonNull
  public final ImageView ivNetworkException;

  @NonNull
  public final ProgressBar pbProxyDetect;

  @NonNull
  public final ImageView ivProxyDetectStatus;

  @NonNull
  public final TextView tvProxyDetectStatus;

  @NonNull
  public final ImageView ivProxyException;

  @NonNull
  public final ProgressBar pbImDetect;

  @NonNull
  public final ImageView ivImDetectStatus;

  @NonNull
  public final TextView tvImDetectStatus;

  @NonNull
  public final ImageView ivImException;

  @NonNull
  public final ProgressBar pbMediaDetect;

  @NonNull
  public final ImageView ivMediaDetectStatus;

  @NonNull
  public final TextView tvMediaDetectStatus;

  @NonNull
  public final ImageView ivMediaException;

  /**
   * The port group has only the first three of those four views; the server group that follows has
   * only a status TextView and an exception ImageView.
   */
  @NonNull
  public final ProgressBar pbPortDetect;

  @NonNull
  public final ImageView ivPortDetectStatus;

  @NonNull
  public final TextView tvPortDetectStatus;

  @NonNull
  public final TextView tvServerStatusDetectStatus;

  @NonNull
  public final ImageView ivServerException;

  @NonNull
  public final RecyclerView rvPort;

  @NonNull
  public final LinearLayout llServerCheckTip;

  @NonNull
  public final LinearLayout llServerParametersTip;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvReAgainDiagnosis;

  @NonNull
  public final TextView tvBind;

  /**
   * Because the cast comes first, a root of another class throws ClassCastException before any
   * lookup. After that, lookups follow declaration order and the first absent ID ends
   * construction.
   */
  private FragmentLiteBindServiceDiagnosticsBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    // The title include is found on the outer root and wrapped in TitleBarCommonBinding before the
    // next lookup.
    this.titleSystemDiagnostics = TitleBarCommonBinding.bind(find(rootView, R.id.title_system_diagnostics));
    this.tvEnterpriseName = find(rootView, R.id.tv_enterprise_name);
    this.llBasicInfo = find(rootView, R.id.ll_basic_info);
    this.llServerInfo = find(rootView, R.id.ll_server_info);
    this.ivServerParams = find(rootView, R.id.iv_server_params);
    this.llCheck = find(rootView, R.id.ll_check);
    this.pbTimeDetect = find(rootView, R.id.pb_time_detect);
    this.ivTimeDetectStatus = find(rootView, R.id.iv_time_detect_status);
    this.tvTimeDetectStatus = find(rootView, R.id.tv_time_detect_status);
    this.ivTimeException = find(rootView, R.id.iv_time_exception);
    this.pbNetworkStatusDetect = find(rootView, R.id.pb_network_status_detect);
    this.ivNetworkDetectStatus = find(rootView, R.id.iv_network_detect_status);
    this.tvNetStatusDetectStatus = find(rootView, R.id.tv_net_status_detect_status);
    this.ivNetworkException = find(rootView, R.id.iv_network_exception);
    this.pbProxyDetect = find(rootView, R.id.pb_proxy_detect);
    this.ivProxyDetectStatus = find(rootView, R.id.iv_proxy_detect_status);
    this.tvProxyDetectStatus = find(rootView, R.id.tv_proxy_detect_status);
    this.ivProxyException = find(rootView, R.id.iv_proxy_exception);
    this.pbImDetect = find(rootView, R.id.pb_im_detect);
    this.ivImDetectStatus = find(rootView, R.id.iv_im_detect_status);
    this.tvImDetectStatus = find(rootView, R.id.tv_im_detect_status);
    this.ivImException = find(rootView, R.id.iv_im_exception);
    this.pbMediaDetect = find(rootView, R.id.pb_media_detect);
    this.ivMediaDetectStatus = find(rootView, R.id.iv_media_detect_status);
    this.tvMediaDetectStatus = find(rootView, R.id.tv_media_detect_status);
    this.ivMediaException = find(rootView, R.id.iv_media_exception);
    this.pbPortDetect = find(rootView, R.id.pb_port_detect);
    this.ivPortDetectStatus = find(rootView, R.id.iv_port_detect_status);
    this.tvPortDetectStatus = find(rootView, R.id.tv_port_detect_status);
    this.tvServerStatusDetectStatus = find(rootView, R.id.tv_server_status_detect_status);
    this.ivServerException = find(rootView, R.id.iv_server_exception);
    this.rvPort = find(rootView, R.id.rv_port);
    this.llServerCheckTip = find(rootView, R.id.ll_server_check_tip);
    this.llServerParametersTip = find(rootView, R.id.ll_server_parameters_tip);
    // R.id.tv_cancel is the same constant the edit binding uses; the search covers only this
    // root's subtree, so that decides which view is found.
    this.tvCancel = find(rootView, R.id.tv_cancel);
    this.tvReAgainDiagnosis = find(rootView, R.id.tv_re_again_diagnosis);
    this.tvBind = find(rootView, R.id.tv_bind);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Binds an inflated layout; a view it lacks fails with that view's name. */
  @NonNull
  public static FragmentLiteBindServiceDiagnosticsBinding bind(@NonNull View rootView) {
    return new FragmentLiteBindServiceDiagnosticsBinding(rootView);
  }

  /**
   * findViewById searches rootView and its descendants and returns the first match. T is fixed by
   * the field being assigned, so a view of the wrong class passes here and fails at that
   * assignment.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      // The throw happens inside the constructor, so bind never returns a binding with an
      // unresolved view; getResourceName turns the int ID into its full name for the message.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
