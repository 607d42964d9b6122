/*
 * Holds no data of its own; only the nested ExpReportListItem carries fields, one item per user's
 * report.
 */
package com.baijiayun.groupclassui.model;

/**
 * The expression reports of a class, one item per user.
 */
public class ShareExpReportListModel {

    public static class ExpReportListItem {
        public String userNumber;
        public String userName;
        public String expUrl;
    }
}
