/*
 * MVP contract for a filterable course list. The model returns observables for a paged item list,
 * course options, the classify list and the teacher list. The view receives list pages and a
 * filter source for its drop-down. The presenter offers several getItemData entry points for
 * different ways of starting a query.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.CourseClassifyData;
import com.baijiayun.zywx.module_main.bean.CourseFilterResult;
import com.baijiayun.zywx.module_main.bean.CourseFilterSource;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;
import com.baijiayun.zywx.module_main.bean.CourseOptBean;
import com.baijiayun.zywx.module_main.bean.TeacherBean;

import java.util.List;
import java.util.Map;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public interface CourseItemContranct {
  interface CourseItemModel extends BaseModel {
    Observable<ListItemResult<CourseItemListData>> getItemData(Map<String, String> map);

    Observable<Result<CourseOptBean>> getCourseOpt();

    Observable<Result<List<CourseClassifyData>>> getCourseClassify();

    Observable<Result<List<TeacherBean>>> getTeacherList();
  }

  interface CourseItemView extends MultiStateView {
    /**
     * The flag tells the view whether this data is a further page of the list or a first load.
     */
    void SuccessData(List<CourseItemListData> data, boolean isLoadMore);

    void initFilterDropView(CourseFilterSource courseFilterResultBean);

    void isLoadData(boolean isLoadMore);
  }

  abstract class CourseItemPresenter
      extends IBasePresenter<CourseItemContranct.CourseItemView, CourseItemContranct.CourseItemModel> {
    public abstract void getItemData(int classify_id);

    /**
     * Every filter travels as a string, with the page number as the only int.
     */
    public abstract void getItemData(String classifyId, String subjectId, String teacherId, String sortType,
                                     String courseMode, String keyword, String online_reading, int page);

    public abstract void getFilterInfo();

    /**
     * This overload takes only two flags: whether filtering applies and whether this is a further
     * page.
     */
    public abstract void getItemData(boolean isfilter, boolean isLoadMore);

    /**
     * This overload takes the filter choices gathered into one CourseFilterResult.
     */
    public abstract void getItemData(CourseFilterResult mCourseFilterResultBean);
  }
}
