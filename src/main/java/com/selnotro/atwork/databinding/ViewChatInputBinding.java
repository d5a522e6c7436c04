/*
 * Binds the chat input bar: inflate builds the bar from its layout and hands it to bind, and the
 * constructor resolves each child view through find, which fails with the missing id's resource
 * name, so a returned binding has every view set. The nested mark layout is bound as a
 * LayoutVipVersionFlagBinding from its found view, and that class reuses find for its own image.
 * The root stays a plain View, since nothing here casts it.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.PopChatDetailTextMessageQuoteReferenceView;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;

/** The views of view_chat_input (the chat input bar). */
public final class ViewChatInputBinding implements ViewBinding {
  /**
   * Kept as a plain View: neither inflate nor bind casts the root, so any layout root type is
   * accepted.
   */
  @NonNull
  private final View rootView;

  /**
   * Found by id under the root; findViewById also matches the root itself, so this may be the same
   * view as rootView if the root carries v_root_view.
   */
  @NonNull
  public final View vRootView;

  @NonNull
  public final PopChatDetailTextMessageQuoteReferenceView vPopChatDetailTextMessageQuoteReference;

  @NonNull
  public final View vTranslationZone;

  @NonNull
  public final TextView tvTranslateIndicate;

  @NonNull
  public final TextView tvTranslateResult;

  @NonNull
  public final TextView tvTranslateOpt;

  @NonNull
  public final W6sIconicImageView ivClose;

  @NonNull
  public final View vFunctionRoot;

  @NonNull
  public final View llLeftConner;

  @NonNull
  public final ImageView ivLeftConner;

  @NonNull
  public final W6sIconicImageView ivChatVoice;

  @NonNull
  public final ImageView ivInputClassifiedFlag;

  @NonNull
  public final EmojiconEditText edChatInput;

  @NonNull
  public final TextView tvBanTip;

  @NonNull
  public final View ivServiceMenu;

  @NonNull
  public final W6sIconicImageView ivChatAi;

  @NonNull
  public final W6sIconicImageView ivChatEmoji;

  @NonNull
  public final View vChatRichtextZone;

  @NonNull
  public final W6sIconicImageView ivChatRichtext;

  @NonNull
  public final View ivChatRichtextDraft;

  @NonNull
  public final TextView tvRichDraft;

  @NonNull
  public final W6sIconicImageView ivChatTranslate;

  @NonNull
  public final W6sIconicImageView ivChatMore;

  @NonNull
  public final TextView tvChatSend;

  @NonNull
  public final LayoutVipVersionFlagBinding vipVersionFlag;

  private ViewChatInputBinding(@NonNull View rootView) {
    this.rootView = rootView;
    vRootView = find(rootView, R.id.v_root_view);
    vPopChatDetailTextMessageQuoteReference = find(rootView, R.id.v_pop_chat_detail_text_message_quote_reference);
    vTranslationZone = find(rootView, R.id.v_translation_zone);
    tvTranslateIndicate = find(rootView, R.id.tv_translate_indicate);
    tvTranslateResult = find(rootView, R.id.tv_translate_result);
    tvTranslateOpt = find(rootView, R.id.tv_translate_opt);
    ivClose = find(rootView, R.id.iv_close);
    vFunctionRoot = find(rootView, R.id.v_function_root);
    llLeftConner = find(rootView, R.id.ll_left_conner);
    ivLeftConner = find(rootView, R.id.iv_left_conner);
    ivChatVoice = find(rootView, R.id.iv_chat_voice);
    ivInputClassifiedFlag = find(rootView, R.id.iv_input_classified_flag);
    edChatInput = find(rootView, R.id.ed_chat_input);
    tvBanTip = find(rootView, R.id.tv_ban_tip);
    ivServiceMenu = find(rootView, R.id.iv_service_menu);
    ivChatAi = find(rootView, R.id.iv_chat_ai);
    ivChatEmoji = find(rootView, R.id.iv_chat_emoji);
    vChatRichtextZone = find(rootView, R.id.v_chat_richtext_zone);
    ivChatRichtext = find(rootView, R.id.iv_chat_richtext);
    ivChatRichtextDraft = find(rootView, R.id.iv_chat_richtext_draft);
    tvRichDraft = find(rootView, R.id.tv_rich_draft);
    ivChatTranslate = find(rootView, R.id.iv_chat_translate);
    ivChatMore = find(rootView, R.id.iv_chat_more);
    tvChatSend = find(rootView, R.id.tv_chat_send);
    // The mark's container is found first, then LayoutVipVersionFlagBinding.bind looks for the
    // mark image inside it with the same find, so a container without it fails here too.
    vipVersionFlag = LayoutVipVersionFlagBinding.bind(find(rootView, R.id.vip_version_flag));
  }

  /** The view of this id under the root; a missing one throws with its resource name. */
  static <T extends View> T find(View rootView, int id) {
    // Plain findViewById searches the root itself as well as its descendants, in contrast to
    // ViewBindings.findChildViewById used by the other strict bindings.
    T view = rootView.findViewById(id);
    // getResourceName turns the numeric id into its package:type/name form for the message; it
    // throws Resources.NotFoundException if the id has no resource.
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatInputBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only provides layout params; the addView below
    // attaches it on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatInputBinding bind(@NonNull View rootView) {
    return new ViewChatInputBinding(rootView);
  }
}
