/*
 * MVP contract for course search. The model extends the shared search template model for
 * CourseItemListBean and adds a paged keyword query.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.CourseItemListBean;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;

import java.util.List;

import www.baijiayun.zywx.module_common.template.search.SearchTemplateContract;

public interface SearchContranct {
  interface SearchModel extends SearchTemplateContract.ISearchTemplateModel<CourseItemListBean> {
    /**
     * Both a key and a page are sent, and the reply is wrapped in Result.
     */
    Observable<Result<CourseItemListBean>> getIndexItem(String key, int page);

  }

  interface SearchView extends MultiStateView {
    /**
     * The flag marks whether these results extend an earlier page.
     */
    void SuccessIndexItemData(List<CourseItemListData> data, boolean isLoadMore);


    void saveSearchString(String search);

    void LoadMore(boolean b);

    /**
     * Lets the presenter hand the back press to the default behaviour once handleBackPressed has
     * decided not to consume it.
     */
    void superBackPressed();

    /**
     * Switches between the search history and the results.
     */
    void showHistoryLayout(boolean b);
  }

  abstract class SearchPresenter
      extends IBasePresenter<SearchView, SearchModel> {
    public abstract void getCourseList(String key, boolean isLoadMore);

    /**
     * This overload has no key, so it serves later pages of the current search.
     */
    public abstract void getCourseList(boolean isLoadMore);

    public abstract void handleSearchClick(String key);
    public abstract void handleBackPressed();
    public abstract void handleSearch(String key);

  }
}
