package com.velbevan.ktx.view

import android.widget.EditText

/** Sets the text and puts the cursor after it. */
fun EditText.setTextAndLastSelection(text: CharSequence) {
    setText(text)
    setSelection(this.text.length)
}
