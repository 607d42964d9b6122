/*
 * Wraps the data of getNewestMessage.
 */
package com.baijiayun.zywx.module_public.bean;

/**
 * The newest notice of each class.
 */
public class NewestNoticeBean {

    /**
     * Gson maps the keys course, system and order onto these fields. A class with no notice leaves
     * its field null.
     */
    public static class Message {
        private MessageBean course;
        private MessageBean system;
        private MessageBean order;

        public MessageBean getCourse() {
            return course;
        }

        public MessageBean getSystem() {
            return system;
        }

        public MessageBean getOrder() {
            return order;
        }
    }
}
