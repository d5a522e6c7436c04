/*
 * Gives typed access to a dialog layout whose root must be a ConstraintLayout, with four required
 * text views held as public final fields. The caller inflates the view and passes it to bind. bind
 * finds each child in a fixed order and then either builds the holder through the private
 * constructor or throws, naming the first absent ID. getRoot afterwards returns that same root
 * object.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class DialogLinkEnterpriseFailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvReasonDetail;

  @NonNull
  public final TextView tvSecondTitle;

  @NonNull
  public final TextView tvTitle;

  private DialogLinkEnterpriseFailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvOk,
      @NonNull TextView tvReasonDetail, @NonNull TextView tvSecondTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvOk = tvOk;
    this.tvReasonDetail = tvReasonDetail;
    this.tvSecondTitle = tvSecondTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLinkEnterpriseFailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.tv_ok;
      // findChildViewById returns its generic type, so a view with this ID that is not a TextView
      // fails with ClassCastException on this assignment rather than through the null check.
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_reason_detail;
      TextView tvReasonDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvReasonDetail == null) {
        break missingId;
      }

      id = R.id.tv_second_title;
      TextView tvSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups return non-null. The cast requires the root to be a
      // ConstraintLayout.
      return new DialogLinkEnterpriseFailBinding((ConstraintLayout) rootView, tvOk, tvReasonDetail,
          tvSecondTitle, tvTitle);
    }
    // id still holds the value set just before the failed lookup. For example, with tv_ok found
    // and tv_reason_detail absent, the message names tv_reason_detail, and any later absent views
    // go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
