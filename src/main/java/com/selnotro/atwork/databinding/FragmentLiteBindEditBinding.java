/*
 * Holds typed references to the views of fragment_lite_bind_edit: an included title bar, two
 * EditTexts and three TextViews under a LinearLayout root. bind simply calls the private
 * constructor. The constructor casts the root and then resolves each view through find, so a
 * binding exists only when every lookup has succeeded.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

/** Typed references to the views of fragment_lite_bind_edit (root: a LinearLayout). */
public final class FragmentLiteBindEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarCommonBinding vTitlebarCommon;

  @NonNull
  public final EditText etBindContent;

  @NonNull
  public final EditText etBindPort;

  @NonNull
  public final TextView tvQrScan;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvNext;

  private FragmentLiteBindEditBinding(@NonNull View rootView) {
    // The root is cast before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException ahead of any missing-view error.
    this.rootView = (LinearLayout) rootView;
    // Lookups run in field order and the first failure aborts construction; the title include is
    // wrapped in its own binding right after it is found.
    this.vTitlebarCommon = TitleBarCommonBinding.bind(find(rootView, R.id.v_titlebar_common));
    this.etBindContent = find(rootView, R.id.et_bind_content);
    this.etBindPort = find(rootView, R.id.et_bind_port);
    this.tvQrScan = find(rootView, R.id.tv_qr_scan);
    this.tvCancel = find(rootView, R.id.tv_cancel);
    this.tvNext = find(rootView, R.id.tv_next);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Binds an inflated layout; a view it lacks fails with that view's name. */
  @NonNull
  public static FragmentLiteBindEditBinding bind(@NonNull View rootView) {
    return new FragmentLiteBindEditBinding(rootView);
  }

  /**
   * T is inferred from the field being assigned, and findViewById can also match rootView itself.
   * A view of the wrong class passes this null check but fails with ClassCastException at the
   * caller's assignment.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
