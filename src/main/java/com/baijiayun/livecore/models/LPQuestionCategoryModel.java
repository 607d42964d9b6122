/*
 * Question category holding only a total count.
 */
package com.baijiayun.livecore.models;

public class LPQuestionCategoryModel extends LPDataModel {
    public int total;
}
