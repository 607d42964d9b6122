/*
 * Shows live sessions grouped under string titles. The constructor hands the data's map and titles
 * to GroupRecyclerAdapter.resetGroups, and onBindViewHolder fills each session row with its title,
 * time range and cover. A tap on a row forwards the bound LiveMainListBean to the LiveMainCall set
 * through setmCall.
 */
package com.baijiayun.zywx.module_course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.bean.LiveMainListBean;
import com.baijiayun.zywx.module_course.bean.LiveMianListData;
import com.baijiayun.zywx.module_course.call.LiveMainCall;
import com.baijiayun.zywx.module_main.utils.DateUtils;
import com.baijiayun.zywx.module_main.view.GroupRecyclerAdapter;

/**
 * 直播列表的adapter
 */
public class ArticleAdapter extends GroupRecyclerAdapter<String, LiveMainListBean> {
    /**
     * Grouped adapter for live sessions, with group titles and a map of entries per group supplied
     * by LiveMianListData.
     */
    private Context mContext;
    private LiveMainCall mCall;

    /**
     * The callback may be set after construction or never; clicks are ignored while it is null.
     */
    public void setmCall(LiveMainCall mCall) {
        this.mCall = mCall;
    }

    /**
     * The data must be non-null; its titles and map are handed to the grouped base adapter once at
     * construction.
     */
    public ArticleAdapter(Context context, LiveMianListData liveMianListData) {
        super(context);
        // Kept because the cover load in onBindViewHolder needs a context.
        mContext = context;
        resetGroups(liveMianListData.getMap(), liveMianListData.getTitles());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout params without
        // attaching the view twice.
        return new ArticleViewHolder(mInflater.inflate(R.layout.main_item_list_article, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, final LiveMainListBean item, int position) {
        // The cast holds because onCreateDefaultViewHolder only ever makes ArticleViewHolder.
        ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
        articleHolder.title.setText(item.getTitle());
        // Both the start and end times go through DateUtils.timesThree, so the format of the shown
        // range depends only on that method.
        articleHolder.time.setText("开播时间：" + DateUtils.timesThree(item.getStart_play()) + " - " + DateUtils.timesThree(item.getEnd_play()));
        // Unlike the book screens, no placeholder drawable is passed for the cover.
        GlideManager.getInstance().setCommonPhoto(articleHolder.cover, mContext, item.getCourse_cover(), true);
        // A new listener is set on every bind, so a recycled row always reports the item currently
        // bound to it.
        articleHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCall is read at click time, so a callback set after a row was bound still
                // receives that row's clicks.
                if (mCall != null) {
                    mCall.getLiveMainOb(item);
                }
            }
        });
    }

    /**
     * Looks up the four row views once; the live_main_ll container, not the row's root view, gets
     * the click listener.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private ImageView cover;
        private LinearLayout container;

        private ArticleViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.course_title);
            time = (TextView) itemView.findViewById(R.id.course_time);
            cover = (ImageView) itemView.findViewById(R.id.course_img);
            container = (LinearLayout) itemView.findViewById(R.id.live_main_ll);
        }
    }
}
