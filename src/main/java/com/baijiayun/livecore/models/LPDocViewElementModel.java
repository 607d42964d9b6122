/*
 * One document view element: doc_id, name, the ints max and full, and size and position kept as
 * strings.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocViewElementModel extends LPDataModel {
    @SerializedName("doc_id")
    public String docId;
    public String name;
    public int max;
    public int full;
    public String width;
    public String height;
    public String x;
    public String y;
}
