/*
 * Binds face-to-face course entries to RecyclerView rows. The base CommonRecyclerAdapter asks
 * onCreateDefaultViewHolder for a holder built from the item layout, then calls onBindViewHolder
 * with each CourseFaceBean. The holder looks up every child view once, so binding only pushes data
 * into cached references. Images load through the shared GlideManager instance, and the price area
 * switches between a free label and a symbol-plus-amount pair depending on the price.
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
import com.baijiayun.zywx.module_course.bean.CourseFaceBean;

/**
 * 课程面授
 */

public class CourseFaceAdapter extends CommonRecyclerAdapter<CourseFaceBean, CourseFaceAdapter.ViewHolder> {
    public CourseFaceAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // mInflater is inherited from CommonRecyclerAdapter. Each call inflates a fresh row, and
        // RecyclerView decides when a holder is reused.
        return new ViewHolder(mInflater.inflate(R.layout.course_recycler_item_face, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseFaceBean data, int position) {
        // Cover and teacher avatar go through the same loader call with the same final flag, so
        // both images load the same way.
        GlideManager.getInstance().setCommonPhoto(holder.faceImg,mContext,data.getCourse_cover(),false);
        GlideManager.getInstance().setCommonPhoto(holder.faceHeadImg,mContext,data.getAvatar(),false);
        holder.faceTitleTxt.setText(data.getTitle());
        holder.faceTeacherTxt.setText(mContext.getString(R.string.common_teacher_pre, data.getTeacher()));
        holder.faceDescTxt.setText(mContext.getString(R.string.common_face_play));
        // The description resource takes two arguments: the start date as given and the sales
        // number turned into text with String.valueOf.
        holder.faceDescTxt.setText(mContext.getString(R.string.common_face_desc, data.getStart_play_date(), String.valueOf(data.getSales_num())));
        holder.faceAddressTxt.setText(data.getAddress());
        // A price of exactly 0 counts as free. Rows are recycled, so both branches set all three
        // price views. This stops a free row from keeping a visible amount left over from an
        // earlier paid row.
        if (data.getPrice() == 0) {
            holder.facePriceFreeTxt.setVisibility(View.VISIBLE);
            holder.facePriceSymbolTxt .setVisibility(View.GONE);
            holder.facePriceTxt.setVisibility(View.GONE);
        } else {
            holder.facePriceFreeTxt.setVisibility(View.GONE);
            holder.facePriceSymbolTxt .setVisibility(View.VISIBLE);
            holder.facePriceTxt.setVisibility(View.VISIBLE);
            holder.facePriceTxt.setText(PriceUtil.getCommonPrice(data.getPrice()));
        }
    }

    /**
     * Fields are package-private so the adapter reads them directly. The constructor resolves each
     * id once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView faceImg;
        ImageView faceHeadImg;
        TextView faceTitleTxt;
        TextView faceTeacherTxt;
        TextView faceAddressTxt;
        TextView faceDescTxt;
        TextView facePriceSymbolTxt ;
        TextView facePriceTxt;
        TextView facePriceFreeTxt;
        public ViewHolder(View itemView) {
            super(itemView);
            faceImg = (ImageView) itemView.findViewById(R.id.face_img);
            faceHeadImg = (ImageView) itemView.findViewById(R.id.face_head_img);
            faceTitleTxt = (TextView) itemView.findViewById(R.id.face_title_txt);
            faceTeacherTxt = (TextView) itemView.findViewById(R.id.face_teacher_txt);
            faceAddressTxt = (TextView) itemView.findViewById(R.id.face_address_txt);
            faceDescTxt = (TextView) itemView.findViewById(R.id.face_desc_txt);
            facePriceSymbolTxt  = (TextView) itemView.findViewById(R.id.face_price_symbol_txt);
            facePriceTxt = (TextView) itemView.findViewById(R.id.face_price_txt);
            facePriceFreeTxt = (TextView) itemView.findViewById(R.id.face_price_free_txt);

        }
    }
}
