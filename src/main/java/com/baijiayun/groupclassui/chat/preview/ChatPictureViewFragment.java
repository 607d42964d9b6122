/*
 * Full-screen dialog that shows one chat image. The URL given to newInstance travels through the
 * arguments bundle to initView, which asks Glide for a copy scaled to the screen and attaches
 * BigPictureLoadListener to update tvLoading. A tap on the image or on the background closes the
 * dialog. A long press hands the shown bitmap to the callback set through setChatMsgCallback, so
 * that callback must be set before the user long-presses.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;

public class ChatPictureViewFragment extends BaseDialogFragment {
    /**
     * Package-private so BigPictureLoadListener can hide it or show the failure text.
     */
    TextView tvLoading;

    private ImageView imageView;

    /**
     * Stores the callback in the base class field that the long-press handler reads.
     */
    @Override
    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }

    public static ChatPictureViewFragment newInstance(String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", imageUrl);
        ChatPictureViewFragment dialogFragment = new ChatPictureViewFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_big_picture;
    }

    @Override
    protected void initView(View rootView) {
        contentBackgroundColor(android.R.color.transparent);
        // Reads back the value stored under the same "url" key that newInstance writes.
        String url = getArguments().getString("url");
        imageView = rootView.findViewById(R.id.lp_dialog_big_picture_img);
        tvLoading = rootView.findViewById(R.id.lp_dialog_big_picture_loading_label);
        if (getContext() != null) {
            // Loads the URL that AliCloudImageUtil.getScaledUrl builds from the "m_mfit" mode and
            // the screen's width and height, not the raw URL.
            Glide.with(getContext())
                    .load(AliCloudImageUtil.getScaledUrl(url, "m_mfit", DisplayUtils.getScreenWidthPixels(getContext()), DisplayUtils.getScreenHeightPixels(getActivity())))
                    .listener(new BigPictureLoadListener(ChatPictureViewFragment.this))
                    .into(imageView);
        }
        imageView.setOnClickListener(view -> dismissAllowingStateLoss());
        imageView.setOnLongClickListener(view -> {
            // Only a BitmapDrawable can give a bitmap to save. A null drawable, as before loading
            // finishes, also fails this check, so the press is consumed but does nothing.
            if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
                return true;
            }
            callback.showSaveImageDialog(((BitmapDrawable) imageView.getDrawable()).getBitmap()); //长按保存图片
            return true;
        });
        rootView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Only the width is forced to full screen, and dimAmount 0.85 darkens most of what lies
        // behind the dialog.
        lp.dimAmount=0.85f;
        lp.windowAnimations = R.style.ViewBigPicAnim;
    }
}
