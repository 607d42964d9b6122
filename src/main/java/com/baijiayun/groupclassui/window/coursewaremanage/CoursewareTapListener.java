/*
 * Handles a single confirmed tap on one courseware entry in the course management window. Outside
 * multi-choice mode, a tap on a document highlights it, clears the highlight on the previously
 * tapped entry and asks the presenter to show that document. In multi-choice mode, a tap flips the
 * entry's check mark and its docId in the window's delete list, or removes a failed entry from the
 * layout.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.concurrent.atomic.AtomicBoolean;

class CoursewareTapListener extends GestureDetector.SimpleOnGestureListener {
    final CourseManageWindow courseManageWindow;
    final Object item;
    final RelativeLayout itemLayout;
    /**
     * Shared check state for this entry, flipped on each tap in multi-choice mode.
     */
    final AtomicBoolean selectedState;
    final ImageView checkIcon;

    CoursewareTapListener(CourseManageWindow courseManageWindow, Object o, RelativeLayout documentLayout, AtomicBoolean selectedState, ImageView checkIcon) {
        this.courseManageWindow = courseManageWindow;
        this.item = o;
        this.itemLayout = documentLayout;
        this.selectedState = selectedState;
        this.checkIcon = checkIcon;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        //非多选模式
        if (!courseManageWindow.isMultiChoiceMode.get()) {
            if (item instanceof LPDocListViewModel.DocModel) {
                itemLayout.setBackgroundColor(courseManageWindow.getView().getContext().getResources().getColor(R.color.interactive_class_group_item_press));
                //需要判断是不是同个选框
                if (courseManageWindow.lastSelectPPT != null && itemLayout != courseManageWindow.lastSelectPPT) {
                    courseManageWindow.lastSelectPPT.setBackgroundColor(courseManageWindow.getView().getContext().getResources().getColor(R.color.interactive_class_transparent));
                }
                courseManageWindow.presenter.requestDocViewUpdate((LPDocListViewModel.DocModel) item);
                courseManageWindow.lastSelectPPT = itemLayout;
            }
            // Non-document items do nothing outside multi-choice mode.
            return false;
        }
        //多选模式
        selectedState.set(!selectedState.get());
        if (selectedState.get()) {//选中
            checkIcon.setImageResource(R.drawable.courseware_icon_select);
        } else {
            checkIcon.setImageResource(R.drawable.courseware_icon_unselect);
        }
        if (item instanceof LPDocListViewModel.DocModel) {
            LPDocListViewModel.DocModel docModel = (LPDocListViewModel.DocModel) this.item;
            // A first tap adds the docId to deleteDocuments and a second tap removes it, in step
            // with the check icon.
            if (!courseManageWindow.deleteDocuments.contains(docModel.docId)) {
                courseManageWindow.deleteDocuments.add(docModel.docId);
            } else {
                courseManageWindow.deleteDocuments.remove(docModel.docId);
            }
        } else if (item instanceof String) {
            if (!TextUtils.isEmpty((String) item)) {
                // A string item found in failPaths is removed both from its parent layout and from
                // failPaths on tap, whatever the check state.
                if (courseManageWindow.failPaths.contains(item)) {
                    if (itemLayout.getParent() != null) {
                        ((ViewGroup) itemLayout.getParent()).removeView(itemLayout);
                    }
                    courseManageWindow.failPaths.remove(item);
                }
            }
        }
        return super.onSingleTapConfirmed(e);
    }
}
