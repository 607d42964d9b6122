/*
 * Wraps the banner list in one object so the whole banner can stand as a single row; it carries no
 * Gson names.
 */
package com.nj.baijiayun.module_main.bean;

import java.util.List;

/**
 * The banner header row of the home list.
 */
public class WxBannerItemBean {
    private List<NewBannerBean> data;

    public List<NewBannerBean> getData() {
        return data;
    }

    public void setData(List<NewBannerBean> data) {
        this.data = data;
    }
}
