/*
 * Builds a SpannableString in which each LinkSpan marks the first occurrence of its text. It
 * resolves each span's colour from its resource, and turns on link movement so that taps reach the
 * spans.
 */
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
 * Text with highlighted, optionally tappable parts, and the check for characters that passwords
 * and names may not contain.
 */
public class LinkText {

    /**
     * True when the text contains '<', '>' (the characters the input dialogs filter out) or white
     * space.
     */
    public static boolean isIllegal(String text) {
        // matches needs the whole string, hence the .* on both sides. (?s) lets . cross line
        // breaks, so a bad character after a newline is still found. Null is not illegal.
        return text != null && text.matches("(?s).*[<>\\s].*");
    }

    /**
     * Shows text in textView with every span's text highlighted in its colour (first occurrence
     * each); a span with a listener is tappable.
     */
    public static void setLinkText(TextView textView, String text, LinkSpan... spans) {
        SpannableString spannable = new SpannableString(text);
        for (LinkSpan span : spans) {
            // A span whose text is null or not found is skipped and gets no colour.
            int start = span.text != null ? text.indexOf(span.text) : -1;
            if (start < 0) {
                continue;
            }
            // The colour comes from the view's context and is what updateDrawState paints, so a
            // span has its colour only after it has been passed here.
            span.color = ContextCompat.getColor(textView.getContext(), span.colorRes);
            spannable.setSpan(span, start, start + span.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        // Set even when no span has a listener; without a movement method, taps on a ClickableSpan
        // are not delivered.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class LinkSpan extends ClickableSpan {
        private final String text;
        private final boolean underline;
        private final int colorRes;
        private final View.OnClickListener listener;
        private int color;

        public LinkSpan(String text, boolean underline, int colorRes, View.OnClickListener listener) {
            this.text = text;
            this.underline = underline;
            this.colorRes = colorRes;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(color);
            paint.setUnderlineText(underline);
        }
    }
}
