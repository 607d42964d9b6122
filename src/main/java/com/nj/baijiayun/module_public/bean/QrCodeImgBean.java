/*
 * Holds the QR code image string from the qrcode reply, read by Gson from the base64 key.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class QrCodeImgBean {
    @SerializedName("base64")
    private String base64;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

}
