/*
 * Binds BookInfoBean rows of a RecyclerView list through CommonRecyclerAdapter.
 * onCreateDefaultViewHolder inflates a row, its ViewHolder looks the views up once, and
 * onBindViewHolder fills them from the item at each bind.
 */
package com.baijiayun.zywx.module_books.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_books.R;
import com.baijiayun.zywx.module_books.bean.BookInfoBean;

/**
 * Rows of the book list: cover, name, author and price (free when 0).
 */
public class BooksListAdapter extends CommonRecyclerAdapter<BookInfoBean, BooksListAdapter.ViewHolder> {

    public BooksListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.books_item_list_book, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, BookInfoBean item, int position) {
        GlideManager.getInstance().setCommonPhoto(holder.bookIv, R.drawable.common_default_book, mContext, item.getImg(), false);
        holder.nameTv.setText(item.getName());
        holder.authorTv.setText(item.getAuthor());
        // Unlike the detail screen, the list always formats the plain price and never vip_price; a
        // price of 0 shows the free label instead.
        holder.priceTv.setText(item.getPrice() == 0 ? mContext.getString(R.string.common_price_free)
                : mContext.getString(R.string.common_price_format, PriceUtil.getCommonPrice(item.getPrice())));
    }

    /**
     * Caches the four row views so binding does no lookups; the ids must exist in
     * books_item_list_book.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bookIv;
        TextView nameTv, authorTv, priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            bookIv = itemView.findViewById(R.id.iv_book);
            nameTv = itemView.findViewById(R.id.tv_name);
            authorTv = itemView.findViewById(R.id.tv_author);
            priceTv = itemView.findViewById(R.id.tv_price);
        }
    }
}
