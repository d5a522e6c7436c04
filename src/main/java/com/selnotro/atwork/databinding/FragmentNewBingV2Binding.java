/*
 * Holds typed references to the views of fragment_new_bing_v2 under a LinearLayout root, including
 * an included title bar, two WorkplusSwitchCompat switches, a BingNewVoiceRecordView and the
 * v_add_link_pop group with its EditText, TextView and close icon. inflate is the only entry
 * point: it inflates the layout, attaches it when asked and passes the root to the private
 * constructor. The constructor fills the fields with one findViewById call each, in declaration
 * order.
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

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** The views of fragment_new_bing_v2: the new (or edited) bing's form. */
public final class FragmentNewBingV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TitleBarCommonBinding vNewBingTitle;
  @NonNull
  public final TextView vNewBingInternal;
  @NonNull
  public final TextView vNewBingSms;
  @NonNull
  public final TextView vNewBingTel;
  @NonNull
  public final TextView tvSendTo;
  @NonNull
  public final WorkplusSwitchCompat sendToImSwitcher;
  @NonNull
  public final EditText etNewBingContent;
  @NonNull
  public final BingNewVoiceRecordView ivAddVoice;
  @NonNull
  public final LinearLayout vAttachmentLayout;
  @NonNull
  public final TextView tvAddAttachment;
  @NonNull
  public final TextView tvAddLink;
  @NonNull
  public final TextView tvAddVoice;
  @NonNull
  public final LinearLayout vRemainLayout;
  @NonNull
  public final WorkplusSwitchCompat notifyAgainSwitcher;
  @NonNull
  public final TextView tvRemindTip;
  /**
   * vSplit is kept as a plain View, so only View methods can be called on it without a cast.
   */
  @NonNull
  public final View vSplit;
  @NonNull
  public final TextView tvSendOnTime;
  @NonNull
  public final TextView textSendBy;
  /**
   * The four add-link fields are declared together; btnAddLink is typed as a TextView.
   */
  @NonNull
  public final LinearLayout vAddLinkPop;
  @NonNull
  public final EditText etAddLink;
  @NonNull
  public final TextView btnAddLink;
  @NonNull
  public final ImageView ivCloseAddLink;

  /**
   * Each field is set from findViewById on the root, which can also match the root itself. The
   * generic result is cast to the field's type at the assignment, so a view of another class
   * throws ClassCastException.
   */
  private FragmentNewBingV2Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The title include is looked up first and wrapped in TitleBarCommonBinding before any other
    // field is set.
    vNewBingTitle = TitleBarCommonBinding.bind(rootView.findViewById(R.id.v_new_bing_title));
    vNewBingInternal = rootView.findViewById(R.id.v_new_bing_internal);
    vNewBingSms = rootView.findViewById(R.id.v_new_bing_sms);
    vNewBingTel = rootView.findViewById(R.id.v_new_bing_tel);
    tvSendTo = rootView.findViewById(R.id.tv_send_to);
    sendToImSwitcher = rootView.findViewById(R.id.send_to_im_switcher);
    etNewBingContent = rootView.findViewById(R.id.et_new_bing_content);
    ivAddVoice = rootView.findViewById(R.id.iv_add_voice);
    vAttachmentLayout = rootView.findViewById(R.id.v_attachment_layout);
    tvAddAttachment = rootView.findViewById(R.id.tv_add_attachment);
    tvAddLink = rootView.findViewById(R.id.tv_add_link);
    tvAddVoice = rootView.findViewById(R.id.tv_add_voice);
    vRemainLayout = rootView.findViewById(R.id.v_remain_layout);
    notifyAgainSwitcher = rootView.findViewById(R.id.notify_again_switcher);
    tvRemindTip = rootView.findViewById(R.id.tv_remind_tip);
    vSplit = rootView.findViewById(R.id.v_split);
    tvSendOnTime = rootView.findViewById(R.id.tv_send_on_time);
    textSendBy = rootView.findViewById(R.id.text_send_by);
    vAddLinkPop = rootView.findViewById(R.id.v_add_link_pop);
    etAddLink = rootView.findViewById(R.id.et_add_link);
    btnAddLink = rootView.findViewById(R.id.btn_add_link);
    ivCloseAddLink = rootView.findViewById(R.id.iv_close_add_link);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewBingV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes root the inflated layout itself, which the constructor needs as a
    // LinearLayout; parent, if any, still provides the layout params.
    View root = inflater.inflate(R.layout.fragment_new_bing_v2, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // A root that is not a LinearLayout throws ClassCastException here, before any field is set.
    return new FragmentNewBingV2Binding((LinearLayout) root);
  }
}
