/*
 * Shows one chat message as a vertical stack: the original text, a one-pixel divider, then the
 * translation. setMessage splits the incoming content and shows or hides the divider and
 * translation together. The long-press handler asks the listener for a translation only while none
 * is showing, and getMessage returns only the text before the separator.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text of one chat message, with its translation under it. A translated message arrives as
 * "original-@translate@-translation". When translation is enabled, a long press asks for one.
 */
public class ChatMessageView extends LinearLayout {
    private static final String TRANSLATE_SEPARATOR = "-@translate@-";
    private final TextView messageTv;
    private final TextView translationTv;
    private final View divider;
    private String message = "";
    private boolean translationEnabled;
    private OnProgressListener onProgressListener;

    public ChatMessageView(Context context) {
        this(context, null);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 6dp is truncated to pixels and applied on every side.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        messageTv = new TextView(context);
        divider = new View(context);
        divider.setBackgroundColor(0x33000000);
        translationTv = new TextView(context);
        addView(messageTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(translationTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        divider.setVisibility(GONE);
        translationTv.setVisibility(GONE);
        messageTv.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed for other handlers when translation
            // is off, no listener is set, or a translation is already showing.
            if (!translationEnabled || onProgressListener == null || translationTv.getVisibility() == VISIBLE) {
                return false;
            }
            onProgressListener.onProgress();
            return true;
        });
    }

    public void setMessage(String content) {
        // Null is treated as an empty message with no translation.
        if (content == null) content = "";
        // Splits at the first separator only: "Hello-@translate@-Bonjour" gives the message
        // "Hello" and the translation "Bonjour", and any later separator stays inside the
        // translation text.
        int index = content.indexOf(TRANSLATE_SEPARATOR);
        if (index >= 0) {
            message = content.substring(0, index);
            translationTv.setText(content.substring(index + TRANSLATE_SEPARATOR.length()));
            translationTv.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            message = content;
            translationTv.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
        messageTv.setText(message);
    }

    /**
     * The original text, without any translation.
     */
    public String getMessage() {
        return message;
    }

    public void setMessageColor(int color) {
        messageTv.setTextColor(color);
        // Both texts get the same colour so the translation matches its original.
        translationTv.setTextColor(color);
    }

    public void enableTranslation(boolean enable) {
        // Only the long-press handler reads this flag; changing it does not hide a translation
        // that is already shown.
        this.translationEnabled = enable;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public interface OnProgressListener {
        void onProgress();
    }
}
