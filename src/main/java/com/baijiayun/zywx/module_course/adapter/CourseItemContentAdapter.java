/*
 * Fills one row per course in the nested year list. Each row shows the title, a cover image, and a
 * watch-progress percentage as both text and a ProgressBar. It also shows the start time formatted
 * by DateUtils.timesTwo. Views are cached in a ContentHolder stored in the row's tag, so recycled
 * rows skip the lookups.
 */
package com.baijiayun.zywx.module_course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.bean.CourseItemListData;
import com.baijiayun.zywx.module_course.utils.DateUtils;

import java.util.List;

public class CourseItemContentAdapter extends BaseAdapter {
    private List<CourseItemListData> courseItemListData;
    private Context mContext;

    public CourseItemContentAdapter(List<CourseItemListData> courseItemListData, Context mContext) {
        this.courseItemListData = courseItemListData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return courseItemListData.size();
    }

    @Override
    public Object getItem(int i) {
        return courseItemListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CourseItemListData data = (CourseItemListData) getItem(i);
        ContentHolder holder;
        if (view == null) {
            holder = new ContentHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.course_item_adapter_courseritem_content_layout, null);
            holder.titleTxt = view.findViewById(R.id.content_tv);
            holder.courseImg = view.findViewById(R.id.courselist_img);
            holder.watchProgressTxt = view.findViewById(R.id.watchprogress);
            holder.progressBar = view.findViewById(R.id.progress);
            holder.timeTxt = view.findViewById(R.id.time_tv);
            view.setTag(holder);
        } else {
            holder = (ContentHolder) view.getTag();
        }
        holder.titleTxt.setText(data.getTitle());
        // This loader overload also takes a drawable resource next to the cover URL, unlike the
        // calls in the recycler adapters.
        GlideManager.getInstance().setCommonPhoto(holder.courseImg, R.drawable.common_course_dufault,mContext,data.getCourse_cover(),true);
        // Progress is the share of learned chapters: 3 of 12 gives 25.
        int progress = data.getChapter_count() == 0 ? 0 : data.getFor_chapter_count() * 100 / data.getChapter_count();
        // Integer division truncates, so 1 of 3 chapters shows 33%. A chapter count of 0 yields 0%
        // instead of throwing ArithmeticException.
        holder.watchProgressTxt.setText("观看进度" + progress + "%");
        holder.timeTxt.setText(DateUtils.timesTwo(data.getStart_play_date()));
        // The bar gets the same integer as the label, so text and bar always agree. The value
        // stays within 0 to 100 only while learned chapters do not exceed the total.
        holder.progressBar.setProgress(progress);



        return view;
    }

    class ContentHolder {
        TextView titleTxt;
        ImageView courseImg;
        TextView watchProgressTxt;
        TextView timeTxt;
        ProgressBar progressBar;
    }
}
