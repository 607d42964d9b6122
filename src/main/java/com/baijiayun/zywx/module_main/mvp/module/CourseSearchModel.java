/*
 * Runs a course title search over the course list request, using the filter from
 * CourseFilterResult.defaultResult(3) as the base.
 */
package com.baijiayun.zywx.module_main.mvp.module;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.CourseFilterResult;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;

import java.util.Map;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.search.SearchContract;

public class CourseSearchModel implements SearchContract.SearchModel<CourseItemListData> {


    @Override
    public Observable<ListItemResult<CourseItemListData>> getList(String key, int pageIndex) {
        // title and page are put over the default filter's keys, so key "java" at page 2 sends
        // title=java and page=2 along with the default values.
        Map<String, String> paramsMap = CourseFilterResult.defaultResult(3).getParamsMap();
        paramsMap.put("title", key);
        paramsMap.put("page", String.valueOf(pageIndex));
        return HttpManager.newInstance().getService(MainApiService.class).getCourseList(paramsMap);

    }
}
