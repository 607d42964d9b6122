/*
 * Implements the course item module with one request to CourseApiService, turning the int type
 * into a string first.
 */
package com.baijiayun.zywx.module_course.mvp.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.CourseItemList;
import com.baijiayun.zywx.module_course.mvp.contract.CourseItemContranct;

public class CourseItemModel implements CourseItemContranct.CourseItemModel {
    @Override
    public Observable<Result<CourseItemList>> getItemData(String subject_id, int type) {
        // type + "" gives the decimal text, so a type of 3 is sent as "3".
        return HttpManager.newInstance().getService(CourseApiService.class)
                .getCourseList(subject_id, type + "");
    }
}
