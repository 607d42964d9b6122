/*
 * Holds a user and that user's NORMAL, COMMIT or READ state.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class SbbStatusModel {
    public IUserModel user;
    public SbbStatu sbbStatu;

    public SbbStatusModel(IUserModel user,SbbStatu sbbStatu) {
        this.user = user;
        this.sbbStatu = sbbStatu;
    }

    public enum SbbStatu {
        NORMAL,
        COMMIT,
        READ,
    }

    /**
     * Two models are equal when their users have the same number, whatever their states.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj != null && SbbStatusModel.class == obj.getClass()) {
            SbbStatusModel model = (SbbStatusModel)obj;
            // Both users and their numbers must be non-null here.
            return this.user.getNumber().equals(model.user.getNumber());
        }
        return false;
    }
}
