/*
 * Coupon data with an id, two amounts and the is_get flag, read through getters; setIs_get is the
 * only way to change a field afterwards.
 */
package com.baijiayun.basic.bean;

import java.io.Serializable;

/**
 * A coupon offered on a product page; account is its amount in the price unit of PriceUtil.
 */
public class CouponBean implements Serializable {
    private int id;
    private int account;
    private int full_account;
    private int is_get;

    public int getId() {
        return id;
    }

    public int getAccount() {
        return account;
    }

    public int getFull_account() {
        return full_account;
    }

    public int getIs_get() {
        return is_get;
    }

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }
}
