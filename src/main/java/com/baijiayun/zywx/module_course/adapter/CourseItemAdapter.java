/*
 * Lists courses grouped by year. Each outer row shows a year label and a nested MyListView filled
 * by a CourseItemContentAdapter over that year's course list. Tapping a nested item opens
 * CourseInfoActivity, passing the tapped course's id as a course_id string. Rows are recycled
 * through an ItemHolder kept in the view tag.
 */
package com.baijiayun.zywx.module_course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baijiayun.basic.utils.ToActivityUtil;
import com.baijiayun.basic.widget.MyListView;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.activity.CourseInfoActivity;
import com.baijiayun.zywx.module_course.bean.CourseItemListBean;
import com.baijiayun.zywx.module_course.bean.CourseItemListData;

import java.util.List;

public class CourseItemAdapter extends BaseAdapter {
    private List<CourseItemListBean> courseItemListBeans;
    private Context mContext;

    public CourseItemAdapter(List<CourseItemListBean> courseItemListBeans, Context mContext) {
        this.courseItemListBeans = courseItemListBeans;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return courseItemListBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return courseItemListBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CourseItemListBean bean = (CourseItemListBean) getItem(i);
        ItemHolder holder;
        // A recycled view already carries its holder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        if(view == null){
            holder = new ItemHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.course_item_adapter_courseitem_layout, null);
            holder.courseListView = view.findViewById(R.id.courseitem_lv);
            holder.yearTxt = view.findViewById(R.id.courseitem_tv);
            view.setTag(holder);
        }else {
            holder = (ItemHolder) view.getTag();
        }
        // A new inner adapter is built on every bind. A recycled row therefore always shows the
        // current year's courses, never the previous row's.
        CourseItemContentAdapter adapter = new CourseItemContentAdapter(bean.getCourseList(), mContext);
        holder.courseListView.setAdapter(adapter);
        holder.yearTxt.setText(bean.getYear());

        // The listener is set again on each bind and reads the clicked item from the inner list's
        // own adapter, so it always matches the courses shown. For example, an item whose id is 42
        // starts the activity with course_id "42".
        holder.courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CourseItemListData data = (CourseItemListData) adapterView.getItemAtPosition(i);
                ToActivityUtil.newInsance().toNextActivity(mContext, CourseInfoActivity.class,new String[][]{{"course_id",data.getId()+""}});
            }
        });
        return view;
    }

    class ItemHolder{
        TextView yearTxt;
        MyListView courseListView;
    }
}
