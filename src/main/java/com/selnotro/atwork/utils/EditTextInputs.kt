package com.selnotro.atwork.utils

import android.widget.EditText

/** Caps the text at maxLength characters, cutting what is typed beyond. */
fun setEditTextMaxStringLengthInput(editText: EditText, maxLength: Int) =
    EditTextUtil.setEditTextMaxCharLengthInput(editText, maxLength, false, null)
