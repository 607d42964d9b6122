/*
 * Maps order status codes from OrderConstant to label strings and text colors, and tells from the
 * shipping status whether receipt can be confirmed.
 */
package com.baijiayun.zywx.module_order.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.config.OrderConstant;

public class OrderStatusHelper {

    /**
     * Returns null for ORDER_TYPE_ALL and for any code not listed, for example 5. PAYED (2) and
     * UN_RECEIVE (8) share one label.
     */
    public static String getStatusName(Context context, int orderStatus) {
        String status = null;
        switch (orderStatus) {
            case OrderConstant.ORDER_TYPE_ALL:

                break;
            case OrderConstant.ORDER_TYPE_UN_PAY:
                status = context.getString(R.string.order_unpay);
                break;
            case OrderConstant.ORDER_TYPE_PAYED:
            case OrderConstant.ORDER_TYPE_UN_RECEIVE:
                status = context.getString(R.string.order_un_receive);
                break;
            case OrderConstant.ORDER_TYPE_CANCELED:
                status = context.getString(R.string.order_canceled);
                break;
            case OrderConstant.ORDER_TYPE_COMPLETE:
                status = context.getString(R.string.order_complete);
                break;
        }
        return status;
    }

    /**
     * True only for partly shipped (2) or shipped (3); to-ship (1) and complete (4) give false.
     */
    public static boolean isShowConfirmShip(int orderShippingStatus) {
        return orderShippingStatus == OrderConstant.SHIP_TYPE_SHIPED || orderShippingStatus == OrderConstant.SHIP_TYPE_PART_SHIPED;
    }

    /**
     * Only unpaid orders (1) get the red accent color. Every other code, unknown ones included,
     * gets the content color.
     */
    public static int getStatusTvColor(Context context, int orderStatus) {
        int color;
        if (orderStatus == OrderConstant.ORDER_TYPE_UN_PAY) {
            color = ContextCompat.getColor(context, R.color.main_text_color_red_accent);
        } else {
            color = ContextCompat.getColor(context, R.color.main_text_color_content);

        }
        return color;
    }
}
