package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.Disposable;

/**
 * 激光笔层: draws the laser point that another user moves (shape id "laser"), mapped onto the
 * page area that the listener fills into {@link PositionInfo}.
 */
public class LaserShapeLayer extends View {
    PositionInfo mPositionInfo;
    OnChangeLaserShapeListener onChangeLaserShapeListener;
    LaserShape laserShape;
    Disposable timer;
    private final Matrix identity = new Matrix();

    public LaserShapeLayer(Context context) {
        super(context);
    }

    public void setOnChangeLaserShapeListener(OnChangeLaserShapeListener listener) {
        this.onChangeLaserShapeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (laserShape != null && laserShape.isValid()) {
            laserShape.onDraw(canvas, identity);
        }
    }

    public void onDestroy() {
        LPRxUtils.dispose(timer);
        onChangeLaserShapeListener = null;
    }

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
