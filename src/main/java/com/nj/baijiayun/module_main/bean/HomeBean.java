/*
 * Gson model of the home response's data: a banner list and a channel list. Either one stays null
 * when its key is missing, which HomePresenterImpl checks before use.
 */
package com.nj.baijiayun.module_main.bean;

import com.google.gson.annotations.SerializedName;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import java.util.List;

public class HomeBean {
    @SerializedName("banner")
    private List<NewBannerBean> banner;
    @SerializedName("channel")
    private List<ChannelInfoBean> channel;

    public List<NewBannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<NewBannerBean> banner) {
        this.banner = banner;
    }

    public List<ChannelInfoBean> getChannel() {
        return channel;
    }

    public void setChannel(List<ChannelInfoBean> channel) {
        this.channel = channel;
    }

}
