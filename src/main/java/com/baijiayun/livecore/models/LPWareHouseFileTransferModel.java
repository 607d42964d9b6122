/*
 * Warehouse file transfer: each field is named after its JSON key, and the sizes and page count
 * are kept as strings.
 */
package com.baijiayun.livecore.models;

public class LPWareHouseFileTransferModel extends LPDataModel {
    public String fid;
    public String filetype;
    public String name;
    public String url;
    public String url_prefix;
    public Boolean is_doc;
    public String width;
    public String height;
    public String total_pages;
}
