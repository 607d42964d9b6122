/*
 * Callbacks reporting page changes, load errors, page count and page size.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

public interface LPAnimPPTRouterCallbackListener {
    void onAnimPageChangeStart(boolean changeOutWebViewRefresh);

    void onAnimPageChangeFinish(int currentPage, int pageWidth, int pageHeight, boolean hasPrevPage, boolean hasNextPage, boolean hasPrevStep, boolean hasNextStep, boolean changeOutWebViewRefresh);

    /**
     * AnimPPTWebViewClient passes the WebView error code and description as these two arguments.
     */
    void onAnimPageLoadError(int page, String num);

    void onAnimMaxPageChanged(int maxPage, boolean hasPrevPage, boolean hasNextPage);

    void onAnimPageSize(int pageWidth, int pageHeight);
}
