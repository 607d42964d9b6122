/*
 * Drives the course list screen: it loads the filter options once, then pages through the course
 * list under the current CourseFilterResult. getFilterInfo zips three model requests through
 * filterZipper into a CourseFilterSource for the view. The getItemData overloads that take a
 * filter, a sort or two flags funnel into one request path. That path stores the filter in mResult
 * and asks for page mPage + 1, while the observer raises mPage and tells the view whether more can
 * load.
 */
package com.baijiayun.zywx.module_main.mvp.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.basic.utils.AppUtils;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.CourseClassifyData;
import com.baijiayun.zywx.module_main.bean.CourseFilterResult;
import com.baijiayun.zywx.module_main.bean.CourseFilterSource;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;
import com.baijiayun.zywx.module_main.bean.CourseOptBean;
import com.baijiayun.zywx.module_main.bean.FilterItem;
import com.baijiayun.zywx.module_main.bean.TeacherBean;
import com.baijiayun.zywx.module_main.mvp.contract.CourseItemContranct;
import com.baijiayun.zywx.module_main.mvp.module.CourseItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class CourseMainPresenter extends CourseItemContranct.CourseItemPresenter {


    /**
     * Pages loaded under the current filter; a request asks for mPage + 1, and the count rises
     * only in onSuccess. It starts at 1, so a first load with isIniPage false would ask for page
     * 2.
     */
    private int mPage = 1;
    /**
     * Set to true only in the success callback, just before the options go to the view, so after a
     * failure a later getFilterInfo call tries again.
     */
    private boolean initFinish = false;
    /**
     * Current filter; each list request replaces it with the filter it is given, and load-more
     * calls reuse it.
     */
    private CourseFilterResult mResult = CourseFilterResult.defaultResult(3);

    /**
     * Fills the view and model fields from the contract's presenter base; each request casts
     * mModel back to the CourseItemModel interface.
     */
    public CourseMainPresenter(CourseItemContranct.CourseItemView mView) {
        this.mView = mView;
        this.mModel = new CourseItemModel();
    }

    @Override
    public void getItemData(String userId, String teacherId, String classifyId, String keyword, String sortKey, String courseTypeId, String freeKey, int pageIndex) {

    }

    /**
     * Runs only until initFinish is set, so calls made before the first success each send the
     * three requests. They are subscribed on io and observed on the main thread; zip emits once
     * all three have a value, and onFail toasts the exception's message.
     */
    @Override
    public void getFilterInfo() {
        if (!initFinish)
            Observable.zip(
                    ((CourseItemContranct.CourseItemModel) mModel).getCourseClassify(),
                    ((CourseItemContranct.CourseItemModel) mModel).getTeacherList(),
                    ((CourseItemContranct.CourseItemModel) mModel).getCourseOpt(),
                    filterZipper
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BJYNetObserver<CourseFilterSource>() {
                        @Override
                        public void onPreRequest() {
                        }

                        @Override
                        public void onSuccess(CourseFilterSource courseFilterSource) {
                            showFilterData(courseFilterSource);
                        }

                        private void showFilterData(CourseFilterSource courseFilterSource) {
                            initFinish = true;
                            mView.initFilterDropView(courseFilterSource);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onFail(ApiException e) {
                            mView.showToastMsg(e.getMessage());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            addSubscribe(d);
                        }
                    });
    }

    /**
     * Uses the stored filter: isIniPage true restarts at page 1, while false asks for the next
     * page, e.g. after two loaded pages mPage is 2 and page 3 is requested. isTure decides whether
     * the loading view shows.
     */
    @Override
    public void getItemData(boolean isIniPage, boolean isTure) {
        getItemData(mResult, isIniPage, isTure);
    }

    @Override
    public void getItemData(int sort) {
        // The sort value goes into mResult's sort id, then the list reloads from the first page.
        mResult.setSortId(sort);

        getItemData(mResult, true, true);
    }

    /**
     * The given filter replaces mResult, and the list restarts at page 1 with the loading view
     * shown.
     */
    @Override
    public void getItemData(CourseFilterResult result) {
        getItemData(result, true, true);
    }

    /**
     * mResult is replaced before its params are read, so the map comes from the filter just
     * passed. The page key overwrites any page value in that map: mPage 0 gives "1", and mPage 3
     * with isIniPage false gives "4".
     */
    private void getItemData(CourseFilterResult result, boolean isIniPage, boolean isTure) {
        if (isIniPage) {
            mPage = 0;
        }

        mResult = result;
        Map<String, String> paramsMap = mResult.getParamsMap();
        paramsMap.put("page", String.valueOf(mPage + 1));
        getItemData(paramsMap, isTure);
    }

    /**
     * Sends the map through HttpManager.commonRequest; the observer's callbacks read and update
     * the shared mPage and report to mView.
     */
    private void getItemData(Map<String, String> list, boolean isTure) {

        HttpManager.newInstance().commonRequest(
                ((CourseItemContranct.CourseItemModel) mModel).getItemData(list)
                , new BJYNetObserver<ListItemResult<CourseItemListData>>() {
                    @Override
                    public void onPreRequest() {
                        // isTure false skips the loading view for this request.
                        if (isTure)
                            mView.showLoadView();
                    }

                    @Override
                    public void onSuccess(ListItemResult<CourseItemListData> listItemResult) {
                        showListData(listItemResult);
                    }

                    private void showListData(ListItemResult<CourseItemListData> listItemResult) {
                        // mPage is raised before the checks, so from here it equals the page just
                        // requested, and 1 means the first page. A null result shows the error
                        // view on page 1; on later pages it toasts a network error and calls
                        // isLoadData(false).
                        mPage++;
                        if (listItemResult == null) {
                            if (mPage == 1) {
                                mView.showErrorData();
                            } else {
                                mView.showToastMsg(AppUtils.getContext().getResources().getString(R.string.common_network_error));
                                mView.isLoadData(false);
                            }
                            return;
                        }
                        // An empty or missing list is not treated as an error: page 1 shows the
                        // no-data view, and later pages toast a fixed message and call
                        // isLoadData(true).
                        if (listItemResult.getData().getList() == null || listItemResult.getData().getList().size() == 0) {
                            if (mPage == 1) {
                                mView.showNoData();
                            } else {
                                mView.showToastMsg("已是最后数据！");
                                mView.isLoadData(true);
                            }
                            return;
                        }

                        mView.SuccessData(listItemResult.getData().getList(), mPage == 1);
                        Logger.e("获取的大小111" + listItemResult.getData().getList().size());
                        // Fewer than 10 items calls isLoadData(false), and 10 or more calls
                        // isLoadData(true). A last page of exactly 10 items therefore leads to one
                        // more request, which gets an empty list and takes the branch above.
                        if (listItemResult.getData().getList().size() < 10) {
                            mView.isLoadData(false);
                        } else {
                            mView.isLoadData(true);
                        }

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // mPage was not raised on failure, so a failed first page reads 0 and
                        // shows the error view; a failed later page shows the toast.
                        if (mPage == 0) {
                            mView.showErrorData();
                        } else {
                            mView.showToastMsg(AppUtils.getContext().getResources().getString(R.string.common_network_error));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }
                });
    }

    /**
     * Combines the three zipped results into one CourseFilterSource: classify data as is, sort
     * options from the course options' order-by list, and filter rows in the order course type,
     * teachers, free type. Each Result must carry data, since its list is iterated directly.
     */
    private Function3<Result<List<CourseClassifyData>>, Result<List<TeacherBean>>, Result<CourseOptBean>, CourseFilterSource>
            filterZipper = new Function3<Result<List<CourseClassifyData>>, Result<List<TeacherBean>>, Result<CourseOptBean>, CourseFilterSource>() {
        @Override
        public CourseFilterSource apply(Result<List<CourseClassifyData>> result, Result<List<TeacherBean>> result2, Result<CourseOptBean> result3) throws Exception {
            CourseFilterSource source = new CourseFilterSource();
            source.setClassify(result.getData());
            CourseOptBean bean = result3.getData();
            // Each order-by entry becomes a FilterItem of its name and order_by value.
            source.setSort(changeToFilter(bean.getOrderByList(), new Function<CourseOptBean.OrderByListBean, FilterItem>() {
                @Override
                public FilterItem apply(CourseOptBean.OrderByListBean e) throws Exception {
                    return toSortFilter(e);
                }

                protected FilterItem toSortFilter(CourseOptBean.OrderByListBean e) {
                    return new FilterItem(e.getName(), e.getOrder_by());
                }
            }));
            // Each row maps its beans to FilterItem(name, value): course_type for course types,
            // teacher_id for teachers, free_type for free types.
            List<List<FilterItem>> subFilterList = new ArrayList<>();
            subFilterList.add(changeToFilter(bean.getCourseTypeList(), new Function<CourseOptBean.CourseTypeListBean, FilterItem>() {

                @Override
                public FilterItem apply(CourseOptBean.CourseTypeListBean e) throws Exception {
                    return toCourseTypeFilter(e);
                }

                protected FilterItem toCourseTypeFilter(CourseOptBean.CourseTypeListBean e) throws Exception {
                    return new FilterItem(e.getName(), e.getCourse_type());
                }
            }));
            subFilterList.add(changeToFilter(result2.getData(), new Function<TeacherBean, FilterItem>() {

                @Override
                public FilterItem apply(TeacherBean e) throws Exception {
                    return toTeacherFilter(e);
                }

                protected FilterItem toTeacherFilter(TeacherBean teacherBean) throws Exception {
                    return new FilterItem(teacherBean.getName(), teacherBean.getTeacher_id());
                }
            }));
            subFilterList.add(changeToFilter(bean.getFreeTypeList(), new Function<CourseOptBean.FreeTypeListBean, FilterItem>() {
                @Override
                public FilterItem apply(CourseOptBean.FreeTypeListBean o) throws Exception {
                    return toFreeTypeFilter(o);
                }

                protected FilterItem toFreeTypeFilter(CourseOptBean.FreeTypeListBean o) throws Exception {
                    return new FilterItem(o.getName(), o.getFree_type());
                }
            }));
            source.setFilter(subFilterList);
            return source;
        }
    };

    /**
     * Converts elements in order; one whose conversion throws is logged and left out, so three
     * teachers where the second throws give a two-item list. originFilter must not be null, as the
     * loop reads it directly.
     */
    private <F> List<FilterItem> changeToFilter(List<F> originFilter, Function<F, FilterItem> createFilterItem) {
        List<FilterItem> temp = new ArrayList<>();
        for (F oriFilter : originFilter) {
            try {
                temp.add(createFilterItem.apply(oriFilter));
            } catch (Exception e) {
                Logger.e("the originFilter can not be change to " + FilterItem.class.getCanonicalName());
            }
        }
        return temp;
    }
}
