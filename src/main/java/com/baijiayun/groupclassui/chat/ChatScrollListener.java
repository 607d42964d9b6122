/*
 * Hides the chat window's new-message tip once a scroll of the message list settles at the very
 * bottom. It reads and changes only the ChatWindow it was built with.
 */
package com.baijiayun.groupclassui.chat;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hides the "new messages" tip once the list is scrolled to its end.
 */
class ChatScrollListener extends RecyclerView.OnScrollListener {
    final ChatWindow window;

    ChatScrollListener(ChatWindow window) {
        this.window = window;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The check runs only when scrolling stops, so the tip stays up mid-scroll.
        // canScrollVertically(1) is false when nothing is left below, meaning the newest message
        // is in view.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            window.newMessageTv.setVisibility(View.GONE);
        }
    }
}
