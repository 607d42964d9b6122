/*
 * Free call result that exposes only an int code.
 */
package com.baijiayun.livecore.models.imodels;

public interface IFreeCallResultModel {
    int getCode();
}
