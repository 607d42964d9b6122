/*
 * Binds live course entries into RecyclerView rows, each showing the entry's name, a public-class
 * tag that is shown or hidden by a flag, and a start-to-end play time range. The base adapter
 * calls onCreateDefaultViewHolder to inflate a row and cache its views once in the holder, then
 * calls onBindViewHolder for each position to fill those views from the model.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.LiveCourseBean;

public class MyLearnLiveAdapter extends CommonRecyclerAdapter<LiveCourseBean.ListBean, MyLearnLiveAdapter.MyLearnViewHolder> {

    public MyLearnLiveAdapter(Context context) {
        super(context);
    }

    @Override
    protected MyLearnViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout parameters declared in the item XML are not resolved
        // against the RecyclerView.
        return new MyLearnViewHolder(mInflater.inflate(R.layout.main_item_list_my_learn_live, null));
    }

    @Override
    protected void onBindViewHolder(MyLearnViewHolder holder, LiveCourseBean.ListBean model, int position) {
        holder.chapterNameTxt.setText(model.getName());
        // GONE rather than INVISIBLE, so the tag takes no space on a non-public entry.
        holder.publicClassTxt.setVisibility(model.isPublicClass() ? View.VISIBLE : View.GONE);
        // Both play times go through TimeUtils.getTime and fill the two placeholders of the shared
        // date-period string, start first and end second.
        holder.chapterTimeTxt.setText(mContext.getString(R.string.common_date_period, TimeUtils.getTime(model.getStart_play()), TimeUtils.getTime(model.getEnd_play())));
    }

    public static class MyLearnViewHolder extends RecyclerView.ViewHolder {
        TextView publicClassTxt;
        TextView chapterNameTxt;
        TextView chapterTxt;
        TextView chapterTimeTxt;

        public MyLearnViewHolder(View itemView) {
            super(itemView);
            chapterNameTxt = itemView.findViewById(R.id.chapter_name_txt);
            chapterTimeTxt = itemView.findViewById(R.id.chapter_time_txt);
            publicClassTxt = itemView.findViewById(R.id.public_class_txt);
            chapterTxt = itemView.findViewById(R.id.chapter_txt);
        }
    }
}
