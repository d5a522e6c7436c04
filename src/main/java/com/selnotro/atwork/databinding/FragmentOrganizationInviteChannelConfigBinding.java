/*
 * Gives typed access to the views of an invite channel settings layout rooted at a FrameLayout.
 * Its fields cover email and SMTP input fields, two SMS includes and the loading, error, retry and
 * save views. inflate creates the layout and delegates to bind, which searches beneath the root
 * for 27 required child ids in a fixed order and stops at the first one missing. Each SMS include
 * is bound into its own ItemOrganizationInviteSmsConfigBinding, so the two sets of inner views
 * stay separate. The private constructor runs only after all lookups succeed, and getRoot returns
 * the view bind was given.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentOrganizationInviteChannelConfigBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the view it was given here after casting it to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cardEmail;

  @NonNull
  public final LinearLayout cardSms;

  @NonNull
  public final LinearLayout contentEmailPanel;

  @NonNull
  public final LinearLayout contentSmsPanel;

  /**
   * The five EditText fields are plain references to input views; this class neither reads, fills
   * nor checks their text.
   */
  @NonNull
  public final EditText etEmailAccount;

  @NonNull
  public final EditText etEmailAlias;

  @NonNull
  public final EditText etEmailPassword;

  @NonNull
  public final EditText etSmtpHost;

  @NonNull
  public final EditText etSmtpPort;

  @NonNull
  public final LinearLayout headerEmailPanel;

  @NonNull
  public final LinearLayout headerSmsPanel;

  /**
   * Both includes have the ItemOrganizationInviteSmsConfigBinding type but come from different
   * ids, include_sms_check_in and include_sms_check_out. Each therefore wraps its own copy of the
   * included views, and a change made through one does not reach the other.
   */
  @NonNull
  public final ItemOrganizationInviteSmsConfigBinding includeSmsCheckIn;

  @NonNull
  public final ItemOrganizationInviteSmsConfigBinding includeSmsCheckOut;

  /**
   * The ImageView fields are bound like any other child; this class keeps no state such as arrow
   * direction or password visibility.
   */
  @NonNull
  public final ImageView ivEmailPanelArrow;

  @NonNull
  public final ImageView ivEmailPasswordVisibility;

  @NonNull
  public final ImageView ivSmsPanelArrow;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout panelEmail;

  @NonNull
  public final LinearLayout panelSms;

  /**
   * progressLoading, svContent and layoutError are independent references; this class does nothing
   * to show one and hide the others.
   */
  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final NestedScrollView svContent;

  @NonNull
  public final TextView tvEmailStatus;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSmsStatus;

  @NonNull
  public final TextView tvSmtpEncryption;

  /**
   * The arguments follow the same order as the lookups in bind. Swapping two of the same type,
   * such as two EditTexts or the two SMS bindings, would still compile but would store the wrong
   * views in the fields.
   */
  private FragmentOrganizationInviteChannelConfigBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cardEmail, @NonNull LinearLayout cardSms,
      @NonNull LinearLayout contentEmailPanel, @NonNull LinearLayout contentSmsPanel,
      @NonNull EditText etEmailAccount, @NonNull EditText etEmailAlias,
      @NonNull EditText etEmailPassword, @NonNull EditText etSmtpHost, @NonNull EditText etSmtpPort,
      @NonNull LinearLayout headerEmailPanel, @NonNull LinearLayout headerSmsPanel,
      @NonNull ItemOrganizationInviteSmsConfigBinding includeSmsCheckIn,
      @NonNull ItemOrganizationInviteSmsConfigBinding includeSmsCheckOut,
      @NonNull ImageView ivEmailPanelArrow, @NonNull ImageView ivEmailPasswordVisibility,
      @NonNull ImageView ivSmsPanelArrow, @NonNull LinearLayout layoutError,
      @NonNull LinearLayout panelEmail, @NonNull LinearLayout panelSms,
      @NonNull ProgressBar progressLoading, @NonNull NestedScrollView svContent,
      @NonNull TextView tvEmailStatus, @NonNull TextView tvError, @NonNull TextView tvRetry,
      @NonNull TextView tvSave, @NonNull TextView tvSmsStatus, @NonNull TextView tvSmtpEncryption) {
    this.rootView = rootView;
    this.cardEmail = cardEmail;
    this.cardSms = cardSms;
    this.contentEmailPanel = contentEmailPanel;
    this.contentSmsPanel = contentSmsPanel;
    this.etEmailAccount = etEmailAccount;
    this.etEmailAlias = etEmailAlias;
    this.etEmailPassword = etEmailPassword;
    this.etSmtpHost = etSmtpHost;
    this.etSmtpPort = etSmtpPort;
    this.headerEmailPanel = headerEmailPanel;
    this.headerSmsPanel = headerSmsPanel;
    this.includeSmsCheckIn = includeSmsCheckIn;
    this.includeSmsCheckOut = includeSmsCheckOut;
    this.ivEmailPanelArrow = ivEmailPanelArrow;
    this.ivEmailPasswordVisibility = ivEmailPasswordVisibility;
    this.ivSmsPanelArrow = ivSmsPanelArrow;
    this.layoutError = layoutError;
    this.panelEmail = panelEmail;
    this.panelSms = panelSms;
    this.progressLoading = progressLoading;
    this.svContent = svContent;
    this.tvEmailStatus = tvEmailStatus;
    this.tvError = tvError;
    this.tvRetry = tvRetry;
    this.tvSave = tvSave;
    this.tvSmsStatus = tvSmsStatus;
    this.tvSmtpEncryption = tvSmtpEncryption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it; with false,
   * parent may be null.
   */
  @NonNull
  public static FragmentOrganizationInviteChannelConfigBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent but attach set to false gives the root layout params suited to that
    // parent while returning the root itself for bind. Attaching in the same call would return the
    // parent instead.
    View root = inflater.inflate(R.layout.fragment_organization_invite_channel_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so the binding refers to the same views that were just
    // attached.
    return bind(root);
  }

  @NonNull
  public static FragmentOrganizationInviteChannelConfigBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with id set to the missing view.
    int id;
    // id is set before every search, so a break leaves it at the first absent view. If
    // et_smtp_host is missing, for example, the seven lookups before it have passed, the error
    // names et_smtp_host, and the nineteen lookups after it never run.
    missingId: {
      id = R.id.card_email;
      LinearLayout cardEmail = ViewBindings.findChildViewById(rootView, id);
      if (cardEmail == null) {
        break missingId;
      }

      id = R.id.card_sms;
      LinearLayout cardSms = ViewBindings.findChildViewById(rootView, id);
      if (cardSms == null) {
        break missingId;
      }

      id = R.id.content_email_panel;
      LinearLayout contentEmailPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentEmailPanel == null) {
        break missingId;
      }

      id = R.id.content_sms_panel;
      LinearLayout contentSmsPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentSmsPanel == null) {
        break missingId;
      }

      id = R.id.et_email_account;
      EditText etEmailAccount = ViewBindings.findChildViewById(rootView, id);
      if (etEmailAccount == null) {
        break missingId;
      }

      id = R.id.et_email_alias;
      EditText etEmailAlias = ViewBindings.findChildViewById(rootView, id);
      if (etEmailAlias == null) {
        break missingId;
      }

      id = R.id.et_email_password;
      EditText etEmailPassword = ViewBindings.findChildViewById(rootView, id);
      if (etEmailPassword == null) {
        break missingId;
      }

      id = R.id.et_smtp_host;
      EditText etSmtpHost = ViewBindings.findChildViewById(rootView, id);
      if (etSmtpHost == null) {
        break missingId;
      }

      id = R.id.et_smtp_port;
      EditText etSmtpPort = ViewBindings.findChildViewById(rootView, id);
      if (etSmtpPort == null) {
        break missingId;
      }

      id = R.id.header_email_panel;
      LinearLayout headerEmailPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerEmailPanel == null) {
        break missingId;
      }

      id = R.id.header_sms_panel;
      LinearLayout headerSmsPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerSmsPanel == null) {
        break missingId;
      }

      id = R.id.include_sms_check_in;
      // Looked up as a plain View because the typed inner views come from the nested bind below.
      View includeSmsCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (includeSmsCheckIn == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind ends the outer bind here, before the check-out
      // include and the remaining views are searched.
      ItemOrganizationInviteSmsConfigBinding binding_includeSmsCheckIn = ItemOrganizationInviteSmsConfigBinding.bind(includeSmsCheckIn);

      id = R.id.include_sms_check_out;
      View includeSmsCheckOut = ViewBindings.findChildViewById(rootView, id);
      if (includeSmsCheckOut == null) {
        break missingId;
      }
      // Same two steps as for the check-in include, against a different id, so this binding wraps
      // a separate subtree.
      ItemOrganizationInviteSmsConfigBinding binding_includeSmsCheckOut = ItemOrganizationInviteSmsConfigBinding.bind(includeSmsCheckOut);

      id = R.id.iv_email_panel_arrow;
      ImageView ivEmailPanelArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailPanelArrow == null) {
        break missingId;
      }

      id = R.id.iv_email_password_visibility;
      ImageView ivEmailPasswordVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailPasswordVisibility == null) {
        break missingId;
      }

      id = R.id.iv_sms_panel_arrow;
      ImageView ivSmsPanelArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSmsPanelArrow == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.panel_email;
      LinearLayout panelEmail = ViewBindings.findChildViewById(rootView, id);
      if (panelEmail == null) {
        break missingId;
      }

      id = R.id.panel_sms;
      LinearLayout panelSms = ViewBindings.findChildViewById(rootView, id);
      if (panelSms == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.sv_content;
      NestedScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_email_status;
      TextView tvEmailStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailStatus == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_sms_status;
      TextView tvSmsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsStatus == null) {
        break missingId;
      }

      id = R.id.tv_smtp_encryption;
      TextView tvSmtpEncryption = ViewBindings.findChildViewById(rootView, id);
      if (tvSmtpEncryption == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root passed to bind is not a FrameLayout,
      // even when all 27 lookups have succeeded.
      return new FragmentOrganizationInviteChannelConfigBinding((FrameLayout) rootView, cardEmail,
          cardSms, contentEmailPanel, contentSmsPanel, etEmailAccount, etEmailAlias, etEmailPassword,
          etSmtpHost, etSmtpPort, headerEmailPanel, headerSmsPanel, binding_includeSmsCheckIn,
          binding_includeSmsCheckOut, ivEmailPanelArrow, ivEmailPasswordVisibility, ivSmsPanelArrow,
          layoutError, panelEmail, panelSms, progressLoading, svContent, tvEmailStatus, tvError,
          tvRetry, tvSave, tvSmsStatus, tvSmtpEncryption);
    }
    // Reached only through a break; the id held at that point is turned into its package:type/name
    // form so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
