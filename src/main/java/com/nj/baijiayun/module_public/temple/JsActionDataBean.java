/*
 * Gson model for an action message sent from page script: an action name, a url and a params
 * object. Accessors apply defaults so callers can skip some checks. isPay is true only when name
 * equals "pay", so a null name gives false. getParams never returns null, and getNum never returns
 * less than 1. The nested Params holds the fields that different actions use, each mapped from its
 * JSON key.
 */
package com.nj.baijiayun.module_public.temple;

import com.google.gson.annotations.SerializedName;

import android.support.annotation.Keep;

@Keep
public class JsActionDataBean {
    @SerializedName("url")
    private String url;
    @SerializedName("name")
    private String name;
    @SerializedName("params")
    private Params params;

    public boolean isPay() {
        return "pay".equals(name);
    }

    public String getName() {
        return name;
    }

    public Params getParams() {
        // A missing "params" object yields a fresh Params with zero and null fields, so
        // getParams().getNum() gives 1 rather than throwing.
        return params == null ? new Params() : params;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class Params {
        @SerializedName("id")
        private int id;
        @SerializedName("num")
        private int num;
        @SerializedName("color")
        private String color;
        @SerializedName("orderNumber")
        private String orderNumber;
        @SerializedName("payType")
        private String payType;
        @SerializedName("photoType")
        private int photoType;
        @SerializedName("index")
        private int index;
        @SerializedName("shop_id")
        private int shopId;
        /**
         * The JSON key is spelled "redirct_path" and must stay so to match the incoming message.
         */
        @SerializedName("redirct_path")
        private String redirectPath;
        @SerializedName("course_id")
        private String courseId;
        @SerializedName("file_url")
        private String fileUrl;
        @SerializedName("name")
        private String name;

        public String getColor() {
            return color;
        }

        public String getCourseId() {
            return courseId;
        }

        /**
         * Returns the "name" inside params, separate from the outer action name.
         */
        public String getName2() {
            return name;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public int getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public int getNum() {
            // Clamps to at least 1: a missing num (0) or a negative value gives 1, 3 gives 3.
            return num < 1 ? 1 : num;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getPayType() {
            return payType;
        }

        public String getRedirectPath() {
            return redirectPath;
        }

        public int getShopId() {
            return shopId;
        }

        public boolean isPhotoType() {
            // True only for 1; a missing value (0) or any other number is false.
            return 1 == photoType;
        }
    }
}
