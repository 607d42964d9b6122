/*
 * Presenter change event that inherits LPResRoomModel's fields and reads the presenter id from the
 * key presenter.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPPresenterChangeModel extends LPResRoomModel {
    @SerializedName("presenter")
    public String presenterId;
}
