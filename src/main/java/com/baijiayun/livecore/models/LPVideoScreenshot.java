/*
 * Screenshot record whose private userId and path are read and written through getters and
 * setters, unlike the public-field models.
 */
package com.baijiayun.livecore.models;

public class LPVideoScreenshot extends LPDataModel {
    private String userId;
    private String path;
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
