/*
 * Supplies the titles used to name a downloaded video.
 */
package com.baijiayun.zywx.module_course.helper;

public interface VideoInfo {
    String getBasis_title();

    String getPeriods_title();

    String getClassify_title();

    String getChapter_title();
}
