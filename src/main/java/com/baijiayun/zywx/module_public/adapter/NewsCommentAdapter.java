/*
 * Lists the comments on a news item, each with avatar, nickname, date, text and two counters that
 * the user can bump. Tapping the up or down image raises the item's count locally and reports the
 * comment id with a type code to OnDoCommentListener. It then rebinds the row so the new number
 * shows at once. When no listener is set, taps do nothing.
 */
package com.baijiayun.zywx.module_public.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.bean.NewsCommentBean;

public class NewsCommentAdapter extends CommonRecyclerAdapter<NewsCommentBean, NewsCommentAdapter.ViewHolder> {

    public interface OnDoCommentListener{
        /**
         * type is 1 for a support tap and 2 for an oppose tap, as sent by the click handlers
         * below.
         */
        void onDoComment(int commentId,int type);
    }


    private OnDoCommentListener mDoCommentListener;

    public NewsCommentAdapter(Context context) {
        super(context);
    }

    /**
     * The id equals the position, so it follows the row's place in the list rather than the
     * comment.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.public_item_list_comment, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NewsCommentBean bean, int position) {
        // The avatar is loaded through GlideManager, with the default head drawable as fallback.
        GlideManager.getInstance().setCommonPhoto(holder.userImg, R.drawable.common_default_head, mContext, bean.getAvatar(), false);
        holder.timeTxt.setText(TimeUtils.getDate(bean.getCreated_at()));
        holder.userNameTxt.setText(bean.getUser_nickname());
        holder.contentTxt.setText(bean.getContent());
        // The counts are converted with String.valueOf, because setText(int) would treat the
        // number as a resource id.
        holder.topTxt.setText(String.valueOf(bean.getSupport()));
        holder.stepTxt.setText(String.valueOf(bean.getOppose()));

        // New listeners are attached on every bind, so each one uses the position passed to the
        // latest bind of this holder.
        holder.topImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDoCommentListener!=null&&position>=0){
                    NewsCommentBean bean = getItem(position);
                    // The count is raised before the callback; for example, support 5 becomes 6
                    // and shows as 6 whatever the listener does with the request.
                    bean.setSupport(bean.getSupport()+1);
                    mDoCommentListener.onDoComment(bean.getId(),1);
                    // Rebinding the row displays the new count and attaches fresh listeners.
                    notifyItemChanged(position);
                }
            }
        });

        holder.stepImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDoCommentListener!=null&&position>=0){
                    NewsCommentBean bean = getItem(position);
                    // Same flow as support, but raises the oppose count and sends type 2.
                    bean.setOppose(bean.getOppose()+1);
                    mDoCommentListener.onDoComment(bean.getId(),2);
                    notifyItemChanged(position);
                }
            }
        });
    }


    public void setOnDoCommentListener(OnDoCommentListener doCommentListener){
        mDoCommentListener = doCommentListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView userImg;
        TextView userNameTxt;
        TextView timeTxt;
        TextView contentTxt;
        TextView topTxt;
        TextView stepTxt;
        ImageView topImg;
        ImageView stepImg;

        public ViewHolder(View itemView) {
            super(itemView);
            userImg = itemView.findViewById(R.id.user_img);
            topTxt = itemView.findViewById(R.id.top_txt);
            stepTxt = itemView.findViewById(R.id.step_txt);
            userNameTxt = itemView.findViewById(R.id.user_name_txt);
            timeTxt = itemView.findViewById(R.id.time_txt);
            contentTxt = itemView.findViewById(R.id.content_txt);
            stepImg = itemView.findViewById(R.id.step_img);
            topImg = itemView.findViewById(R.id.top_img);
        }


    }
}
