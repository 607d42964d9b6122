/*
 * Quiz with an id, a name, an int type and its questions as a raw JsonArray.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonArray;

public class LPQuizModel extends LPDataModel {
    public long id;
    public String name;
    public int type;
    public JsonArray questions;
    /**
     * Prints only id and name, for example LPQuizModel[5,Math]; the questions are left out.
     */
    @Override public String toString() { return "LPQuizModel[" + id + "," + name + "]"; }
}
