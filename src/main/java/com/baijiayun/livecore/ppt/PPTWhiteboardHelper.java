/*
 * Builds and drives the animated-slide mode of a PPTView: an LPAnimPPTView that loads a URL, with
 * a transparent WhiteboardView stacked on top, and the two wired to route events to each other.
 * enterAnimPPT creates the views once, attaches them, makes the whiteboard the dispatcher's only
 * target and adds hidden page arrows. setAnimPPTPresenter must come before it, and nextPage,
 * previousPage, syncIdentity and the touch callbacks need it to have run. The doc list and
 * currentPage map a page index to docId, index and pageId for shape requests and erases.
 */
package com.baijiayun.livecore.ppt;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTReceivePresenter;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTView;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

class PPTWhiteboardHelper implements WhiteboardView.OnBoardTouchListener {
    /**
     * Stored and pushed to the whiteboard; the arrow logic in onBoardTouch reads the page limit
     * from pptView instead.
     */
    private int maxPage;
    /**
     * touchAble and flipEnabled keep their last values so that initAnimPPT can apply them to a
     * whiteboard created later.
     */
    private boolean touchAble = true;
    private boolean flipEnabled = true;
    private PPTView pptView;
    /**
     * Index into docList of the page shown; gotoPage, setCurrentPage and updatePageIndex change
     * it.
     */
    private int currentPage = 0;
    private WhiteboardView whiteboardView;
    private LPAnimPPTView animPPTView;
    private LPAnimPPTReceivePresenter animPPTPresenter;
    private ShapeDispatcher shapeDispatcher;
    private ShapeVM shapeVM;
    private List<LPDocListViewModel.DocModel> docList = new ArrayList<>();
    private ImageView previousArrow;
    private ImageView nextArrow;
    private OnViewTapListener viewTapListener;
    private OnDoubleTapListener doubleTapListener;

    PPTWhiteboardHelper(PPTView pptView) {
        this.pptView = pptView;
    }

    private void initAnimPPT(LiveRoom room) {
        // Runs only when neither view exists, so entering the mode again reuses the views built
        // the first time.
        if (animPPTView == null && whiteboardView == null) {
            animPPTView = new LPAnimPPTView(pptView.getContext(), room);
            whiteboardView = new WhiteboardView(pptView.getContext());
            whiteboardView.setShouldUserH5TouchEvent(false);
            // Each view is registered as the other's router listener, so events can pass both ways
            // between the slide view and the drawing layer.
            animPPTView.setRouterListener(whiteboardView);
            whiteboardView.setAnimPPT(true);
            whiteboardView.setLPAnimRouterListener(animPPTView);
            // Any exception while building or loading the URL is only printed; the wiring below
            // still runs and leaves the slide view without a page.
            try {
                // Only the avatar and user name are URL-encoded; the other values are appended as
                // they are.
                String urlParams = LPConstants.BASE_ANIM_PPT_URL
                        .concat("?class_id=").concat(String.valueOf(room.getRoomId()))
                        .concat("&token=").concat(((LiveRoomImpl) room).getRoomToken())
                        .concat("&user_avatar=").concat(URLEncoder.encode(room.getCurrentUser().getAvatar(), "UTF-8"))
                        .concat("&user_name=").concat(URLEncoder.encode(room.getCurrentUser().getName(), "UTF-8"))
                        .concat("&user_number=").concat(room.getCurrentUser().getNumber())
                        .concat("&user_type=").concat(String.valueOf(room.getCurrentUser().getType().getType()))
                        .concat("&user_group=").concat(String.valueOf(room.getGroupId()));
                if (!TextUtils.isEmpty(pptView.getPCDocId())) {
                    urlParams = urlParams.concat("&has_whiteboard=").concat("0");
                    urlParams = urlParams.concat("&can_page=1");
                }
                animPPTView.loadUrl(urlParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setView is skipped for a null presenter, but setPPTPresenter runs either way, so the
            // view receives null when setAnimPPTPresenter was not called first.
            if (animPPTPresenter != null)
                animPPTPresenter.setView(animPPTView);
            animPPTView.setPPTPresenter(animPPTPresenter);
            whiteboardView.setTouchAble(touchAble);
            whiteboardView.setLpAnimPPTRequestListener(pptView);
            whiteboardView.setOnBoardTouchListener(this);
            whiteboardView.setShapeSendListener(pptView);
            whiteboardView.setOnPageSelectedListener(pptView);
            whiteboardView.setFlipEnable(flipEnabled);
            whiteboardView.setOnWindowSizeListener(pptView);
            whiteboardView.setBackgroundColor(ContextCompat.getColor(pptView.getContext(), R.color.lp_ppt_transparent));
        }
    }


    /**
     * Both arrows start fully transparent (alpha 0) and appear only when onBoardTouch raises their
     * alpha; they sit 10dp in from the left and right edges.
     */
    private void addPageArrows() {
        previousArrow = new ImageView(pptView.getContext());
        previousArrow.setImageResource(R.drawable.lp_ic_previous_action);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DisplayUtils.dip2px(pptView.getContext(), 10);
        previousArrow.setAlpha(0);
        previousArrow.setLayoutParams(params);
        nextArrow = new ImageView(pptView.getContext());
        nextArrow.setImageResource(R.drawable.lp_ic_next_action);
        RelativeLayout.LayoutParams paramsNext = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsNext.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsNext.rightMargin = DisplayUtils.dip2px(pptView.getContext(), 10);
        nextArrow.setAlpha(0);
        nextArrow.setLayoutParams(paramsNext);
        pptView.addView(previousArrow);
        pptView.addView(nextArrow);
    }

    /**
     * Does nothing until both views exist. Removing and re-adding fixes the stacking order: the
     * slide view first and the whiteboard above it, each filling the parent (-1 is MATCH_PARENT).
     * The slide view is told its size changed once it is in the layout.
     */
    private void attachViews() {
        if (pptView == null || whiteboardView == null || animPPTView == null)
            return;
        if (whiteboardView.getParent() != null) {
            pptView.removeView(whiteboardView);
        }

        if (animPPTView.getParent() != null) {
            pptView.removeView(animPPTView);
        }
        pptView.setBackgroundColor(ContextCompat.getColor(pptView.getContext(), R.color.lp_ppt_bg));
        pptView.addView(animPPTView, -1, -1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        pptView.addView(whiteboardView, params);
        animPPTView.sizeChange();
    }

    /**
     * Order matters: the views must exist before they are attached, and the dispatcher's list is
     * cleared before adding, so it feeds only this whiteboard. shapeVM comes from pptView here,
     * and requestPageShapes returns early until this has run.
     */
    void enterAnimPPT(LiveRoom room) {
        initAnimPPT(room);
        shapeDispatcher = pptView.getShapeDispatcher();
        attachViews();
        shapeDispatcher.clearWhiteboardList();
        shapeDispatcher.setAnimPPTEnabled(true);
        shapeDispatcher.addWhiteboard(whiteboardView);
        shapeVM = pptView.getShapeVM();
        addPageArrows();
        updateEditMode();
    }

    /**
     * Flips pptView's editable flag and reapplies it: editable means doodle drawing, otherwise
     * normal mode.
     */
    void changePPTCanvasMode() {
        pptView.isEditable = !pptView.isEditable;
        updateEditMode();
    }

    /**
     * Destroys and drops both views, the arrows and the dispatcher. The null-guarded setters
     * become no-ops afterwards, while nextPage, previousPage, syncIdentity and the touch callbacks
     * need enterAnimPPT to run again.
     */
    public void release() {
        if (animPPTView != null)
            animPPTView.destroy();
        animPPTView = null;
        if (whiteboardView != null)
            whiteboardView.destroy();
        whiteboardView = null;
        nextArrow = null;
        previousArrow = null;
        if (shapeDispatcher != null)
            shapeDispatcher.onDestroy();
        shapeDispatcher = null;
        shapeVM = null;
    }

    void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
        if (whiteboardView != null)
            whiteboardView.setMaxPage(maxPage);
    }

    /**
     * Returns early for an out-of-range or null page, or when there is no whiteboard. The
     * whiteboard erases shapes locally and returns their ids; an empty result sends nothing,
     * otherwise the ids go to the shape view model for the page's docId and index.
     */
    void eraseCurrentShapes() {
        if (currentPage >= docList.size() || docList.get(currentPage) == null || whiteboardView == null)
            return;
        String shapeIds = whiteboardView.eraseShapes();
        if (TextUtils.isEmpty(shapeIds))
            return;
        ((LPShapeViewModel) shapeVM).eraseShapes(docList.get(currentPage).docId, docList.get(currentPage).index, shapeIds);
    }

    void setTextSize(int textSize) {
        if (whiteboardView != null)
            whiteboardView.setPaintTextSize(textSize);
    }

    /**
     * Unlike most methods here, these two have no null check, so the whiteboard must exist.
     */
    void nextPage() {
        whiteboardView.gotoNextPage();
    }

    void previousPage() {
        whiteboardView.gotoPrevPage();
    }

    void refreshTextBoundary() {
        if (whiteboardView != null)
            whiteboardView.invalidateTextBoundary();
    }

    void pause() {
        if (animPPTView != null)
            animPPTView.onPause();
    }

    void resizeAnimPPT() {
        if (animPPTView != null) {
            animPPTView.sizeChange();
        }
    }

    @Override
    public void onBoardTouch(boolean previous, int alpha, boolean moving) {
        if (previous) {
            if (currentPage > 0) {
                previousArrow.setAlpha(alpha);
            }
        } else {
            if (currentPage < pptView.getMaxPage()) {
                nextArrow.setAlpha(alpha);
            }
        }
    }

    @Override
    public void onTouchEnd() {
        previousArrow.setAlpha(0);
        nextArrow.setAlpha(0);
    }

    /**
     * The listener is kept in a field but passed on only when the whiteboard already exists;
     * setOnViewTapListener works the same way.
     */
    void setOnDoubleTapListener(OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
        if (whiteboardView != null)
            whiteboardView.setOnDoubleTapListener(doubleTapListener);
    }

    void setOnViewTapListener(OnViewTapListener viewTapListener) {
        this.viewTapListener = viewTapListener;
        if (whiteboardView != null)
            whiteboardView.setOnViewTapListener(viewTapListener);
    }

    void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    int getCurrentPageIndex() {
        return currentPage;
    }

    void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
        if (whiteboardView != null)
            whiteboardView.setFlipEnable(flipEnabled);
    }

    void eraseAllShapes() {
        // A page whose docId is "0" is addressed by pageId, any other by its index within the
        // document; requestPageShapes uses the same rule. shapeVM must already have been set by
        // enterAnimPPT.
        if (currentPage >= docList.size() || docList.get(currentPage) == null)
            return;
        if ("0".equals(docList.get(currentPage).docId)) {
            shapeVM.eraseAllShape(docList.get(currentPage).docId, docList.get(currentPage).pageId);
        } else {
            shapeVM.eraseAllShape(docList.get(currentPage).docId, docList.get(currentPage).index);
        }
    }

    void setShapeColor(int color) {
        if (whiteboardView != null)
            whiteboardView.setShapeColor(color);
    }

    public void setCanState(boolean canState) {
        if (animPPTView != null)
            animPPTView.setPPTCanState(canState);
    }

    void setAnimPPTPresenter(LPAnimPPTReceivePresenter animPPTPresenter) {
        this.animPPTPresenter = animPPTPresenter;
    }

    void setArrowsVisible(boolean visible) {
        // Visibility changes only when both arrows exist; GONE also takes them out of layout,
        // unlike the alpha 0 that onBoardTouch uses.
        if (visible) {
            if (previousArrow != null && nextArrow != null) {
                previousArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (previousArrow != null && nextArrow != null) {
                previousArrow.setVisibility(View.GONE);
                nextArrow.setVisibility(View.GONE);
            }
        }
    }

    void setAuth(boolean auth) {
        if (whiteboardView != null)
            whiteboardView.setPPTAuth(auth);
    }

    /**
     * Only the upper bound is checked, so callers must pass a non-negative index while the
     * whiteboard exists.
     */
    void syncIdentity(int index) {
        if (index >= docList.size()) return;
        if (docList.get(index) != null) {
            whiteboardView.setIdentity(docList.get(index).docId, docList.get(index).index,
                    docList.get(index).pageId);
        }
    }

    /**
     * Editable means shape mode with the doodle shape type, otherwise normal mode. setEditMode
     * below sets a mode directly and leaves both the shape type and the editable flag alone.
     */
    void updateEditMode() {
        if (pptView.isEditable) {
            if (whiteboardView != null) {
                whiteboardView.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
                whiteboardView.setCustomShapeType(LPConstants.ShapeType.Doodle);
            }
        } else {
            if (whiteboardView != null) {
                whiteboardView.setPPTEditMode(LPConstants.PPTEditMode.Normal);
            }
        }
    }

    void setEditMode(LPConstants.PPTEditMode editMode) {
        if (whiteboardView != null) {
            whiteboardView.setPPTEditMode(editMode);
        }
    }

    void sendDrawTextConfirmed(String text) {
        if (whiteboardView != null)
            whiteboardView.sendDrawTextConfirmed(text);
    }

    void setDocList(List<LPDocListViewModel.DocModel> docList) {
        this.docList = docList;
    }

    void setCustomStrokeWidth(float width) {
        if (whiteboardView != null) {
            whiteboardView.setCustomShapeStrokeWidth(width);
        }
    }

    void setShapeType(LPConstants.ShapeType shapeType) {
        if (whiteboardView != null) {
            whiteboardView.setCustomShapeType(shapeType);
        }
    }

    /**
     * Out-of-range indexes are ignored either way. Without fromAnim the call also stops on a
     * missing whiteboard, a null entry or the page already shown. With fromAnim it always resets
     * the identity and moves the slide view, so both views must exist.
     */
    void gotoPage(boolean fromAnim, int index) {
        if (index >= docList.size() || index < 0) return;
        if (!fromAnim) {
            if (whiteboardView == null || docList.get(index) == null || index == currentPage)
                return;
        }
        whiteboardView.setIdentity(docList.get(index).docId, docList.get(index).index, docList.get(index).pageId);
        currentPage = index;
        if (fromAnim) {
            animPPTView.gotoPage(index);
        }
    }

    int getDocCount() {
        // Only this method treats a null doc list as empty.
        return docList == null ? 0 : docList.size();
    }

    void setShapeStrokeWidth(float width) {
        if (whiteboardView != null)
            whiteboardView.setShapeStrokeWidth(width);
    }

    void requestPageShapes(int pageIndex) {
        // Returns early for an out-of-range index, before enterAnimPPT has supplied shapeVM, or
        // for a null page.
        if (pageIndex >= docList.size()) return;
        if (shapeVM == null || docList.get(pageIndex) == null) return;
        if ("0".equals(docList.get(pageIndex).docId)) {
            shapeVM.requestPageAllShape(docList.get(pageIndex).docId, docList.get(pageIndex).pageId);
        } else {
            shapeVM.requestPageAllShape(docList.get(pageIndex).docId, docList.get(pageIndex).index);
        }
    }

    /**
     * Changes only the index; unlike gotoPage, it does not set the whiteboard's identity.
     */
    void updatePageIndex(int index) {
        if (index >= docList.size())
            return;
        if (currentPage != index) {
            currentPage = index;
        }
    }

    /**
     * Fills the caller's object with the whiteboard's current size and offsets; the object is left
     * untouched when either the whiteboard or the object is null.
     */
    public void getPagePositionInfo(LaserShapeLayer.PositionInfo positionInfo) {
        if (whiteboardView != null) {
            if (positionInfo != null) {
                positionInfo.width = whiteboardView.getCurrentWidth();
                positionInfo.height = whiteboardView.getCurrentHeight();
                positionInfo.offsetWidth = whiteboardView.getOffsetWidth();
                positionInfo.offsetHeight = whiteboardView.getOffsetHeight();
            }
        }
    }

    void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        if (whiteboardView != null)
            whiteboardView.setTouchAble(touchAble);
    }
}
