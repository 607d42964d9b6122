/*
 * Document update extra: page, step and scroll_top kept as a raw string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocUpdateExtraModel extends LPDataModel {
    public int page;
    public int step;
    @SerializedName("scroll_top")
    public String scrollTop;
}
