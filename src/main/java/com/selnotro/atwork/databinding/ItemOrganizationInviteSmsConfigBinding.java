/*
 * Binds the views of an SMS configuration form layout to typed fields, looking each one up by id
 * below a root view that the caller has already inflated, since no inflate method is offered here.
 * bind checks twenty views in a fixed order, stops at the first one missing and throws with that
 * view's resource name, and otherwise passes them all to the private constructor. Once built, the
 * binding holds only final references, so it does not follow views that are later removed from or
 * replaced in the hierarchy.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemOrganizationInviteSmsConfigBinding implements ViewBinding {
  /**
   * The root as it was cast in bind; getRoot returns it with the LinearLayout type, so callers
   * need no cast of their own.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The seven EditText fields are the form's input boxes; reading or writing their text is left to
   * whatever code holds this binding.
   */
  @NonNull
  public final EditText etAppId;

  @NonNull
  public final EditText etAppKey;

  @NonNull
  public final EditText etEnterpriseCode;

  @NonNull
  public final EditText etGateway;

  @NonNull
  public final EditText etSender;

  @NonNull
  public final EditText etSign;

  @NonNull
  public final EditText etTemplate;

  /**
   * The six LinearLayout fields are exposed as whole containers, so a caller can change a group,
   * for example its visibility, in one call instead of once per child.
   */
  @NonNull
  public final LinearLayout groupEnterpriseCode;

  @NonNull
  public final LinearLayout groupFreeType;

  @NonNull
  public final LinearLayout groupGateway;

  @NonNull
  public final LinearLayout groupSender;

  @NonNull
  public final LinearLayout groupSign;

  @NonNull
  public final LinearLayout groupVars;

  @NonNull
  public final TextView tvAppIdLabel;

  @NonNull
  public final TextView tvAppKeyLabel;

  @NonNull
  public final TextView tvFormTitle;

  @NonNull
  public final TextView tvFreeType;

  @NonNull
  public final TextView tvProvider;

  @NonNull
  public final TextView tvTest;

  @NonNull
  public final TextView tvVars;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument unchanged and
   * does no checks of its own, relying on bind having already rejected nulls.
   */
  private ItemOrganizationInviteSmsConfigBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAppId, @NonNull EditText etAppKey, @NonNull EditText etEnterpriseCode,
      @NonNull EditText etGateway, @NonNull EditText etSender, @NonNull EditText etSign,
      @NonNull EditText etTemplate, @NonNull LinearLayout groupEnterpriseCode,
      @NonNull LinearLayout groupFreeType, @NonNull LinearLayout groupGateway,
      @NonNull LinearLayout groupSender, @NonNull LinearLayout groupSign,
      @NonNull LinearLayout groupVars, @NonNull TextView tvAppIdLabel,
      @NonNull TextView tvAppKeyLabel, @NonNull TextView tvFormTitle, @NonNull TextView tvFreeType,
      @NonNull TextView tvProvider, @NonNull TextView tvTest, @NonNull TextView tvVars) {
    this.rootView = rootView;
    this.etAppId = etAppId;
    this.etAppKey = etAppKey;
    this.etEnterpriseCode = etEnterpriseCode;
    this.etGateway = etGateway;
    this.etSender = etSender;
    this.etSign = etSign;
    this.etTemplate = etTemplate;
    this.groupEnterpriseCode = groupEnterpriseCode;
    this.groupFreeType = groupFreeType;
    this.groupGateway = groupGateway;
    this.groupSender = groupSender;
    this.groupSign = groupSign;
    this.groupVars = groupVars;
    this.tvAppIdLabel = tvAppIdLabel;
    this.tvAppKeyLabel = tvAppKeyLabel;
    this.tvFormTitle = tvFormTitle;
    this.tvFreeType = tvFreeType;
    this.tvProvider = tvProvider;
    this.tvTest = tvTest;
    this.tvVars = tvVars;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, not a new view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a binding only when all twenty children are found below rootView. The first missing
   * view ends the lookup, so a layout missing several ids reports only the earliest in this order;
   * for example, a layout lacking both et_sign and tv_vars names et_sign. It throws
   * NullPointerException rather than returning null, and a root that is not a LinearLayout fails
   * with ClassCastException at the final cast.
   */
  @NonNull
  public static ItemOrganizationInviteSmsConfigBinding bind(@NonNull View rootView) {
    // Holds the id being searched; it is assigned before each lookup so that after a break it
    // still names the view that was not found.
    int id;
    // break missingId skips the return and falls through to the shared error path below, so the
    // throw is not repeated after every lookup.
    missingId: {
      id = R.id.et_app_id;
      EditText etAppId = ViewBindings.findChildViewById(rootView, id);
      if (etAppId == null) {
        break missingId;
      }

      id = R.id.et_app_key;
      EditText etAppKey = ViewBindings.findChildViewById(rootView, id);
      if (etAppKey == null) {
        break missingId;
      }

      id = R.id.et_enterprise_code;
      EditText etEnterpriseCode = ViewBindings.findChildViewById(rootView, id);
      if (etEnterpriseCode == null) {
        break missingId;
      }

      id = R.id.et_gateway;
      EditText etGateway = ViewBindings.findChildViewById(rootView, id);
      if (etGateway == null) {
        break missingId;
      }

      id = R.id.et_sender;
      EditText etSender = ViewBindings.findChildViewById(rootView, id);
      if (etSender == null) {
        break missingId;
      }

      id = R.id.et_sign;
      EditText etSign = ViewBindings.findChildViewById(rootView, id);
      if (etSign == null) {
        break missingId;
      }

      id = R.id.et_template;
      EditText etTemplate = ViewBindings.findChildViewById(rootView, id);
      if (etTemplate == null) {
        break missingId;
      }

      id = R.id.group_enterprise_code;
      LinearLayout groupEnterpriseCode = ViewBindings.findChildViewById(rootView, id);
      if (groupEnterpriseCode == null) {
        break missingId;
      }

      id = R.id.group_free_type;
      LinearLayout groupFreeType = ViewBindings.findChildViewById(rootView, id);
      if (groupFreeType == null) {
        break missingId;
      }

      id = R.id.group_gateway;
      LinearLayout groupGateway = ViewBindings.findChildViewById(rootView, id);
      if (groupGateway == null) {
        break missingId;
      }

      id = R.id.group_sender;
      LinearLayout groupSender = ViewBindings.findChildViewById(rootView, id);
      if (groupSender == null) {
        break missingId;
      }

      id = R.id.group_sign;
      LinearLayout groupSign = ViewBindings.findChildViewById(rootView, id);
      if (groupSign == null) {
        break missingId;
      }

      id = R.id.group_vars;
      LinearLayout groupVars = ViewBindings.findChildViewById(rootView, id);
      if (groupVars == null) {
        break missingId;
      }

      id = R.id.tv_app_id_label;
      TextView tvAppIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAppIdLabel == null) {
        break missingId;
      }

      id = R.id.tv_app_key_label;
      TextView tvAppKeyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAppKeyLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_title;
      TextView tvFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFormTitle == null) {
        break missingId;
      }

      id = R.id.tv_free_type;
      TextView tvFreeType = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeType == null) {
        break missingId;
      }

      id = R.id.tv_provider;
      TextView tvProvider = ViewBindings.findChildViewById(rootView, id);
      if (tvProvider == null) {
        break missingId;
      }

      id = R.id.tv_test;
      TextView tvTest = ViewBindings.findChildViewById(rootView, id);
      if (tvTest == null) {
        break missingId;
      }

      id = R.id.tv_vars;
      TextView tvVars = ViewBindings.findChildViewById(rootView, id);
      if (tvVars == null) {
        break missingId;
      }

      return new ItemOrganizationInviteSmsConfigBinding((LinearLayout) rootView, etAppId, etAppKey,
          etEnterpriseCode, etGateway, etSender, etSign, etTemplate, groupEnterpriseCode,
          groupFreeType, groupGateway, groupSender, groupSign, groupVars, tvAppIdLabel,
          tvAppKeyLabel, tvFormTitle, tvFreeType, tvProvider, tvTest, tvVars);
    }
    // Turns the numeric id into its resource name so the message identifies the view;
    // getResourceName itself throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
