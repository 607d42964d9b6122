/*
 * Loads test list data by putting user_id and classify_id into a map under those same keys and
 * returning the service request built from it.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.TestListData;
import com.baijiayun.zywx.module_main.mvp.contract.TestListContranct;

import java.util.HashMap;
import java.util.Map;

public class TestListModel implements TestListContranct.TestListModel {

    @Override
    public Observable<Result<TestListData>> getTestListData(String user_id, String classify_id) {
        // Both ids go in as given; HashMap accepts null values, so a null id is stored as null
        // rather than rejected.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("classify_id", classify_id);
        return HttpManager.newInstance().getService(MainApiService.class).getTestListData(map);
    }
}
