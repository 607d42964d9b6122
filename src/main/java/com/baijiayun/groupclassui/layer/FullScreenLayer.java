/*
 * Hosts windows that are enlarged to fill the screen, driven by router subjects and live-room
 * observables that init subscribes to. A browser window and any other titled window are tracked in
 * separate fields, so each can be added and closed by its own events. A PPT window also brings a
 * course-switch tab and toolbar for teachers or assistants, while students with drawing permission
 * get the toolbar. Students also get a hand-raise button whose icon follows the local
 * speakApplyStatus and server speak responses, and every subscription is kept in a Disposable
 * field and released in onDestroy.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.widget.CountdownCircleView;
import com.baijiayun.groupclassui.widget.DragLinearLayout;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.bottommenu.SpeakApplyStatus;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseSwitchWindow;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 全屏层
 * 网页播放和pptwindow放大后添加到此层
 */
public class FullScreenLayer extends BaseLayer {
    /**
     * One handle per subscription made in init, plus the speak-response one made in showHansUp;
     * each is disposed in onDestroy.
     */
    private Disposable disposableOfFullScreen,
            disposableOfFullScreenOff,
            disposableOfPlayerViewUpdate,
            disposableOfPPTWindowBringToFront,
            disposableOfClosePPT,
            disposableOfLaserLayerFullScreen,
            disposableOfDocViewUpdate,
            disposableOfSpeakResponse,
            disposableOfPublishBrowser;
    /**
     * Non-browser window currently shown full screen, or null; the removal, PPT-close, doc-remove
     * and laser-layer handlers all key off it.
     */
    BaseTitledWindow fullScreenWindow;
    /**
     * Browser window shown full screen, kept apart from fullScreenWindow so it is opened and
     * closed by its own events.
     */
    BaseTitledWindow fullBrowserWindow;
    private ToolbarWindow toolbarWindow;
    DragLinearLayout.OnUpdateLayoutParamsListener listener;

    /**
     * Edge tab that toggles courseSwitchWindow, created lazily by openPPTStoreBtn; its tag holds
     * "open" or "close" so switchPPTStoreBtn can skip restyling when the state already matches.
     */
    private ImageView pptStoreBtn;
    private CourseSwitchWindow courseSwitchWindow;
    /**
     * Starts true and is overwritten by a Boolean payload on SetFullScreenWindowOn when the
     * full-screen window is dismissed.
     */
    boolean isNeedRemoveSwitchWindow = true;

    /**
     * Holds the hand image and countdown ring; a new one is built by each showHansUp call and it
     * is dropped on a player-view REMOVE update.
     */
    private FrameLayout handsUpContainer;
    /**
     * Local hand-raise state: None becomes Applying on click, Applying returns to None on cancel
     * or rejection, and an agreeing response sets Speaking.
     */
    SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;

    public FullScreenLayer(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds a new hand-raise button in the bottom-end corner and resubscribes to speak responses
     * for the current user; runs each time a student opens a window full screen.
     */
    private void showHansUp() {
        ImageView handsUpImage = new ImageView(getContext());
        if (speakApplyStatus == SpeakApplyStatus.None)
            handsUpImage.setImageResource(R.drawable.ic_interactive_hand_normal);
        else if (speakApplyStatus == SpeakApplyStatus.Speaking)
            handsUpImage.setImageResource(R.drawable.ic_interactive_hand_up);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handsUpImage.setLayoutParams(layoutParams);
        CountdownCircleView countdownCircleView = new CountdownCircleView(getContext());
        // Starts hidden; cancelling and each server response hide it again.
        countdownCircleView.setVisibility(View.INVISIBLE);

        handsUpContainer = new FrameLayout(getContext());
        handsUpContainer.addView(handsUpImage, layoutParams);
        handsUpContainer.addView(countdownCircleView, layoutParams);

        // The variable is reused for the container's own size: a 40dp square with 15dp right and
        // bottom margins.
        layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 40), DisplayUtils.dip2px(getContext(), 40));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 15);
        layoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 15);
        addView(handsUpContainer, layoutParams);

        handsUpImage.setOnClickListener(v -> {
            // Clicks before class starts only post a reminder and leave the state unchanged.
            if (!router.getLiveRoom().isClassStarted()) {
                router.getSubjectByKey(EventKey.ReminderMessage)
                        .onNext(getContext().getString(R.string.interactive_class_closed_class_not_start_error));
                return;
            }
            if (speakApplyStatus == SpeakApplyStatus.None) {
                // When raising hands is forbidden no request is sent and the state stays None.
                if (router.getLiveRoom().getForbidRaiseHandStatus()) {
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.interactive_class_forbid_send_message));
                    return;
                }
                // The request gets a listener holding this layer and the countdown ring, and the
                // state moves to Applying as soon as the request is made.
                router.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new SpeakApplyCountDownListener(this, countdownCircleView));
                speakApplyStatus = SpeakApplyStatus.Applying;
            } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
                // A second click while Applying withdraws the request and restores the idle icon;
                // clicks while Speaking fall through both branches and do nothing.
                speakApplyStatus = SpeakApplyStatus.None;
                router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                handsUpImage.setImageResource(R.drawable.ic_interactive_hand_normal);
                countdownCircleView.setVisibility(View.INVISIBLE);
            }
        });

        // Any earlier subscription is dropped first, because showHansUp runs on each full-screen
        // open and would otherwise stack handlers on old views.
        RxUtil.dispose(disposableOfSpeakResponse);
        // Only responses about the current user pass, and none for teachers or assistants; they
        // are handled on the main thread because they change views.
        disposableOfSpeakResponse = router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(lpSpeakApplyResponseModel -> lpSpeakApplyResponseModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())
                        && !router.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpSpeakApplyResponseModel -> {
                    if (lpSpeakApplyResponseModel.isApplyAgreed()) {
                        handsUpImage.setImageResource(R.drawable.ic_interactive_hand_up);
                        countdownCircleView.setVisibility(View.INVISIBLE);
                        speakApplyStatus = SpeakApplyStatus.Speaking;
                    } else {
                        speakApplyStatus = SpeakApplyStatus.None;
                        // A negative response always resets the state, but the icon and ring are
                        // reset only when another user sent it, e.g. a teacher declining; when the
                        // current user is the sender, the views are left as they are.
                        if (!lpSpeakApplyResponseModel.getSenderUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                            handsUpImage.setImageResource(R.drawable.ic_interactive_hand_normal);
                            countdownCircleView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Detaches the tab, restyles it unless its tag already matches, then re-adds it as the last
     * child so it draws above the rest. "close" gives a 20x60dp tab at a 120dp left margin,
     * covering the last 20dp of the 140dp-wide course panel; "open" gives a 34x60dp tab flush
     * left. Any other state re-adds it unchanged.
     */
    private void switchPPTStoreBtn(String state) {
        if (pptStoreBtn == null) {
            return;
        }
        // Removal first lets the final addView succeed, since a View can have only one parent.
        if (pptStoreBtn.getParent() != null && pptStoreBtn.getParent() instanceof ViewGroup) {
            ((ViewGroup) pptStoreBtn.getParent()).removeView(pptStoreBtn);
        }
        if ("close".equals(state) && !"close".equals(pptStoreBtn.getTag())) {
            pptStoreBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_interactive_close_ppt_store));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 20), DisplayUtils.dip2px(getContext(), 60));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 120);
            pptStoreBtn.setLayoutParams(layoutParams);
            pptStoreBtn.setTag("close");
        } else if ("open".equals(state) && !"open".equals(pptStoreBtn.getTag())) {
            pptStoreBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_interactive_open_ppt_store));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 34), DisplayUtils.dip2px(getContext(), 60));
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            pptStoreBtn.setLayoutParams(layoutParams);
            pptStoreBtn.setTag("open");
        }
        addView(pptStoreBtn);
    }

    /**
     * Returns null until a PPT window or a drawing-permitted student has gone full screen.
     */
    public ToolbarWindow getToolBarVindow() {
        return toolbarWindow;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
        // Routes SetFullScreenWindowOn events by type: a BrowserWindow becomes fullBrowserWindow,
        // any other BaseTitledWindow becomes fullScreenWindow, and any other payload, such as a
        // Boolean, closes the current fullScreenWindow if one is shown.
        disposableOfFullScreen = router.getSubjectByKey(EventKey.SetFullScreenWindowOn).subscribe(event -> {
            if (event instanceof BrowserWindow) {
                fullBrowserWindow = (BaseTitledWindow) event;
                // The view is detached from its current parent before being added here at full
                // size, since a view cannot have two parents.
                ViewGroup parent = fullBrowserWindow.getParentViewGroup();
                if (parent != null) {
                    parent.removeView(fullBrowserWindow.getView());
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addWindow(fullBrowserWindow, layoutParams);
                if (!router.getLiveRoom().isTeacherOrAssistant()) {
                    showHansUp();
                }
            } else if (event instanceof BaseTitledWindow) {
                fullScreenWindow = (BaseTitledWindow) event;
                ViewGroup parent = fullScreenWindow.getParentViewGroup();
                if (parent != null) {
                    parent.removeView(fullScreenWindow.getView());
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addWindow(fullScreenWindow, layoutParams);

                if (!router.getLiveRoom().isTeacherOrAssistant()) {
                    showHansUp();
                }

                if (event instanceof PPTWindow || event instanceof BrowserWindow) {
                    if (!router.getLiveRoom().isTeacherOrAssistant()) {
                        // Students get the toolbar only when their number is in the
                        // drawing-permission list; a null list means no toolbar.
                        List<String> drawAuthList = router.getLiveRoom().getSpeakQueueVM().getStudentsDrawingAuthList();
                        if (drawAuthList != null && drawAuthList.contains(router.getLiveRoom().getCurrentUser().getNumber())) {
                            if (toolbarWindow == null) {
                                toolbarWindow = new ToolbarWindow(getContext(), true);
                            }
                            // The drag listener and the layer's current width and height are
                            // passed again each time the toolbar is shown.
                            toolbarWindow.setOnUpdateLayoutParamsListener(new ToolbarDragListener(this));
                            toolbarWindow.setDragParame(getWidth(), getHeight());

                            // Added on first use, otherwise raised above the window just added.
                            if (toolbarWindow.getView().getParent() == null) {
                                addView(toolbarWindow.getView());
                            } else {
                                toolbarWindow.getView().bringToFront();
                            }
                        }

                    } else {
                        if (event instanceof PPTWindow) {
                            // For teachers and assistants, a PPT window brings the course tab; the
                            // first openPPTStoreBtn call also creates toolbarWindow, which the
                            // next lines use.
                            openPPTStoreBtn();
                            if (toolbarWindow.getView().getParent() == null) {
                                addView(toolbarWindow.getView());
                            } else {
                                toolbarWindow.getView().bringToFront();
                            }

                            // On the first open the tab is added here; if it is already attached,
                            // the course panel and tab are raised so they stay above the new PPT
                            // window.
                            if (pptStoreBtn.getParent() == null) {
                                addView(pptStoreBtn);
                            } else {
                                courseSwitchWindow.getView().bringToFront();
                                pptStoreBtn.bringToFront();
                            }
                        }
                    }

                }

            } else if (fullScreenWindow != null) {
                // A Boolean payload also records whether the switch window should be removed.
                if (event instanceof Boolean)
                    isNeedRemoveSwitchWindow = (boolean)event;
                removeWindow(fullScreenWindow);
                // The PPT window is told it has left full screen before the reference is cleared.
                if (fullScreenWindow instanceof PPTWindow) {
                    ((PPTWindow) fullScreenWindow).resetInFull(false);
                }
                fullScreenWindow = null;
            }
        });

        // When a PPT window is brought to front, the course panel is closed and the tab returns to
        // its open style; the filter ignores events until openPPTStoreBtn has created the tab, and
        // the toolbar is raised only when it is a direct child of this layer.
        disposableOfPPTWindowBringToFront = router.getSubjectByKey(EventKey.PPTWindowBringToFront)
                .ofType(String.class)
                .filter(s -> pptStoreBtn != null)
                .subscribe(s -> {
                    removeWindow(courseSwitchWindow);
                    if (pptStoreBtn != null && pptStoreBtn.getParent() != null)
                        switchPPTStoreBtn("open");
                    if (toolbarWindow != null && toolbarWindow.getView().getParent() instanceof FullScreenLayer) {
                        toolbarWindow.getView().bringToFront();
                    }
                });

        // Removal on SetFullScreenWindowOff is handed to a consumer that holds this layer.
        disposableOfFullScreenOff = router.getSubjectByKey(EventKey.SetFullScreenWindowOff).subscribe(new WindowRemovalConsumer(this));

        // 播放器视图更新事件
        disposableOfPlayerViewUpdate = router.getLiveRoom()
                .getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpPlayerViewUpdateModel -> {
                    // A REMOVE player action takes away the hand-raise button; the next
                    // full-screen open builds a new one.
                    if (lpPlayerViewUpdateModel.action == LPConstants.LPPlayerAction.REMOVE) {
                        if (handsUpContainer != null) {
                            removeView(handsUpContainer);
                            handsUpContainer = null;
                        }
                    }
                });

        // Moves the laser layer into this layer just above the full-screen window: if that
        // window's view is child 2, the laser is inserted at 3, and at 0 when no window is
        // attached here. A PPT window supplies its doc id and current page, and bringToFront then
        // moves the laser to the last child.
        disposableOfLaserLayerFullScreen = router.getSubjectByKey(EventKey.LaserLayerFullScreen).ofType(LaserShapeLayer.class).subscribe(laserLayer -> {
            if (laserLayer.getParent() != null && laserLayer.getParent() instanceof ViewGroup) {
                ((ViewGroup) laserLayer.getParent()).removeView(laserLayer);
            }
            int index = 0;
            if (fullScreenWindow != null && fullScreenWindow.getParentViewGroup() == this) {
                index = indexOfChild(fullScreenWindow.getView()) + 1;
            }
            if (fullScreenWindow != null && fullScreenWindow instanceof PPTWindow) {
                laserLayer.setDocInfo(((PPTWindow) fullScreenWindow).getDocId(), ((PPTWindow) fullScreenWindow).getPPTView().getCurrentPageIndex());
            }
            addView(laserLayer, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            laserLayer.bringToFront();
        });

        // Closing the full-screen PPT whose doc id matches clears every child of the layer, not
        // only the window.
        disposableOfClosePPT = router.getSubjectByKey(EventKey.ClosePPTWindow).ofType(String.class).subscribe(docId -> {
            if (fullScreenWindow != null && fullScreenWindow instanceof PPTWindow) {
                if (docId.equals(((PPTWindow) fullScreenWindow).getDocId())) {
                    removeAllViews();
                    fullScreenWindow = null;
                }
            }
        });

        // Clears the layer the same way when the live room reports a remove for the full-screen
        // document; handled on the main thread since it touches views.
        disposableOfDocViewUpdate = router.getLiveRoom().getObservableOfDocViewUpdate().observeOn(AndroidSchedulers.mainThread()).subscribe(lpDocViewUpdateModel -> {
            if ("remove".equals(lpDocViewUpdateModel.action)) {
                if (fullScreenWindow instanceof PPTWindow && lpDocViewUpdateModel.docId.equals(((PPTWindow) fullScreenWindow).getDocId())) {
                    removeAllViews();
                    fullScreenWindow = null;
                }
            }
        });

        // A false value closes the full-screen browser; true, or no browser shown, is ignored.
        disposableOfPublishBrowser = router.getSubjectByKey(EventKey.OpenBrowserWindow).ofType(Boolean.class).subscribe(aBoolean -> {
            if (fullBrowserWindow == null) {
                return;
            }
            if (!aBoolean) {
                removeWindow(fullBrowserWindow);
                fullBrowserWindow = null;
            }
        });
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // Disposes every subscription so no handler runs against this layer after destruction.
        super.onDestroy();
        RxUtil.dispose(disposableOfFullScreen);
        RxUtil.dispose(disposableOfFullScreenOff);
        RxUtil.dispose(disposableOfPlayerViewUpdate);
        RxUtil.dispose(disposableOfPPTWindowBringToFront);
        RxUtil.dispose(disposableOfClosePPT);
        RxUtil.dispose(disposableOfLaserLayerFullScreen);
        RxUtil.dispose(disposableOfDocViewUpdate);
        RxUtil.dispose(disposableOfSpeakResponse);
        RxUtil.dispose(disposableOfPublishBrowser);
        fullScreenWindow = null;
        pptStoreBtn = null;
        courseSwitchWindow = null;
    }

    /**
     * On the first call creates the tab, a 140dp-wide course panel with 20dp top and bottom
     * margins, and a fresh toolbarWindow, then wires the tab to toggle the panel, leaving it to
     * init to add the tab. Later calls only restyle and re-add the tab to match whether the panel
     * is attached.
     */
    public void openPPTStoreBtn() {
        if (pptStoreBtn == null) {
            pptStoreBtn = new ImageView(getContext());
            pptStoreBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_interactive_open_ppt_store));
            // Initial size is 34x64dp; switchPPTStoreBtn later uses 34x60dp for the open style.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 34), DisplayUtils.dip2px(getContext(), 64));
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            pptStoreBtn.setLayoutParams(layoutParams);

            layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 140), FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 20);
            layoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 20);
            // An effectively final copy, so the click lambda can capture the panel params.
            FrameLayout.LayoutParams finalLayoutParams = layoutParams;
            courseSwitchWindow = new CourseSwitchWindow(getContext());
            toolbarWindow = new ToolbarWindow(getContext(), true);
            pptStoreBtn.setOnClickListener(v -> {
                // When the panel is unattached it is added and raised and the tab takes the close
                // style; when attached it is removed from its parent and the tab returns to the
                // open style.
                if (courseSwitchWindow.getParentViewGroup() == null) {
                    addWindow(courseSwitchWindow, finalLayoutParams);
                    courseSwitchWindow.getView().bringToFront();
                    switchPPTStoreBtn("close");
                } else {
                    courseSwitchWindow.getParentViewGroup().removeView(courseSwitchWindow.getView());
                    switchPPTStoreBtn("open");
                }
            });
        } else {
            if (courseSwitchWindow.getParentViewGroup() == null) {
                switchPPTStoreBtn("open");
            } else {
                switchPPTStoreBtn("close");
            }
        }
    }

    public void setOnUpdateLayoutParamsListener(DragLinearLayout.OnUpdateLayoutParamsListener listener) {
        this.listener = listener;
    }
}
