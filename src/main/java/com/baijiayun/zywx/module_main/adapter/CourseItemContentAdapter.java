/*
 * Binds home-page course entries to rows with a title, cover, watch-progress text and progress
 * bar, using the same tag-holder recycling as CourseItemAdapter. Only the title and cover come
 * from each CourseItemListData. The progress label and bar are set to fixed values, and the time
 * view is looked up but never written.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;

import java.util.List;

/**
 * 首页 课程列表view
 */
public class CourseItemContentAdapter extends BaseAdapter {
    private List<CourseItemListData> courseItemListData;
    private Context mContext;

    public CourseItemContentAdapter(List<CourseItemListData> indexCourseListData, Context mContext) {
        this.courseItemListData = indexCourseListData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return courseItemListData.size();
    }

    @Override
    public Object getItem(int position) {
        return courseItemListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseItemListData courseItemListData = (CourseItemListData) getItem(position);
        CourseItemContentViewHolder holder;
        // A holder is created only for a newly inflated row; recycled rows get theirs back from
        // the tag.
        if (convertView == null) {
            holder = new CourseItemContentViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_item_adapter_courseritem_content_layout, null);
            holder.content = (TextView) convertView.findViewById(R.id.content_tv);
            holder.cover = (ImageView) convertView.findViewById(R.id.courselist_img);
            holder.progressText = (TextView) convertView.findViewById(R.id.watchprogress);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (CourseItemContentViewHolder) convertView.getTag();
        }
        holder.content.setText(courseItemListData.getTitle());
        // Loads the cover through GlideManager without a default drawable.
        GlideManager.getInstance().setCommonPhoto(holder.cover, mContext, courseItemListData.getCourse_cover(), true);
        // Every row receives the same label and a progress of 12, whatever item it shows.
        holder.progressText.setText("观看进度12%");
        holder.progress.setProgress(12);
        return convertView;
    }

    class CourseItemContentViewHolder {
        TextView content, progressText, time;
        ProgressBar progress;
        ImageView cover;
    }

}
