/*
 * Loads the learning course list by passing pageSize to MainApiService.getMyLearnCourseList; the
 * result arrives in ListItemResult, the same paged wrapper that the course list requests use.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.MyLearnItemBean;
import com.baijiayun.zywx.module_main.mvp.contract.MyLearnContract;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class MyLearnModel implements MyLearnContract.IMyLearnModel {

    @Override
    public Observable<ListItemResult<MyLearnItemBean>> getCourseList(int pageSize) {
        return HttpManager.newInstance().getService(MainApiService.class).getMyLearnCourseList(pageSize);
    }

}
