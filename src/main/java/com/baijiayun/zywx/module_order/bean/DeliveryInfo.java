/*
 * Read-only holder of one delivery step of an order: the action text and its creation time text.
 */
package com.baijiayun.zywx.module_order.bean;

/**
 * One step of an order's delivery.
 */
public class DeliveryInfo {
    private String order_action;
    private String created_at;

    public String getOrder_action() {
        return order_action;
    }

    public String getCreated_at() {
        return created_at;
    }

}
