/*
 * Web page info with a url and an int status; isOpenStatus is true only when status is 1.
 */
package com.baijiayun.livecore.models;

public class LPWebPageInfoModel extends LPDataModel {
    public String url;
    public int status;

    public boolean isOpenStatus() {
        return status == 1;
    }
}
