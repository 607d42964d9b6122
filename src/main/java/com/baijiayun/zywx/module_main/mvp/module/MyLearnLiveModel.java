/*
 * Loads live course data by passing pageSize straight to MainApiService.getLiveCourse and
 * returning that Observable unchanged for the caller to subscribe to.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.LiveCourseBean;
import com.baijiayun.zywx.module_main.mvp.contract.MyLearnLiveContranct;

public class MyLearnLiveModel implements MyLearnLiveContranct.IMyLearnLiveModel {

    @Override
    public Observable<Result<LiveCourseBean>> getLiveCourse(int pageSize) {
        return HttpManager.newInstance().getService(MainApiService.class).getLiveCourse(pageSize);
    }
}
