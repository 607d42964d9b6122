/*
 * Owns a BoardViewPager and its PPTImageLoader adapter for one PPTView and forwards edit, paint,
 * flip, zoom and tap settings to the adapter. It holds the document list and the current and max
 * page indexes, copying indexes into the pager's public fields so its touch limits match. init
 * must run before methods that use viewPager or pageAdapter; destroy removes page listeners and
 * drops the pager, adapter, view and tap listeners.
 */
package com.baijiayun.livecore.ppt;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.List;

public class PPTController {
    BoardViewPager viewPager;
    private boolean isEditable = false;
    private LPConstants.LPPPTShowWay pptShowWay;
    private boolean flipEnabled = true;
    private boolean touchEnabled = true;

    public int currentPageIndex = 0;
    /**
     * Integer.MAX_VALUE means no page limit until setMaxPage is called.
     */
    public int maxPageIndex = Integer.MAX_VALUE;

    int pageIndexHint = 0;


    private PPTImageLoader pageAdapter;

    private List<LPDocListViewModel.DocModel> docList;

    PPTView pptView;

    private OnDoubleTapListener onDoubleTapListener;
    private OnViewTapListener onViewTapListener;


    PPTController(PPTView pptView) {
        super();
        this.pptView = pptView;
    }


    /**
     * Editable puts the adapter in shape mode with the Doodle shape and routes pager touches to
     * the drawing view; otherwise it returns to normal mode. Nothing changes before init.
     */
    void refreshEditMode() {
        if (pptView.isEditable) {
            if (pageAdapter != null) {
                pageAdapter.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
                pageAdapter.setShapeType(LPConstants.ShapeType.Doodle);
                viewPager.setShapeTouchEnable(true);

            }
        } else {
            if (pageAdapter != null) {
                pageAdapter.setPPTEditMode(LPConstants.PPTEditMode.Normal);
                viewPager.setShapeTouchEnable(false);
            }
        }
    }

    int getDocCount() {
        if (docList == null) {
            return 0;
        }
        return docList.size();
    }

    boolean isFlipEnabled() {
        return flipEnabled;
    }

    int getMaxPage() {
        return maxPageIndex;
    }

    LPConstants.LPPPTShowWay getPPTShowWay() {
        return pptShowWay;
    }

    /**
     * Flips the editable flag stored on PPTView, then applies it through refreshEditMode.
     */
    void changePPTCanvasMode() {
        pptView.isEditable = !pptView.isEditable;
        refreshEditMode();

    }

    /**
     * One flag drives the adapter's touch, its shape touch and the pager's shape touch together.
     */
    void changeTouchAble(boolean touchEnabled) {
        if (pageAdapter != null) {
            pageAdapter.setTouchAble(touchEnabled);
            pageAdapter.setShapeTouchEnable(touchEnabled);
            viewPager.setShapeTouchEnable(touchEnabled);
        }
    }

    public void destroy() {
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }

        viewPager = null;
        pptView = null;

        onViewTapListener = null;
        onDoubleTapListener = null;

        if (pageAdapter != null) {
            pageAdapter.destroy();
            pageAdapter = null;
        }


    }

    void eraseAllShapes() {
        // Does nothing when the current index lies past the end of the list.
        if (currentPageIndex < docList.size()) {
            if (docList.get(currentPageIndex) != null) {
                //docId 为 "0" 时按 pageId 擦除
                if ("0".equals(docList.get(currentPageIndex).docId)) {
                    pageAdapter.getShapeManager().eraseAllShape(docList.get(currentPageIndex).docId, docList.get(currentPageIndex).pageId);
                } else {
                    pageAdapter.getShapeManager().eraseAllShape(docList.get(currentPageIndex).docId, docList.get(currentPageIndex).index);
                }
            }
        }
    }

    void eraseShapes() {
        if (currentPageIndex < docList.size()) {
            if (docList.get(currentPageIndex) != null) {
                LPDocListViewModel.DocModel doc = docList.get(currentPageIndex);
                // Same key rule as eraseAllShapes: pageId for docId "0", otherwise the page's
                // index.
                pageAdapter.eraseShapes(doc.docId, "0".equals(doc.docId) ? doc.pageId : doc.index);
            }
        }

    }

    void setCanvasEnable(boolean enable) {
        if (pageAdapter != null) {
            pageAdapter.setCanvasEnable(enable);
        }
    }

    int getCurrentPageIndex() {
        return currentPageIndex;
    }

    OnDoubleTapListener getOnDoubleTapListener() {
        return onDoubleTapListener;
    }

    OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }


    /**
     * Returns null before init and after destroy.
     */
    public View getView() {
        return viewPager;
    }

    void gotoNextPage() {
        // Moves only inside the list, so on the last page this does nothing.
        if (currentPageIndex + 1 < docList.size()) {
            showPage(currentPageIndex + 1);
        }
    }

    void gotoPrevPage() {
        if (currentPageIndex - 1 >= 0) {
            showPage(currentPageIndex - 1);
        }
    }

    void init() {
        viewPager = new BoardViewPager(pptView.getContext());
        pageAdapter = new PPTImageLoader(pptView);
        viewPager.setAdapter(pageAdapter);
        // 给ViewPager设置事件监听
        viewPager.addOnPageChangeListener(new PPTPageChangeListener(this));


    }

    void invalidateCurrentPage() {
        if (pageAdapter != null) {
            pageAdapter.invalidateCurrentPage();
        }

    }

    boolean isEditable() {
        return isEditable;
    }

    void sendDrawTextConfirmed(String text) {
        if (pageAdapter != null) {
            pageAdapter.sendDrawTextConfirmed(text);
        }
    }

    /**
     * Unlike showPage, this tells the adapter when the index actually changes, and ignores indexes
     * at or past the list size.
     */
    void setCurrentPageIndex(int index) {
        if (index >= docList.size()) {
            return;
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        if (index != currentPageIndex) {
            pageAdapter.onPageIndexChanged(index);
        }
        currentPageIndex = index;

    }

    void setCustomShapeStrokeWidth(float strokeWidth) {
        pageAdapter.setCustomShapeStrokeWidth(strokeWidth);
    }


    void setCustomShapeType(LPConstants.ShapeType shapeType) {
        if (pageAdapter != null) {
            pageAdapter.setShapeType(shapeType);
        }
    }

    void setFlipEnable(boolean enable) {
        flipEnabled = enable;
        if (pageAdapter != null) {
            pageAdapter.setFlipEnable(enable);
        }
    }

    /**
     * Keeps the pager's copy in step, because BoardViewPager reads its own maxPageIndex for its
     * touch limits.
     */
    void setMaxPage(int index) {
        maxPageIndex = index;
        if (viewPager != null) {
            viewPager.maxPageIndex = index;
        }
    }

    void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        if (pageAdapter != null) {
            pageAdapter.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
        if (pageAdapter != null) {
            pageAdapter.setOnViewTapListener(onViewTapListener);
        }
    }

    void setPPTAuth(boolean pptAuth) {
        pageAdapter.setPPTAuth(pptAuth);
    }

    /**
     * true makes the pager swallow all touches; ignored before init or after destroy.
     */
    public void setPPTCanState(boolean blocked) {
        if (viewPager == null) {
            return;
        }
        viewPager.touchBlocked = blocked;
    }

    void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        // Any mode other than Normal routes pager touches to the drawing view.
        if (pptEditMode == LPConstants.PPTEditMode.Normal) {
            viewPager.setShapeTouchEnable(false);
        } else {
            viewPager.setShapeTouchEnable(true);
        }
        pageAdapter.setPPTEditMode(pptEditMode);
    }

    void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        // An unchanged show way is not sent to the adapter again.
        if (pptShowWay == this.pptShowWay) {
            return;
        }
        this.pptShowWay = pptShowWay;
        pageAdapter.setPPTShowWay(this.pptShowWay);
    }

    void setPaintColor(int color) {
        pageAdapter.setPaintColor(color);
    }

    void setPaintTextSize(int size) {
        if (pageAdapter != null) {
            pageAdapter.setPaintTextSize(size);
        }
    }

    void setShapeStrokeWidth(float strokeWidth) {
        pageAdapter.setShapeStrokeWidth(strokeWidth);
    }

    void setZoomable(boolean zoomable) {
        pageAdapter.setZoomable(zoomable);
    }

    void showPage(int index) {
        // While the current index is 0 it first adopts the target and copies it to the pager, the
        // only place the pager's currentPageIndex is written; this runs before the range check.
        // Example: from 0, showPage(2) on a 5-page list sets both to 2, then selects item 2.
        if (currentPageIndex == 0) {
            currentPageIndex = index;
            if (viewPager != null) {
                viewPager.currentPageIndex = currentPageIndex;
            }
        }
        if (index >= docList.size()) {
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        currentPageIndex = index;
    }

    void setDocList(List<LPDocListViewModel.DocModel> docList) {
        // Once the adapter has the new list the current page is shown again; before init only the
        // list is stored.
        this.docList = docList;
        if (pageAdapter != null) {
            pageAdapter.setDocList(docList);
            showPage(currentPageIndex);
        }
    }

    public void setShapeIds(String docId, List<String> shapeIds) {
        if (pageAdapter != null) {
            pageAdapter.setShapeDocId(docId);
            pageAdapter.setShapeIds(shapeIds);
        }
    }

    /**
     * Fills positionInfo with the current page's drawn size and offset; the page view is found by
     * a tag equal to the boxed currentPageIndex, and nothing is written if none matches.
     */
    public void getPagePositionInfo(LaserShapeLayer.PositionInfo positionInfo) {
        if (viewPager != null && positionInfo != null) {
            ViewGroup viewGroup = viewPager;
            WhiteboardView view = (WhiteboardView) viewGroup.findViewWithTag(currentPageIndex);
            if (view == null) {
                return;
            }
            positionInfo.width = view.getCurrentWidth();
            positionInfo.height = view.getCurrentHeight();
            Matrix matrix = view.getImageMatrix();
            float[] values = new float[10];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // Unscaled size times the matrix scale: width 400 at scaleX 1.5 gives 600.
            positionInfo.width *= scaleX;
            positionInfo.height *= scaleY;
            // Translations are truncated to int, so 12.7 becomes 12.
            positionInfo.offsetWidth = (int) values[Matrix.MTRANS_X];
            positionInfo.offsetHeight = (int) values[Matrix.MTRANS_Y];
        }
    }
}
