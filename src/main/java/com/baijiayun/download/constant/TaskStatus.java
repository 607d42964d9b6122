/*
 * States of a download; the old-store loaders turn a missing state into Pause.
 */
package com.baijiayun.download.constant;

public enum TaskStatus {
    New, Downloading, Pause, Finish, Cancel, Error
}
