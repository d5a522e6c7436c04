/*
 * Binds the item_organization_invite_account layout to typed fields: a LinearLayout root with an
 * EditText, an ImageButton, a TextView and a plain divider View. inflate builds the tree and
 * passes its root to bind. bind resolves the four children by id in order and builds the binding
 * only when all are present; otherwise it throws with the first absent id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemOrganizationInviteAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final ImageButton ivDelete;

  @NonNull
  public final TextView tvType;

  /**
   * Declared as View, so only the presence of a view under v_delete_divider matters, not its
   * class.
   */
  @NonNull
  public final View vDeleteDivider;

  private ItemOrganizationInviteAccountBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAccount, @NonNull ImageButton ivDelete, @NonNull TextView tvType,
      @NonNull View vDeleteDivider) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.ivDelete = ivDelete;
    this.tvType = tvType;
    this.vDeleteDivider = vDeleteDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrganizationInviteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets LayoutParams for that parent's
    // type.
    View root = inflater.inflate(R.layout.item_organization_invite_account, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrganizationInviteAccountBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its id.
    int id;
    missingId: {
      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageButton ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.v_delete_divider;
      View vDeleteDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDeleteDivider == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type fails here with a ClassCastException.
      return new ItemOrganizationInviteAccountBinding((LinearLayout) rootView, etAccount, ivDelete,
          tvType, vDeleteDivider);
    }
    // A layout with et_account and iv_delete but no tv_type reports tv_type, and v_delete_divider
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
