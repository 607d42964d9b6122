/*
 * MVP contract for the main screen. Its only call fetches notice data as raw JSON.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.google.gson.JsonObject;

/**
 * 主页的Mvp 的接口
 */
public interface MainContract {

    /**
     * 主页 view
     */
    interface IMainView extends BaseView {

    }

    /**
     * 主页 请求接口
     */
    interface IMainModel extends BaseModel {
        /**
         * The int picks the notice destination, and the reply is a Gson JsonObject with no typed
         * bean.
         */
        Observable<JsonObject> getNoticeInfo(int destination);
    }

    abstract class IMainPresenter extends IBasePresenter<IMainView, IMainModel> {
        //获取公告数据
        public abstract void getNoticeInfo();
    }
}
