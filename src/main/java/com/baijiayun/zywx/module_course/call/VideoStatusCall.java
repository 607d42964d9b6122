/*
 * Callback an adapter calls with the tapped lesson; CourseOutFragment uses it to start a download.
 */
package com.baijiayun.zywx.module_course.call;

import com.baijiayun.zywx.module_course.bean.CourseInfoBean;

public interface VideoStatusCall {
    void getVideoCall(CourseInfoBean.ListBean.ChildBean childBean);
}
