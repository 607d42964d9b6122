/*
 * Carries one award notice: the user, how many awards, and an optional end point in the form
 * AwardView.showAward takes.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * An award to show for a user; endPointLocation is the screen point the award flies to, if any.
 */
public class NotifyAwardModel {
    public IUserModel userModel;
    public int awardCount;
    /**
     * Null means the award shrinks in place instead of flying.
     */
    public int[] endPointLocation;

    /**
     * This constructor leaves awardCount at 0.
     */
    public NotifyAwardModel(IUserModel userModel, int[] endPointLocation) {
        this.userModel = userModel;
        this.endPointLocation = endPointLocation;
    }

    public NotifyAwardModel(IUserModel userModel, int awardCount, int[] endPointLocation) {
        this(userModel, endPointLocation);
        this.awardCount = awardCount;
    }
}
