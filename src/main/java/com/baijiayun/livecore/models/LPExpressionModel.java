/*
 * One chat expression entry exposed through IExpressionModel: a key, a name, an English name read
 * from "name_en", and an image url. Each getter returns its field unchanged.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.google.gson.annotations.SerializedName;

public class LPExpressionModel implements IExpressionModel {
    public String key;
    public String name;

    @SerializedName("name_en")
    public String nameEn;
    public String url;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameEn() {
        return nameEn;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
