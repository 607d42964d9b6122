/*
 * Local cloud recording state; the presenter starts in Stopped and decides each record tap from
 * it.
 */
package com.baijiayun.groupclassui.window.bottommenu;

public enum CloudRecordStatus {
    Stopped, Recording, Paused
}
