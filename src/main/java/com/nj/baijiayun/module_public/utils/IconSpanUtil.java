/*
 * Builds styled text with spans: one method puts a sized icon in front of a TextView's current
 * text, the other marks the first occurrence of a word with any span.
 */
package com.nj.baijiayun.module_public.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.nj.baijiayun.basic.utils.DensityUtils;

public class IconSpanUtil {
    /**
     * Puts the icon (sizeDp square) in front of the text, drawn in place of placeholder.
     */
    public static void insertIcon(TextView textView, int drawableRes, int sizeDp, String placeholder) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable == null) return;
        // dpToPx turns sizeDp into pixels for both width and height, so the drawable has a size
        // inside the span.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(sizeDp), DensityUtils.dpToPx(sizeDp));
        SpannableStringBuilder builder = new SpannableStringBuilder(placeholder).append(textView.getText());
        // Only the first character of placeholder is covered, so a longer placeholder leaves its
        // other characters visible; a second call puts a second icon in front, since getText
        // already holds the first one.
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * The text with the first target replaced by span; unchanged when target isn't in it.
     */
    public static SpannableString replaceWithSpan(String text, String target, Object span) {
        SpannableString result = new SpannableString(text);
        int index = text.indexOf(target);
        // Only the first occurrence is spanned; "ab" in "xabab" covers indexes 1 to 3.
        if (index >= 0) result.setSpan(span, index, index + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
