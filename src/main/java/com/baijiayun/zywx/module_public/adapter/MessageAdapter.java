/*
 * Fills RecyclerView rows for messages, each showing the formatted creation time in the title view
 * and the message text below it. Views are looked up once per holder, and onBindViewHolder fills
 * them from each bean.
 */
package com.baijiayun.zywx.module_public.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.bean.MessageBean;

public class MessageAdapter extends CommonRecyclerAdapter<MessageBean, MessageAdapter.MessageViewHolder> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected MessageViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(mInflater.inflate(R.layout.public_item_messagelist, null));
    }

    @Override
    protected void onBindViewHolder(MessageViewHolder holder, MessageBean bean, int position) {
        // created_at arrives as a string and is parsed to an int before formatting. Text that
        // isn't a valid int throws NumberFormatException during binding.
        holder.titleTv.setText(TimeUtils.getChinaDateTime(Integer.parseInt(bean.getCreated_at())));
        // The message body goes into the content view below the time.
        holder.contentTv.setText(bean.getMessage_info());
    }
    public void updateItem(ListView listView,int position) {
        //获取当前可以看到的第一个item的索引
        listView.getFirstVisiblePosition();
    }

    /**
     * Inner holder that keeps references to the two text views, looked up once when the holder is
     * created.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv, contentTv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.message_tv_title);
            contentTv = itemView.findViewById(R.id.message_tv_content);
        }


    }

}
