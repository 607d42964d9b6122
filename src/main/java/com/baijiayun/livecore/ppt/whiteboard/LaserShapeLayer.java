/*
 * Draws two laser points in view pixels: the one received from the room and this user's own, which
 * touches move and the shape view model sends. setLiveRoom must come first, and each send asks the
 * listener to fill a PositionInfo with the page area. After onDestroy, touches are ignored.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import io.reactivex.disposables.Disposable;

/**
 * 激光笔层: draws the laser point that another user moves (shape id "laser"), mapped onto the
 * page area that the listener fills into {@link PositionInfo}.
 */
public class LaserShapeLayer extends View {
    PositionInfo mPositionInfo;
    OnChangeLaserShapeListener onChangeLaserShapeListener;
    /**
     * The received laser; drawn only while non-null and valid.
     */
    LaserShape laserShape;
    Disposable timer;
    /**
     * Shapes are drawn without a transform, so their points must already be in this view's pixels.
     */
    private final Matrix identity = new Matrix();
    private ShapeVM shapeVM;
    private LaserShapeReceiver receiver;
    private boolean drawLaserEnabled;
    private String docId = "0";
    private int page;
    /**
     * Created on the first accepted touch and reused for later gestures.
     */
    private LaserShape ownLaser;
    /**
     * Counts ACTION_MOVE events since the last down; it drives the every-fifth-move throttle.
     */
    private int moveCount;

    public LaserShapeLayer(Context context) {
        super(context);
    }

    public void setOnChangeLaserShapeListener(OnChangeLaserShapeListener listener) {
        this.onChangeLaserShapeListener = listener;
    }

    /** Listens to the room's shape messages; only the laser ones are drawn here. */
    public void setLiveRoom(LiveRoom liveRoom) {
        // Kept so onDestroy can remove exactly this receiver from the view model.
        receiver = new LaserShapeReceiver(this);
        shapeVM = liveRoom.newShapeVM(receiver);
    }

    /**
     * While enabled the layer takes the touches over the class room and moves this user's laser
     * point, sent to the room for the document page given by setDocInfo.
     */
    public void enableDrawLaser(Boolean enable) {
        drawLaserEnabled = enable != null && enable;
        // Disabling hides a point still being dragged at once instead of waiting for release.
        if (!drawLaserEnabled && ownLaser != null) {
            ownLaser.setValid(false);
            invalidate();
        }
    }

    /** The document and page the laser points at ("0", 0 is the whiteboard). */
    public void setDocInfo(String docId, int page) {
        this.docId = docId;
        this.page = page;
    }

    /**
     * Sends the point on every fifth move and on release, as the whiteboard does; after release
     * the point is no longer drawn.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to views beneath, both when disabled and before
        // setLiveRoom or after onDestroy.
        if (!drawLaserEnabled || shapeVM == null) {
            return false;
        }
        if (ownLaser == null) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            // The cast relies on createShape returning a LaserShape for the Point type.
            ownLaser = (LaserShape) ShapeUtils.createShape(LPConstants.ShapeType.Point, paint);
        }
        // Every event, down included, moves the point and makes it valid, so it shows from the
        // first touch.
        ownLaser.moveShapeTo(event.getX(), event.getY());
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            moveCount = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            moveCount++;
            // Example: after a down, moves 5, 10 and 15 are sent and the others are only redrawn.
            if (moveCount % 5 == 0) {
                sendOwnLaser();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The release position is sent while the point is still valid, then hidden locally.
            sendOwnLaser();
            ownLaser.setValid(false);
            moveCount = 0;
        }
        invalidate();
        return true;
    }

    private void sendOwnLaser() {
        // the page area comes from the shown document, as for the received laser
        PositionInfo info = new PositionInfo();
        // Defaults to the whole view with zero offsets; the listener may replace them with the
        // page's area.
        info.width = getWidth();
        info.height = getHeight();
        if (onChangeLaserShapeListener != null) {
            onChangeLaserShapeListener.onLaserShapeInfo(info);
        }
        // Nothing is sent before layout or when the listener reports no page area, since the
        // conversion needs a positive size.
        if (info.width <= 0 || info.height <= 0) {
            return;
        }
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.docId = docId;
        model.page = page;
        model.shape = LPShapeConverter.getModelFromShape(ownLaser, info.width, info.height, info.offsetWidth, info.offsetHeight, 1);
        shapeVM.requestShapeLaserUpdate(model);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The received laser is drawn first, so this user's own point lies above it.
        if (laserShape != null && laserShape.isValid()) {
            laserShape.onDraw(canvas, identity);
        }
        if (ownLaser != null && ownLaser.isValid()) {
            ownLaser.onDraw(canvas, identity);
        }
    }

    public void onDestroy() {
        LPRxUtils.dispose(timer);
        onChangeLaserShapeListener = null;
        // the shape view model is shared by the room's boards, so only this receiver leaves it
        if (shapeVM instanceof LPShapeViewModel) {
            ((LPShapeViewModel) shapeVM).removeShapeReceiver(receiver);
        }
        // With the view model gone, onTouchEvent returns false and nothing more is sent.
        shapeVM = null;
    }

    /**
     * Filled by the listener: the page's size and its offset inside this view.
     */
    public class PositionInfo {
        public boolean isFull;
        public int width;
        public int height;
        public int offsetWidth;
        public int offsetHeight;
    }

    public interface OnChangeLaserShapeListener {
        void onLaserShapeInfo(PositionInfo positionInfo);
    }
}
