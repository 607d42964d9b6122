/*
 * Feeds a ListView-style BaseAdapter with learning records. Each row shows a course cover, title,
 * teacher name and how many chapters have been studied, read from the MyLearData list given to the
 * constructor.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.MyLearData;

import java.util.List;

public class MyLearAdapter extends BaseAdapter{

    private Context mContext;
    private List<MyLearData> myLearDataLists;

    /**
     * The list reference is stored as given and must be non-null, because getCount reads its size.
     */
    public MyLearAdapter(List<MyLearData> bookDataList, Context mContext){
        this.myLearDataLists = bookDataList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return myLearDataLists.size();
    }

    @Override
    public Object getItem(int position) {
        return myLearDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLearData bData = (MyLearData) getItem(position);
        LearItemHolder learItemHolder;
        // Rows are recycled. A new row is inflated and its views are cached in a LearItemHolder
        // stored as its tag, and a reused convertView returns that holder. Every field below is
        // rewritten on each call, so no old content remains.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_mylear_item,null);
            learItemHolder = new LearItemHolder();
            learItemHolder.coverImg = convertView.findViewById(R.id.course_img);
            learItemHolder.titleTxt = convertView.findViewById(R.id.title_tv);
            learItemHolder.teacherTxt = convertView.findViewById(R.id.teacher_tv);
            learItemHolder.chapterTxt = convertView.findViewById(R.id.ks_tv);
            convertView.setTag(learItemHolder);
        }else {
            learItemHolder = (LearItemHolder)convertView.getTag();
        }
        GlideManager.getInstance().setCommonPhoto(learItemHolder.coverImg,mContext,bData.getCourse_cover(),true);
        learItemHolder.titleTxt.setText(bData.getTitle());
        // The chapter count and the teacher name are joined into fixed literal text here, not
        // through string resources.
        learItemHolder.chapterTxt.setText("已学了" + bData.getFor_chapter_count() + "课时");
        learItemHolder.teacherTxt.setText("讲师：" + bData.getTeacher_name());
        return convertView;
    }

    class LearItemHolder{
        ImageView coverImg;
        TextView titleTxt;
        TextView teacherTxt;
        TextView chapterTxt;
    }
}
