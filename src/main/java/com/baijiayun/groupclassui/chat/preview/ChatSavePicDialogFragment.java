/*
 * Bottom sheet that offers to save a chat image. newInstance parcels the bitmap into the
 * arguments, and initView reads it back and wires the save and cancel buttons through QueryPlus.
 * Save passes the bitmap to the callback and then closes the sheet; cancel only closes it. The
 * window is pinned to the bottom centre and is as wide as the screen's shorter side.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.util.DisplayUtils;

public class ChatSavePicDialogFragment extends BaseDialogFragment {
    /**
     * Stays null when no arguments were set, and the save button then only dismisses.
     */
    private Bitmap bitmap = null;
    private QueryPlus query;

    public static ChatSavePicDialogFragment newInstance(Bitmap bitmap) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("bitmap", bitmap);
        ChatSavePicDialogFragment fragment = new ChatSavePicDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_chat_save_pic;
    }

    @Override
    protected void initView(View rootView) {
        if (getArguments() != null) {
            bitmap = getArguments().getParcelable("bitmap");
        }
        query = QueryPlus.with(rootView);
        // Dismiss runs whether or not a bitmap was found, so the sheet always closes on save.
        query.id(R.id.dialog_save_pic).clicked(v -> {
            if (null != bitmap) {
                callback.saveImage(bitmap);
            }
            dismissAllowingStateLoss();
        });
        query.id(R.id.dialog_save_pic_cancel).clicked(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the QueryPlus built from the root view once the fragment is destroyed.
        query = null;
    }

    @Override
    public void onStart() {
        contentBackgroundColor(android.R.color.transparent);
        super.onStart();
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams lp) {
        // Without a context the screen size can't be read, so the window keeps its default
        // parameters.
        if (getContext() == null) return;
        int widthPixels = DisplayUtils.getScreenWidthPixels(getContext());
        int heightPixels = DisplayUtils.getScreenHeightPixels(getActivity());
        // The shorter screen side is used as the width; for example, a 1920x1080 landscape screen
        // gives 1080, so the sheet is not stretched across the wide side.
        lp.width = Math.min(heightPixels, widthPixels);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.x = 0;
        lp.y = 0;
        lp.windowAnimations = R.style.LiveBaseSendMsgDialogAnim;
    }
}
