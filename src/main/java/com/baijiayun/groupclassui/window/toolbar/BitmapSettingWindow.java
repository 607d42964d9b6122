/*
 * Toolbar pop-up for bitmap settings: it inflates its own layout, wraps it in QueryPlus for view
 * lookups, and hands itself to a seek-bar listener and to five click listeners bound to the layer
 * and clear buttons. setSeekBarProgress lets outside code move the bar to a stored width.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;

import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapSettingWindow extends ToolbarBaseWindow {

    // 是否按下拖动
    AtomicBoolean isStartTracking = new AtomicBoolean(false);

    public BitmapSettingWindow(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.activity_bitmap_setting_window, null);
        plus = QueryPlus.with(view);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        init();
    }

    private void init() {

        ((SeekBar) plus.id(R.id.activity_bitmap_setting_bar).view()).setOnSeekBarChangeListener(new BitmapSeekBarListener(this));
        plus.id(R.id.activity_bitmap_setting_down_layer).clicked(new BitmapLayerSwitch1ClickListener(this));
        plus.id(R.id.activity_bitmap_setting_to_bottom).clicked(new BitmapLayerSwitch3ClickListener(this));
        plus.id(R.id.activity_bitmap_setting_up_layer).clicked(new BitmapShapeSwitchZeroListener(this));
        plus.id(R.id.activity_bitmap_setting_to_top).clicked(new BitmapShapeSwitchTwoListener(this));
        plus.id(R.id.activity_bitmap_setting_clear).clicked(new BitmapShapeEraseListener(this));
    }

    public void setSeekBarProgress(float width) {
        // Tracking is cleared before the programmatic setProgress, which still fires the seek-bar
        // listener's progress callback. Progress is width times 50 truncated to int, so 0.4 gives
        // 20 and 0.39 gives 19.
        isStartTracking.set(false);
        ((SeekBar) plus.id(R.id.activity_bitmap_setting_bar).view()).setProgress((int) (width * 50));
    }
}
