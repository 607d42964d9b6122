/*
 * Settings-style row with a left icon, a title, content text, an optional content image, a right
 * arrow image and a bottom line. Every constructor reaches the three-argument one, which reads the
 * initial text, icon and visibilities from CommonUserItemView XML attributes, inflates the row and
 * applies those values. After construction, the public setters change single parts. A click
 * anywhere on the row goes through UserItemClickListener to the ItemClickListener, together with
 * the row's jumpPath.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.baijiayun.module_common.R;

/**
 * 用户个人信息的 item 控件
 */

public class UserItemView extends LinearLayout {
    private TextView titleTv;
    private TextView contentTv;
    private ImageView leftIcon;
    private ImageView rightImg;
    private ImageView contentImage;
    private View viewLine;
    /**
     * Read at click time by UserItemClickListener, so the last value set is the one passed; it is
     * null until setJumpPath is called.
     */
    String jumpPath;

    public UserItemView(Context context) {
        this(context, null);
    }

    public UserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Package-private for UserItemClickListener; a null listener makes clicks do nothing.
     */
    ItemClickListener itemClickListener;

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.common_item_info, this);
        leftIcon = findViewById(R.id.iv_attr_icon);
        titleTv = findViewById(R.id.tv_title);
        rightImg = findViewById(R.id.img_right);
        contentTv = findViewById(R.id.tv_conetnt);
        contentImage = findViewById(R.id.img_content);
        viewLine = findViewById(R.id.view_line);
        // Installed on the row itself rather than on one child view.
        setOnClickListener(new UserItemClickListener(this));
    }

    public UserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both default-style arguments are 0, so values come only from the XML attributes and the
        // theme.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommonUserItemView, 0, 0);
        String title = typedArray.getString(R.styleable.CommonUserItemView_common_user_item_title);
        String content = typedArray.getString(R.styleable.CommonUserItemView_common_user_item_content);
        // A missing icon attribute gives 0, which shows no image.
        int icon = typedArray.getResourceId(R.styleable.CommonUserItemView_common_user_item_icon, 0);
        boolean isLeftIconVisible = typedArray.getBoolean(R.styleable.CommonUserItemView_common_user_item_icon_visible, true);
        boolean isRightIconVisible = typedArray.getBoolean(R.styleable.CommonUserItemView_common_user_item_right_Icon_visible, true);
        boolean isRightContentImageVisible = typedArray.getBoolean(R.styleable.CommonUserItemView_common_user_item_rightContentImage_visible, false);
        boolean lineVisible = typedArray.getBoolean(R.styleable.CommonUserItemView_common_user_item_line_visible, true);
        // All values are read before recycle, because the TypedArray must not be used after it is
        // recycled.
        typedArray.recycle();
        // initView runs after the attributes are read and before they are applied, since the view
        // fields are null until it inflates the layout.
        initView();
        titleTv.setText(title);
        contentTv.setText(content);
        leftIcon.setImageResource(icon);
        leftIcon.setVisibility(isLeftIconVisible ? VISIBLE : GONE);
        // The hidden arrow uses INVISIBLE, unlike the other parts, so it keeps its space and the
        // row's layout does not shift.
        rightImg.setVisibility(isRightIconVisible ? VISIBLE : INVISIBLE);
        contentImage.setVisibility(isRightContentImageVisible ? VISIBLE : GONE);
        viewLine.setVisibility(lineVisible ? VISIBLE : GONE);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public ImageView getContentImage() {
        return contentImage;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getContentTv() {
        return contentTv;
    }

    public View getViewLine() {
        return viewLine;
    }

    public void setLeftIcon(int res) {
        leftIcon.setImageResource(res);
    }

    public void setTitleStr(String str) {
        titleTv.setText(str);
    }

    public String getContent() {
        return contentTv.getText().toString();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLeftIconVisible(boolean isVisible) {
        leftIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Takes a color resource id, not a color value; ContextCompat resolves it.
     */
    public void setLineColor(int colorRes) {
        viewLine.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setViewLineVisible(boolean isVisible) {
        viewLine.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Also takes a color resource id; the resolved color is applied as a color filter over the
     * arrow image.
     */
    public void setRightIconTint(int colorId) {
        rightImg.setColorFilter(ContextCompat.getColor(getContext(), colorId));
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    public interface ItemClickListener {
        void onItemClick(String path, View view);
    }
}
