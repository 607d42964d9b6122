/*
 * Exercises the order screens: the order list's actions, the order page for free and couponed
 * purchases, the coupon picker and the status helper. setUp starts the backend and logs in with
 * phone 13800000002, whose uid "2" owns the rows that addOrder writes. Tests seed rows into
 * server.data(), drive the screens, and poll with idleUntil until the views or stored rows change.
 * The assertions read the very JsonObjects that were added, so the backend is expected to update
 * them in place. Tests that change shared course rows or add coupons undo this in finally blocks.
 */
package com.baijiayun.zywx.module_order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiayun.zywx.ModulesFixture;
import com.baijiayun.zywx.module_course.activity.CourseInfoActivity;
import com.baijiayun.zywx.module_order.bean.CouponInfoBean;
import com.baijiayun.zywx.module_order.fragment.CouponFragment;
import com.baijiayun.zywx.module_order.fragment.OrderListFragment;
import com.baijiayun.zywx.module_order.ui.OrderAgainActivity;
import com.baijiayun.zywx.module_order.ui.OrderListActivity;
import com.baijiayun.zywx.module_order.ui.PayOrderActivity;
import com.baijiayun.zywx.module_public.ZywxBackend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nj.baijiayun.basic.utils.EventBusHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ModulesFixture.start();
        ModulesFixture.logIn(server, "13800000002");
    }

    /**
     * Appends an order for uid "2" with a fresh id from newId, order number "T" plus that id (id
     * 41 gives "T41"), shop_type 1, shop_id "2" and price 9900. The caller chooses pay_states and
     * ship_status, and the order starts unevaluated. The row is returned so tests can watch its
     * fields change.
     */
    private JsonObject addOrder(String name, int payStates, int shipStatus) {
        JsonObject o = new JsonObject();
        int id = server.data().newId();
        o.addProperty("order_id", id);
        o.addProperty("order_number", "T" + id);
        o.addProperty("uid", "2");
        o.addProperty("shop_type", 1);
        o.addProperty("shop_id", "2");
        o.addProperty("shop_name", name);
        o.addProperty("order_price", 9900);
        o.addProperty("pay_states", payStates);
        o.addProperty("ship_status", shipStatus);
        o.addProperty("isEvaluate", 0);
        o.addProperty("created_at", 1764547200);
        server.data().list("orders").add(o);
        return o;
    }

    /**
     * Runs a layout pass, then returns the first laid-out row whose order_title equals shopName.
     * Only rows that are laid out are searched, and an AssertionError is thrown if none matches.
     * It is called again after reloads so fresh row views are found.
     */
    private View row(RecyclerView list, String shopName) {
        ModulesFixture.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shopName.equals(((TextView) row.findViewById(R.id.order_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + shopName);
    }

    @Test
    public void orderListPaysAsksToConfirmReceiptAndCommentsTheRightOrder() throws Exception {
        // Four rows cover the cases checked below: pay_states 1 should read 待付款, 2 with
        // ship_status 3 should offer 确认收货, and the two with 7 are completed orders that offer a
        // comment.
        JsonObject unpaid = addOrder("未付订单", 1, 1);
        JsonObject shipped = addOrder("已发货订单", 2, 3);
        JsonObject first = addOrder("完成订单一", 7, 4);
        JsonObject second = addOrder("完成订单二", 7, 4);
        Intent intent = ModulesFixture.route("/order/orderlist");
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(all instanceof OrderListFragment);
        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        // At least four rows are required, which is the number just added.
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter().getItemCount() >= 4));

        View unpaidRow = row(list, "未付订单");
        assertEquals("待付款", ((TextView) unpaidRow.findViewById(R.id.status_tv)).getText().toString());
        unpaidRow.findViewById(R.id.action_txt).performClick();
        // The pay screen gets the order number and the stored price unchanged: 9900 in, 9900 out.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid.get("order_number").getAsString(), pay.getStringExtra("orderNum"));
        assertEquals(9900, pay.getIntExtra("orderPrice", 0));

        View shippedRow = row(list, "已发货订单");
        assertEquals("确认收货", ((TextView) shippedRow.findViewById(R.id.action_txt)).getText().toString());
        shippedRow.findViewById(R.id.action_txt).performClick();
        // The positive button of the confirmation dialog sends the receipt.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_tv).performClick();
        // received: the order is complete, and the reloaded list offers its comment
        assertTrue(ZywxBackend.idleUntil(() -> shipped.get("pay_states").getAsInt() == 7));
        assertTrue(ZywxBackend.idleUntil(() -> "立即评价".equals(((TextView) row(list, "已发货订单").findViewById(R.id.action_txt)).getText().toString())));

        // the comment dialog is reused: the second order's comment must not land on the first
        row(list, "完成订单一").findViewById(R.id.action_txt).performClick();
        row(list, "完成订单二").findViewById(R.id.action_txt).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.dialog_comment_et)).setText("讲得清楚");
        comment.findViewById(R.id.dialog_comment_commit_tv).performClick();
        assertTrue(ZywxBackend.idleUntil(() -> second.get("isEvaluate").getAsInt() == 1));
        // This runs after the second order has changed. If the reused dialog kept the first order,
        // this field would have been set instead.
        assertEquals(0, first.get("isEvaluate").getAsInt());
        // The reloaded list then marks the second order's row 已评价.
        assertTrue(ZywxBackend.idleUntil(() -> "已评价".equals(ModulesFixture.shown(row(list, "完成订单二"), R.id.comment_txt))));
    }

    /** Taps the detail's button and opens the order page it routes to, with its price loaded. */
    private static OrderAgainActivity orderPage(TextView button) throws Exception {
        button.performClick();
        // The button's context is cast to CourseInfoActivity, so the button must come from a
        // course detail, as ModulesFixture.bottomButton gives.
        Intent open = shadowOf((CourseInfoActivity) button.getContext()).getNextStartedActivity();
        assertEquals("/order/again", ModulesFixture.routeOf(open));
        OrderAgainActivity page = Robolectric.buildActivity(OrderAgainActivity.class, open).setup().get();
        // A non-empty order_pay means the page's price has loaded.
        assertTrue(ZywxBackend.idleUntil(() -> ((TextView) page.findViewById(R.id.order_pay)).getText().length() > 0));
        return page;
    }

    @Test
    public void joiningAtVipPrice0IsDoneAtOnceAndASecondOrderIsRefused() throws Exception {
        // Setting vip_price to 0 on the stored row for course 5 makes its detail offer 加入学习 at
        // ¥0.00; the finally block restores 19900.
        JsonObject course = server.data().mustById("courses", "id", "5");
        course.addProperty("vip_price", 0);
        try {
            TextView button = ModulesFixture.bottomButton("5");
            assertEquals("加入学习", button.getText().toString());
            OrderAgainActivity page = orderPage(button);
            assertEquals("教育知识与能力直播班", ((TextView) page.findViewById(R.id.order_title)).getText().toString());
            assertEquals("¥0.00", ((TextView) page.findViewById(R.id.order_pay)).getText().toString());
            page.findViewById(R.id.action_txt).performClick();
            // The same detail's button changes to 立即学习 without being reopened, and the pay_success
            // event holds true.
            assertTrue(ZywxBackend.idleUntil(() -> "立即学习".contentEquals(button.getText())));
            assertEquals(true, EventBusHelper.get().with("pay_success").getValue());
            assertTrue(page.isFinishing());

            // A second page built from the same intent is refused with the 已购买 toast and stays
            // open.
            OrderAgainActivity again = Robolectric.buildActivity(OrderAgainActivity.class, page.getIntent()).setup().get();
            again.findViewById(R.id.action_txt).performClick();
            assertTrue(ZywxBackend.idleUntil(() -> "已购买".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(again.isFinishing());
        } finally {
            course.addProperty("vip_price", 19900);
            // Orders for shop 5 are removed so later tests see the course as not yet joined.
            server.data().where("orders", o -> o.get("shop_id").getAsString().equals("5")).forEach(server.data().list("orders")::remove);
        }
    }

    @Test
    public void aClosedDetailTakesNoOrderMessageWhenAnotherDetailsFreeOrderIsDone() throws Exception {
        List<Throwable> crashes = new ArrayList<>(); // errors no subscriber takes end the app on a device
        // Undelivered RxJava errors are collected here instead of being rethrown, so the final
        // assertion can check that none arose.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // A first detail for course 1 is opened and loaded, then taken through pause, stop and
            // destroy before another detail orders.
            ActivityController<CourseInfoActivity> closed = Robolectric.buildActivity(CourseInfoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity.class).putExtra("course_id", "1")).setup();
            assertTrue(ZywxBackend.idleUntil(() -> closed.get().getBottomBuyTextView().getText().length() > 0));
            closed.pause().stop().destroy();
            TextView button = ModulesFixture.bottomButton("7"); // free
            // The free order for course 7 completes on the second detail. Its result must reach
            // that detail without raising an error in the destroyed one.
            orderPage(button).findViewById(R.id.action_txt).performClick();
            assertTrue(ZywxBackend.idleUntil(() -> "立即学习".contentEquals(button.getText())));
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            // Passing null restores RxJava's default error handling for later tests.
            RxJavaPlugins.setErrorHandler(null);
            server.data().where("orders", o -> o.get("shop_id").getAsString().equals("7")).forEach(server.data().list("orders")::remove);
        }
    }

    @Test
    public void buyingWithACouponPaysThePriceLessTheCouponAndListsTheOrderUnpaid() throws Exception {
        // Logs in with phone 13800000003, whose uid "3" owns the coupon row added below.
        ModulesFixture.logIn(server, "13800000003");
        JsonObject coupon = new JsonObject();
        coupon.addProperty("uid", "3");
        coupon.addProperty("coupon_id", "1"); // 新人券: ¥20 off from ¥50
        coupon.addProperty("used", 0);
        server.data().list("user_coupons").add(coupon);
        try {
            TextView button = ModulesFixture.bottomButton("2");
            assertEquals("立即购买", button.getText().toString());
            OrderAgainActivity page = orderPage(button);
            // Before a coupon is picked, course 2 shows its full price of ¥99.00.
            assertEquals("¥99.00", ((TextView) page.findViewById(R.id.order_pay)).getText().toString());
            RecyclerView coupons = page.findViewById(R.id.recyclerView);
            assertTrue(ZywxBackend.idleUntil(() -> coupons.getAdapter().getItemCount() == 1));
            ModulesFixture.layout(coupons);
            coupons.getChildAt(0).performClick();
            // Picking the only coupon lowers the price by ¥20: 99.00 − 20.00 = 79.00.
            assertEquals("¥79.00", ((TextView) page.findViewById(R.id.order_pay)).getText().toString());
            page.findViewById(R.id.action_txt).performClick();
            // The order is created asynchronously, so the test waits for the pay screen to start
            // before taking its intent.
            assertTrue(ZywxBackend.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
            Intent pay = shadowOf(page).getNextStartedActivity();
            assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
            // The price is passed in hundredths: ¥79.00 is 7900.
            assertEquals(7900, pay.getIntExtra("orderPrice", 0));

            OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, ModulesFixture.route("/order/orderlist")).setup().get();
            RecyclerView list = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
            // The new user's list holds exactly the one order just placed, and it shows as unpaid.
            assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter().getItemCount() == 1));
            assertEquals("待付款", ((TextView) row(list, "申论写作录播课").findViewById(R.id.status_tv)).getText().toString());
        } finally {
            server.data().list("user_coupons").remove(coupon);
            // The coupon and all of uid 3's orders are removed so other tests start without them.
            server.data().where("orders", o -> o.get("uid").getAsString().equals("3")).forEach(server.data().list("orders")::remove);
        }
    }

    @Test
    public void couponIsUsedOnlyWhenOneIsPicked() {
        // Two coupons with account values 2000 and 5000 are parsed by Gson. The array is copied
        // into an ArrayList so the fragment receives a list that can grow.
        List<CouponInfoBean.CouponBean> coupons = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":1,\"name\":\"新人券\",\"account\":2000,\"valid_type\":2,\"valid_start\":1764547200,\"valid_end\":1767225600},"
                        + "{\"id\":2,\"name\":\"满减券\",\"account\":5000,\"valid_type\":1,\"expire_at\":1767225600,\"valid_day\":15}]",
                CouponInfoBean.CouponBean[].class)));
        CouponFragment fragment = CouponFragment.newInstance(coupons, true);
        final CouponInfoBean.CouponBean[] picked = new CouponInfoBean.CouponBean[1];
        fragment.setOnCouponSelectListener((coupon, index) -> picked[0] = coupon);
        ModulesFixture.host(fragment);
        View use = fragment.getView().findViewById(R.id.use_txt);
        // Tapping use with no coupon selected leaves picked null.
        use.performClick();
        assertNull(picked[0]);

        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        ModulesFixture.layout(list);
        // The second row is selected, so the following use tap must report that coupon.
        list.getChildAt(1).performClick();
        use.performClick();
        assertEquals("满减券", picked[0].getName());
    }

    @Test
    public void statusTextColourAndReceiptFollowTheOrderState() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The status names are 待付款 for 1, 待收货 for 8 and 已完成 for 7, and there is no name for 0.
        assertEquals("待付款", com.baijiayun.zywx.module_order.helper.OrderStatusHelper.getStatusName(context, 1));
        assertEquals("待收货", com.baijiayun.zywx.module_order.helper.OrderStatusHelper.getStatusName(context, 8));
        assertEquals("已完成", com.baijiayun.zywx.module_order.helper.OrderStatusHelper.getStatusName(context, 7));
        assertNull(com.baijiayun.zywx.module_order.helper.OrderStatusHelper.getStatusName(context, 0));
        assertTrue(com.baijiayun.zywx.module_order.helper.OrderStatusHelper.getStatusTvColor(context, 1)
                != com.baijiayun.zywx.module_order.helper.OrderStatusHelper.getStatusTvColor(context, 7));
        // The confirm-receipt action is shown for state 2 but not for state 1.
        assertTrue(com.baijiayun.zywx.module_order.helper.OrderStatusHelper.isShowConfirmShip(2));
        assertTrue(!com.baijiayun.zywx.module_order.helper.OrderStatusHelper.isShowConfirmShip(1));
    }
}
