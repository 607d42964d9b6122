/*
 * Gives the playback view models one access point to the room server and the room's event
 * subjects.
 */
package com.baijiayun.playback.context;

import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.viewmodel.impl.RoomEventSubjects;

/** What the playback view models reach through: the (mock) room server and the room's events. */
public interface LPSDKContext {
    LPWSServer getRoomServer();

    RoomEventSubjects getGlobalVM();
}
