package com.baijiayun.zywx.module_order.config;

/**
 * 订单相关接口
 */

public interface OrderHttpUrlConfig {

    /**
     * 获取店铺信息
     */
    String SHOP_INFO = "api/order/shopinfo";

    /**
     * 获取订单列表
     */
    String ORDERLIST = "api/order";

    /**
     * 创建订单
     */
    String DOWNORDER = "api/down_order";

    /**
     * 获取订单信息
     */
    String ORDERINFO = "api/order/orderdetails";

    /**
     * 取消订单
     */
    String CANCEL_ORDER = "api/order/cancelorder";
    /**
     * 支付宝支付
     */
    String PAYZFB = "api/order/alipay";
    /**
     * 微信支付
     */
    String PAYWX = "api/order/wxpay";
    /**
     * 确认收货
     */
    String RECEIVE = "api/order/receive";
    /**
     * 发表评论
     */
    String POSTCOMMENTORDER = "api/app/storeComment";
    /**
     * 获取地址列表
     */
    String ADDRESS = "api/app/address";

    /**
     * 获取下单时可用的优惠券列表
     */
    String ORDER_COUPON_LSIT = "api/app/userCanCouponList/classify_id={classify_id}";

}
