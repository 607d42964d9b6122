/*
 * Renders IndexGetTeacherData courses as rows of the main_indexbottom_item layout, filling in
 * title, price, teacher, sales count and cover. IndexItemBottomAdapter builds a new instance as
 * the nested adapter each time it binds a group row. Views are looked up once when a row is
 * inflated and are taken from the row's tag after that.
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
import com.baijiayun.zywx.module_main.bean.IndexGetTeacherData;

import java.util.List;

public class IndexTypeAdapter extends BaseAdapter {

    private List<IndexGetTeacherData> indexCourseListDataLists;
    private Context mContext;
    public IndexTypeAdapter(List<IndexGetTeacherData> indexCourseListDataLists, Context mContext) {
        this.indexCourseListDataLists = indexCourseListDataLists;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {

        return indexCourseListDataLists.size();
    }

    @Override
    public Object getItem(int position) {
        return indexCourseListDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. The click handler in IndexItemBottomAdapter reads the
        // item itself, not this id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexGetTeacherData bean = (IndexGetTeacherData) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with a null parent, so the root's XML layout params are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_indexbottom_item, null);
            viewHolder.titleTv = convertView.findViewById(R.id.title_tv);
            viewHolder.teacherTv = convertView.findViewById(R.id.teacher_tv);
            viewHolder.priceTv = convertView.findViewById(R.id.price_tv);
            viewHolder.salesCountTv = convertView.findViewById(R.id.shopping_count_txt);
            viewHolder.courseImg = convertView.findViewById(R.id.course_img);
            convertView.setTag(viewHolder) ;
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTv.setText(bean.getTitle());
        // The exact string "0" means free. Otherwise the string is parsed as a float and divided
        // by 100, so "2550" shows as ￥25.5 and a non-numeric string throws NumberFormatException.
        if (bean.getPrice().equals("0"))
        {
            viewHolder.priceTv.setText("免费");
        }else
        {
            viewHolder.priceTv.setText("￥"+Float.parseFloat(bean.getPrice())/100);
        }
        // The teacher name gets the 讲师： prefix, and the sales count below gets the 人购买 suffix.
        viewHolder.teacherTv.setText("讲师："+bean.getTeacher_name());
        viewHolder.salesCountTv.setText(bean.getSales_num()+"人购买");
        // The cover loads through the GlideManager overload that takes no default drawable.
        GlideManager.getInstance().setCommonPhoto(viewHolder.courseImg,mContext,bean.getCourse_cover(),true);
        return convertView;
    }


    /**
     * Stored in the row's tag so that recycled rows reuse these five views.
     */
    class ViewHolder {
        TextView titleTv ;
        TextView teacherTv ;
        TextView priceTv ;
        TextView salesCountTv ;
        ImageView courseImg ;
    }
}
