/*
 * Builds and tracks the pages of a static PPT pager. Each page is a WhiteboardView made in
 * instantiateItem, which gets the stored settings, is registered by position in whiteboards and
 * with the controller's ShapeDispatcher, and is then filled by loadPage. Once a page has its image
 * or size, setPageLoaded asks the ShapeVM for that page's shapes. Every setter both stores its
 * value and pushes it to every live board, so boards built later through applySettings match the
 * ones already shown. currentIndex chooses the board that eraseShapes, invalidateCurrentPage and
 * sendDrawTextConfirmed act on.
 */
package com.baijiayun.livecore.ppt;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.List;

/**
 * Pager adapter of a static PPT: one WhiteboardView per page of the doc list, showing the page
 * image (loaded through Glide from the doc's URL, retried through the backup picture hosts) with
 * the page's drawing on top. Shapes drawn on a page go to the PPTView (the shape sender); shapes of
 * the room reach the pages through the PPTView's ShapeDispatcher. Settings are kept and given to
 * every page, including pages built later.
 */
class PPTImageLoader extends PagerAdapter {
    /** Size (both sides) of the larger page image loaded on the first zoom. */
    static final int DEFAULT_SIZE = 2048;

    /**
     * Null until setDocList is called; getCount treats null as zero pages. Positions in this list
     * are the pager positions and the keys of whiteboards.
     */
    List<LPDocListViewModel.DocModel> docList;
    PPTView controller;
    /**
     * Indexed by a board's backupPicHostIndex in buildUrl; an index outside this list falls back
     * to defaultPicHost.
     */
    List<String> backupPicHosts;
    private String defaultPicHost;
    /**
     * A single listener shared by every Glide request of every page.
     */
    PPTImageRequestListener requestListener;

    /**
     * Holds only the boards that are live between instantiateItem and destroyItem, keyed by pager
     * position.
     */
    private final SparseArray<WhiteboardView> whiteboards = new SparseArray<>();
    /**
     * When no live board sits at this index, every current-page action returns without doing
     * anything.
     */
    private int currentIndex = 0;

    /**
     * Stored settings that applySettings replays on each new board. The boxed fields stay null
     * until first set, so a new board keeps its own defaults for them.
     */
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.ShapeType shapeType;
    private LPConstants.LPPPTShowWay pptShowWay;
    /**
     * A board accepts touch only when both touchAble and shapeTouchAble are true.
     */
    private boolean touchAble = true;
    private boolean shapeTouchAble = true;
    private boolean canvasEnable = true;
    private boolean flipEnable = true;
    private boolean zoomable = true;
    private boolean pptAuth;
    private Integer paintColor;
    private Integer paintTextSize;
    private Float shapeStrokeWidth;
    private Float customShapeStrokeWidth;
    private OnDoubleTapListener onDoubleTapListener;
    private OnViewTapListener onViewTapListener;

    PPTImageLoader(PPTView pptView) {
        // The PPTView receives the shapes and window sizes from each board, and it supplies the
        // dispatcher and the ShapeVM.
        this.controller = pptView;
        this.requestListener = new PPTImageRequestListener(this);
    }

    @Override
    public int getCount() {
        return docList == null ? 0 : docList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt when the doc list changes, so a page never shows another doc's drawing.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged in setDocList destroy every live page
        // and build it again.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The pager only asks for positions below getCount, so the position is always inside
        // docList.
        LPDocListViewModel.DocModel doc = docList.get(position);
        WhiteboardView whiteboard = new WhiteboardView(container.getContext());
        // PPTController finds the page's board by this tag
        whiteboard.setTag(position);
        whiteboard.setIdentity(doc.docId, doc.index, doc.pageId);
        whiteboard.setCurrentIndex(position);
        whiteboard.setShapeSendListener(controller);
        whiteboard.setOnWindowSizeListener(controller);
        // Settings are applied before the board is added, so it never shows with defaults.
        applySettings(whiteboard);
        container.addView(whiteboard, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The board is registered before its load starts, so setters called while the image is
        // loading still reach it.
        whiteboards.put(position, whiteboard);
        // With no controller or no dispatcher the page is still shown, but it receives no shapes
        // from the room.
        ShapeDispatcher dispatcher = controller == null ? null : controller.getShapeDispatcher();
        if (dispatcher != null) {
            dispatcher.addWhiteboard(whiteboard);
        }
        loadPage(container, whiteboard, position, doc);
        return whiteboard;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        WhiteboardView whiteboard = (WhiteboardView) object;
        container.removeView(whiteboard);
        // The identity check keeps a newer board that has already taken the same position from
        // being dropped from the map.
        if (whiteboards.get(position) == whiteboard) {
            whiteboards.remove(position);
        }
        ShapeDispatcher dispatcher = controller == null ? null : controller.getShapeDispatcher();
        if (dispatcher != null) {
            dispatcher.removeWhiteboard(whiteboard);
        }
        // The board is destroyed last, after it has been taken out of the container and the
        // dispatcher.
        whiteboard.destroy();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager's primary item becomes the board for current-page actions.
        currentIndex = position;
    }

    /**
     * Document pages show their image; a whiteboard page (doc id "0") shows its tiled background
     * when it has one, else it is blank and takes the pager's size.
     */
    private void loadPage(ViewGroup container, WhiteboardView whiteboard, int position, LPDocListViewModel.DocModel doc) {
        // A page with no URL is left blank at the container's size. If the container has not been
        // laid out yet, the size comes from the board's first layout with a positive size, and the
        // listener removes itself so the page is set up only once.
        if (TextUtils.isEmpty(doc.url)) {
            if (container.getWidth() > 0 && container.getHeight() > 0) {
                showBlankPage(whiteboard, position, container.getWidth(), container.getHeight());
            } else {
                whiteboard.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (right - left <= 0 || bottom - top <= 0) {
                            return;
                        }
                        v.removeOnLayoutChangeListener(this);
                        showBlankPage(whiteboard, position, right - left, bottom - top);
                    }
                });
            }
            return;
        }
        // A whiteboard page with an image is drawn through PPTBackgroundTarget and gets no scale
        // listener.
        if ("0".equals(doc.docId)) {
            PPTBackgroundTarget target = new PPTBackgroundTarget(this, container, whiteboard, position);
            whiteboard.setTarget(target);
            Glide.with(container.getContext())
                    .asBitmap()
                    .load(buildUrl(doc.url, whiteboard.backupPicHostIndex))
                    .listener(requestListener)
                    .into(target);
            return;
        }
        // A document page gets a scale listener and an image target, and both keep the raw URL,
        // the position and the container.
        whiteboard.setOnScaleChangedListener(new PPTScaleListener(this, whiteboard, position, container, doc.url));
        PPTImageTarget target = new PPTImageTarget(this, whiteboard, position, container, doc.url);
        whiteboard.setTarget(target);
        Glide.with(container.getContext())
                .asBitmap()
                .load(buildUrl(doc.url, whiteboard.backupPicHostIndex))
                .listener(requestListener)
                .into(target);
    }

    private void showBlankPage(WhiteboardView whiteboard, int position, int width, int height) {
        // The drawing is cleared first, so the shapes requested by setPageLoaded are drawn on an
        // empty board.
        whiteboard.onShapeClear();
        whiteboard.setCurrentWidth(width);
        whiteboard.setCurrentHeight(height);
        setPageLoaded(position);
        whiteboard.resetDisplayRec(width, height);
    }

    /**
     * The page has its image and size: its drawing is asked of the room (whiteboard pages by page
     * id, document pages by index, as the shapes are sent).
     */
    void setPageLoaded(int index) {
        ShapeVM shapeVM = getShapeManager();
        // Returns quietly when the ShapeVM is gone or the index is past the current list, for
        // example on a late callback after setDocList has shrunk the list.
        if (shapeVM == null || docList == null || index >= docList.size() || docList.get(index) == null) {
            return;
        }
        LPDocListViewModel.DocModel doc = docList.get(index);
        if ("0".equals(doc.docId)) {
            shapeVM.requestPageAllShape(doc.docId, doc.pageId);
        } else {
            shapeVM.requestPageAllShape(doc.docId, doc.index);
        }
    }

    /**
     * The URL on the backup picture host of this index; with no such backup host, on the default
     * picture host when there is one, else unchanged.
     */
    String buildUrl(String url, int backupPicHostIndex) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = null;
        // For example, with backup hosts [h0, h1], index 1 picks h1; index 2 is out of range, so
        // defaultPicHost is used when it is set.
        if (backupPicHosts != null && backupPicHostIndex >= 0 && backupPicHostIndex < backupPicHosts.size()) {
            host = backupPicHosts.get(backupPicHostIndex);
        } else if (!TextUtils.isEmpty(defaultPicHost)) {
            host = defaultPicHost;
        }
        Uri uri = Uri.parse(url);
        // A relative URL has no host, so it comes back unchanged even when a host was picked.
        if (TextUtils.isEmpty(host) || uri.getHost() == null) {
            return url;
        }
        // authority replaces the whole authority, so a port or user info in the URL is replaced
        // along with the host, while the scheme, path and query are kept.
        return uri.buildUpon().authority(host).build().toString();
    }

    ShapeVM getShapeManager() {
        return controller == null ? null : controller.getShapeVM();
    }

    /**
     * Erases the shapes selected on the shown page.
     */
    void eraseShapes(String docId, int page) {
        // Only the shown board is used; docId and page come from the caller, not from the board.
        WhiteboardView whiteboard = whiteboards.get(currentIndex);
        ShapeVM shapeVM = getShapeManager();
        if (whiteboard == null || shapeVM == null) {
            return;
        }
        String shapeIds = whiteboard.eraseShapes();
        // An empty id string means nothing was selected, so nothing is sent to the room.
        if (TextUtils.isEmpty(shapeIds)) {
            return;
        }
        shapeVM.eraseShapes(docId, page, shapeIds);
    }

    void setDocList(List<LPDocListViewModel.DocModel> docList) {
        this.docList = docList;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every live page.
        notifyDataSetChanged();
    }

    void onPageIndexChanged(int index) {
        // This value lasts only until the next setPrimaryItem overwrites it.
        currentIndex = index;
    }

    void invalidateCurrentPage() {
        WhiteboardView whiteboard = whiteboards.get(currentIndex);
        if (whiteboard != null) {
            whiteboard.invalidateTextBoundary();
        }
    }

    void sendDrawTextConfirmed(String text) {
        WhiteboardView whiteboard = whiteboards.get(currentIndex);
        if (whiteboard != null) {
            whiteboard.sendDrawTextConfirmed(text);
        }
    }

    void destroy() {
        // Boards are destroyed here without being removed from their container or the dispatcher.
        // Afterwards getShapeManager returns null and current-page actions find no board.
        for (int i = 0; i < whiteboards.size(); i++) {
            whiteboards.valueAt(i).destroy();
        }
        whiteboards.clear();
        controller = null;
        onDoubleTapListener = null;
        onViewTapListener = null;
    }

    /** The default picture host (named so by its caller). */
    void setShapeDocId(String defaultPicHost) {
        this.defaultPicHost = defaultPicHost;
    }

    /** The backup picture hosts (named so by its caller). */
    void setShapeIds(List<String> backupPicHosts) {
        this.backupPicHosts = backupPicHosts;
    }

    /*************************** settings given to every page ***************************/

    private void applySettings(WhiteboardView whiteboard) {
        whiteboard.setPPTAuth(pptAuth);
        whiteboard.setFlipEnable(flipEnable);
        whiteboard.setDoubleTapScaleEnable(canvasEnable);
        whiteboard.setZoomable(zoomable);
        // Touch uses the same combined flag that setTouchAble and setShapeTouchEnable push to live
        // boards.
        whiteboard.setTouchAble(touchAble && shapeTouchAble);
        whiteboard.setPPTShowWay(pptShowWay);
        if (shapeType != null) {
            whiteboard.setCustomShapeType(shapeType);
        }
        // after the shape type, which turns shape mode on
        whiteboard.setPPTEditMode(pptEditMode);
        // A null value was never set, so the board keeps its own default.
        if (paintColor != null) whiteboard.setShapeColor(paintColor);
        if (paintTextSize != null) whiteboard.setPaintTextSize(paintTextSize);
        if (shapeStrokeWidth != null) whiteboard.setShapeStrokeWidth(shapeStrokeWidth);
        if (customShapeStrokeWidth != null) whiteboard.setCustomShapeStrokeWidth(customShapeStrokeWidth);
        if (onDoubleTapListener != null) whiteboard.setOnDoubleTapListener(onDoubleTapListener);
        if (onViewTapListener != null) whiteboard.setOnViewTapListener(onViewTapListener);
    }

    void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        this.pptEditMode = pptEditMode;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setPPTEditMode(pptEditMode);
    }

    void setShapeType(LPConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
        if (shapeType != null) {
            // choosing a shape turns the boards to shape mode
            pptEditMode = LPConstants.PPTEditMode.ShapeMode;
        }
        // Live boards get only the type, including a null type; the stored pptEditMode reaches
        // only boards built later.
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setCustomShapeType(shapeType);
    }

    void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        // Each board's flag is worked out again from the new value and the stored other flag.
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setTouchAble(this.touchAble && shapeTouchAble);
    }

    void setShapeTouchEnable(boolean shapeTouchAble) {
        this.shapeTouchAble = shapeTouchAble;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setTouchAble(touchAble && this.shapeTouchAble);
    }

    void setCanvasEnable(boolean enable) {
        canvasEnable = enable;
        // The canvas flag drives each board's double-tap zoom.
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setDoubleTapScaleEnable(enable);
    }

    void setFlipEnable(boolean enable) {
        flipEnable = enable;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setFlipEnable(enable);
    }

    void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setZoomable(zoomable);
    }

    void setPPTAuth(boolean pptAuth) {
        this.pptAuth = pptAuth;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setPPTAuth(pptAuth);
    }

    void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        this.pptShowWay = pptShowWay;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setPPTShowWay(pptShowWay);
    }

    void setPaintColor(int color) {
        paintColor = color;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setShapeColor(color);
    }

    void setPaintTextSize(int size) {
        paintTextSize = size;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setPaintTextSize(size);
    }

    void setShapeStrokeWidth(float width) {
        shapeStrokeWidth = width;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setShapeStrokeWidth(width);
    }

    void setCustomShapeStrokeWidth(float width) {
        customShapeStrokeWidth = width;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setCustomShapeStrokeWidth(width);
    }

    void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setOnDoubleTapListener(listener);
    }

    void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
        for (int i = 0; i < whiteboards.size(); i++) whiteboards.valueAt(i).setOnViewTapListener(listener);
    }
}
