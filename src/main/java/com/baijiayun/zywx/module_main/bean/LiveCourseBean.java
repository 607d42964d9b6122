/*
 * Holds a range of the user's live lessons, each with a name, a public flag and start and end
 * texts. ListBean turns the integer flag into a boolean.
 */
package com.baijiayun.zywx.module_main.bean;

import java.util.List;

/**
 * The user's live lessons of a time range.
 */
public class LiveCourseBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }


    /**
     * One lesson; start_play and end_play are kept as strings and never checked here.
     */
    public static class ListBean {
        private String name;
        /**
         * A missing value leaves this at 0, which isPublicClass reads as not public.
         */
        private int is_public;
        private String start_play;
        private String end_play;

        public String getName() {
            return name;
        }

        public int getIs_public() {
            return is_public;
        }

        public String getStart_play() {
            return start_play;
        }

        public String getEnd_play() {
            return end_play;
        }


        /**
         * Only 1 counts as a public class.
         */
        public boolean isPublicClass() {
            return is_public == 1;
        }
    }
}
