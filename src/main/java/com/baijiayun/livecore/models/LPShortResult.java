/*
 * Short result: errNo, message and an untyped JsonElement data.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;

public class LPShortResult extends LPDataModel {
    public int errNo;
    public String message;
    public JsonElement data;
}
