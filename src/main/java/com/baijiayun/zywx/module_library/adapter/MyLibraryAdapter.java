/*
 * Binds the user's own library entries (MyLibraryBean) to rows: the cover is loaded through
 * GlideManager with common_default_book passed along with the image URL, then the shop name, the
 * author and a file count are shown. ViewHolder only caches the four views.
 */
package com.baijiayun.zywx.module_library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_library.R;
import com.baijiayun.zywx.module_library.bean.MyLibraryBean;

public class MyLibraryAdapter extends CommonRecyclerAdapter<MyLibraryBean, MyLibraryAdapter.ViewHolder> {


    public MyLibraryAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.library_recycler_item_my_library, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, MyLibraryBean data, int position) {
        MyLibraryBean item = data;
        GlideManager.getInstance().setCommonPhoto(holder.libraryIv, R.drawable.common_default_book,
                mContext, item.getImg(), false);
        holder.nameTv.setText(item.getShop_name());
        holder.authorTv.setText(item.getAuthor());
        // A null files list counts as 0, so library_size_format always gets an integer, e.g. a
        // bean with four files is formatted with 4.
        holder.sizeTv.setText(mContext.getString(R.string.library_size_format,
                item.getFiles() == null ? 0 : item.getFiles().size()));
    }

    /**
     * View ids must exist in library_recycler_item_my_library.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView libraryIv;
        TextView nameTv, authorTv, sizeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            libraryIv = itemView.findViewById(R.id.iv_library);
            nameTv = itemView.findViewById(R.id.tv_name);
            authorTv = itemView.findViewById(R.id.tv_author);
            sizeTv = itemView.findViewById(R.id.tv_size);
        }
    }

}
