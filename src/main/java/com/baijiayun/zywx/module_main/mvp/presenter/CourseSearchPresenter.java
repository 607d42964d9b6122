/*
 * Specializes the shared search presenter for courses by supplying CourseSearchModel, so each
 * search runs through the course list request with the key sent as the title.
 */
package com.baijiayun.zywx.module_main.mvp.presenter;

import com.baijiayun.zywx.module_main.bean.CourseItemListData;
import com.baijiayun.zywx.module_main.mvp.module.CourseSearchModel;

import www.baijiayun.zywx.module_common.template.search.SearchContract;
import www.baijiayun.zywx.module_common.template.search.SearchPresenter;

public class CourseSearchPresenter extends SearchPresenter<CourseItemListData> {

    public CourseSearchPresenter(SearchContract.SearchView mContractView) {
        super(mContractView);
    }

    @Override
    protected SearchContract.SearchModel<CourseItemListData> getSearchModel() {
        return new CourseSearchModel();
    }
}
