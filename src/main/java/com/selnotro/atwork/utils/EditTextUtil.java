package com.selnotro.atwork.utils;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

/** Input rules of edit texts. */
public class EditTextUtil {

    /**
     * Caps the text at maxLength characters, cutting what is typed beyond; with showTip, the tip
     * (or, when empty, one naming the limit) is shown when text is cut.
     */
    public static void setEditTextMaxCharLengthInput(EditText editText, int maxLength, boolean showTip, String tip) {
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
                if (kept != null && showTip) {
                    String text = tip == null || tip.isEmpty() ? "At most " + maxLength + " characters" : tip;
                    Toast.makeText(editText.getContext(), text, Toast.LENGTH_SHORT).show();
                }
                return kept;
            }
        }});
    }
}
