/*
 * Shows one library's files as rows and tracks, per row, whether that file is already downloaded.
 * addAllItems wraps each LibraryFileBean in a LibraryWrapperBean and sets its finished flag from
 * LibraryManager's existence check on library id and file name. A tap on a row's download icon
 * goes from ViewHolder through the onClickListener field to the OnDownloadClickListener set by
 * setDownloadClickListener, with the position and file bean. When the caller later reports a
 * finished download through downloadFinish, the flag is set and the row is rebound, which swaps
 * the icon.
 */
package com.baijiayun.zywx.module_library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.zywx.module_library.R;
import com.baijiayun.zywx.module_library.bean.LibraryFileBean;
import com.baijiayun.zywx.module_library.helper.LibraryDrawableHelper;
import com.baijiayun.zywx.module_library.manager.LibraryManager;

import java.util.ArrayList;
import java.util.List;

public class LibraryInfoAdapter extends CommonRecyclerAdapter<LibraryInfoAdapter.LibraryWrapperBean, LibraryInfoAdapter.ViewHolder> {

    /**
     * Reads downloadClickListener only when a click happens, so registering the listener after the
     * rows are built still takes effect.
     */
    private CommonRecyclerAdapter.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(int position, View view) {
            // Without a listener the click is dropped; a negative position is
            // RecyclerView.NO_POSITION (-1), which getAdapterPosition returns when the row is no
            // longer bound, and getItem must not see it.
            if (downloadClickListener == null || position < 0) {
                return;
            }
            downloadClickListener.onDownloadListener(position, getItem(position).getFileBean());
        }
    };
    private OnDownloadClickListener downloadClickListener;

    public LibraryInfoAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.library_item_list_library_file, null), onClickListener);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LibraryWrapperBean data, int position) {
        LibraryFileBean item = data.getFileBean();

        // A finished file shows library_download_icon; any other row shows common_download, so the
        // icon reflects only the flag set in addAllItems or downloadFinish.
        holder.downloadIv.setImageResource(data.isDownloadFinish() ?
                R.drawable.library_download_icon : R.drawable.common_download);
        holder.nameTv.setText(item.getFile_name());
        holder.typeIv.setImageResource(LibraryDrawableHelper.getDrawable(item.getFile_type()));
        holder.sizeTv.setText(item.getFile_size());
    }

    public void beginDownload() {

    }

    public void downloadUpdate(int progress) {

    }

    /**
     * Expects a valid adapter position, as there is no bounds check; notifyItemChanged reruns
     * onBindViewHolder for that row so the new flag reaches the icon.
     */
    public void downloadFinish(int position) {
        getItem(position).setDownloadFinish(true);
        notifyItemChanged(position);
    }

    public void setDownloadClickListener(OnDownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    /**
     * fileBeans must not be null; the whole list is wrapped first and added in one call, with one
     * existence check per file, e.g. three files with only the second on disk give flags false,
     * true, false.
     */
    public void addAllItems(List<LibraryFileBean> fileBeans) {
        List<LibraryWrapperBean> libraryWrapperBeans = new ArrayList<>();
        for (LibraryFileBean fileBean : fileBeans) {
            LibraryWrapperBean wrapperBean = new LibraryWrapperBean(fileBean);
            wrapperBean.setDownloadFinish(LibraryManager.getInstance()
                    .isFileExists(fileBean.getLibrary_id(), fileBean.getFile_name()));
            libraryWrapperBeans.add(wrapperBean);
        }
        super.addAll(libraryWrapperBeans);
    }

    public interface OnDownloadClickListener {
        void onDownloadListener(int position, LibraryFileBean fileBean);
    }

    /**
     * Caches the row's four views; only downloadIv gets a click handler.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIv, downloadIv;
        TextView nameTv, sizeTv;

        public ViewHolder(View itemView, final OnClickListener clickListener) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            typeIv = itemView.findViewById(R.id.iv_type);
            sizeTv = itemView.findViewById(R.id.tv_size);
            downloadIv = itemView.findViewById(R.id.iv_download);
            downloadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it stays correct after
                    // rows move, and may be -1, which the adapter's listener rejects.
                    clickListener.onClick(getAdapterPosition(), v);
                }
            });
        }
    }

    /**
     * Pairs a file bean with row state kept in the adapter, so the server bean itself is not
     * changed when a download finishes.
     */
    public static class LibraryWrapperBean {

        private int progress = 0;
        private boolean isDownloading = false;
        private boolean isDownloadFinish = false;

        private LibraryFileBean fileBean;

        public LibraryWrapperBean(LibraryFileBean item) {
            fileBean = item;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        public void setDownloading(boolean downloading) {
            isDownloading = downloading;
        }

        public LibraryFileBean getFileBean() {
            return fileBean;
        }

        public void setFileBean(LibraryFileBean fileBean) {
            this.fileBean = fileBean;
        }

        public void setDownloadFinish(boolean downloadFinish) {
            isDownloadFinish = downloadFinish;
        }

        public boolean isDownloadFinish() {
            return isDownloadFinish;
        }
    }
}
