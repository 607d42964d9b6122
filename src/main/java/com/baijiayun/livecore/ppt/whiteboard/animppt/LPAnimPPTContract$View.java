/*
 * View side of the animated page. It sends JSON strings to the page script and shows page and step
 * changes reported back from it.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

public interface LPAnimPPTContract$View {

    void callJS(String jsonObject);

    void onPageChangeStart(boolean isStepChange);

    /**
     * Width and height are the page size. The has* flags say whether the page script can go back
     * or forward by page or by step.
     */
    void onPageChangeFinish(int page,
                            int width,
                            int height,
                            boolean hasPrevPage,
                            boolean hasNextPage,
                            boolean hasPrevStep,
                            boolean hasNextStep,
                            boolean isStepChange);

    void onPageSize(int width, int height);

    void onMaxPageChanged(int maxPage, boolean hasPrev, boolean hasNext);

    /**
     * Asks the page script to show the page (at its first step).
     */
    void gotoPage(int pageIndex);
}
