package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The line under a chat row that names where a message came from (rows without one return null). */
public class MessageSourceView extends LinearLayout {

    public MessageSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
