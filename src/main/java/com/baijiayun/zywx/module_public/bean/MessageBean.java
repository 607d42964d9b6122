/*
 * Read-only notice row that Gson fills from getMessages and getNewMessage.
 */
package com.baijiayun.zywx.module_public.bean;

/**
 * One notice: its text, its class (1 course, 2 platform, 3 order) and time (unix seconds).
 */
public class MessageBean {
    private int id;
    private String message_info;
    private int message_classify;
    /**
     * The time arrives as a String, so any number formatting is left to the caller.
     */
    private String created_at;

    public int getId() {
        return id;
    }

    public String getMessage_info() {
        return message_info;
    }

    public int getMessage_classify() {
        return message_classify;
    }

    public String getCreated_at() {
        return created_at;
    }
}
