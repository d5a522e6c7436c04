/*
 * Wraps the fragment_table_web view tree and exposes the root plus six children as typed final
 * fields, so callers skip repeated lookups and casts. Both inflate overloads end in bind. bind
 * looks up each required child by id, stops at the first absent one, and otherwise passes them all
 * to the private constructor. Only bind calls that constructor, and only after every lookup has
 * succeeded, so no field of an instance is null.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.layout.ZFloatActionLayout;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

public final class FragmentTableWebBinding implements ViewBinding {
  @NonNull
  private final KeyboardRelativeLayout rootView;

  @NonNull
  public final ZFloatActionLayout dFloatButton;

  @NonNull
  public final ZFloatActionLayout drawerActionBtn;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final W6sIconicImageView ivDrawer;

  /**
   * Holds a TitleBarCommonBinding built from the included title bar view, not the view itself.
   */
  @NonNull
  public final TitleBarCommonBinding tbTableWebTitle;

  @NonNull
  public final TextView tvUseTemplate;

  private FragmentTableWebBinding(@NonNull KeyboardRelativeLayout rootView,
      @NonNull ZFloatActionLayout dFloatButton, @NonNull ZFloatActionLayout drawerActionBtn,
      @NonNull FrameLayout fragmentContainer, @NonNull W6sIconicImageView ivDrawer,
      @NonNull TitleBarCommonBinding tbTableWebTitle, @NonNull TextView tvUseTemplate) {
    this.rootView = rootView;
    this.dFloatButton = dFloatButton;
    this.drawerActionBtn = drawerActionBtn;
    this.fragmentContainer = fragmentContainer;
    this.ivDrawer = ivDrawer;
    this.tbTableWebTitle = tbTableWebTitle;
    this.tvUseTemplate = tvUseTemplate;
  }

  /**
   * Narrows the ViewBinding return type from View to KeyboardRelativeLayout, so callers need no
   * cast to use the root.
   */
  @Override
  @NonNull
  public KeyboardRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root's layout attributes have no parent to
    // resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the root's layout attributes become
    // LayoutParams suited to that parent without adding the root to it. Attaching is then done by
    // hand.
    View root = inflater.inflate(R.layout.fragment_table_web, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableWebBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its id.
    int id;
    missingId: {
      id = R.id.dFloatButton;
      ZFloatActionLayout dFloatButton = ViewBindings.findChildViewById(rootView, id);
      if (dFloatButton == null) {
        break missingId;
      }

      id = R.id.drawerActionBtn;
      ZFloatActionLayout drawerActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (drawerActionBtn == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivDrawer;
      W6sIconicImageView ivDrawer = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawer == null) {
        break missingId;
      }

      id = R.id.tbTableWebTitle;
      View tbTableWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbTableWebTitle == null) {
        break missingId;
      }
      // The title bar view is wrapped only after its null check, so a missing include is reported
      // under tbTableWebTitle's id.
      TitleBarCommonBinding binding_tbTableWebTitle = TitleBarCommonBinding.bind(tbTableWebTitle);

      id = R.id.tvUseTemplate;
      TextView tvUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplate == null) {
        break missingId;
      }

      // The layout root must be a KeyboardRelativeLayout. Any other root type fails here with a
      // ClassCastException instead of the missing-view error.
      return new FragmentTableWebBinding((KeyboardRelativeLayout) rootView, dFloatButton,
          drawerActionBtn, fragmentContainer, ivDrawer, binding_tbTableWebTitle, tvUseTemplate);
    }
    // id still holds the last id tried, so the message names the first view missing in lookup
    // order. For example, with dFloatButton present and drawerActionBtn absent, the break leaves
    // id at R.id.drawerActionBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
