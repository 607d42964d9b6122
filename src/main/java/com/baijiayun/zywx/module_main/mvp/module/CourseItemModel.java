/*
 * Fetches the course list, the course classify list, the teacher list and the course options, each
 * by getting MainApiService from HttpManager and returning that call's Observable unchanged. The
 * class keeps no fields, so subscribing and choosing threads are left to the caller.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.CourseClassifyData;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;
import com.baijiayun.zywx.module_main.bean.CourseOptBean;
import com.baijiayun.zywx.module_main.bean.TeacherBean;
import com.baijiayun.zywx.module_main.mvp.contract.CourseItemContranct;

import java.util.List;
import java.util.Map;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class CourseItemModel implements CourseItemContranct.CourseItemModel {
    /**
     * paramsMap is passed through as is; CourseMainPresenter fills in the filter keys and the page
     * before calling.
     */
    @Override
    public Observable<ListItemResult<CourseItemListData>> getItemData(Map<String, String> paramsMap) {
        return HttpManager.newInstance().getService(MainApiService.class).getCourseList(paramsMap);
    }

    /**
     * CourseMainPresenter zips this with getTeacherList and getCourseOpt to build its filter
     * options.
     */
    @Override
    public Observable<Result<List<CourseClassifyData>>> getCourseClassify() {
        return HttpManager.newInstance().getService(MainApiService.class).getCourseClassify();
    }

    @Override
    public Observable<Result<List<TeacherBean>>> getTeacherList() {
        return HttpManager.newInstance().getService(MainApiService.class).getTeacherList();
    }

    @Override
    public Observable<Result<CourseOptBean>> getCourseOpt() {
        return HttpManager.newInstance().getService(MainApiService.class).getCourseOpt();
    }
}
