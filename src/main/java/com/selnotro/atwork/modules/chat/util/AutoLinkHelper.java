package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import android.text.method.LinkMovementMethod;

/**
 * Links in a chat text: web addresses, emails and phone numbers become tappable, and a long press
 * on a text opens its menu without also opening the link under the finger.
 */
public class AutoLinkHelper {

    private static final AutoLinkHelper INSTANCE = new AutoLinkHelper();

    /** A row's long press is under way: the link under the finger is not opened. */
    private boolean mLongClick;

    public static AutoLinkHelper getInstance() {
        return INSTANCE;
    }

    public void setLongClick(boolean longClick) {
        mLongClick = longClick;
    }

    /** A press held past the long-press time on the text no longer opens the link under it. */
    public void bindLongClickGuard(TextView textView) {
        textView.setMovementMethod(LongClickGuardMovementMethod.INSTANCE);
    }

    /**
     * Marks the web addresses, emails and phone numbers of the text shown in textView as links (a
     * tap opens them), keeping the spans it already holds.
     */
    public void filterWebUrlEmailPhone(TextView textView, Spannable text, String source, Object listener) {
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        if (text.getSpans(0, text.length(), URLSpan.class).length > 0) {
            textView.setLinksClickable(true);
        }
    }

    /**
     * The text with its web addresses, emails and phone numbers as links in linkColor, shown in
     * textView (a tap opens the link, a long press does not).
     */
    public SpannableString getSpannableString(Context context, String from, Object message, TextView textView, String text, int linkColor) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        filterWebUrlEmailPhone(textView, spannable, from, null);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            spannable.setSpan(new ForegroundColorSpan(linkColor), spannable.getSpanStart(span), spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        bindLongClickGuard(textView);
        return spannable;
    }

    private static class LongClickGuardMovementMethod extends LinkMovementMethod {
        static final LongClickGuardMovementMethod INSTANCE = new LongClickGuardMovementMethod();

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (AutoLinkHelper.INSTANCE.mLongClick || event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout())) {
                AutoLinkHelper.INSTANCE.mLongClick = false;
                return false;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
