/*
 * Callback interface with one method, userSelectOcc, which takes no arguments and returns nothing.
 */
package com.baijiayun.zywx.module_course.call;

public interface SelectClassCall {
    void userSelectOcc();
}
