/*
 * Runnable posted by the animated PPT view to pass a finished page change to its router listener;
 * the listener is read when it runs, so clearing it skips the call.
 */
package com.baijiayun.playback.ppt.animppt;

class PageChangeFinishRunnable implements Runnable {
    final LPAnimPPTView view;
    final LPAnimChangeModel changeModel;

    PageChangeFinishRunnable(LPAnimPPTView view, LPAnimChangeModel model) {
        this.view = view;
        this.changeModel = model;
    }

    @Override
    public void run() {
        if (view.listener != null) {
            view.listener.onAnimPageChangeFinish(changeModel);
        }
    }
}
