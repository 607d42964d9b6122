package com.baijiayun.zywx.module_library.bean;

import java.util.List;

/**
 * A library entry with its files; is_buy and is_vip are 1 for yes.
 */
public class LibraryInfoBean {
    private int id;
    private String details;
    private List<LibraryFileBean> files;
    private int price;
    private int vip_price;
    private int is_buy;
    private int is_vip;

    public int getId() {
        return id;
    }

    public String getDetails() {
        return details;
    }

    public List<LibraryFileBean> getFiles() {
        return files;
    }

    public int getPrice() {
        return price;
    }

    public int getVip_price() {
        return vip_price;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public int getIs_vip() {
        return is_vip;
    }


    public boolean isBuy() {
        return is_buy == 1;
    }

    public void setIsBuy(boolean isBuy) {
        this.is_buy = isBuy ? 1 : 0;
    }

    public boolean isVip() {
        return is_vip == 1;
    }
}
