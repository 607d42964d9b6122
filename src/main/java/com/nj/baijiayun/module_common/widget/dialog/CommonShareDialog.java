/*
 * Describes the share targets and shows them in a RecyclerView of icon-and-label cells.
 * getShareItems builds the fixed list of ShareItem values, each holding a platform code, a label
 * and a target package. CommonBottomDialogAdapter copies such a list, builds each cell in code and
 * reports a tap with its position, view and item.
 */
package com.nj.baijiayun.module_common.widget.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.module_common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets of the app and the grid adapter that shows them.
 */
public class CommonShareDialog {
    /**
     * Platform codes stored in each ShareItem; getShareItems gives each code to exactly one item.
     */
    public static final int WECHAT = 1;
    public static final int WECHAT_MOMENTS = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int COPY_LINK = 5;

    /**
     * A new list each time: WeChat, Moments, QQ, QZone, copy link (last).
     */
    public static List<ShareItem> getShareItems() {
        List<ShareItem> items = new ArrayList<>();
        // WeChat and Moments share one package, so only the platform code tells the two apart.
        items.add(new ShareItem(WECHAT, "微信", "com.tencent.mm"));
        items.add(new ShareItem(WECHAT_MOMENTS, "朋友圈", "com.tencent.mm"));
        items.add(new ShareItem(QQ, "QQ", "com.tencent.mobileqq"));
        items.add(new ShareItem(QZONE, "QQ空间", "com.qzone"));
        items.add(new ShareItem(COPY_LINK, "复制链接", null));
        return items;
    }

    public static class ShareItem {
        private final int platform;
        private final String name;
        private final String packageName;

        public ShareItem(int platform, String name, String packageName) {
            this.platform = platform;
            this.name = name;
            this.packageName = packageName;
        }

        public int getPlatform() {
            return platform;
        }

        public String getName() {
            return name;
        }

        /**
         * The app that receives the share; null for none.
         */
        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Adapter holding its own copy of the share items; each cell is a TextView built in code, with
     * no layout file.
     */
    public static class CommonBottomDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<ShareItem> items = new ArrayList<>();
        private OnItemClickListener listener;

        public CommonBottomDialogAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<ShareItem> list) {
            // The list is copied, so later changes to the caller's list show only after another
            // setItems call; a null list throws at addAll.
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            // Every cell uses the same common_ic_share icon above its label, whatever the item's
            // platform.
            view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.common_ic_share, 0, 0);
            int pad = DensityUtils.dpToPx(8);
            view.setPadding(pad, pad, pad, pad);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShareItem item = items.get(position);
            ((TextView) holder.itemView).setText(item.getName());
            // The listener is read when the cell is tapped, so one set after binding still gets
            // the click.
            holder.itemView.setOnClickListener(v -> {
                // getAdapterPosition is read at tap time, so it can differ from the bound position
                // after the list changes, or be NO_POSITION (-1) while an update is pending.
                if (listener != null) listener.onItemClick(holder.getAdapterPosition(), v, item);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public interface OnItemClickListener {
            void onItemClick(int position, View view, ShareItem item);
        }
    }
}
