/*
 * Builds a scrollable list with one row per room document, skipping the whiteboard and extra
 * pages. Tapping a row sends that document on one of two router subjects and removes this window
 * from its parent. The list is rebuilt each time the view is attached.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.HashSet;
import java.util.Set;

/**
 * The list of the room's documents shown beside a maximized or full-screen document window; a tap
 * switches that window to the chosen document.
 */
public class CourseSwitchWindow extends BaseWindow {
    /**
     * Rows are added to this layout, which sits inside the ScrollView returned as the window's
     * view.
     */
    private LinearLayout listLayout;
    /**
     * False until isMaximumWindow is called, so it must be set before a row is tapped to pick the
     * maximized-window subject.
     */
    private boolean maximumWindow;

    public CourseSwitchWindow(Context context) {
        super(context);
        // Rebuilding on every attach means reopening the window shows the current document list.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                refresh();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Used beside a maximized window (sync layer) rather than a full-screen one.
     */
    public void isMaximumWindow() {
        maximumWindow = true;
    }

    @Override
    protected View onCreateView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.parseColor("#CC000000"));
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        // The list is wrap-content in both directions, so its width follows the longest document
        // name.
        scrollView.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    private void refresh() {
        // Cleared first so repeated attachments never stack duplicate rows.
        listLayout.removeAllViews();
        // Without a router or live room the list stays empty.
        if (iRouter == null || iRouter.getLiveRoom() == null) return;
        Set<String> docIds = new HashSet<>();
        int padding = DisplayUtils.dip2px(view.getContext(), 8);
        for (LPDocListViewModel.DocModel docModel : iRouter.getLiveRoom().getDocListVM().getDocList()) {
            // the whiteboard is "0"; each document is listed once, not once per page
            if ("0".equals(docModel.docId) || !docIds.add(docModel.docId)) continue;
            TextView item = new TextView(view.getContext());
            item.setText(docModel.name);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            // The subject is chosen at tap time from maximumWindow; afterwards the window removes
            // itself from whatever parent holds it.
            item.setOnClickListener(v -> {
                iRouter.getSubjectByKey(maximumWindow ? EventKey.SwitchMaximumCourseware : EventKey.SwitchFullScreenCourseware).onNext(docModel);
                ViewGroup parent = getParentViewGroup();
                if (parent != null) parent.removeView(view);
            });
            listLayout.addView(item);
        }
    }
}
