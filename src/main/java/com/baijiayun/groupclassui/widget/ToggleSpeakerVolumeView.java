/*
 * Shows and controls the voice-call stream volume as a rounded horizontal bar. init reads the
 * stream's max and current volume from AudioManager. onDraw paints a full-width background pill
 * and a filled part whose width is current/max of the view. Volume keys step the level by one and
 * finger drags map x to a level; both update the system stream and redraw. Only drags notify the
 * registered listener.
 */
package com.baijiayun.groupclassui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.groupclassui.R;

public class ToggleSpeakerVolumeView extends View {

    private Paint paint;
    private int max;
    private int min;
    /**
     * min is only ever 0 and current is clamped to [min, max]. If AudioManager is unavailable, all
     * three stay 0.
     */
    private int current;

    private RectF rect;
    @ColorInt
    private int bgColor;
    @ColorInt
    private int curColor;

    private AudioManager mAudioManager;

    @FunctionalInterface
    public interface OnTouchSpeakVolumeChangeListener {
        /**
         * Called with the new level and its bounds after a drag changes the volume; key presses do
         * not call it.
         */
        void onVolumeChange(int now, int min, int max);
    }

    private OnTouchSpeakVolumeChangeListener listener;

    public ToggleSpeakerVolumeView(Context context) {
        this(context, null);
    }

    public ToggleSpeakerVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleSpeakerVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ToggleSpeakerVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        setLayerType(View.LAYER_TYPE_HARDWARE, paint);

        bgColor = ContextCompat.getColor(getContext(), R.color.interactive_class_half_black);
        curColor = ContextCompat.getColor(getContext(), R.color.interactive_class_blue);

        mAudioManager = (android.media.AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            min = 0;
            current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }

        rect = new RectF();
        rect.top = 0;
        rect.left = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setListener(OnTouchSpeakVolumeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        rect.right = width;
        rect.bottom = height;

        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);

        // rect is reused for the filled part, and only right changes. Example: current 3, max 6
        // and width 200 give right 100.
        rect.right = 1.0f * current / max * width;
        paint.setColor(curColor);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);

        // When the fill is strictly between the ends, a plain rect from the corner radius to the
        // fill edge squares off its right side, so only the left end stays rounded. At 0 or max
        // the fill is left exactly as drawn.
        if (current > min && current < max) {
            canvas.drawRect(height / 2, 0, rect.right, height, paint);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an AudioManager, key events fall through to the default handling.
        if (mAudioManager == null) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            //调高声音
            case KeyEvent.KEYCODE_VOLUME_UP:
                //调整声音
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 0);
                // The local level is stepped by one and clamped to max rather than re-read from
                // AudioManager; returning true consumes the key.
                current = Math.min(max, current + 1);
                invalidate();
                return true;
            //降低声音
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 0);
                current = Math.max(min, current - 1);
                invalidate();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x;
                x = event.getX();
                //根据手指位置，设置音量
                final int newVolume = Math.max(min, Math.min(max, (int) ((x / getWidth()) * max)));
                // The drag x maps linearly to a level, then is truncated and clamped. Example: x
                // 150 on a 200 px view with max 7 gives (int)5.25 = 5, and a finger past the edges
                // clamps to 0 or 7. Only a changed level updates the stream and notifies the
                // listener.
                if (current != newVolume) {
                    current = newVolume;
                    invalidate();
                    if (mAudioManager != null) mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, current, 0);
                    if (listener != null) {
                        listener.onVolumeChange(current, min, max);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            default:
                break;
        }
        // Returning true for every action, including DOWN, keeps the later MOVE events of the
        // gesture coming to this view.
        return true;
    }
}
