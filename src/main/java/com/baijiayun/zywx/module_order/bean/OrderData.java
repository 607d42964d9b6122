/*
 * Holds one order for the list and detail screens: ids, status codes, price, shop info and, from
 * the detail answer only, its delivery steps. OrderPresenter reads the price, ids, number, pay
 * type and isEvaluate to choose and fill the action for an order.
 */
package com.baijiayun.zywx.module_order.bean;

import java.util.List;

/**
 * One order of the order list; created_at is in Unix seconds and prices are in cents.
 */
public class OrderData {
    private int order_id;
    private int shop_id;
    private int shop_type;
    private int pay_states;
    /**
     * Set through setIs_evaluate and read only through isEvaluate(); there is no plain getter.
     */
    private int isEvaluate;
    private String shop_name;
    private String course_cover;
    private long created_at;
    private int order_price;
    private String order_number;
    private String prompt;
    private int ship_status;
    private int pay_type;
    private List<DeliveryInfo> delivery_list;

    public int getOrder_id() {
        return order_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getShop_type() {
        return shop_type;
    }

    public int getPay_states() {
        return pay_states;
    }

    public void setIs_evaluate(int is_evaluate) {
        this.isEvaluate = is_evaluate;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getOrder_price() {
        return order_price;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getShip_status() {
        return ship_status;
    }

    public int getPay_type() {
        return pay_type;
    }


    /**
     * Only 1 counts as commented.
     */
    /**
     * The delivery steps; only the order detail answer has them.
     */
    public List<DeliveryInfo> getDelivery_list() {
        return delivery_list;
    }

    /**
     * A missing value reads as 0, meaning not commented, so OrderPresenter offers the comment
     * dialog.
     */
    public boolean isEvaluate() {
        return isEvaluate == 1;
    }
}
