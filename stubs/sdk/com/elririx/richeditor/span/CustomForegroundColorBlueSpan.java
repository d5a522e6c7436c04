// Stand-in for the rich-text editor library (com.elririx.richeditor, not served): the colour span the editor marks
// an @ mention with.
package com.elririx.richeditor.span;

import android.text.style.ForegroundColorSpan;

public class CustomForegroundColorBlueSpan extends ForegroundColorSpan {

    public CustomForegroundColorBlueSpan(int color) {
        super(color);
    }
}
