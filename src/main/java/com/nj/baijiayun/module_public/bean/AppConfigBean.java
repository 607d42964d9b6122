/*
 * App configuration data mapped by Gson: the price_ico and service_phone keys fill the two string
 * fields, and each stays null when its key is missing from the reply.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class AppConfigBean {
    @SerializedName("price_ico")
    private String priceIco;
    @SerializedName("service_phone")
    private String servicePhone;

    public String getPriceIco() {
        return priceIco;
    }

    public void setPriceIco(String priceIco) {
        this.priceIco = priceIco;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

}
