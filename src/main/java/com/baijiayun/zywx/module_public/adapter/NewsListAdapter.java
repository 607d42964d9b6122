/*
 * Shows news items as rows with a rounded thumbnail, title, summary, click count and comment
 * count. The holder finds its views by id once, and onBindViewHolder copies the values from each
 * bean into them without attaching any click handling.
 */
package com.baijiayun.zywx.module_public.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.bean.NewsListItemBean;

public class NewsListAdapter extends CommonRecyclerAdapter<NewsListItemBean, NewsListAdapter.ViewHolder> {

    public NewsListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view, matching the other adapters in this package.
        return new ViewHolder(mInflater.inflate(R.layout.public_item_news_list_layout, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NewsListItemBean bean, int position) {
        // The thumbnail goes through GlideManager's rounded-corner loader.
        GlideManager.getInstance().setRoundPhoto(holder.newsImg,mContext,bean.getPicture(),3);
        holder.newsTitleTxt.setText(bean.getInformation_title());
        holder.newsSummaryTxt.setText(bean.getAbstract());
        // Both counts pass through String.valueOf, because setText(int) would look the number up
        // as a string resource id.
        holder.browserCountTxt.setText(String.valueOf(bean.getClick_rate()));
        holder.commentCountTxt.setText(String.valueOf(bean.getComment_count()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView newsImg;
        TextView newsTitleTxt;
        TextView newsSummaryTxt;
        TextView browserCountTxt;
        TextView commentCountTxt;
        TextView timeTxt;

        /**
         * The holder resolves its views once, and they are reused on every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            newsImg = itemView.findViewById(R.id.news_img);
            newsTitleTxt = itemView.findViewById(R.id.news_title_txt);
            newsSummaryTxt = itemView.findViewById(R.id.news_summary_txt);
            browserCountTxt = itemView.findViewById(R.id.browser_count_txt);
            commentCountTxt = itemView.findViewById(R.id.comment_count_txt);
        }
    }
}
