// Stand-in for the rich-text editor library (com.elririx.richeditor, not served): the editor's text field; this
// stand-in is a plain EditText that can be emptied.
package com.elririx.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class RichEditText extends EditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Empties the editor. */
    public void clearContent() {
        setText("");
    }
}
