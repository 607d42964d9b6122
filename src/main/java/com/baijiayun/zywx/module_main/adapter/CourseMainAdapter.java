/*
 * Binds course list items into a RecyclerView through the shared CommonRecyclerAdapter base.
 * onCreateDefaultViewHolder inflates one item layout and wraps it in a ViewHolder that looks up
 * its child views once, and onBindViewHolder fills those views from a CourseItemListData. The
 * price area switches between a free label and a formatted number. The title is built as spannable
 * text with tags taken from the coupon and spell flags.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import www.baijiayun.zywx.module_common.coursetype.CourseTypeFormatter;
import www.baijiayun.zywx.module_common.text.CourseTitleFormatter;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;

public class CourseMainAdapter extends CommonRecyclerAdapter<CourseItemListData,CourseMainAdapter.ViewHolder> {



    public CourseMainAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType)
    {
        // The layout is inflated with a null parent, so the layout params declared on its root in
        // XML are not applied against the RecyclerView.
        return new ViewHolder(mInflater.inflate(R.layout.main_item_adapter_courseitem_layout,null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseItemListData t, int position)
    {
        holder.buy_tv.setText(t.getSales_num()+"人购买");
        // Only the exact string "0" counts as free. Any other value, even "0.00", goes to the else
        // branch, where Integer.parseInt needs a whole-number string and throws
        // NumberFormatException otherwise.
        if (t.getPrice().equals("0"))
        {
            // Both branches set all three visibilities because a recycled holder keeps whatever
            // visibility its previous item left. Without the reset, a paid item shown after a free
            // one would hide its price.
            holder.price_tv.setVisibility(View.GONE);
            holder.priceSymbolTxt.setVisibility(View.GONE);
            holder.priceFreeTxt.setVisibility(View.VISIBLE);
        }else
        {
            holder.price_tv.setText(PriceUtil.getCommonPrice(Integer.parseInt(t.getPrice())));
            holder.price_tv.setVisibility(View.VISIBLE);
            holder.priceSymbolTxt.setVisibility(View.VISIBLE);
            holder.priceFreeTxt.setVisibility(View.GONE);
        }
        holder.courseTypeTv.setText(CourseTypeFormatter.format(t.getCourse_type()));
        // The BufferType is SPANNABLE so the spans CourseTitleFormatter builds from the coupon and
        // spell tag flags stay on the TextView.
        holder.title_tv.setText(CourseTitleFormatter.format(mContext, t.getTitle(),
                CourseTitleFormatter.getTagFlags((t.getIs_has_coupon()), t.getIs_has_spell())),
                TextView.BufferType.SPANNABLE);
        holder.teacher_tv.setText("讲师："+t.getTeacher_name());
        // The cover loads through GlideManager, with common_course_dufault passed as the default
        // drawable.
        GlideManager.getInstance().setCommonPhoto(holder.course_img, R.drawable.common_course_dufault, mContext, t.getCourse_cover(), true);
    }

    /**
     * Each inflated item runs findViewById only once, here, so repeated binds reuse the looked-up
     * views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView course_img;
        TextView buy_tv,price_tv,title_tv,teacher_tv,priceFreeTxt,priceSymbolTxt,courseTypeTv;
        public ViewHolder(View itemView)
        {
            super(itemView);
            course_img = (ImageView) itemView.findViewById(R.id.course_img);
            buy_tv = (TextView) itemView.findViewById(R.id.shopping_count_txt);
            price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            teacher_tv = (TextView) itemView.findViewById(R.id.teacher_tv);
            priceFreeTxt = (TextView) itemView.findViewById(R.id.price_free_txt);
            priceSymbolTxt = (TextView)itemView.findViewById(R.id.tv_price_symbol);
            courseTypeTv = (TextView) itemView.findViewById(R.id.tv_course_type);
        }
    }

}
