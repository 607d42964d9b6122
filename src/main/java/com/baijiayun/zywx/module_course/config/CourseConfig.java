/*
 * Relative server paths for the course module's requests. Segments in braces, such as {basis_id}
 * or {chapter_id}, mark where a request's value goes. Some paths take no value, like FACE_LIST or
 * DOWNORDER, and some take two, like COURSE_INFO and COUPON_LIST.
 */
package com.baijiayun.zywx.module_course.config;

public interface CourseConfig {

    String COURSELISTDATA = "api/app/courseBasis/classify_id={type}";

    String GETCOURSESXLIST = "api/app/courseSelectClass";

    String SUBJECT_LIST = "api/app/subjectCourseList/subject_id={subject_id}";

    String FACE_LIST = "api/app/faceCourseList";

    String GETLIVEMAINDATA = "api/app/getPlayList";

    String GETBJYVIDEOTOKEN = "api/app/getAppRoomCode/chapter_id={chapter_id}";

    String COLLECT="api/app/collect";

    String ISBUY="api/app/course/checkBuy/basis_id={basis_id}";

    String COURSE_INFO="api/app/courseInfo/basis_id={basis_id}/st={st}";

    String CHAPTER_INFO="api/app/myVideodetail/course_id={course_id}";

    String DOWNORDER="api/down_order";

    String COUPON_LIST="api/app/courseCouponList/basis_id={basis_id}/user_id={user_id}";

    String COLLECT_COUPON="api/app/getUserCoupon/{id}";
}
