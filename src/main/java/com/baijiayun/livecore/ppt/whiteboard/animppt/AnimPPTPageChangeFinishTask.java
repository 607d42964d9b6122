/*
 * Runnable carrying one page-change-finished report from the page. The view posts it so the
 * listener gets the report on the view's thread, with all eight values fixed as they were when it
 * was posted.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

class AnimPPTPageChangeFinishTask implements Runnable {
    final LPAnimPPTView view;
    final int page;
    final int step;
    final int totalStep;
    final boolean prevPage;
    final boolean nextPage;
    final boolean prevStep;
    final boolean nextStep;
    final boolean manual;

    AnimPPTPageChangeFinishTask(LPAnimPPTView view, int page, int step, int totalStep, boolean prevPage, boolean nextPage, boolean prevStep, boolean nextStep, boolean manual) {
        this.view = view;
        this.page = page;
        this.step = step;
        this.totalStep = totalStep;
        this.prevPage = prevPage;
        this.nextPage = nextPage;
        this.prevStep = prevStep;
        this.nextStep = nextStep;
        this.manual = manual;
    }

    @Override
    public void run() {
        // The listener is nulled when the view is destroyed, so a task still queued at that point
        // does nothing.
        if (view.listener != null) {
            view.listener.onAnimPageChangeFinish(page, step, totalStep, prevPage, nextPage, prevStep, nextStep, manual);
        }
    }
}
