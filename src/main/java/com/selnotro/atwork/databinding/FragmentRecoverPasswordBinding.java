/*
 * Binds the password-recovery layout to typed fields, so callers reach its 22 child views without
 * repeated lookups. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind resolves every required child by id in a fixed order and stops at the first one it
 * cannot find. Only a complete lookup reaches the private constructor, so every field of a
 * returned instance is non-null and fixed for its lifetime. A missing view becomes a
 * NullPointerException whose message names that view's resource id.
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

/**
 * The fields point at views inside the tree given to bind and are never resolved again, so a newly
 * inflated tree needs a new bind call and a new instance.
 */
public final class FragmentRecoverPasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as its concrete LinearLayout
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPrincipal;

  @NonNull
  public final ImageView ivConfirmPasswordClear;

  @NonNull
  public final ImageView ivPasswordClear;

  @NonNull
  public final ImageView ivPrincipalClear;

  @NonNull
  public final RelativeLayout rlCodeInput;

  @NonNull
  public final RelativeLayout rlConfirmPasswordInput;

  @NonNull
  public final RelativeLayout rlPasswordInput;

  @NonNull
  public final RelativeLayout rlPrincipalInput;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvEmailTab;

  @NonNull
  public final TextView tvPhoneTab;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final View vCodeInputLine;

  @NonNull
  public final View vCodeSendDivider;

  @NonNull
  public final View vConfirmPasswordInputLine;

  @NonNull
  public final View vEmailIndicator;

  @NonNull
  public final View vPasswordInputLine;

  @NonNull
  public final View vPhoneIndicator;

  @NonNull
  public final View vPrincipalInputLine;

  /**
   * Only stores references and does no null checks of its own; it relies on bind having rejected
   * any missing view first, which is why it is private.
   */
  private FragmentRecoverPasswordBinding(@NonNull LinearLayout rootView, @NonNull EditText etCode,
      @NonNull EditText etConfirmPassword, @NonNull EditText etPassword,
      @NonNull EditText etPrincipal, @NonNull ImageView ivConfirmPasswordClear,
      @NonNull ImageView ivPasswordClear, @NonNull ImageView ivPrincipalClear,
      @NonNull RelativeLayout rlCodeInput, @NonNull RelativeLayout rlConfirmPasswordInput,
      @NonNull RelativeLayout rlPasswordInput, @NonNull RelativeLayout rlPrincipalInput,
      @NonNull TextView tvConfirm, @NonNull TextView tvEmailTab, @NonNull TextView tvPhoneTab,
      @NonNull TextView tvSendCode, @NonNull View vCodeInputLine, @NonNull View vCodeSendDivider,
      @NonNull View vConfirmPasswordInputLine, @NonNull View vEmailIndicator,
      @NonNull View vPasswordInputLine, @NonNull View vPhoneIndicator,
      @NonNull View vPrincipalInputLine) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etConfirmPassword = etConfirmPassword;
    this.etPassword = etPassword;
    this.etPrincipal = etPrincipal;
    this.ivConfirmPasswordClear = ivConfirmPasswordClear;
    this.ivPasswordClear = ivPasswordClear;
    this.ivPrincipalClear = ivPrincipalClear;
    this.rlCodeInput = rlCodeInput;
    this.rlConfirmPasswordInput = rlConfirmPasswordInput;
    this.rlPasswordInput = rlPasswordInput;
    this.rlPrincipalInput = rlPrincipalInput;
    this.tvConfirm = tvConfirm;
    this.tvEmailTab = tvEmailTab;
    this.tvPhoneTab = tvPhoneTab;
    this.tvSendCode = tvSendCode;
    this.vCodeInputLine = vCodeInputLine;
    this.vCodeSendDivider = vCodeSendDivider;
    this.vConfirmPasswordInputLine = vConfirmPasswordInputLine;
    this.vEmailIndicator = vEmailIndicator;
    this.vPasswordInputLine = vPasswordInputLine;
    this.vPhoneIndicator = vPhoneIndicator;
    this.vPrincipalInputLine = vPrincipalInputLine;
  }

  /**
   * Returns the same object that bind received and cast. The ViewBinding interface only promises a
   * View, and this covariant override lets callers use LinearLayout methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. parent may be null only when attachToParent is
   * false, because the attach path calls parent.addView directly.
   */
  @NonNull
  public static FragmentRecoverPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when a parent is given. The parent still supplies
    // layout params for the root, but LayoutInflater would return the parent rather than the
    // layout's own root if it attached, so attaching is done by the explicit addView below
    // instead.
    View root = inflater.inflate(R.layout.fragment_recover_password, parent, false);
    // Adds the root as the last child of parent. With attachToParent false the root is returned
    // unattached.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can still throw here if the inflated layout lacks a required id, and by then the root
    // is already attached to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Checks each required id among the descendants of rootView and builds the binding only if all
   * 22 are present. rootView itself must be a LinearLayout, or the cast in the return throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentRecoverPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores the id before looking it up, so when a lookup returns null the break
      // leaves id naming exactly that view. The order of these steps decides which id is reported
      // when several are missing. For example, if et_code is found but et_confirm_password is not,
      // the block stops there and the remaining 20 lookups never run.
      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_principal;
      EditText etPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (etPrincipal == null) {
        break missingId;
      }

      id = R.id.iv_confirm_password_clear;
      ImageView ivConfirmPasswordClear = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmPasswordClear == null) {
        break missingId;
      }

      id = R.id.iv_password_clear;
      ImageView ivPasswordClear = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordClear == null) {
        break missingId;
      }

      id = R.id.iv_principal_clear;
      ImageView ivPrincipalClear = ViewBindings.findChildViewById(rootView, id);
      if (ivPrincipalClear == null) {
        break missingId;
      }

      id = R.id.rl_code_input;
      RelativeLayout rlCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (rlCodeInput == null) {
        break missingId;
      }

      id = R.id.rl_confirm_password_input;
      RelativeLayout rlConfirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (rlConfirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.rl_password_input;
      RelativeLayout rlPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (rlPasswordInput == null) {
        break missingId;
      }

      id = R.id.rl_principal_input;
      RelativeLayout rlPrincipalInput = ViewBindings.findChildViewById(rootView, id);
      if (rlPrincipalInput == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_email_tab;
      TextView tvEmailTab = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTab == null) {
        break missingId;
      }

      id = R.id.tv_phone_tab;
      TextView tvPhoneTab = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneTab == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.v_code_input_line;
      View vCodeInputLine = ViewBindings.findChildViewById(rootView, id);
      if (vCodeInputLine == null) {
        break missingId;
      }

      id = R.id.v_code_send_divider;
      View vCodeSendDivider = ViewBindings.findChildViewById(rootView, id);
      if (vCodeSendDivider == null) {
        break missingId;
      }

      id = R.id.v_confirm_password_input_line;
      View vConfirmPasswordInputLine = ViewBindings.findChildViewById(rootView, id);
      if (vConfirmPasswordInputLine == null) {
        break missingId;
      }

      id = R.id.v_email_indicator;
      View vEmailIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vEmailIndicator == null) {
        break missingId;
      }

      id = R.id.v_password_input_line;
      View vPasswordInputLine = ViewBindings.findChildViewById(rootView, id);
      if (vPasswordInputLine == null) {
        break missingId;
      }

      id = R.id.v_phone_indicator;
      View vPhoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vPhoneIndicator == null) {
        break missingId;
      }

      id = R.id.v_principal_input_line;
      View vPrincipalInputLine = ViewBindings.findChildViewById(rootView, id);
      if (vPrincipalInputLine == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, because any break out of the labelled
      // block skips this return.
      return new FragmentRecoverPasswordBinding((LinearLayout) rootView, etCode, etConfirmPassword,
          etPassword, etPrincipal, ivConfirmPasswordClear, ivPasswordClear, ivPrincipalClear,
          rlCodeInput, rlConfirmPasswordInput, rlPasswordInput, rlPrincipalInput, tvConfirm,
          tvEmailTab, tvPhoneTab, tvSendCode, vCodeInputLine, vCodeSendDivider,
          vConfirmPasswordInputLine, vEmailIndicator, vPasswordInputLine, vPhoneIndicator,
          vPrincipalInputLine);
    }
    // getResourceName turns the numeric id into its package:type/entry name. The message therefore
    // ends in something like id/et_confirm_password rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object. The
    // other bindings here use the same message format.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
