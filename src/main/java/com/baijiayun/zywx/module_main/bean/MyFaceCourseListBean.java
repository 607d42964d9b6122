/*
 * Wraps the user's face-to-face courses as MyLearnItemBean, the same item type used for the
 * recorded course list.
 */
package com.baijiayun.zywx.module_main.bean;

import java.util.List;

/**
 * The user's face-to-face courses.
 */
public class MyFaceCourseListBean {
    private List<MyLearnItemBean> list;

    public List<MyLearnItemBean> getList() {
        return list;
    }

}
