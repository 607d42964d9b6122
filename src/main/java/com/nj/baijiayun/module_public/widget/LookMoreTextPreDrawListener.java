/*
 * Runs once, before the first draw after LookMoreText.setText. It hides the toggle image when the
 * text fits within maxLines, and otherwise clamps the text and shows the image.
 */
package com.nj.baijiayun.module_public.widget;

import android.view.View;
import android.view.ViewTreeObserver;

class LookMoreTextPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final LookMoreText text;

    LookMoreTextPreDrawListener(LookMoreText text) {
        this.text = text;
    }

    @Override
    public boolean onPreDraw() {
        // With maxLines 2, a five-line text is clamped to two lines and shows the image; a
        // two-line text hides it.
        if (text.contentText.getLineCount() <= text.maxLines) {
            text.lookMoreImage.setVisibility(View.GONE);
        } else {
            text.contentText.setMaxLines(text.maxLines);
            text.lookMoreImage.setVisibility(View.VISIBLE);
        }
        text.contentText.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this draw pass, so the frame is redrawn with the new line limit
        // and visibility.
        return false;
    }
}
