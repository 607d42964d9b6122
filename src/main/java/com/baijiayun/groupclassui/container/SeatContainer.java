/*
 * Container for the seat area. initVideo builds a SeatLayer and a VideoDragLayer, links them, and
 * adds only the seat layer as a child. switchLayoutMode passes the orientation to the seat layer
 * and re-anchors this view in its ConstraintLayout parent, and onDestroy tears both layers down.
 * initVideo must run before switchLayoutMode, because that method uses the seat layer, and this
 * view's layout params must be ConstraintLayout.LayoutParams.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;

public class SeatContainer extends FrameLayout {
    private final String TAG = SeatContainer.class.getCanonicalName();

    private SeatLayer seatLayer;
    private VideoDragLayer videoDragLayer;

    public SeatContainer(@NonNull Context context) {
        super(context);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public SeatLayer getSeatLayer() {
        return seatLayer;
    }

    public VideoDragLayer getVideoDragLayer() {
        return videoDragLayer;
    }

    private void init() {

    }

    public void initVideo() {
        seatLayer = new SeatLayer(getContext());
        videoDragLayer = new VideoDragLayer(getContext());
        // The drag layer is not added as a child here; it is only handed to the seat layer.
        seatLayer.setVideoDragLayer(videoDragLayer);
        addView(seatLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onDestroy() {
        // Children are removed first. If initVideo has run, both layers are then destroyed and
        // cleared, and a second call stops at the null check.
        removeAllViews();
        if (seatLayer == null) return;
        seatLayer.onDestroy();
        seatLayer.removeAllViews();
        seatLayer = null;
        videoDragLayer.onDestroy();
        videoDragLayer = null;
    }

    public void switchLayoutMode(boolean isPortrait) {
        seatLayer.switchLayoutMode(isPortrait);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        // In portrait, the seats hang above the sync container on a transparent background. In
        // landscape, they stretch to the parent's bottom on the black class colour.
        if (isPortrait) {
            params.bottomToTop = R.id.activity_group_class_sync_container;
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            setBackgroundColor(0x00000000);
        } else {
            params.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            setBackgroundColor(ContextCompat.getColor(getContext(),R.color.interactive_class_black));
        }
        // Setting the params again makes the changed constraints take effect.
        setLayoutParams(params);
    }
}
