/*
 * Lists course groups in a ListView, where each row shows a group name above a nested list of that
 * group's courses. getView reuses the row's holder when it can. On every bind it gives the nested
 * MyListView a new IndexTypeAdapter over a copy of the group's course list. It also sets a click
 * handler that opens the course detail route through ARouter with the clicked course's id.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.widget.MyListView;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.IndexCourseListBean;
import com.baijiayun.zywx.module_main.bean.IndexGetTeacherData;

import java.util.ArrayList;
import java.util.List;

public class IndexItemBottomAdapter extends BaseAdapter {

    private Context mContext ;
    private List<IndexCourseListBean> indexCourseListBeans ;

    public IndexItemBottomAdapter(Context mContext,List<IndexCourseListBean> indexCourseListBeans) {
        this.mContext = mContext;
        this.indexCourseListBeans = indexCourseListBeans;
    }

    @Override
    public int getCount() {
        return indexCourseListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return indexCourseListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexCourseListBean bean = (IndexCourseListBean) getItem(position);
        ViewHolder viewHolder = null ;
        if (convertView==null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_index_bottom_item,null);
            viewHolder.titleTv = convertView.findViewById(R.id.title_tv);
            viewHolder.listView = convertView.findViewById(R.id.mlv);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTv.setText(bean.getName());
        // The divider setting, adapter and click listener are all reapplied on each bind. A
        // recycled row still holds the previous group's nested list until they are replaced.
        viewHolder.listView.setDivider(null);
        // new ArrayList copies the course list, so the nested adapter works on its own list rather
        // than on the bean's.
        viewHolder.listView.setAdapter(new IndexTypeAdapter(new ArrayList<IndexGetTeacherData>(bean.getCourse_list()), mContext));
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position parameter belongs to the nested list and shadows the outer row's
                // position. The item read here is therefore the clicked course, not the group.
                IndexGetTeacherData teacherData = (IndexGetTeacherData) parent.getItemAtPosition(position);

                // Opens the /course/info route and passes the course id under the course_id key.
                ARouter.getInstance().build("/course/info").withString("course_id", teacherData.getId()).navigation();


            }
        });

        return convertView;
    }

     /**
      * Holds the group title and its nested list so that recycled rows skip the lookups.
      */
     class ViewHolder
    {
        TextView titleTv;
        MyListView listView;

    }

}
