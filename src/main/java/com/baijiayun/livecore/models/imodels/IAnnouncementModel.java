/*
 * Read-only view of an announcement: content, link and group.
 */
package com.baijiayun.livecore.models.imodels;

public interface IAnnouncementModel {
    String getContent();
    String getLink();
    int getGroup();
}
