/*
 * Builds a bottom-anchored text input bar whose send button publishes the typed text on the
 * router's DrawTextSend subject, then clears the field and hides the soft keyboard. The base class
 * supplies the router and context, so the constructor must finish inflating and wrapping the view
 * before init wires listeners.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;

public class TextEditWindow extends ToolbarBaseWindow {

    public TextEditWindow(Context context) {
        super(context);

        // Inflating with a null root drops the layout's own layout params, so they are set
        // explicitly below.
        view = LayoutInflater.from(context).inflate(R.layout.window_text_edit, null);
        plus = QueryPlus.with(view);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;

        view.setLayoutParams(layoutParams);
        init();
    }

    private void init() {
        view.addOnAttachStateChangeListener(new TextEditAttachStateListener(this));

        // Text is published before the field is cleared; reversing the two would send an empty
        // string.
        plus.id(R.id.window_message_send_btn).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.DrawTextSend).onNext(((EditText) plus.
                    id(R.id.window_message_send_et).view()).getEditableText().toString());
            ((EditText) plus.id(R.id.window_message_send_et).view()).setText(null);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm == null) {
                return;
            }

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(plus.id(R.id.window_message_send_et).view().getWindowToken(), 0);
            }
        });
    }
}
