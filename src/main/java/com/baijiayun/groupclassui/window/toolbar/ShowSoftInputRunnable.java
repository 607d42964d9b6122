/*
 * Asks the input method manager to show the soft keyboard for the message edit text of the owner's
 * TextEditWindow, and does nothing when that system service is unavailable.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.baijiayun.groupclassui.R;

class ShowSoftInputRunnable implements Runnable {

    final TextEditAttachStateListener owner;

    ShowSoftInputRunnable(TextEditAttachStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        InputMethodManager im = (InputMethodManager) owner.window.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) {
            return;
        }
        im.showSoftInput(owner.window.plus.id(R.id.window_message_send_et).view(), 0);
    }
}
