/*
 * Runnable posted by the animated PPT view to report a page or step change start to its router
 * listener; it is skipped if the listener is cleared before it runs.
 */
package com.baijiayun.playback.ppt.animppt;

class PageChangeStartRunnable implements Runnable {
    final LPAnimPPTView view;
    final boolean isStepChange;

    PageChangeStartRunnable(LPAnimPPTView view, boolean isStepChange) {
        this.view = view;
        this.isStepChange = isStepChange;
    }

    @Override
    public void run() {
        if (view.listener != null) {
            view.listener.onAnimPageChangeStart(isStepChange);
        }
    }
}
