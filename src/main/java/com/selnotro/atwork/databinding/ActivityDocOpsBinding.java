/*
 * Wraps the inflated activity_doc_ops layout so a screen can pass its root to setContentView; no
 * child views are looked up.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** Holds the docs-centre pick screen's layout (activity_doc_ops). */
public final class ActivityDocOpsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityDocOpsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocOpsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the layout_ attributes on the root are not applied.
    return new ActivityDocOpsBinding(inflater.inflate(R.layout.activity_doc_ops, null, false));
  }
}
