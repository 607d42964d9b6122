/*
 * Shows one home course (IndexCourseBean) as cover, title, teacher and price, and reports taps
 * through MainItemAdapter.OnCourseClickListener. setCourseBean stores the bean that the click
 * handler reads later. A tap before both a bean and a listener are set does nothing.
 */
package com.baijiayun.zywx.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.adapter.MainItemAdapter;
import com.baijiayun.zywx.module_main.bean.IndexCourseBean;

/**
 * One course of a home course group: cover, title, teacher and price; a tap opens the course.
 */
public class MainCourseView extends LinearLayout {
    private final ImageView mCourseImg;
    private final TextView mTitleTxt;
    private final TextView mTeacherTxt;
    private final TextView mPriceTxt;
    private IndexCourseBean mCourseBean;
    private MainItemAdapter.OnCourseClickListener mListener;

    public MainCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view first; the findViewById calls below depend on it.
        inflate(context, R.layout.main_view_course, this);
        mCourseImg = findViewById(R.id.course_img);
        mTitleTxt = findViewById(R.id.title_tv);
        mTeacherTxt = findViewById(R.id.teacher_tv);
        mPriceTxt = findViewById(R.id.price_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mCourseBean != null) {
                    // Parses the string id on every tap, so a non-numeric id throws
                    // NumberFormatException. The first argument is always 1.
                    mListener.onCourseClick(1, Integer.parseInt(mCourseBean.getId()));
                }
            }
        });
    }

    public void setCourseBean(IndexCourseBean courseBean) {
        mCourseBean = courseBean;
        // Makes the view visible on every bind, undoing any earlier hiding.
        setVisibility(VISIBLE);
        GlideManager.getInstance().setCommonPhoto(mCourseImg, getContext(), courseBean.getCourse_cover(), false);
        mTitleTxt.setText(courseBean.getTitle());
        mTeacherTxt.setText(getContext().getString(R.string.common_teacher_pre, courseBean.getTeacher_name()));
        // Only the exact text "0" counts as free. Any other text is parsed as an int for
        // PriceUtil.getCommonPrice, so text such as "0.00", or a null price, throws instead.
        mPriceTxt.setText("0".equals(courseBean.getPrice()) ? getContext().getString(R.string.common_price_free)
                : getContext().getString(R.string.common_price_format, PriceUtil.getCommonPrice(Integer.parseInt(courseBean.getPrice()))));
    }

    public void setOnCourseClickListener(MainItemAdapter.OnCourseClickListener listener) {
        mListener = listener;
    }
}
