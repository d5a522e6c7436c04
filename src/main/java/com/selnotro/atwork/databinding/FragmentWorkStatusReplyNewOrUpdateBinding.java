/*
 * Inflates and holds the views of a screen for writing or updating a work-status reply: an
 * ImeDelBugFixedEditText for the reply text, an ImageView named ivAt, and a title bar. inflate
 * hands the inflated root to bind. bind looks up the three children in order and stops at the
 * first one missing, throwing an error that names it. Otherwise it passes them to the private
 * constructor, which only stores them.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** Binding for fragment_work_status_reply_new_or_update. */
public final class FragmentWorkStatusReplyNewOrUpdateBinding implements ViewBinding {
  /**
   * The LinearLayout given to bind; the cast happens only after all three children have been
   * found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The reply field is an ImeDelBugFixedEditText from the app's gridpasswordview component
   * package, not a plain EditText.
   */
  @NonNull
  public final ImeDelBugFixedEditText etWorkStatusReply;

  @NonNull
  public final ImageView ivAt;

  @NonNull
  public final TitleBarCommonBinding vTitleBar;

  private FragmentWorkStatusReplyNewOrUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull ImeDelBugFixedEditText etWorkStatusReply, @NonNull ImageView ivAt,
      @NonNull TitleBarCommonBinding vTitleBar) {
    this.rootView = rootView;
    this.etWorkStatusReply = etWorkStatusReply;
    this.ivAt = ivAt;
    this.vTitleBar = vTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkStatusReplyNewOrUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_work_status_reply_new_or_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkStatusReplyNewOrUpdateBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this labeled block, skipping the return and reaching the throw
    // below.
    missingId: {
      id = R.id.et_work_status_reply;
      ImeDelBugFixedEditText etWorkStatusReply = ViewBindings.findChildViewById(rootView, id);
      if (etWorkStatusReply == null) {
        break missingId;
      }

      id = R.id.iv_at;
      ImageView ivAt = ViewBindings.findChildViewById(rootView, id);
      if (ivAt == null) {
        break missingId;
      }

      // The title bar is found as a plain View first and wrapped in its binding only in the
      // return, after the other two lookups have succeeded.
      id = R.id.v_title_bar;
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }

      return new FragmentWorkStatusReplyNewOrUpdateBinding((LinearLayout) rootView, etWorkStatusReply,
          ivAt, TitleBarCommonBinding.bind(vTitleBar));
    }
    // Converts the failed id to its full resource name. If, for example, iv_at were absent, the
    // message would end in "<package>:id/iv_at".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException with that name, so the error points at the first missing child
    // rather than at a later use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
