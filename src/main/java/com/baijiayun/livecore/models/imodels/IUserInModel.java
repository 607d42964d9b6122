/*
 * User-in view: the user and an override flag.
 */
package com.baijiayun.livecore.models.imodels;

public interface IUserInModel {
    IUserModel getUser();
    boolean isOverride();
}
