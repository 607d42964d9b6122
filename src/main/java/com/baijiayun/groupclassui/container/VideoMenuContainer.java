/*
 * Hosts a video window's "more" menu as an overlay. addMenu builds the menu view from a
 * VideoMenuControlModel, moves the model's tap point so the menu stays on screen, and records the
 * final point back on the VideoWindow. init subscribes to router events that hide or reposition
 * the menu, and these subscriptions are disposed when the view detaches. A touch on the container
 * itself closes an open menu.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.video.VideoMenuMoreWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class VideoMenuContainer extends FrameLayout {
    private VideoMenuControlModel videoMenuControlModel;
    private IRouter iRouter;
    /**
     * Holds the subscriptions created by init; onDetachedFromWindow disposes and empties it.
     */
    private List<Disposable> disposables = new ArrayList<>();
    private VideoMenuMoreWindow menuMoreWindow;

    public VideoMenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * check window position is safe or not
     *
     * @return adjusted or not
     */
    private boolean adjustWindow(VideoMenuControlModel menuShow, View menu) {
        // Estimates the menu's box around the tap point. The top is currY and the height comes
        // from measuring the not-yet-shown view; the box spans half its width on each side of
        // currX, shifted 40dp left. Any edge past the screen moves the model's point back by the
        // overflow plus an 8dp margin, and the model is changed in place. Example at 2x density:
        // width 200px, screen 1000px and currX 1000 give right = 1000 + 100 - 80 = 1020 and
        // offsetX 20, so currX becomes 1000 - (20 + 16) = 964.
        boolean adjust = false;
        int top = menuShow.currY;
        int[] size = Utils.unDisplayViewSize(menu);
        int bottom = menuShow.currY + size[1];
        int left = menuShow.currX - size[0] / 2 - DisplayUtils.dip2px(menu.getContext(), 40);
        int right = menuShow.currX + size[0] / 2 - DisplayUtils.dip2px(menu.getContext(), 40);
        int screenWidth = Utils.getScreenWidth(menu.getContext());
        int screenHeight = Utils.getScreenHeight(menu.getContext());

        int offsetY = bottom - screenHeight;
        int offsetX = right - screenWidth;
        int offset = DisplayUtils.dip2px(menu.getContext(), 8);
        if (offsetY >= 0) {
            menuShow.currY -= offsetY + offset;
            adjust = true;
        }

        if (offsetX >= 0) {
            menuShow.currX -= offsetX + offset;
            adjust = true;
        }

        // The top and left checks use the edges computed before the shifts above. For a menu
        // larger than the screen, opposite corrections can therefore both apply.
        if (top <= 0) {
            menuShow.currY += -top + offset;
            adjust = true;
        }

        if (left <= 0) {
            menuShow.currX += -left + offset;
            adjust = true;
        }

        return adjust;
    }

    public void addMenu(VideoMenuControlModel videoMenuControlModel) {
        this.videoMenuControlModel = videoMenuControlModel;
        menuMoreWindow = new VideoMenuMoreWindow(getContext(), videoMenuControlModel);
        View menu = menuMoreWindow.getView();

        // Only an adjusted position gets explicit layout params: 80dp wide, wrap_content height
        // (-2), and a left edge 80dp left of the adjusted x. Otherwise the view keeps the params
        // VideoMenuMoreWindow gave it.
        if (adjustWindow(this.videoMenuControlModel, menu)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(menu.getContext(), 80), -2);
            layoutParams.leftMargin = this.videoMenuControlModel.getCurrX() - DisplayUtils.dip2px(menu.getContext(), 80);
            layoutParams.topMargin = this.videoMenuControlModel.getCurrY();
            menu.setLayoutParams(layoutParams);

            // Stores the adjusted point on the video window, relative to the window's own
            // position, so the window's recorded point matches where the menu ended up.
            VideoWindow videoWindow = videoMenuControlModel.getVideoWindow();
            videoWindow.currentX = this.videoMenuControlModel.getCurrX() - videoWindow.getWindowPosition()[0];
            videoWindow.currentY = this.videoMenuControlModel.getCurrY() - videoWindow.getWindowPosition()[1];
        }

        addView(menu);
    }

    /**
     * Must run before router events are expected. The router comes from the hosting
     * GroupClassActivity.
     */
    public void init() {
        if (getContext() instanceof GroupClassActivity) {
            iRouter = ((GroupClassActivity) getContext()).getRouter();
        }
        Disposable removeDisposable = iRouter.getSubjectByKey(EventKey.HideVideoMenu)
                .ofType(IUserModel.class)
                .subscribe(userModel -> {
                    // HideVideoMenu carries a user. The open menu is removed when it belongs to
                    // that user's video window; otherwise it is only repositioned. The child-count
                    // check matters because the model and menu fields are null while no menu is
                    // shown.
                    if (getChildCount() > 0) {
                        if (userModel.getUserId().equals(videoMenuControlModel.getVideoWindow().getUserId())) {
                            removeMenu();
                        } else {
                            menuMoreWindow.repositionMenu();
                        }
                    }
                });

        Disposable repositionDisposable = iRouter.getSubjectByKey(EventKey.RepositionVideoMenu).subscribe(o -> {
            if (getChildCount() > 0) {
                menuMoreWindow.repositionMenu();
            }
        });

        disposables.add(removeDisposable);
        disposables.add(repositionDisposable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        iRouter = null;
        // Disposing here stops router events from reaching the view after it leaves the window.
        for (Disposable disposable : disposables) {
            RxUtil.dispose(disposable);
        }
        disposables.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        // A tap anywhere on the container while a menu is open closes the menu, tells the video
        // window its menu is gone, and reports the event as handled.
        if (getChildCount() > 0) {
            videoMenuControlModel.getVideoWindow().setMenuState(false);
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
            intercepted = true;
        }
        return super.onTouchEvent(event) || intercepted;
    }

    public void removeMenu() {
        if (getChildCount() > 0) {
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
        }
    }
}
