/*
 * Inflates chat_input_translate_voice_to_text and keeps its root together with the record, send
 * and cancel views found by id. Callers then set listeners on these fields instead of searching
 * the tree.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** Holds the views of the voice-to-text panel (chat_input_translate_voice_to_text): hold to talk, send, clear. */
public final class ChatInputTranslateVoiceToTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ivRecord;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvCancel;

  private ChatInputTranslateVoiceToTextBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Each lookup searches the whole tree under the root once, when the binding is built.
    this.ivRecord = rootView.findViewById(R.id.iv_record);
    this.tvSend = rootView.findViewById(R.id.tv_send);
    this.tvCancel = rootView.findViewById(R.id.tv_cancel);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputTranslateVoiceToTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // which the LinearLayout cast below needs; attaching is then done by hand.
    View root = inflater.inflate(R.layout.chat_input_translate_voice_to_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ChatInputTranslateVoiceToTextBinding((LinearLayout) root);
  }
}
