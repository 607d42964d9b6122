/*
 * Receives whether every requested permission was granted at the time of the check.
 */
package com.baijiayun.basic.libwapper.permissions.interfaces;

public interface PerMissionCall {
    void userPerMissionStatus(boolean isAgree);
}
