/*
 * Holds the current drawing settings (shape type, colour, stroke widths, text size and edit mode)
 * and pushes each change to registered listeners. Every setter stores its value first and then
 * notifies all listeners, in registration order, with the new value. sendTextConfirmed broadcasts
 * confirmed text without storing it. The constructor runs its setters before any listener can
 * register, so those first values are stored without notifying anyone.
 */
package com.baijiayun.groupclassui.container;

import com.baijiayun.livecore.context.LPConstants;

import java.util.ArrayList;
import java.util.List;

public class ShapePaint {
    private int mShapeColor;
    private float mCustomStrokeWidth;
    private float mDoodleStrokeWidth;
    /**
     * Stays at 12 until setTextSize is called; the constructor does not set it.
     */
    private int mTextSize = 12;
    private LPConstants.ShapeType shapeType = LPConstants.ShapeType.StraightLine;
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    /**
     * A plain list: a listener registered twice gets every event twice. Listeners must not
     * register or unregister from inside a callback, because the for-each loops would then throw
     * ConcurrentModificationException.
     */
    private List<IShapePaintListener> shapePaintListeners = new ArrayList<>();

    public ShapePaint(int color, float doodlePxSize, float customPxSize) {
        setCustomStrokeWidth(customPxSize);
        setDoodleStrokeWidth(doodlePxSize);
        setShapeColor(color);
    }

    public float getCustomStrokeWidth() {
        return mCustomStrokeWidth;
    }

    public float getDoodleStrokeWidth() {
        return mDoodleStrokeWidth;
    }

    public LPConstants.PPTEditMode getPPtEditMode() {
        return pptEditMode;
    }

    public int getShapeColor() {
        return mShapeColor;
    }

    public LPConstants.ShapeType getShapeType() {
        return shapeType;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void registerShapePaintListener(IShapePaintListener shapePaintListener) {
        shapePaintListeners.add(shapePaintListener);
    }

    public void removeAllListener() {
        shapePaintListeners.clear();
    }

    /**
     * Only forwards the text; nothing is stored, so a listener registered later never sees it.
     */
    public void sendTextConfirmed(String s) {
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onSendDrawTextConfirmed(s);
        }
    }

    /**
     * There is no equality check, so listeners are notified even when the new width equals the old
     * one; every setter below behaves the same way.
     */
    public void setCustomStrokeWidth(float mCustomStrokeWidth) {
        this.mCustomStrokeWidth = mCustomStrokeWidth;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeCustomStrokeWidthChange(mCustomStrokeWidth);
        }
    }

    public void setDoodleStrokeWidth(float mDoodlePxSize) {
        this.mDoodleStrokeWidth = mDoodlePxSize;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeDoodleStrokeWidthChange(mDoodlePxSize);
        }
    }

    public void setPPtEditMode(LPConstants.PPTEditMode pPtEditMode) {
        this.pptEditMode = pPtEditMode;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeEditModeChange(pPtEditMode);
        }
    }

    public void setShapeColor(int mShapeColor) {
        this.mShapeColor = mShapeColor;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeColorChange(mShapeColor);
        }
    }

    public void setShapeType(LPConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
        for (IShapePaintListener iShapePaintListener : shapePaintListeners) {
            iShapePaintListener.onShapeTypeChange(shapeType);
        }
    }

    public void setTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeTextSizeChange(mTextSize);
        }
    }

    /**
     * Removes only the first matching entry; if the listener was never registered, nothing
     * changes.
     */
    public void unregisterShapePaintListener(IShapePaintListener shapePaintListener) {
        shapePaintListeners.remove(shapePaintListener);
    }

    /**
     * Receiver of ShapePaint changes. Each method gets the newly stored value and runs on
     * whichever thread called the setter.
     */
    public interface IShapePaintListener {
        void onShapeTypeChange(LPConstants.ShapeType shapeType);

        void onShapeCustomStrokeWidthChange(float strokeWidth);

        void onShapeDoodleStrokeWidthChange(float strokeWidth);

        void onShapeColorChange(int color);

        void onShapeTextSizeChange(int textSize);

        void onShapeEditModeChange(LPConstants.PPTEditMode pPtEditMode);

        void onSendDrawTextConfirmed(String s);
    }
}
