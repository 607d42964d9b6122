/*
 * Gson binding of a document, where the annotated fields map snake-case keys. page_info describes
 * the pages of a paged document, and page_list lists images, each with its own size.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/** A document of the class: a single image or a paged document. */
public class LPDocumentModel {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("number")
    public String number;
    @SerializedName("ppt_url")
    public String pptUrl;
    @SerializedName("page_list")
    public PageListItem[] pageList;
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;

    public static class LPDocPageInfoModel {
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
        /**
         * Boxed, so a missing is_doc reads as null, which differs from false.
         */
        @SerializedName("is_doc")
        public Boolean isDoc;
    }

    /**
     * Not annotated, so the JSON keys must match the field names height, url and width exactly.
     */
    public static class PageListItem {
        public int height;
        public String url;
        public int width;
    }
}
