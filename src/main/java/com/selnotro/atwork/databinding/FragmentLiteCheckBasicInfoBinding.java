/*
 * Gives typed access to the views of a basic-info layout whose root is a LinearLayout. The static
 * bind searches beneath a given root view for each required child id in a fixed order and stops at
 * the first id it cannot find. Otherwise it hands all the found views to the private constructor,
 * so every instance holds only views that were found. The included title bar is wrapped in its own
 * TitleBarCommonBinding rather than exposed as a raw view. getRoot returns the same view that was
 * passed to bind.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;

public final class FragmentLiteCheckBasicInfoBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; bind casts the view it was given to LinearLayout before
   * storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackgroundVersion;

  @NonNull
  public final LinearLayout llBasicInfo;

  @NonNull
  public final LinearLayout llServerInfoContainer;

  @NonNull
  public final TextView tvBackendVersion;

  @NonNull
  public final MediumBoldTextView tvBackendVersionName;

  @NonNull
  public final TextView tvClientVersion;

  @NonNull
  public final MediumBoldTextView tvClientVersionName;

  @NonNull
  public final TextView tvSystemVersion;

  @NonNull
  public final MediumBoldTextView tvSystemVersionName;

  /**
   * Nested binding for the included title bar; its inner views are reached through this object,
   * not through fields of this class.
   */
  @NonNull
  public final TitleBarCommonBinding vTitlebarCommon;

  /**
   * Private, so bind is the only way to create an instance, and every field points at a view that
   * bind actually found.
   */
  private FragmentLiteCheckBasicInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBackgroundVersion, @NonNull LinearLayout llBasicInfo,
      @NonNull LinearLayout llServerInfoContainer, @NonNull TextView tvBackendVersion,
      @NonNull MediumBoldTextView tvBackendVersionName, @NonNull TextView tvClientVersion,
      @NonNull MediumBoldTextView tvClientVersionName, @NonNull TextView tvSystemVersion,
      @NonNull MediumBoldTextView tvSystemVersionName,
      @NonNull TitleBarCommonBinding vTitlebarCommon) {
    this.rootView = rootView;
    this.llBackgroundVersion = llBackgroundVersion;
    this.llBasicInfo = llBasicInfo;
    this.llServerInfoContainer = llServerInfoContainer;
    this.tvBackendVersion = tvBackendVersion;
    this.tvBackendVersionName = tvBackendVersionName;
    this.tvClientVersion = tvClientVersion;
    this.tvClientVersionName = tvClientVersionName;
    this.tvSystemVersion = tvSystemVersion;
    this.tvSystemVersionName = tvSystemVersionName;
    this.vTitlebarCommon = vTitlebarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiteCheckBasicInfoBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with id set to the missing view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id at the first missing view.
    // For example, if ll_basic_info is absent, the error names it and the eight lookups after it
    // never run.
    missingId: {
      id = R.id.ll_background_version;
      LinearLayout llBackgroundVersion = ViewBindings.findChildViewById(rootView, id);
      if (llBackgroundVersion == null) {
        break missingId;
      }

      id = R.id.ll_basic_info;
      LinearLayout llBasicInfo = ViewBindings.findChildViewById(rootView, id);
      if (llBasicInfo == null) {
        break missingId;
      }

      id = R.id.ll_server_info_container;
      LinearLayout llServerInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (llServerInfoContainer == null) {
        break missingId;
      }

      id = R.id.tv_backend_version;
      TextView tvBackendVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvBackendVersion == null) {
        break missingId;
      }

      id = R.id.tv_backend_version_name;
      MediumBoldTextView tvBackendVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvBackendVersionName == null) {
        break missingId;
      }

      id = R.id.tv_client_version;
      TextView tvClientVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvClientVersion == null) {
        break missingId;
      }

      id = R.id.tv_client_version_name;
      MediumBoldTextView tvClientVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvClientVersionName == null) {
        break missingId;
      }

      id = R.id.tv_system_version;
      TextView tvSystemVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemVersion == null) {
        break missingId;
      }

      id = R.id.tv_system_version_name;
      MediumBoldTextView tvSystemVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemVersionName == null) {
        break missingId;
      }

      id = R.id.v_titlebar_common;
      // Found as a plain View because only the include's root is needed here; its typed children
      // come from the nested bind below.
      View vTitlebarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitlebarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitlebarCommon = TitleBarCommonBinding.bind(vTitlebarCommon);

      // The cast requires the passed view itself to be a LinearLayout; any other root type fails
      // here with ClassCastException, after all lookups have passed.
      return new FragmentLiteCheckBasicInfoBinding((LinearLayout) rootView, llBackgroundVersion,
          llBasicInfo, llServerInfoContainer, tvBackendVersion, tvBackendVersionName, tvClientVersion,
          tvClientVersionName, tvSystemVersion, tvSystemVersionName, binding_vTitlebarCommon);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form, so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
