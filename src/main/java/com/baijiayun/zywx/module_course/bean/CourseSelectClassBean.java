/*
 * Reads the class filter list from either response shape through a Gson JsonAdapter, whose Reader
 * fills the private list field directly.
 */
package com.baijiayun.zywx.module_course.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The classes to filter the live schedule by. api/app/courseClassify answers either with
 * {"list": [...]} or with the bare array (the course filter reads it as a list); both read here.
 */
@JsonAdapter(CourseSelectClassBean.Reader.class)
public class CourseSelectClassBean {
    private List<CourseSelectClassData> list;

    public List<CourseSelectClassData> getList() {
        return list;
    }

    static class Reader implements JsonDeserializer<CourseSelectClassBean> {
        @Override
        public CourseSelectClassBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            CourseSelectClassBean bean = new CourseSelectClassBean();
            // An array is used as it is, and otherwise the object's "list" member is used. For
            // example, [{...}] and {"list":[{...}]} both yield one entry. A value that is neither
            // throws from getAsJsonObject, and an object without "list" gives a null list.
            JsonElement list = json.isJsonArray() ? json : json.getAsJsonObject().get("list");
            // The TypeToken keeps the generic element type, so Gson builds CourseSelectClassData
            // objects rather than maps.
            bean.list = context.deserialize(list, new TypeToken<List<CourseSelectClassData>>() {
            }.getType());
            return bean;
        }
    }
}
