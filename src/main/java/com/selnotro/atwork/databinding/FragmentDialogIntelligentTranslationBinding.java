/*
 * Binds a RelativeLayout-rooted view tree (a cancel image, a content LinearLayout and a
 * RecyclerView) into typed fields. bind looks up the three descendants by id and throws
 * NullPointerException naming the first one absent. The root itself is exposed twice, as rootView
 * and as llRoot.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentDialogIntelligentTranslationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RelativeLayout llRoot;

  @NonNull
  public final RecyclerView recyclerLanguageView;

  private FragmentDialogIntelligentTranslationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCancel, @NonNull LinearLayout llContent, @NonNull RelativeLayout llRoot,
      @NonNull RecyclerView recyclerLanguageView) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.llContent = llContent;
    this.llRoot = llRoot;
    this.recyclerLanguageView = recyclerLanguageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogIntelligentTranslationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The root is taken by cast instead of a lookup, because findChildViewById searches only
      // descendants. This cast sits mid-sequence, so a wrongly typed root fails only after
      // ivCancel and llContent have been found.
      RelativeLayout llRoot = (RelativeLayout) rootView;

      id = R.id.recycler_language_view;
      RecyclerView recyclerLanguageView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLanguageView == null) {
        break missingId;
      }

      return new FragmentDialogIntelligentTranslationBinding((RelativeLayout) rootView, ivCancel,
          llContent, llRoot, recyclerLanguageView);
    }
    // id holds whichever of the three lookups failed. llRoot never reaches this path because it is
    // not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
