/*
 * Implements the live main module. It fetches the live list for a date string and a classify
 * value, then regroups the response by day before handing it on; the token call goes straight to
 * CourseApiService. getCurrentListMain starts the inner request only when its observable is
 * subscribed, getPostData sends that request, and getOldData turns each response into day titles
 * plus a day-to-courses map, emitted as one LiveMianListData.
 */
package com.baijiayun.zywx.module_course.mvp.model;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.LiveMainBean;
import com.baijiayun.zywx.module_course.bean.LiveMainData;
import com.baijiayun.zywx.module_course.bean.LiveMainListBean;
import com.baijiayun.zywx.module_course.bean.LiveMianListData;
import com.baijiayun.zywx.module_course.mvp.contract.LiveMainContranct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveMainModel implements LiveMainContranct.LiveMainModel {
    @Override
    public Observable<LiveMianListData> getCurrentListMain(String data, String classify) {
        // Wraps the inner request in Observable.create so the caller gets grouped data. The
        // emitter gets onNext, or onError when the request fails; nothing calls onComplete.
        return Observable.create(new ObservableOnSubscribe<LiveMianListData>() {
            @Override
            public void subscribe(ObservableEmitter<LiveMianListData> emitter) throws Exception {
                getPostData(data, classify, emitter);
            }
        });
    }

    @Override
    public Observable<Result<BjyTokenBean>> getBjyToken(String courseId, boolean isH265) {
        return HttpManager.newInstance().getService(CourseApiService.class).getBjyVideoToken(courseId, courseId);
    }

    /**
     * Sends the date and classify as a map under the keys datetime and classify, then subscribes
     * to the response itself. As a result, the request runs once for each subscription to the
     * outer observable.
     */
    private void getPostData(String data, String classify, ObservableEmitter<LiveMianListData> emitter) {
        Map<String, String> maps = new HashMap<>();
        maps.put("datetime", data);
        maps.put("classify", classify);
        Observable<Result<LiveMainBean>> repos = HttpManager.newInstance().getService(CourseApiService.class)
                .getLiveMainData(maps);
        // onSubscribe and onComplete do nothing; only onNext and onError reach the outer emitter.
        repos.subscribe(new Observer<Result<LiveMainBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<LiveMainBean> mainBeanResult) {
                getOldData(mainBeanResult.getData(), emitter);
            }

            @Override
            public void onError(Throwable e) {
                emitter.onError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Walks data.getList() in order, adding each day to the titles list and mapping that day to
     * its course list. LinkedHashMap keeps first-insertion order, so iterating the map follows the
     * titles. For days a, b, a, the titles hold three entries while the map holds two keys, a then
     * b, with a mapped to the third item's course list.
     */
    private void getOldData(LiveMainBean data, ObservableEmitter<LiveMianListData> emitter) {
        Log.e("被调用次数", "---");
        List<String> list = new ArrayList<>();
        LinkedHashMap<String, List<LiveMainListBean>> liveMainListBeanLinkedHashMap = new LinkedHashMap<>();
        for (LiveMainData liveMainData : data.getList()) {
            Log.e("这个是加入的时间", liveMainData.getDays());
            list.add(liveMainData.getDays());
            liveMainListBeanLinkedHashMap.put(liveMainData.getDays(), liveMainData.getCourseList());
        }

        LiveMianListData liveMainDatas = new LiveMianListData();
        liveMainDatas.setMap(liveMainListBeanLinkedHashMap);
        liveMainDatas.setTitles(list);
        // One grouped value is emitted for each response that getPostData receives.
        emitter.onNext(liveMainDatas);
    }
}
