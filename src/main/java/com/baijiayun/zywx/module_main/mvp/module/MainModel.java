/*
 * Fetches the notice info as a raw Gson JsonObject from MainApiService, leaving the reading of its
 * fields to the caller.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.mvp.contract.MainContract;
import com.google.gson.JsonObject;

public class MainModel implements MainContract.IMainModel {

    @Override
    public Observable<JsonObject> getNoticeInfo(int currentTab) {
        return HttpManager.newInstance().getService(MainApiService.class).getNoticeInfo();
    }

}
