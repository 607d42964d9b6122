/*
 * Shows a fixed three-row summary of notice categories, in order course, platform (system) and
 * order. Each row has an icon, a title from NoticeHelper and the latest message text from a
 * NewestNoticeBean.Message. setMessage stores that message and redraws all rows. Each row's view
 * is tagged with its holder, so the shared click listener can recover the adapter position, map it
 * to the same category and pass that MessageBean to OnItemClickListener.
 */
package com.baijiayun.zywx.module_public.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.bean.MessageBean;
import com.baijiayun.zywx.module_public.bean.NewestNoticeBean;
import com.baijiayun.zywx.module_public.helper.NoticeHelper;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {

    /**
     * Null until setMessage is called. While it is null, rows show only icon and title, and clicks
     * are ignored.
     */
    private NewestNoticeBean.Message mMessage;
    private final Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Position 0 maps to course, 1 to system and 2 to order; this mapping must match
     * onBindViewHolder. If a category is absent, null is passed as the bean.
     */
    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(int position, View v) {
            if (onItemClickListener != null && mMessage != null) {
                MessageBean mMessageBean = null;
                switch (position) {
                    case 0:
                        mMessageBean=mMessage.getCourse();
                        break;
                    case 1:
                        mMessageBean=mMessage.getSystem();
                        break;
                    case 2:
                        mMessageBean=mMessage.getOrder();
                        break;
                }
                onItemClickListener.onItemClick(position, v, mMessageBean);
            }
        }
    };

    protected abstract static class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Depends on the holder tag set in onCreateViewHolder. A negative position means the
            // holder is not currently bound, so the click is dropped.
            int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
            if (position < 0) {
                return;
            }
            onClick(position, v);
        }

        public abstract void onClick(int position, View v);
    }

    public NoticeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder =new ViewHolder(View.inflate(mContext, R.layout.public_item_list_notice, null));
        // One listener instance serves all three rows. It tells them apart only through the holder
        // tag.
        viewHolder.itemView.setOnClickListener(onClickListener);
        // Without this tag, the cast in OnClickListener would have no holder to read the position
        // from.
        viewHolder.itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoticeAdapter.ViewHolder holder, int position) {
        // The title is chosen by position, so it stays tied to the same category order used below.
        holder.noticeTitleTxt.setText(NoticeHelper.getNoticeTitle(mContext, position));
        switch (position) {
            case 0:
                //课程通知
                holder.noticeImg.setImageResource(R.drawable.public_course_notice);
                // Content text is set only when this category exists. Otherwise the view keeps
                // whatever text it already had.
                if (mMessage!=null&&mMessage.getCourse()!=null){
                    holder.noticeContentTxt.setText(mMessage.getCourse().getMessage_info());
                }
                break;
            case 1:
                //平台通知
                holder.noticeImg.setImageResource(R.drawable.public_platform_notice);
                if (mMessage!=null&&mMessage.getSystem()!=null){
                    holder.noticeContentTxt.setText(mMessage.getSystem().getMessage_info());
                }
                break;
            case 2:
                //订单通知
                holder.noticeImg.setImageResource(R.drawable.public_course_notice);
                if (mMessage!=null&&mMessage.getOrder()!=null){
                    holder.noticeContentTxt.setText(mMessage.getOrder().getMessage_info());
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always three rows, one per category handled in binding and clicks, whether or not a
        // message is set.
        return 3;
    }

    /**
     * Accepts null. A full refresh is used because all three rows read from this one object.
     */
    public void setMessage(NewestNoticeBean.Message message) {
        mMessage = message;
        //刷新界面
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position,View v,MessageBean messageBean);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView noticeImg;
        TextView noticeTitleTxt;
        TextView noticeContentTxt;


        public ViewHolder(View itemView) {
            super(itemView);

            noticeImg = itemView.findViewById(R.id.notice_img);
            noticeTitleTxt = itemView.findViewById(R.id.notice_title_txt);
            noticeContentTxt = itemView.findViewById(R.id.notice_content_txt);
        }
    }
}
