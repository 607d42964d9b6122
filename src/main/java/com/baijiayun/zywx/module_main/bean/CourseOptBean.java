/*
 * Holds the course filter's option groups as Gson reads them from the response. Each group is a
 * list of entries that pair a display name with an int value. Nothing is set after parsing, and a
 * group missing from the response stays null.
 */
package com.baijiayun.zywx.module_main.bean;

import java.util.List;

/**
 * The options of the course filter: sort orders, course types and free types.
 */
public class CourseOptBean {
    private List<OrderByListBean> orderByList;
    private List<CourseTypeListBean> courseTypeList;
    private List<FreeTypeListBean> freeTypeList;

    public List<OrderByListBean> getOrderByList() {
        return orderByList;
    }

    public List<CourseTypeListBean> getCourseTypeList() {
        return courseTypeList;
    }

    public List<FreeTypeListBean> getFreeTypeList() {
        return freeTypeList;
    }


    public static class OrderByListBean {
        private String name;
        /**
         * The value that identifies this sort choice, as opposed to name, which is the label.
         */
        private int order_by;

        public String getName() {
            return name;
        }

        public int getOrder_by() {
            return order_by;
        }

    }

    public static class CourseTypeListBean {
        private String name;
        /**
         * The value that identifies this course type, as opposed to name, which is the label.
         */
        private int course_type;

        public String getName() {
            return name;
        }

        public int getCourse_type() {
            return course_type;
        }

    }

    public static class FreeTypeListBean {
        private String name;
        /**
         * The value that identifies this free type, as opposed to name, which is the label.
         */
        private int free_type;

        public String getName() {
            return name;
        }

        public int getFree_type() {
            return free_type;
        }

    }
}
