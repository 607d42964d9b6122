/*
 * Exposes an announcement's content, link and group through IAnnouncementModel; the sticky flag is
 * read into isSticky and kept only as a public field, with no getter here.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomNoticeModel extends LPResRoomModel implements com.baijiayun.livecore.models.imodels.IAnnouncementModel {
    public String content;
    public String link;
    public int group;
    @SerializedName("sticky")
    public boolean isSticky;
    @Override public String getContent() { return content; }
    @Override public String getLink() { return link; }
    @Override public int getGroup() { return group; }
}
