/*
 * Binds a text entry whose layout is a single TextView: inflate builds it, optionally adds it to
 * the parent, and the same view serves as both tvTextMessage and the root.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

/** The view of item_multipart_message_detail_text: a message's text in a merged-forward message's detail. */
public final class ItemMultipartMessageDetailTextBinding implements ViewBinding {
  @NonNull
  public final TextView tvTextMessage;

  private ItemMultipartMessageDetailTextBinding(@NonNull TextView rootView) {
    tvTextMessage = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return tvTextMessage;
  }

  @NonNull
  public static ItemMultipartMessageDetailTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_multipart_message_detail_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast fails with ClassCastException unless the layout's root is a TextView.
    return new ItemMultipartMessageDetailTextBinding((TextView) root);
  }
}
