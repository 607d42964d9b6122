/*
 * View contract that receives the filter's course types and classifications as the presenter got
 * them from the server.
 */
package com.nj.baijiayun.module_main.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_main.bean.CourseTypeBean;
import com.nj.baijiayun.module_public.bean.PublicAttrClassifyBean;

import java.util.List;

public interface CourseListView extends BaseView {
    void showCourseTypes(List<CourseTypeBean> list);

    void showClassify(List<PublicAttrClassifyBean> list);

    void hideLoading();
}
