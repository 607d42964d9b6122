/*
 * Screenshot upload result: url, errNo and message.
 */
package com.baijiayun.livecore.models;

public class LPUploadScreenshotResult extends LPDataModel {
    public String url;
    public int errNo;
    public String message;
}
