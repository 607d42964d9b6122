/*
 * Binds LibraryItemBean rows for a library list: a cover loaded through GlideManager, a name whose
 * first glyph is the file-type icon, the author wrapped in the common_teacher_pre string, and a
 * price. A price of 0 is shown as a green free label; any other value goes through PriceUtil into
 * the common price format in red. ViewHolder only caches the four views and adds no listeners.
 */
package com.baijiayun.zywx.module_library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_library.R;
import com.baijiayun.zywx.module_library.bean.LibraryItemBean;
import com.baijiayun.zywx.module_library.helper.LibraryDrawableHelper;

public class LibraryListAdapter extends CommonRecyclerAdapter<LibraryItemBean, LibraryListAdapter.ViewHolder> {


    public LibraryListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.library_item_list_library, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LibraryItemBean data, int position) {
        LibraryItemBean item = data;
        GlideManager.getInstance().setCommonPhoto(holder.LibraryImg, mContext, item.getImg(), false);

        // the first character is replaced by the file type icon
        SpannableStringBuilder ssb = new SpannableStringBuilder("c");
        // The placeholder character sits at index 0, so the span range 0 to 1 covers exactly it
        // and never any character of the name.
        ssb.append(item.getName());
        // ALIGN_BASELINE lines the icon's bottom up with the text baseline; the drawable is picked
        // from the item's file type by LibraryDrawableHelper.
        ssb.setSpan(new ImageSpan(mContext,
                LibraryDrawableHelper.getDrawable(item.getFile_type())
                , ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The SPANNABLE buffer type keeps the ImageSpan attached to the text the view stores.
        holder.nameTv.setText(ssb, TextView.BufferType.SPANNABLE);
        holder.authorTv.setText(mContext.getString(R.string.common_teacher_pre, item.getAuthor()));
        // Only an exact 0 counts as free; every other value, negative ones included, takes the
        // formatted red branch.
        if (item.getPrice() == 0) {
            holder.priceTv.setTextColor(mContext.getResources().getColor(R.color.main_text_color_green));
            holder.priceTv.setText(mContext.getString(R.string.common_price_free));
        } else {
            holder.priceTv.setTextColor(mContext.getResources().getColor(R.color.main_color_red_bg));
            holder.priceTv.setText(mContext.getString(R.string.common_price_format, PriceUtil.getCommonPrice(item.getPrice())));
        }
    }

    /**
     * Holds the cover image and the name, author and price views; the view ids must exist in
     * library_item_list_library.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView LibraryImg;
        TextView nameTv, authorTv, priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            LibraryImg = itemView.findViewById(R.id.iv_library);
            nameTv = itemView.findViewById(R.id.tv_name);
            authorTv = itemView.findViewById(R.id.tv_author);
            priceTv = itemView.findViewById(R.id.tv_price);
        }
    }

}
