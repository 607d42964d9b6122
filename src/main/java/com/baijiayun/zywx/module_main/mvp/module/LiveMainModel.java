/*
 * Loads the live course schedule grouped by day, and a video token. getCurrentListMain wraps the
 * schedule request in Observable.create: on subscription getPostData sends it, and getOldData
 * turns the response into a LiveMianListData of ordered day titles plus a day-keyed map of course
 * lists. That result is emitted through the outer emitter, which also receives inner errors.
 * getBjyToken returns its service call directly.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.BjyTokenBean;
import com.baijiayun.zywx.module_main.bean.LiveMainBean;
import com.baijiayun.zywx.module_main.bean.LiveMainData;
import com.baijiayun.zywx.module_main.bean.LiveMainListBean;
import com.baijiayun.zywx.module_main.bean.LiveMianListData;
import com.baijiayun.zywx.module_main.mvp.contract.LiveMainContranct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveMainModel implements LiveMainContranct.LiveMainModel {


    @Override
    public Observable<LiveMianListData> getCurrentListMain(String page, String classify_id) {

        // The emitter is given onNext, or onError when the inner request fails. It never completes,
        // so subscribers must not wait for onComplete.
        return Observable.create(new ObservableOnSubscribe<LiveMianListData>() {
            @Override
            public void subscribe(ObservableEmitter<LiveMianListData> emitter) throws Exception {

                getPostData(page, classify_id, emitter);
            }
        });
    }

    /**
     * Returns the token request for userName as the service gives it, without the wrapping used by
     * getCurrentListMain.
     */
    @Override
    public Observable<Result<BjyTokenBean>> getBjyToken(String userName, boolean isTeachar) {
        return HttpManager.newInstance().getService(MainApiService.class).getBjyVideoToken(userName);
    }

    /**
     * Called from the outer subscribe, so the request starts only on subscription and is sent
     * again for each new subscriber.
     */
    private void getPostData(String page, String classify_id, final ObservableEmitter<LiveMianListData> emitter) {
        // page goes under the "datetime" key and classify_id under "classify".
        Map<String, String> map = new HashMap<>();
        map.put("datetime", page);
        map.put("classify", classify_id);
        HttpManager.newInstance().getService(MainApiService.class).getLiveMainData(map)
                .subscribe(new Observer<Result<LiveMainBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<LiveMainBean> liveMainBeanResult) {
                        handleResult(liveMainBeanResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(Result<LiveMainBean> bean) {
                        // getOldData reads the data's list directly, so the Result must carry
                        // data.
                        getOldData(bean.getData(), emitter);
                    }
                });
    }

    /**
     * Walks the day entries in order, adding each day to the titles and mapping it to that day's
     * course list. The LinkedHashMap keeps insertion order, so its keys line up with the titles;
     * if two entries share a day, the title appears twice while the map keeps one key at its first
     * position, holding the later list.
     */
    private void getOldData(LiveMainBean liveMainBean, ObservableEmitter<LiveMianListData> emitter) {
        Log.e("被调用次数", "---");
        List<String> title = new ArrayList<>();
        LinkedHashMap<String, List<LiveMainListBean>> linkedHashMap = new LinkedHashMap<String, List<LiveMainListBean>>();
        for (
                LiveMainData data : liveMainBean.getList()) {
            Log.e("这个是加入的时间", data.getDays());
            title.add(data.getDays());
            linkedHashMap.put(data.getDays(), data.getCourseList());
        }
        LiveMianListData liveMianListData = new LiveMianListData();
        liveMianListData.setMap(linkedHashMap);
        liveMianListData.setTitles(title);
        emitter.onNext(liveMianListData);
    }

}
