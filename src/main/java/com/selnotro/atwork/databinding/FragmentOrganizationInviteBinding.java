/*
 * Gives typed access to the views of the organization invite layout, whose root is a FrameLayout.
 * inflate builds the layout from its resource and passes the result to bind. bind alone searches
 * beneath the root for each required child id in a fixed order and hands the found views to the
 * private constructor. A missing view aborts the whole bind with a NullPointerException naming it,
 * so a returned instance has every field set. getRoot hands back the root view that bind received.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentOrganizationInviteBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the view that bind received, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton ivChannelSettings;

  @NonNull
  public final LinearLayout llRows;

  @NonNull
  public final LinearLayout llShareLink;

  @NonNull
  public final LinearLayout llShareSection;

  @NonNull
  public final NestedScrollView svInvite;

  @NonNull
  public final TextView tvAddRow;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvHeroDescription;

  @NonNull
  public final TextView tvHeroTitle;

  @NonNull
  public final TextView tvShareUrl;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Private; reached only from bind, after every lookup has succeeded.
   */
  private FragmentOrganizationInviteBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton ivChannelSettings, @NonNull LinearLayout llRows,
      @NonNull LinearLayout llShareLink, @NonNull LinearLayout llShareSection,
      @NonNull NestedScrollView svInvite, @NonNull TextView tvAddRow,
      @NonNull TextView tvCopyLink, @NonNull TextView tvHeroDescription,
      @NonNull TextView tvHeroTitle, @NonNull TextView tvShareUrl, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.ivChannelSettings = ivChannelSettings;
    this.llRows = llRows;
    this.llShareLink = llShareLink;
    this.llShareSection = llShareSection;
    this.svInvite = svInvite;
    this.tvAddRow = tvAddRow;
    this.tvCopyLink = tvCopyLink;
    this.tvHeroDescription = tvHeroDescription;
    this.tvHeroTitle = tvHeroTitle;
    this.tvShareUrl = tvShareUrl;
    this.tvSubmit = tvSubmit;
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
  public static FragmentOrganizationInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from the parent while still returning the layout root itself, which is what bind needs.
    // Attaching in the inflate call would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_organization_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding after the optional addView means the returned object refers to the same views that
    // now sit in the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOrganizationInviteBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with id set to the missing view.
    int id;
    // id is overwritten before each search, so a break leaves it at the first absent view. If
    // sv_invite is missing, for example, the four lookups before it have succeeded and the six
    // after it are skipped.
    missingId: {
      id = R.id.iv_channel_settings;
      ImageButton ivChannelSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelSettings == null) {
        break missingId;
      }

      id = R.id.ll_rows;
      LinearLayout llRows = ViewBindings.findChildViewById(rootView, id);
      if (llRows == null) {
        break missingId;
      }

      id = R.id.ll_share_link;
      LinearLayout llShareLink = ViewBindings.findChildViewById(rootView, id);
      if (llShareLink == null) {
        break missingId;
      }

      id = R.id.ll_share_section;
      LinearLayout llShareSection = ViewBindings.findChildViewById(rootView, id);
      if (llShareSection == null) {
        break missingId;
      }

      id = R.id.sv_invite;
      NestedScrollView svInvite = ViewBindings.findChildViewById(rootView, id);
      if (svInvite == null) {
        break missingId;
      }

      id = R.id.tv_add_row;
      TextView tvAddRow = ViewBindings.findChildViewById(rootView, id);
      if (tvAddRow == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_hero_description;
      TextView tvHeroDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroDescription == null) {
        break missingId;
      }

      id = R.id.tv_hero_title;
      TextView tvHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTitle == null) {
        break missingId;
      }

      id = R.id.tv_share_url;
      TextView tvShareUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvShareUrl == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root passed to bind is not a FrameLayout.
      return new FragmentOrganizationInviteBinding((FrameLayout) rootView, ivChannelSettings,
          llRows, llShareLink, llShareSection, svInvite, tvAddRow, tvCopyLink, tvHeroDescription,
          tvHeroTitle, tvShareUrl, tvSubmit);
    }
    // Reached only via a break; the id is turned into its resource name so the message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
