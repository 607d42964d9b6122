/*
 * Runs the group-division flow full screen: init lays a blurred mask that absorbs touches and
 * opens the group-count dialog, and router events drive a dissolve confirmation. The count
 * dialog's next-step listener is handed this layer, and showGroupManage replaces any count or
 * dissolve dialog with a full-size management window. Choosing dissolve-all hides the management
 * window behind the confirmation; confirming sends an empty group division to the live room, and
 * cancelling shows the management window again. Subscriptions are gathered in a list and disposed
 * in onDestroy.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.widget.GaussianBlurView;
import com.baijiayun.groupclassui.window.group.GroupAllDissolveWindow;
import com.baijiayun.groupclassui.window.group.GroupManageWindow;
import com.baijiayun.groupclassui.window.group.SetGroupCountWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分组层
 */
public class GroupLayer extends BaseLayer {
    private final String TAG = GroupLayer.class.getCanonicalName();

    /**
     * One 422x240dp params object shared by the count and dissolve dialogs; showSetGroupCount sets
     * its gravity to CENTER, so the dissolve dialog is centred too.
     */
    private FrameLayout.LayoutParams dialogWindowParams;

    private GroupAllDissolveWindow dissolveWindow;

    private GroupManageWindow groupManageWindow;

    private SetGroupCountWindow setGroupCountWindow;

    /**
     * Subscriptions made in init; disposed, cleared and set to null in onDestroy.
     */
    private List<Disposable> disposables;

    public GroupLayer(@NonNull Context context) {
        super(context);
    }

    /**
     * Hides the management window instead of removing it, so a cancel can show it again as it was;
     * a new dissolve dialog is built on every call.
     */
    private void showAllDissolve() {
        if (groupManageWindow != null) {
            groupManageWindow.getView().setVisibility(INVISIBLE);
        }
        dissolveWindow = new GroupAllDissolveWindow(getContext());
        addWindow(dissolveWindow, dialogWindowParams);
    }

    /**
     * 显示分组管理窗口
     */
    final void showGroupManage(int groupCount) {
        // Either dialog may still be attached, so both are removed before the management window is
        // added at full size.
        if (setGroupCountWindow != null) {
            removeWindow(setGroupCountWindow);
        }
        if (dissolveWindow != null) {
            removeWindow(dissolveWindow);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        groupManageWindow = new GroupManageWindow(getContext(), groupCount);
        addWindow(groupManageWindow, layoutParams);
    }

    /**
     * 显示分组数量设置窗口
     */
    private void showSetGroupCount() {
        setGroupCountWindow = new SetGroupCountWindow(getContext());
        setGroupCountWindow.setOnNextStepListener(new GroupNextStepListener(this));
        dialogWindowParams.gravity = Gravity.CENTER;
        addWindow(setGroupCountWindow, dialogWindowParams);
    }

    /**
     * 初始化
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init() {
        super.init();
        // Created before showSetGroupCount runs at the end of init, which relies on it.
        dialogWindowParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 422), DisplayUtils.dip2px(getContext(), 240));

        // Only true values open the confirmation; false is filtered out.
        Disposable disposable1 = router.getSubjectByKey(EventKey.DisplayWindowAllDissolve)//显示全体解散窗口
                .ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .subscribe(aBoolean -> {
                    Log.d(TAG, "DisplayWindowAllDissolve: " + aBoolean);
                    showAllDissolve();
                });

        Disposable disposable2 = router.getSubjectByKey(EventKey.GroupDissolveAllEnable)//全体解散
                .ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    Log.d(TAG, "GroupDissolveAllEnable: " + aBoolean);
                    // The confirmation is removed on either answer. On true, GroupManageLayout is
                    // sent false and a division with an empty groups map is requested; on false,
                    // the hidden management window is shown again.
                    if (dissolveWindow != null) {
                        removeWindow(dissolveWindow);
                    }
                    if (aBoolean) {
                        router.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);
                        LPDivideGroupModel model = new LPDivideGroupModel();
                        model.groups = new HashMap<>();
                        router.getLiveRoom().requestDivideGroup(model);
                    } else {
                        if (groupManageWindow != null) {
                            groupManageWindow.getView().setVisibility(VISIBLE);
                        }
                    }
                });
        disposables = new ArrayList<>();
        disposables.add(disposable1);
        disposables.add(disposable2);

        // The mask is added before the count dialog so it lies beneath it, and its touch listener
        // returns true to consume every touch that reaches it.
        GaussianBlurView maskView = new GaussianBlurView(getContext());
        maskView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.interactive_class_half_black));
        maskView.setBlurRadius(20);
        maskView.setOnTouchListener((v, event) -> true);
        addView(maskView);

        showSetGroupCount();
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                RxUtil.dispose(disposable);
            }
            disposables.clear();
            disposables = null;
        }
    }

    /**
     * Layout-inflation constructors pass straight through to BaseLayer.
     */
    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
