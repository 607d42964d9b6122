/*
 * Serializable address record whose getters return the raw fields, with is_default read and
 * written as a boolean.
 */
package www.baijiayun.zywx.module_common.address.bean;

import java.io.Serializable;

/**
 * A shipping address of the user.
 */
public class AddressBean implements Serializable {
    private int id;
    private String user_name;
    private String mobile;
    private String consignee;
    private int is_default;

    public int getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getConsignee() {
        return consignee;
    }

    public boolean isDefault() {
        // Only the value 1 counts as default; setDefault writes 1 or 0.
        return is_default == 1;
    }

    public void setDefault(boolean isDefault) {
        is_default = isDefault ? 1 : 0;
    }
}
