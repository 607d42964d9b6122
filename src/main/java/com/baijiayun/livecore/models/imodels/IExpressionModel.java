/*
 * Read-only view of an expression: key, two name values and url.
 */
package com.baijiayun.livecore.models.imodels;

public interface IExpressionModel {
    String getKey();
    String getName();
    String getNameEn();
    String getUrl();
}
