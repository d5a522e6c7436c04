/*
 * Gives typed access to a layout rooted in a LinearLayout and holds thirteen required children as
 * public final fields: three LinearLayouts, one NestedScrollView and nine TextViews. Instances
 * come from inflate, which inflates the layout and hands its root to bind, or from bind called
 * directly on an existing view. bind looks up every child in a fixed order. It then either calls
 * the private constructor or throws, naming the first absent ID. The fields are set once and never
 * change.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class DialogOrganizationInviteResultBinding implements ViewBinding {
  /**
   * Kept private. getRoot exposes it with its LinearLayout type, and it is the same object bind
   * received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llResultContent;

  @NonNull
  public final LinearLayout llSuccessCard;

  @NonNull
  public final NestedScrollView svResult;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvExists;

  @NonNull
  public final TextView tvFailedSection;

  @NonNull
  public final TextView tvKnown;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvSuccess;

  @NonNull
  public final TextView tvSuccessSection;

  @NonNull
  public final TextView tvTitle;

  private DialogOrganizationInviteResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llActions, @NonNull LinearLayout llResultContent,
      @NonNull LinearLayout llSuccessCard, @NonNull NestedScrollView svResult,
      @NonNull TextView tvCopy, @NonNull TextView tvDescription, @NonNull TextView tvExists,
      @NonNull TextView tvFailedSection, @NonNull TextView tvKnown, @NonNull TextView tvPassword,
      @NonNull TextView tvSuccess, @NonNull TextView tvSuccessSection,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llActions = llActions;
    this.llResultContent = llResultContent;
    this.llSuccessCard = llSuccessCard;
    this.svResult = svResult;
    this.tvCopy = tvCopy;
    this.tvDescription = tvDescription;
    this.tvExists = tvExists;
    this.tvFailedSection = tvFailedSection;
    this.tvKnown = tvKnown;
    this.tvPassword = tvPassword;
    this.tvSuccess = tvSuccess;
    this.tvSuccessSection = tvSuccessSection;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOrganizationInviteResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a parent and is not
    // attached anywhere; the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOrganizationInviteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout's own root, which bind
    // needs. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.dialog_organization_invite_result, parent, false);
    // With attachToParent true the caller must pass a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOrganizationInviteResultBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.ll_result_content;
      LinearLayout llResultContent = ViewBindings.findChildViewById(rootView, id);
      if (llResultContent == null) {
        break missingId;
      }

      id = R.id.ll_success_card;
      LinearLayout llSuccessCard = ViewBindings.findChildViewById(rootView, id);
      if (llSuccessCard == null) {
        break missingId;
      }

      id = R.id.sv_result;
      NestedScrollView svResult = ViewBindings.findChildViewById(rootView, id);
      if (svResult == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_exists;
      TextView tvExists = ViewBindings.findChildViewById(rootView, id);
      if (tvExists == null) {
        break missingId;
      }

      id = R.id.tv_failed_section;
      TextView tvFailedSection = ViewBindings.findChildViewById(rootView, id);
      if (tvFailedSection == null) {
        break missingId;
      }

      id = R.id.tv_known;
      TextView tvKnown = ViewBindings.findChildViewById(rootView, id);
      if (tvKnown == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_success;
      TextView tvSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccess == null) {
        break missingId;
      }

      id = R.id.tv_success_section;
      TextView tvSuccessSection = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessSection == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The cast still throws ClassCastException
      // if the root is not a LinearLayout.
      return new DialogOrganizationInviteResultBinding((LinearLayout) rootView, llActions,
          llResultContent, llSuccessCard, svResult, tvCopy, tvDescription, tvExists,
          tvFailedSection, tvKnown, tvPassword, tvSuccess, tvSuccessSection, tvTitle);
    }
    // getResourceName yields the full "package:id/name" form. For example, if ll_actions through
    // sv_result are found but tv_copy is absent, id still holds tv_copy's ID. The message then
    // ends in ":id/tv_copy", and any later absent views are not mentioned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
