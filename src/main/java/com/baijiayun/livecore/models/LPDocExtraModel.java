/*
 * Document extra state: page, step, an int visible value and scroll_top kept as a string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocExtraModel extends LPDataModel {
    public int page;
    public int step;
    public int visible;
    @SerializedName("scroll_top")
    public String scrollTop;
}
