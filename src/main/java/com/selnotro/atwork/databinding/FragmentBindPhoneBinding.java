/*
 * Binds fragment_bind_phone after checking that every required child exists. bind looks up seven
 * views in a fixed order; the first one absent ends the search, and the method throws with that
 * view's resource name. All found views, with the title bar wrapped in its own binding, go to the
 * private constructor, which only stores them.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** Binding for fragment_bind_phone: title bar, nation, phone, code row and its send button. */
public final class FragmentBindPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivNumDown;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final TitleBarCommonBinding titleBindPhone;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvSendSecureCode;

  /**
   * Only stores views that bind has already found, with arguments in the same order as the fields.
   */
  private FragmentBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull EditText etCode,
      @NonNull EditText etPhone, @NonNull ImageView ivNumDown, @NonNull LinearLayout llCode,
      @NonNull TitleBarCommonBinding titleBindPhone, @NonNull TextView tvNum,
      @NonNull TextView tvSendSecureCode) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivNumDown = ivNumDown;
    this.llCode = llCode;
    this.titleBindPhone = titleBindPhone;
    this.tvNum = tvNum;
    this.tvSendSecureCode = tvSendSecureCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind needs the layout's own root, so inflation does not attach; attaching follows by hand.
    View root = inflater.inflate(R.layout.fragment_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBindPhoneBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the view currently being sought, so a break leaves it naming the missing
    // one.
    missingId: {
      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_num_down;
      ImageView ivNumDown = ViewBindings.findChildViewById(rootView, id);
      if (ivNumDown == null) {
        break missingId;
      }

      id = R.id.ll_code;
      LinearLayout llCode = ViewBindings.findChildViewById(rootView, id);
      if (llCode == null) {
        break missingId;
      }

      id = R.id.title_bind_phone;
      View titleBindPhone = ViewBindings.findChildViewById(rootView, id);
      if (titleBindPhone == null) {
        break missingId;
      }
      // The title bar is bound as soon as it is found, before tv_num and tv_send_secure_code are
      // looked up.
      TitleBarCommonBinding binding_titleBindPhone = TitleBarCommonBinding.bind(titleBindPhone);

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_send_secure_code;
      TextView tvSendSecureCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSecureCode == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root must be a LinearLayout for this
      // cast.
      return new FragmentBindPhoneBinding((LinearLayout) rootView, etCode, etPhone, ivNumDown, llCode,
          binding_titleBindPhone, tvNum, tvSendSecureCode);
    }
    // For a missing send-code view this gives, for example,
    // "com.selnotro.atwork:id/tv_send_secure_code".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
