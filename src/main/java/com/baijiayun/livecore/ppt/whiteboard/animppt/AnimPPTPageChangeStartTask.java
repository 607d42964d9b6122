/*
 * Runnable that passes a page-change-start flag to the view's listener on the view's thread, and
 * skips the call when no listener is set.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

class AnimPPTPageChangeStartTask implements Runnable {
    final LPAnimPPTView view;
    final boolean isStart;

    AnimPPTPageChangeStartTask(LPAnimPPTView view, boolean isStart) {
        this.view = view;
        this.isStart = isStart;
    }

    @Override
    public void run() {
        if (view.listener != null) {
            view.listener.onAnimPageChangeStart(isStart);
        }
    }
}
