/*
 * Binds face-to-face course records into a RecyclerView list built on CommonRecyclerAdapter, whose
 * mInflater and mContext are used by the two overrides here. Each row shows cover and avatar
 * images, a title, a teacher line from common_teacher_pre, a description with start time and sale
 * count, an address, and either a free label or a formatted price.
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
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.MyLearnItemBean;

public class MyLearnFaceAdapter extends CommonRecyclerAdapter<MyLearnItemBean, MyLearnFaceAdapter.MyLearnRecordViewHolder> {

    public MyLearnFaceAdapter(Context context) {
        super(context);
    }

    @Override
    protected MyLearnRecordViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MyLearnRecordViewHolder(mInflater.inflate(R.layout.main_item_list_my_learn_face, null));
    }

    @Override
    protected void onBindViewHolder(MyLearnRecordViewHolder holder, MyLearnItemBean faceData, int position) {

        GlideManager.getInstance().setCommonPhoto(holder.faceImg, mContext, faceData.getCourse_cover(), false);
        GlideManager.getInstance().setCommonPhoto(holder.faceHeadImg, mContext, faceData.getAvatar(), false);
        holder.faceTitleTxt.setText(faceData.getTitle());
        holder.faceTeacherTxt.setText(mContext.getString(R.string.common_teacher_pre,faceData.getTeacher_name()));
        holder.faceDescTxt.setText(mContext.getString(R.string.common_face_play));
        // The description that stays on screen is common_face_desc, filled with the start time
        // formatted by TimeUtils.getChinaDateTime and the sale count as text. It replaces the text
        // set on the line before.
        holder.faceDescTxt.setText(mContext.getString(R.string.common_face_desc, TimeUtils.getChinaDateTime(faceData.getStart_play_date()), String.valueOf(faceData.getSale_sum())));
        holder.faceAddressTxt.setText(faceData.getAddress());
        // A price of exactly 0 shows only the free label. Any other value hides that label and
        // shows the symbol with the amount formatted by PriceUtil.getCommonPrice. Both branches
        // set all three visibilities because holders are reused across rows.
        if (faceData.getPrice() == 0){
            holder.facePriceFreeTxt.setVisibility(View.VISIBLE);
            holder.facePriceSymbolTxt.setVisibility(View.GONE);
            holder.facePriceTxt.setVisibility(View.GONE);
        }else {
            holder.facePriceFreeTxt.setVisibility(View.GONE);
            holder.facePriceSymbolTxt.setVisibility(View.VISIBLE);
            holder.facePriceTxt.setVisibility(View.VISIBLE);
            holder.facePriceTxt.setText(PriceUtil.getCommonPrice(faceData.getPrice()));
        }


    }

    /**
     * Looks up every view of the row once per holder, so binding needs no further lookups.
     */
    public static class MyLearnRecordViewHolder extends RecyclerView.ViewHolder {
        ImageView faceImg,faceHeadImg;
        TextView faceTitleTxt,faceTeacherTxt,faceAddressTxt,faceDescTxt,facePriceSymbolTxt,
                facePriceTxt,facePriceFreeTxt;

        public MyLearnRecordViewHolder(View itemView) {
            super(itemView);
            faceImg = itemView.findViewById(R.id.face_img);
            faceHeadImg = itemView.findViewById(R.id.face_head_img);
            faceTitleTxt = itemView.findViewById(R.id.face_title_txt);
            faceTeacherTxt = itemView.findViewById(R.id.face_teacher_txt);
            faceAddressTxt = itemView.findViewById(R.id.face_address_txt);
            faceDescTxt = itemView.findViewById(R.id.face_desc_txt);
            facePriceSymbolTxt = itemView.findViewById(R.id.face_price_symbol_txt);
            facePriceTxt = itemView.findViewById(R.id.face_price_txt);
            facePriceFreeTxt = itemView.findViewById(R.id.face_price_free_txt);
        }
    }

}
