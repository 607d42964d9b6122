/*
 * Keeps the chat window's input mode in step with the text field after every edit. It writes the
 * window's inputType and the send icon's selected state.
 */
package com.baijiayun.groupclassui.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Turns the send button into "send text" while the field holds text, and back into "pick an
 * image" when it is empty.
 */
class ChatTextWatcher implements TextWatcher {
    final ChatWindow window;

    ChatTextWatcher(ChatWindow window) {
        this.window = window;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes a field of only spaces count as empty. For example, "   " sets inputType
        // 0 and deselects the icon, so blank input switches back to image mode.
        boolean hasText = !TextUtils.isEmpty(s.toString().trim());
        // 1: text, 0: image (ChatWindow.INPUT_TYPE_TEXT / INPUT_TYPE_IMAGE)
        window.inputType = hasText ? 1 : 0;
        window.msgSendIv.setSelected(hasText);
    }
}
