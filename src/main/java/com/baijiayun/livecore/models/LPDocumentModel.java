/*
 * Holds one courseware document as parsed from JSON. It contains identity fields, a page id and
 * file url, per-page sizes and urls in pageList, a page_info block with dimensions and page ids,
 * an extra block, and remark strings keyed as the server sends them. Two documents are equal when
 * their number fields match, whatever their other fields hold.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LPDocumentModel extends LPDataModel {
    @SerializedName("ext")
    public String ext;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("number")
    public String number;
    @SerializedName("page_id")
    public int pageId;
    @SerializedName("ppt_url")
    public String pptUrl;

    @SerializedName("page_list")
    public PageListItem[] pageList;

    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;

    @SerializedName("extra")
    public LPDocExtraModel extraModel;

    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;

    @Override
    public boolean equals(Object document) {
        // Reads the other document's number directly, so that field must be set before comparing.
        return document instanceof LPDocumentModel && ((LPDocumentModel) document).number.equals(number);
    }

    /**
     * Page dimensions here are floats, unlike the int sizes in PageListItem. isDoc is a boxed
     * Boolean, so it stays null when the JSON omits it.
     */
    public static class LPDocPageInfoModel extends LPDataModel {
        @SerializedName("height")
        public float height;
        @SerializedName("page_ids")
        public int[] pageIds;
        @SerializedName("url")
        public String url;
        @SerializedName("url_prefix")
        public String urlPrefix;
        @SerializedName("total_pages")
        public int totalPages;
        @SerializedName("width")
        public float width;
        @SerializedName("is_doc")
        public Boolean isDoc;
    }


    /**
     * These fields have no SerializedName, so under Gson's default naming they map to the keys
     * height, url and width.
     */
    public static class PageListItem {
        public int height;
        public String url;
        public int width;
    }

}
