/*
 * Data of a coupon claim reply. Gson maps is_continue_get to an int, which stays 0 when the key is
 * absent.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class CouponGetBean {
    @SerializedName("is_continue_get")
    private int isContinueGet;

    public int getIsContinueGet() {
        return isContinueGet;
    }

    public void setIsContinueGet(int isContinueGet) {
        this.isContinueGet = isContinueGet;
    }

}
