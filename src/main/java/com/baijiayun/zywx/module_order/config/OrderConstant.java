package com.baijiayun.zywx.module_order.config;

public interface OrderConstant {
    /**
     * 订单类型 可以是 订单状态
     */
    int ORDER_TYPE_ALL = 0;//全部
    int ORDER_TYPE_UN_PAY = 1;//待付款
    int ORDER_TYPE_PAYED = 2;//待发货
    int ORDER_TYPE_CANCELED = 3;//已取消
    int ORDER_TYPE_COMPLETE = 7;//已完成
    /**
     * Also read by OrderStatusHelper, which labels 8 the same as ORDER_TYPE_PAYED; status codes 4
     * to 6 have no constant.
     */
    int ORDER_TYPE_UN_RECEIVE = 8;

    /**
     * 物流状态
     */
    int SHIP_TYPE_TO_SHIP = 1;//未发货
    int SHIP_TYPE_PART_SHIPED = 2;//部分发货
    int SHIP_TYPE_SHIPED = 3;//已发货
    int SHIP_TYPE_COMPLETE = 4;//完成

}
