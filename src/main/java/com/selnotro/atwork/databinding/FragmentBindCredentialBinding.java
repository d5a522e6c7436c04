/*
 * Gives typed access to a layout rooted in a LinearLayout and holds twelve required children as
 * public final fields: two EditTexts, two ImageViews, one LinearLayout, two RelativeLayouts, two
 * TextViews and three plain Views. Instances come either from inflate, which always needs an
 * explicit parent and attach choice, or from bind on an existing view. Both end in bind. bind
 * looks up each child in a fixed order, then either builds the holder through the private
 * constructor or throws, naming the first absent ID.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentBindCredentialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPrincipal;

  @NonNull
  public final ImageView ivPhoneNationArrow;

  @NonNull
  public final ImageView ivPrincipalClear;

  @NonNull
  public final LinearLayout llPhoneNation;

  @NonNull
  public final RelativeLayout rlCodeInput;

  @NonNull
  public final RelativeLayout rlPrincipalInput;

  @NonNull
  public final TextView tvPhoneNation;

  @NonNull
  public final TextView tvSendCode;

  /**
   * Typed as plain View, so bind accepts any widget with this ID and only checks that it exists.
   * The same holds for the two View fields below.
   */
  @NonNull
  public final View vCodeInputLine;

  @NonNull
  public final View vCodeSendDivider;

  @NonNull
  public final View vPrincipalInputLine;

  private FragmentBindCredentialBinding(@NonNull LinearLayout rootView, @NonNull EditText etCode,
      @NonNull EditText etPrincipal, @NonNull ImageView ivPhoneNationArrow,
      @NonNull ImageView ivPrincipalClear, @NonNull LinearLayout llPhoneNation,
      @NonNull RelativeLayout rlCodeInput, @NonNull RelativeLayout rlPrincipalInput,
      @NonNull TextView tvPhoneNation, @NonNull TextView tvSendCode, @NonNull View vCodeInputLine,
      @NonNull View vCodeSendDivider, @NonNull View vPrincipalInputLine) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etPrincipal = etPrincipal;
    this.ivPhoneNationArrow = ivPhoneNationArrow;
    this.ivPrincipalClear = ivPrincipalClear;
    this.llPhoneNation = llPhoneNation;
    this.rlCodeInput = rlCodeInput;
    this.rlPrincipalInput = rlPrincipalInput;
    this.tvPhoneNation = tvPhoneNation;
    this.tvSendCode = tvSendCode;
    this.vCodeInputLine = vCodeInputLine;
    this.vCodeSendDivider = vCodeSendDivider;
    this.vPrincipalInputLine = vPrincipalInputLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument overload, so callers must state both the parent and whether to
   * attach. Passing a container with false gives the root that container's layout params without
   * adding it.
   */
  @NonNull
  public static FragmentBindCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root rather than the parent,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_bind_credential, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBindCredentialBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.et_code;
      // The generic return is assigned to an EditText local, so a non-EditText view with this ID
      // throws ClassCastException here instead of reaching the null check.
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_principal;
      EditText etPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (etPrincipal == null) {
        break missingId;
      }

      id = R.id.iv_phone_nation_arrow;
      ImageView ivPhoneNationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoneNationArrow == null) {
        break missingId;
      }

      id = R.id.iv_principal_clear;
      ImageView ivPrincipalClear = ViewBindings.findChildViewById(rootView, id);
      if (ivPrincipalClear == null) {
        break missingId;
      }

      id = R.id.ll_phone_nation;
      LinearLayout llPhoneNation = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNation == null) {
        break missingId;
      }

      id = R.id.rl_code_input;
      RelativeLayout rlCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (rlCodeInput == null) {
        break missingId;
      }

      id = R.id.rl_principal_input;
      RelativeLayout rlPrincipalInput = ViewBindings.findChildViewById(rootView, id);
      if (rlPrincipalInput == null) {
        break missingId;
      }

      id = R.id.tv_phone_nation;
      TextView tvPhoneNation = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNation == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.v_code_input_line;
      // Any view type satisfies this lookup; only a missing ID makes it fail.
      View vCodeInputLine = ViewBindings.findChildViewById(rootView, id);
      if (vCodeInputLine == null) {
        break missingId;
      }

      id = R.id.v_code_send_divider;
      View vCodeSendDivider = ViewBindings.findChildViewById(rootView, id);
      if (vCodeSendDivider == null) {
        break missingId;
      }

      id = R.id.v_principal_input_line;
      View vPrincipalInputLine = ViewBindings.findChildViewById(rootView, id);
      if (vPrincipalInputLine == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast requires the root passed in to be
      // a LinearLayout.
      return new FragmentBindCredentialBinding((LinearLayout) rootView, etCode, etPrincipal,
          ivPhoneNationArrow, ivPrincipalClear, llPhoneNation, rlCodeInput, rlPrincipalInput,
          tvPhoneNation, tvSendCode, vCodeInputLine, vCodeSendDivider, vPrincipalInputLine);
    }
    // id holds the ID of the failed lookup. For example, if et_code is found but et_principal is
    // absent, the message ends in ":id/et_principal" and nothing after it is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
