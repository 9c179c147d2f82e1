package com.taltalia.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Text with highlighted parts: each LinkSpan colours the first place its text appears, underlined
 * or not, and makes it tappable when it has a listener.
 */
public final class LinkText {
    private static final String ILLEGAL_CHARACTERS = ".*[<>\\s].*";

    private LinkText() {
    }

    public static class LinkSpan {
        final String text;
        final boolean underline;
        final int colorRes;
        final View.OnClickListener listener;

        public LinkSpan(String text, boolean underline, int colorRes, View.OnClickListener listener) {
            this.text = text;
            this.underline = underline;
            this.colorRes = colorRes;
            this.listener = listener;
        }
    }

    public static void setLinkText(TextView textView, String text, LinkSpan... spans) {
        textView.setText(build(textView, text, spans));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static SpannableString build(TextView textView, String text, LinkSpan... spans) {
        SpannableString spannable = new SpannableString(text);
        for (LinkSpan span : spans) {
            int start = span.text == null || span.text.isEmpty() ? -1 : text.indexOf(span.text);
            if (start < 0) {
                continue;
            }
            int color = ContextCompat.getColor(textView.getContext(), span.colorRes);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (span.listener != null) {
                        span.listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(color);
                    paint.setUnderlineText(span.underline);
                }
            }, start, start + span.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * A password may not hold '<', '>' or white space (the characters the password inputs refuse).
     */
    public static boolean isIllegal(String text) {
        return text != null && text.matches(ILLEGAL_CHARACTERS);
    }
}
