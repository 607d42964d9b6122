/*
 * Ties the soft keyboard to the text edit view's attachment: on attach it makes the message field
 * focusable, focuses it, and then shows the keyboard; on detach it hides the keyboard again.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baijiayun.groupclassui.R;

class TextEditAttachStateListener implements View.OnAttachStateChangeListener {

    final TextEditWindow window;

    TextEditAttachStateListener(TextEditWindow window) {
        this.window = window;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        window.plus.id(R.id.window_message_send_et).view().setFocusable(true);
        window.plus.id(R.id.window_message_send_et).view().setFocusableInTouchMode(true);
        window.plus.id(R.id.window_message_send_et).view().requestFocus();
        // The show request runs 100 ms later through ShowSoftInputRunnable, after focus has been
        // requested above, rather than inline.
        v.postDelayed(new ShowSoftInputRunnable(this), 100);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Without a context there is no input method service to reach, so detaching does nothing;
        // the keyboard is hidden only while the manager reports itself active.
        if (window.context == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) window.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return;
        if (im.isActive()) {
            im.hideSoftInputFromWindow(window.plus.id(R.id.window_message_send_et).view().getWindowToken(), 0);
        }

    }


}
