/*
 * Shows related courses in a RecyclerView, binding CourseInfoBean.CourseItem entries through the
 * base CommonRecyclerAdapter's create and bind hooks. Each row gets a cover image, a title, a
 * teacher line, a price area and a sales count. The holder resolves its views once, so binding
 * only sets values.
 */
package com.baijiayun.zywx.module_course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;

/**
 * 相关推荐
 */

public class CourseRelativeAdapter extends CommonRecyclerAdapter<CourseInfoBean.CourseItem, CourseRelativeAdapter.ViewHolder> {
    public CourseRelativeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.course_item_course_relative,null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseInfoBean.CourseItem data, int position) {
        GlideManager.getInstance().setCommonPhoto(holder.courseImg,mContext,data.getCourse_cover(),false);
        holder.titleTxt.setText(data.getTitle());
        // The teacher name goes into the shared teacher-prefix string resource, the same one the
        // face adapter uses.
        holder.teacherTxt.setText(mContext.getString(R.string.common_teacher_pre,data.getTeacher_name()));
        // Zero means free. Both branches set all three price views, because a recycled row may
        // come from a course on the other side of this check.
        if (data.getPrice() == 0) {
            holder.priceFreeTxt.setVisibility(View.VISIBLE);
            holder.priceSymbolTxt .setVisibility(View.GONE);
            holder.priceTxt.setVisibility(View.GONE);
        } else {
            holder.priceFreeTxt.setVisibility(View.GONE);
            holder.priceSymbolTxt .setVisibility(View.VISIBLE);
            holder.priceTxt.setVisibility(View.VISIBLE);
            holder.priceTxt.setText(PriceUtil.getCommonPrice(data.getPrice()));
        }
        // The count is turned into text first; an int passed straight to setText would be read as
        // a string resource id.
        holder.buyCountTxt.setText(String.valueOf(data.getSales_num()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView courseImg;
        TextView titleTxt;
        TextView teacherTxt;
        TextView buyCountTxt;
        TextView priceSymbolTxt ;
        TextView priceTxt;
        TextView priceFreeTxt;
        public ViewHolder(View itemView) {
            super(itemView);
            courseImg = (ImageView) itemView.findViewById(R.id.course_img);
            titleTxt = (TextView)itemView.findViewById(R.id.title_txt);
            teacherTxt = (TextView)itemView.findViewById(R.id.teacher_txt);
            buyCountTxt = (TextView)itemView.findViewById(R.id.buy_count_txt);
            priceSymbolTxt  = (TextView)itemView.findViewById(R.id.tv_price_symbol);
            priceTxt = (TextView)itemView.findViewById(R.id.price_txt);
            priceFreeTxt = (TextView)itemView.findViewById(R.id.price_free_txt);
        }
    }
}
