/*
 * Shows CourseItemListData items as ListView rows with title, teacher name, price, sales count and
 * cover image. A row and its holder are created only when no recycled view is passed in. Otherwise
 * the holder stored in the tag is reused and every field is rebound. Prices arrive as strings in
 * hundredths and are shown divided by 100.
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
import com.baijiayun.zywx.module_main.bean.CourseItemListData;

import java.util.List;

public class IndexItemDataAdapter extends BaseAdapter {

    private List<CourseItemListData> indexCourseListData;
    private Context mContext;

    public IndexItemDataAdapter(List<CourseItemListData> indexCourseListData, Context mContext) {
        this.indexCourseListData = indexCourseListData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return indexCourseListData.size();
    }

    @Override
    public Object getItem(int position) {
        return indexCourseListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseItemListData bean = (CourseItemListData) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with a null parent, so the root's XML layout params are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_indexbottom_item, null);
            viewHolder.priceTv = convertView.findViewById(R.id.price_tv);
            viewHolder.sellCountTv = convertView.findViewById(R.id.shopping_count_txt);
            viewHolder.titleTv = convertView.findViewById(R.id.title_tv);
            viewHolder.teacherTv = convertView.findViewById(R.id.teacher_tv);
            viewHolder.courseImg = convertView.findViewById(R.id.course_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTv.setText(bean.getTitle());
        viewHolder.teacherTv.setText(bean.getTeacher_name());
        // Only the exact string "0" is shown as free. Any other value must parse as a float, or
        // Float.parseFloat throws NumberFormatException.
        if (bean.getPrice().equals("0")) {
            viewHolder.priceTv.setText("免费");
        } else {
            // Float division by 100 is followed by string concatenation. "1500" shows as ￥15.0 and
            // "1999" as ￥19.99.
            viewHolder.priceTv.setText("￥" + Float.parseFloat(bean.getPrice()) / 100);
        }
        // The sales count is wrapped between the 已有 prefix and the 人购买 suffix.
        viewHolder.sellCountTv.setText("已有" + bean.getSales_num() + "人购买");
        // This GlideManager overload takes no default drawable argument.
        GlideManager.getInstance().setCommonPhoto(viewHolder.courseImg, mContext, bean.getCourse_cover(), true);
        return convertView;
    }

    /**
     * Cached in the row's tag so that each recycled row binds without repeating findViewById.
     */
    class ViewHolder {
        TextView priceTv;
        TextView sellCountTv;
        TextView titleTv;
        TextView teacherTv;
        ImageView courseImg;

    }
}
