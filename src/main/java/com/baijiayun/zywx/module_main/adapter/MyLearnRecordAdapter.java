/*
 * Renders learned-course records as RecyclerView rows: a title, a cover image handed to
 * GlideManager, the teacher name inside a prefixed string, a formatted course-type label and a
 * circular progress value. Each holder looks up its views once. Each bind then rewrites those
 * fields from the current MyLearnItemBean, so a recycled row shows the new record's values for
 * them.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.widget.CircleProgressView;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.MyLearnItemBean;
import www.baijiayun.zywx.module_common.util.CourseTypeFormatter;

public class MyLearnRecordAdapter extends CommonRecyclerAdapter<MyLearnItemBean, MyLearnRecordAdapter.MyLearnRecordViewHolder> {


    private int mType;

    public MyLearnRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected MyLearnRecordViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MyLearnRecordViewHolder(mInflater.inflate(R.layout.main_item_list_my_learn_record, null));
    }

    @Override
    protected void onBindViewHolder(MyLearnRecordViewHolder holder, MyLearnItemBean model, int position) {
        holder.recordTitleTxt.setText(model.getTitle());
        // Hands cover loading for courseIv to the shared GlideManager instance, passing mContext
        // and the cover value straight from the model.
        GlideManager.getInstance().setCommonPhoto(holder.courseIv, mContext, model.getCourse_cover(), false);
        holder.recordTeacherTxt.setText(mContext.getString(R.string.common_teacher_pre, model.getTeacher_name()));
        holder.courseTypeTxt.setText(CourseTypeFormatter.format(model.getCourse_type()));
        // Progress is the share of chapters studied as a whole percentage. The float multiply
        // makes the division fractional and the cast truncates: 3 of 8 chapters gives 3 * 100 / 8
        // = 37.5, which is set as 37.
        holder.downloadCircleProgressView.setProgress((int) (model.getFor_chapter_count() * 100f / model.getChapter_count()));
    }

    public void setType(int type) {
        mType = type;
    }

    public static class MyLearnRecordViewHolder extends RecyclerView.ViewHolder {
        ImageView courseIv;
        TextView recordTitleTxt;
        TextView recordTeacherTxt;
        TextView courseTypeTxt;
        TextView recordLearnTimeTxt;
        CircleProgressView downloadCircleProgressView;

        /**
         * Looks up every row view once, so binding does not repeat findViewById calls.
         */
        public MyLearnRecordViewHolder(View itemView) {
            super(itemView);
            courseIv = itemView.findViewById(R.id.iv_course);
            downloadCircleProgressView = itemView.findViewById(R.id.download_circleprogressview);
            recordTitleTxt = itemView.findViewById(R.id.record_title_txt);
            recordTeacherTxt = itemView.findViewById(R.id.record_theacher_txt);
            recordLearnTimeTxt = itemView.findViewById(R.id.record_learn_time_txt);
            courseTypeTxt = itemView.findViewById(R.id.tv_course_type);
        }
    }
}
