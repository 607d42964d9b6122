/*
 * Login conflict view giving the end type of the conflicting login.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface ILoginConflictModel {
    LPConstants.LPEndType getConflictEndType();
}
