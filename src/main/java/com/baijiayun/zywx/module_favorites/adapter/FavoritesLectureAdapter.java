/*
 * Binds each favorite item to one fixed row layout showing a cover image, an avatar image, a
 * title, a teacher name, a price or free label, a description and an address. There is a single
 * view type, so onCreateDefaultViewHolder always inflates the same layout and ignores viewType.
 * onBindViewHolder sets every cached view on each bind, which keeps reused rows from showing stale
 * data.
 */
package com.baijiayun.zywx.module_favorites.adapter;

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
import com.baijiayun.zywx.module_favorites.R;
import com.baijiayun.zywx.module_favorites.bean.CourseInfoBean;

public class FavoritesLectureAdapter extends CommonRecyclerAdapter<CourseInfoBean, FavoritesLectureAdapter.ViewHolder> {
    public FavoritesLectureAdapter(Context context) {
        super(context);
    }

    /**
     * Finds all row views once at construction so binding only assigns content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView faceImg;
        ImageView faceHeadImg;
        TextView faceTitleTxt;
        TextView faceTeacherTxt;
        TextView faceAddressTxt;
        TextView faceDescTxt;
        TextView facePriceSymbolTxt;
        TextView facePriceTxt;
        TextView facePriceFreeTxt;
        public ViewHolder(View itemView) {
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

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout's params are not resolved against the
        // RecyclerView.
        return new ViewHolder(mInflater.inflate(R.layout.favorites_item_list_lecture, null));
    }

    @Override
    protected void onBindViewHolder(FavoritesLectureAdapter.ViewHolder holder, CourseInfoBean model, int position) {
        // Loads two images per row, the cover and the avatar, both through the shared GlideManager
        // instance.
        GlideManager.getInstance().setCommonPhoto(holder.faceImg, mContext, model.getCourse_cover(), false);
        GlideManager.getInstance().setCommonPhoto(holder.faceHeadImg, mContext, model.getAvatar(), false);
        holder.faceTitleTxt.setText(model.getTitle());
        holder.faceTeacherTxt.setText(model.getTeacher_name());
        // A zero price shows only the free label; otherwise the symbol and the PriceUtil-formatted
        // number are shown. All three visibilities are set in both branches because the holder may
        // come from a row with the other state.
        if (model.getPrice() == 0) {
            holder.facePriceFreeTxt.setVisibility(View.VISIBLE);
            holder.facePriceSymbolTxt.setVisibility(View.GONE);
            holder.facePriceTxt.setVisibility(View.GONE);
        } else {
            holder.facePriceFreeTxt.setVisibility(View.GONE);
            holder.facePriceSymbolTxt.setVisibility(View.VISIBLE);
            holder.facePriceTxt.setVisibility(View.VISIBLE);
            holder.facePriceTxt.setText(PriceUtil.getCommonPrice(model.getPrice()));
        }
        // The start date, converted by TimeUtils.getChinaDateTime, and the sale count as a string
        // are passed as the two arguments of the common_face_desc format string.
        holder.faceDescTxt.setText(mContext.getString(R.string.common_face_desc, TimeUtils.getChinaDateTime(model.getStart_play_date()), String.valueOf(model.getSale_nums())));
        holder.faceAddressTxt.setText(model.getAddress());
    }
}
