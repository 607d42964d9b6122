/*
 * One coupon as the server sends it, mapped by Gson. Money values stay strings so they display
 * exactly as received, while is_can_get arrives as an int flag.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class PublicCouponBean {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    /**
     * Kept as text rather than a number, so the adapter prints it unchanged, e.g. "9.9" shows as
     * "¥9.9".
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("full_amount")
    private String fullAmount;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("is_can_get")
    private int isCanGet;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFullAmount() {
        return fullAmount;
    }

    public void setFullAmount(String fullAmount) {
        this.fullAmount = fullAmount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsCanGet() {
        return isCanGet;
    }

    public void setIsCanGet(int isCanGet) {
        this.isCanGet = isCanGet;
    }

    /**
     * Only the value 1 counts as claimable; 0, 2, a missing key or any other number gives false.
     */
    public boolean isCanGet() {
        return isCanGet == 1;
    }

}
