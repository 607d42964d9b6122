/*
 * Shows one face-to-face course (IndexFaceCourseBean) with cover, title, teacher, start date,
 * address and price, and reports taps through MainItemAdapter.OnCourseClickListener.
 * setLectureInfo keeps the bean for the click handler, so a tap does nothing until both a bean and
 * a listener are set.
 */
package com.baijiayun.zywx.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.adapter.MainItemAdapter;
import com.baijiayun.zywx.module_main.bean.IndexFaceCourseBean;

/**
 * One face-to-face course of the home list; a tap opens the course.
 */
public class MainLectureView extends LinearLayout {
    private final ImageView mFaceImg;
    private final TextView mTitleTxt;
    private final TextView mTeacherTxt;
    private final TextView mDescTxt;
    private final TextView mAddressTxt;
    private final TextView mPriceTxt;
    private IndexFaceCourseBean mFaceCourse;
    private MainItemAdapter.OnCourseClickListener mListener;

    public MainLectureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view first; the findViewById calls below depend on it.
        inflate(context, R.layout.main_view_lecture, this);
        mFaceImg = findViewById(R.id.face_img);
        mTitleTxt = findViewById(R.id.face_title_txt);
        mTeacherTxt = findViewById(R.id.face_teacher_txt);
        mDescTxt = findViewById(R.id.face_desc_txt);
        mAddressTxt = findViewById(R.id.face_address_txt);
        mPriceTxt = findViewById(R.id.face_price_txt);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mFaceCourse != null) {
                    // Passes the int id directly with the same first argument, 1, that
                    // MainCourseView sends.
                    mListener.onCourseClick(1, mFaceCourse.getId());
                }
            }
        });
    }

    /**
     * Unlike MainCourseView.setCourseBean, this does not change visibility.
     */
    public void setLectureInfo(IndexFaceCourseBean faceCourse) {
        mFaceCourse = faceCourse;
        GlideManager.getInstance().setCommonPhoto(mFaceImg, getContext(), faceCourse.getCourse_cover(), false);
        mTitleTxt.setText(faceCourse.getTitle());
        mTeacherTxt.setText(getContext().getString(R.string.common_teacher_pre, faceCourse.getTeacher_name()));
        // The start date is converted by TimeUtils.getChinaDateTime before display.
        mDescTxt.setText(TimeUtils.getChinaDateTime(faceCourse.getStart_play_date()));
        mAddressTxt.setText(faceCourse.getAddress());
        // The price is an int here, so 0 alone means free and no parsing can fail. Any other value
        // is formatted by PriceUtil.getCommonPrice.
        mPriceTxt.setText(faceCourse.getPrice() == 0 ? getContext().getString(R.string.common_price_free)
                : getContext().getString(R.string.common_price_format, PriceUtil.getCommonPrice(faceCourse.getPrice())));
    }

    public void setOnCourseClickListener(MainItemAdapter.OnCourseClickListener listener) {
        mListener = listener;
    }
}
