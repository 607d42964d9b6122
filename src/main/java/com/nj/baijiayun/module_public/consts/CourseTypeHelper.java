/*
 * Course type codes shared across the app, plus one check on them.
 */
package com.nj.baijiayun.module_public.consts;

/**
 * Course types: 1 live, 2 recorded video, 3 live playback, 4 face to face, 5 one to one.
 */
public class CourseTypeHelper {
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_PLAYBACK = 3;
    public static final int TYPE_FACE = 4;
    public static final int TYPE_ONE_TO_ONE = 5;

    /**
     * Types that play straight from the list, without the course detail page.
     */
    public static boolean isDirectPlayType(int courseType) {
        // For example, 2 or 3 give true, while 1, 4, 5 or any unknown code give false.
        return courseType == TYPE_VIDEO || courseType == TYPE_PLAYBACK;
    }
}
