/*
 * Builds and runs the blackboard, a single whiteboard (doc "0", page 0) inside a vertical scroll
 * view. ShapeReceiver applies server shape events to the board, and ShapeSender turns local
 * drawing into server requests. DocScrollListener reports the teacher's scroll position. Toolbar
 * changes arrive through the ShapePaint listener. The helper classes share this window's
 * package-visible fields, such as whiteboardView, iRouter, shapeVM and the doodle and bitmap
 * bookkeeping. The expected order is: construct, call initListener, then draw; onDestroy ends it.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlackImageWindow implements ShapePaint.IShapePaintListener {

    private static final int DOODLE_NUM_MAX = 50;
    private ShapePaint shapePaint;
    WhiteboardView whiteboardView;
    private BlackboardScrollView scrollView;

    /**
     * 本页涂鸦数量
     */
    int doodleShapeNum = 0;
    /**
     * 本页doodle id, 用于线上撤回减数
     */
    Set<String> doodleShapeId = new HashSet<>();

    /**
     * The same list object is pushed on the BitmapShapeList subject, so ShapeReceiver's adds and
     * removes are seen by subscribers when the list is re-emitted.
     */
    List<Shape> bitmapShapes = new ArrayList<>();
    private Disposable paintAuthDisposable;

    IRouter iRouter;
    /**
     * Null until initListener runs, and ShapeSender and eraseShapes use it without a check, so
     * drawing and erasing depend on initListener having been called.
     */
    ShapeVM shapeVM;
    private ShapeVM.LPShapeReceiverListener lpShapeReceiverListener;


    public BlackImageWindow(Context context) {
        this.scrollView = onCreateView(context);
        // iRouter is only set for a GroupClassActivity context, and initListener and the
        // bitmap-selection callback both dereference it.
        if (context instanceof GroupClassActivity) {
            iRouter = ((GroupClassActivity) context).getRouter();
            iRouter.getSubjectByKey(EventKey.BitmapShapeList).onNext(bitmapShapes);
        }
    }

    private BlackboardScrollView onCreateView(Context context) {
        BlackboardScrollView scrollView = new BlackboardScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.setSmoothScrollingEnabled(true);

        whiteboardView = new WhiteboardView(context);
        // The board starts empty; contents arrive later from requestPageAllShape in initListener.
        whiteboardView.onShapeClear();
        whiteboardView.setZoomable(false);
        whiteboardView.setPCBlackboard(true);
        whiteboardView.setAdjustViewBounds(true);
        whiteboardView.setShowPaintOwnerEnable(true);
        // Tapping an image shape publishes it on the BitmapShapeSelected subject.
        whiteboardView.setOnBitmapShapeListener(shape -> iRouter.getSubjectByKey(EventKey.BitmapShapeSelected).onNext(shape));
        whiteboardView.setShapeSendListener(new ShapeSender(this));
        LinearLayout linearLayout = new LinearLayout(context);
        scrollView.addView(linearLayout, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(whiteboardView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setScrollViewListener(new DocScrollListener(this));
        return scrollView;
    }

    public void eraseShapes() {
        // The whiteboard returns the ids of the shapes it erased as one string; an empty result
        // means nothing was erased and nothing is sent.
        String shapes = whiteboardView.eraseShapes();
        if (TextUtils.isEmpty(shapes)) {
            return;
        }
        shapeVM.eraseShapes("0", 0, shapes);
    }

    public void eraseBitmapShape(String id) {
        // Unlike eraseShapes, this one does nothing when initListener has not yet created shapeVM.
        if (TextUtils.isEmpty(id) || null == shapeVM) {
            return;
        }
        shapeVM.eraseShapes("0", 0, id);
    }

    public View getView() {
        return scrollView;
    }

    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    public void initListener() {
        // A non-null receiver means initialisation already ran, so repeat calls are no-ops and do
        // not register a second receiver.
        if (lpShapeReceiverListener != null) {
            return;
        }

        boolean isTeacher = iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
        // Only the teacher may scroll; for other users, including assistants, the scroll view
        // stops taking touches.
        if (!isTeacher) {
            scrollView.setForbidScroll();
        }
        lpShapeReceiverListener = new ShapeReceiver(this);
        shapeVM = iRouter.getLiveRoom().newShapeVM(lpShapeReceiverListener);
        // The full page arrives asynchronously in ShapeReceiver.drawAllShape.
        shapeVM.requestPageAllShape("0", 0);
        // Students start with drawing off and follow each drawing-permission push on the main
        // thread; teachers and assistants keep touch on.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            whiteboardView.setTouchAble(false);
            paintAuthDisposable = iRouter.getLiveRoom().getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(permission -> whiteboardView.setTouchAble(permission));
        }
    }

    /**
     * Releases the board, the shape receiver, the shared bitmap list and the permission
     * subscription; the window must not be used after this, because most methods dereference the
     * nulled fields.
     */
    public void onDestroy() {
        this.scrollView = null;
        iRouter = null;
        if (null != shapePaint) {
            shapePaint.unregisterShapePaintListener(this);
        }
        whiteboardView.destroy();
        whiteboardView = null;

        if (null != shapeVM) {
            ((LPShapeViewModel) shapeVM).removeShapeReceiver(lpShapeReceiverListener);
        }
        shapeVM = null;
        lpShapeReceiverListener = null;

        if (bitmapShapes != null) {
            bitmapShapes.clear();
        }
        bitmapShapes = null;
        LPRxUtils.dispose(paintAuthDisposable);
    }

    public void scrollTo(float ratio) {
        // Maps a 0..1 ratio onto the scrollable range, the inverse of the ratio reported when a
        // scroll stops, e.g. 0.25 with a range of 2000 scrolls to y 500.
        scrollView.smoothScrollTo(0, Math.round(ratio * scrollView.getScrollViewHeight()));
    }

    public void setShapePaint(ShapePaint shapePaint) {
        this.shapePaint = shapePaint;
        shapePaint.registerShapePaintListener(this);
    }

    /**
     * These listener methods copy each toolbar setting from ShapePaint onto the whiteboard.
     */
    @Override
    public void onShapeTypeChange(LPConstants.ShapeType shapeType) {
        whiteboardView.setCustomShapeType(shapeType);
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float strokeWidth) {
        whiteboardView.setCustomShapeStrokeWidth(strokeWidth);
    }

    @Override
    public void onShapeColorChange(int color) {
        whiteboardView.setShapeColor(color);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float strokeWidth) {
        whiteboardView.setShapeStrokeWidth(strokeWidth);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode editMode) {
        whiteboardView.setPPTEditMode(editMode);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        whiteboardView.setPaintTextSize(textSize);
    }

    @Override
    public void onSendDrawTextConfirmed(String text) {
        whiteboardView.sendDrawTextConfirmed(text);
    }

    private Bitmap merge(Bitmap bitmap, int count) {
        Bitmap resultBitmap = null;
        resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() * count,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        final int length = count;
        for (int i = 0; i < length; i++) {
            canvas.drawBitmap(bitmap, 0, i * bitmap.getHeight(), null);
        }
        return resultBitmap;
    }
}
