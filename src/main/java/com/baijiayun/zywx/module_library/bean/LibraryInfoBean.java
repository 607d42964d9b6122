/*
 * Holds one library entry's description, files, prices and buy/VIP flags. The flags are stored as
 * ints, matching the response, and exposed as booleans.
 */
package com.baijiayun.zywx.module_library.bean;

import java.util.List;

/**
 * A library entry with its files; isBuy and isVip are 1 for yes.
 */
public class LibraryInfoBean {
    private int id;
    private String details;
    private List<LibraryFileBean> files;
    private int price;
    private int vip_price;
    private int isBuy;
    private int isVip;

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


    /**
     * Any value other than 1, including 0 or a missing field, reads as false.
     */
    public boolean isBuy() {
        return isBuy == 1;
    }

    /**
     * Lets the in-memory entry become bought without a new fetch; true stores 1, which isBuy reads
     * back.
     */
    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy ? 1 : 0;
    }

    public boolean isVip() {
        return isVip == 1;
    }
}
