/*
 * Binds one channel entry to a row built from main_item_channel, showing only the channel's name
 * in tv_title. It adds no click handling, so any tap behaviour has to come from the adapter or
 * base holder.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;

import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeViewHolder;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;

public class ChannelHolder extends BaseMultipleTypeViewHolder<ChannelInfoBean> {
    public ChannelHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_channel;
    }

    @Override
    public void bindData(ChannelInfoBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.tv_title, model.getName());
    }
}
