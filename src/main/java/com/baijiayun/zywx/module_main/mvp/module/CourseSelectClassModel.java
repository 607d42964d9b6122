/*
 * Loads the select-class data by returning MainApiService's getCourseSelectClass Observable
 * unchanged; CourseSelectClassPresenter subscribes to it and shows the error view when the data is
 * missing.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.CourseSelectClassBean;
import com.baijiayun.zywx.module_main.mvp.contract.CourseSelectClassContranct;

public class CourseSelectClassModel implements CourseSelectClassContranct.CourseSelectClassModel {


    @Override
    public Observable<Result<CourseSelectClassBean>> getCourseSelectClassData() {
        return HttpManager.newInstance().getService(MainApiService.class).getCourseSelectClass();
    }
}
