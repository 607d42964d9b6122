/*
 * Loads the home page data by returning MainApiService.getIndexData unchanged; the argument is
 * always the fixed string "3", so callers cannot choose another value.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.IndexBean;
import com.baijiayun.zywx.module_main.mvp.contract.MainItemContact;

public class MainItemModel implements MainItemContact.IMainItemModel {
    @Override
    public Observable<Result<IndexBean>> getHomePageData() {
        return HttpManager.newInstance().getService(MainApiService.class).getIndexData("3");
    }
}
