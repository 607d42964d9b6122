/*
 * Fills a ListView or GridView with home-page course cards using the classic convertView and
 * tag-holder recycling. Each row shows sales count, price or a free label, course type, title,
 * teacher and cover, read from one CourseItemListData at that position. The adapter keeps the
 * caller's list reference, so its size at call time decides getCount.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;

import java.util.List;

import www.baijiayun.zywx.module_common.util.CourseTypeFormatter;

/**
 * 首页课程列表的容器item
 */
public class CourseItemAdapter extends BaseAdapter {
    private List<CourseItemListData> indexCourseListData;
    private Context mContext;

    public CourseItemAdapter(List<CourseItemListData> indexCourseListData, Context mContext) {
        this.indexCourseListData = indexCourseListData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Returns the size of the caller's list at the moment of the call.
        return indexCourseListData.size();
    }

    @Override
    public Object getItem(int position) {
        return indexCourseListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseItemListData courseItemListData = (CourseItemListData) getItem(position);
        CourseItemViewHolder holder;
        // Views are looked up only once per inflated row and kept in the holder set as the tag.
        // Recycled rows reuse the holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new CourseItemViewHolder();
            // With a null parent the inflated root's layout_* attributes are ignored, and the row
            // gets the parent's default layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_item_adapter_courseitem_layout, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.course_img);
            holder.salesCount = (TextView) convertView.findViewById(R.id.shopping_count_txt);
            holder.price = (TextView) convertView.findViewById(R.id.price_tv);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.teacher = (TextView) convertView.findViewById(R.id.teacher_tv);
            holder.priceFree = (TextView) convertView.findViewById(R.id.price_free_txt);
            holder.priceSymbol = (TextView) convertView.findViewById(R.id.tv_price_symbol);
            holder.courseType = (TextView) convertView.findViewById(R.id.tv_course_type);
            convertView.setTag(holder);
        } else {
            holder = (CourseItemViewHolder) convertView.getTag();
        }
        holder.salesCount.setText(courseItemListData.getSales_num() + "人购买");
        // A price of exactly "0" shows only the free label. Every other value shows the symbol and
        // the formatted price. Both branches set all three visibilities because a recycled row may
        // still carry the previous item's state.
        if (courseItemListData.getPrice().equals("0")) {
            holder.price.setVisibility(View.GONE);
            holder.priceSymbol.setVisibility(View.GONE);
            holder.priceFree.setVisibility(View.VISIBLE);
        } else {
            // The price string must parse as an int, or parseInt throws NumberFormatException.
            // getCommonPrice then formats that integer for display.
            holder.price.setText(PriceUtil.getCommonPrice(Integer.parseInt(courseItemListData.getPrice())));
            holder.price.setVisibility(View.VISIBLE);
            holder.priceSymbol.setVisibility(View.VISIBLE);
            holder.priceFree.setVisibility(View.GONE);
        }
        holder.courseType.setText(CourseTypeFormatter.format(courseItemListData.getCourse_type()));
        holder.title.setText(courseItemListData.getTitle());
        holder.teacher.setText("讲师：" + courseItemListData.getTeacher_name());
        // Unlike the other adapters, this call passes a default course drawable along with the
        // cover URL.
        GlideManager.getInstance().setCommonPhoto(holder.cover, R.drawable.common_course_dufault, mContext, courseItemListData.getCourse_cover(), true);
        return convertView;
    }

    class CourseItemViewHolder {
        TextView title, price, teacher, salesCount, priceSymbol;
        TextView priceFree, courseType;
        ImageView cover;
    }


}
