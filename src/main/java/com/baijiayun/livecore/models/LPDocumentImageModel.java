/*
 * Document image info: page width and height, url prefix, HTML page url, total page count and
 * remark strings keyed by string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class LPDocumentImageModel extends LPDataModel {
    public int width;
    public int height;
    @SerializedName("url_prefix")
    public String urlPrefix;
    @SerializedName("ppt_html_url")
    public String pptHtmlUrl;
    @SerializedName("total_pages")
    public int totalPages;
    /**
     * Boxed Boolean, so a missing is_doc stays null and can be told apart from false.
     */
    @SerializedName("is_doc")
    public Boolean isDoc;
    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;
}
