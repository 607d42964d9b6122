/*
 * Wraps the detail response for one library entry. Gson leaves a field null when its key is
 * missing from the JSON, so callers should expect either one to be null.
 */
package com.baijiayun.zywx.module_library.bean;

import com.baijiayun.basic.bean.CouponBean;

import java.util.List;

/**
 * Library entry detail: the entry and the coupons that apply to it.
 */
public class LibraryDetailBean {
    private LibraryInfoBean info;
    private List<CouponBean> couponList;

    public LibraryInfoBean getInfo() {
        return info;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }
}
