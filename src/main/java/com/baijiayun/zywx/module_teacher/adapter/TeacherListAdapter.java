/*
 * Binds teacher summaries in a list: CommonRecyclerAdapter holds the items and calls the two
 * overrides here, which inflate a row and fill it with the teacher's avatar through GlideManager,
 * name and description.
 */
package com.baijiayun.zywx.module_teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_teacher.R;
import com.baijiayun.zywx.module_teacher.bean.TeacherInfoBean;

/**
 * 老师列表
 */
public class TeacherListAdapter extends CommonRecyclerAdapter<TeacherInfoBean, TeacherListAdapter.ViewHolder> {
    public TeacherListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates teacher_list_item_teacher, and its ViewHolder finds the three child
        // views once.
        return new ViewHolder(mInflater.inflate(R.layout.teacher_list_item_teacher, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, TeacherInfoBean item, int position) {
        holder.nameTv.setText(item.getName());
        holder.descTv.setText(item.getTeacher_info());
        // The avatar URL goes to GlideManager to load into the row's image view, using the same
        // call and flag as the other adapters.
        GlideManager.getInstance().setCommonPhoto(holder.teacherIv, mContext, item.getAvatar(), false);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView teacherIv;
        private TextView nameTv;
        private TextView descTv;

        /**
         * View lookups happen once when the holder is created and are reused for every later bind
         * of that row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            teacherIv = (ImageView) itemView.findViewById(R.id.iv_teacher);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            descTv = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
