package com.selnotro.atwork.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Text colouring helpers. */
public class TextViewHelper {

    /** Colours each occurrence of the key (any case) in the view's text. */
    public static void highlightKey(TextView textView, String key, int colorRes) {
        highlightKey(textView, Collections.singletonList(key), colorRes);
    }

    /** Colours each occurrence of each key (any case) in the view's text; empty keys are skipped. */
    public static void highlightKey(TextView textView, List<String> keys, int colorRes) {
        String text = textView.getText().toString();
        String lower = text.toLowerCase(Locale.ROOT);
        SpannableString spannable = new SpannableString(text);
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        for (String key : keys) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            String lowerKey = key.toLowerCase(Locale.ROOT);
            for (int at = lower.indexOf(lowerKey); at >= 0; at = lower.indexOf(lowerKey, at + lowerKey.length())) {
                spannable.setSpan(new ForegroundColorSpan(color), at, at + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
    }
}
