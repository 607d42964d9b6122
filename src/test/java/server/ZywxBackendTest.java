/*
 * Calls the zywx Retrofit services through HttpManager against the same shared BackendServer.
 * Login state lives in AppUserInfoHelper: the login helper saves the returned user there, and
 * @After clears it after each test. Status 200 means success, BackendData.NEED_LOGIN answers
 * guests, and 210 answers an openid with no bound phone. The server's data persists across tests,
 * so state-changing tests use their own phones and ids.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.google.gson.JsonObject;

import com.baijiayun.zywx.module_books.bean.BookInfoBean;
import com.baijiayun.zywx.module_books.config.BookApiService;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_favorites.config.FavoriteApiService;
import com.baijiayun.zywx.module_main.api.MainApiService;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;
import com.baijiayun.zywx.module_order.api.OrderApiService;
import com.baijiayun.zywx.module_order.bean.OrderData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.baijiayun.zywx.module_public.api.PublicApiService;
import com.baijiayun.zywx.module_public.bean.LoginBean;
import com.baijiayun.zywx.module_public.bean.NewsCommentBean;

import www.baijiayun.zywx.module_common.address.bean.AddressBean;
import www.baijiayun.zywx.module_common.api.CodeService;
import www.baijiayun.zywx.module_common.api.CommonApiService;
import www.baijiayun.zywx.module_common.comment.bean.CommentsBean;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

/** The zywx Retrofit interfaces, through the app's HttpManager, against the backend stand-in. */
public class ZywxBackendTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @After
    public void logout() {
        AppUserInfoHelper.getInstance().saveUserInfo(null);
    }

    /**
     * This helper expects the login to succeed. A failed login returns no data, and
     * toUserLoginBean would then be called on null.
     */
    private static void login(String phone, String password) {
        LoginBean user = service(PublicApiService.class).login(phone, password).blockingFirst().getData();
        AppUserInfoHelper.getInstance().saveUserInfo(user.toUserLoginBean());
    }

    @Test
    public void passwordLoginChecksThePassword() {
        PublicApiService api = service(PublicApiService.class);
        Result<LoginBean> wrong = api.login("13800000001", "654321").blockingFirst();
        assertEquals("密码错误", wrong.getMsg());
        Result<LoginBean> ok = api.login("13800000001", "123456").blockingFirst();
        assertEquals(200, ok.getStatus());
        // The uid comes back as the string "1" for 13800000001, which is the seeded user's id on
        // the backend.
        assertEquals("1", ok.getData().getUid());
    }

    @Test
    public void codeLoginRegistersANewUserWhoSetsAPassword() {
        PublicApiService api = service(PublicApiService.class);
        service(CodeService.class).sendCode("13700000009", "login").blockingFirst();
        String code = server.data().lastCode("13700000009", "login");
        LoginBean user = api.codeLogin("13700000009", code).blockingFirst().getData();
        assertTrue(user.isNew());
        AppUserInfoHelper.getInstance().saveUserInfo(user.toUserLoginBean());
        assertEquals(200, api.setPassword(code, "newpass1").blockingFirst().getStatus());
        // The second setPassword with the same code fails, so the code is used up after one
        // accepted use. The login with "newpass1" then shows that the first password was kept.
        assertNotEquals("the code is used up", 200, api.setPassword(code, "other22").blockingFirst().getStatus());
        assertEquals(200, api.login("13700000009", "newpass1").blockingFirst().getStatus());
    }

    @Test
    public void oauthLoginBindsTheOpenidToAPhoneOnce() {
        PublicApiService api = service(PublicApiService.class);
        // Status 210 answers an openid that is not bound to any phone when no phone or code is
        // given.
        assertEquals(210, api.oauthLogin("wx-openid-1", "1", null, null).blockingFirst().getStatus());
        service(CodeService.class).sendCode("13800000002", "bind").blockingFirst();
        String code = server.data().lastCode("13800000002", "bind");
        assertEquals("2", api.oauthLogin("wx-openid-1", "1", "13800000002", code).blockingFirst().getData().getUid());
        // Once bound to user "2", the openid logs in as that user on its own, with no phone or
        // code.
        assertEquals("2", api.oauthLogin("wx-openid-1", "1", null, null).blockingFirst().getData().getUid());
    }

    @Test
    public void aNewsCommentAndItsVoteShowInTheNextPage() {
        PublicApiService api = service(PublicApiService.class);
        // Posting a comment as a guest is refused with NEED_LOGIN, and nothing is stored.
        assertEquals(BackendData.NEED_LOGIN, api.submitNewsComment("2", "很有帮助").blockingFirst().getStatus());
        login("13800000001", "123456");
        assertEquals(200, api.submitNewsComment("2", "很有帮助").blockingFirst().getStatus());
        // The comment just posted is first on page 1, so news comments list newest first.
        NewsCommentBean mine = api.getNewsComments("2", 1).blockingFirst().getList().get(0);
        assertEquals("很有帮助", mine.getContent());
        assertEquals(200, api.voteComment(mine.getId(), 1).blockingFirst().getStatus());
        // A second vote on the same comment with a different value is refused, so the support
        // count stays at the first vote's 1.
        assertNotEquals(200, api.voteComment(mine.getId(), 2).blockingFirst().getStatus());
        assertEquals(1, api.getNewsComments("2", 1).blockingFirst().getList().get(0).getSupport());
    }

    private static <S> S service(Class<S> type) {
        // Each call builds the service from a fresh HttpManager.newInstance().
        return HttpManager.newInstance().getService(type);
    }

    @Test
    public void smsCodeIsIssuedThenCheckedOnce() {
        CodeService codes = service(CodeService.class);
        assertEquals(200, codes.sendCode("13700000005", "register").blockingFirst().getStatus());
        String code = server.data().lastCode("13700000005", "register");
        // A check against the wrong purpose fails but does not use up the code, since the
        // "register" check right after still succeeds. The third check then fails, because that
        // success used the code.
        assertNotEquals(200, codes.verifyCode(code, "13700000005", "login").blockingFirst().getStatus());
        assertEquals(200, codes.verifyCode(code, "13700000005", "register").blockingFirst().getStatus());
        assertNotEquals(200, codes.verifyCode(code, "13700000005", "register").blockingFirst().getStatus());
    }

    @Test
    public void starTogglesAndNeedsTheToken() {
        CommonApiService common = service(CommonApiService.class);
        // Starring as a guest is refused. After login, the same collect call toggles: is_collect
        // goes to 1 and then back to 0.
        assertEquals(BackendData.NEED_LOGIN, common.collect(1, 5).blockingFirst().getStatus());
        login("13800000002", "abcdef");
        Result<JsonObject> on = common.collect(1, 5).blockingFirst();
        assertEquals(1, on.getData().get("is_collect").getAsInt());
        assertEquals(0, common.collect(1, 5).blockingFirst().getData().get("is_collect").getAsInt());
    }

    @Test
    public void aCouponIsTakenOnce() {
        login("13800000001", "123456");
        CommonApiService common = service(CommonApiService.class);
        assertEquals(200, common.getCoupon(2).blockingFirst().getStatus());
        Result<?> again = common.getCoupon(2).blockingFirst();
        // The repeated claim must not return 200, and its message must match the nj backend's
        // wording for the same refusal.
        assertFalse(again.getStatus() == 200);
        assertEquals("已领取过该优惠券", again.getMsg());
    }

    @Test
    public void commentsPageNewestFirst() {
        ListItemResult<CommentsBean> page = service(CommonApiService.class).getComments("1", 1, 1).blockingFirst();
        assertEquals(2, page.getData().getTotal());
        assertEquals("例题很多", page.getList().get(0).getContent());
        // The total is 2 and page 2 is empty, so both comments fit on page 1, newest first.
        assertTrue(service(CommonApiService.class).getComments("1", 1, 2).blockingFirst().getList().isEmpty());
    }

    @Test
    public void courseListPagesAndFilters() {
        // The form map goes straight into the request. With order_by 2 and a limit of 4, the first
        // page holds 4 courses and the second holds 3, the same 7 courses and the same leading
        // title as the nj list.
        Map<String, String> form = new HashMap<>();
        form.put("order_by", "2");
        form.put("page", "1");
        form.put("limit", "4");
        MainApiService main = service(MainApiService.class);
        List<CourseItemListData> page1 = main.getCourseList(form).blockingFirst().getList();
        assertEquals(4, page1.size());
        assertEquals("行测公开课", page1.get(0).getTitle());
        form.put("page", "2");
        assertEquals(3, main.getCourseList(form).blockingFirst().getList().size());
        form.put("page", "1");
        // With page reset to 1, classify_id 2 and free_type 2 narrow the list to two courses, the
        // first with id "5".
        form.put("classify_id", "2");
        form.put("free_type", "2");
        List<CourseItemListData> paid = main.getCourseList(form).blockingFirst().getList();
        assertEquals(2, paid.size());
        assertEquals("5", paid.get(0).getId());
    }

    @Test
    public void paidLessonsNeedTheCourseAndPlayingCountsAsLearned() {
        CourseApiService course = service(CourseApiService.class);
        // The video token endpoint requires login before it checks anything else.
        assertEquals(BackendData.NEED_LOGIN, course.getBjyVideoToken("2011", "2").blockingFirst().getStatus());
        login("13800000002", "abcdef");
        // Lesson 2012 of course 2 is refused with a purchase prompt, while lesson 2011 plays and
        // returns video id "30011".
        assertEquals("请先购买课程", course.getBjyVideoToken("2012", "2").blockingFirst().getMsg());
        assertEquals("30011", course.getBjyVideoToken("2011", "2").blockingFirst().getData().getList().getVideo_id());
        // Fetching the token for 2011 counts that lesson as learned, which is why the chapter
        // count reaches 1.
        assertEquals(1, course.getChapterInfo("2").blockingFirst().getData().getFor_chapter_count());
        // The course is still unbought, so lesson 2011 played without a purchase.
        assertEquals(0, course.getCourseInfo("2", 1).blockingFirst().getData().getInfo().getIs_buy());
    }

    @Test
    public void aStarredCourseIsListedInFavorites() {
        login("13800000001", "123456");
        FavoriteApiService favorites = service(FavoriteApiService.class);
        // The list starts empty, and collect(1, 3) then puts course 3 first in type-1 favorites.
        assertTrue(favorites.getFavoriteList(1, 1, 10).blockingFirst().getList().isEmpty());
        service(CommonApiService.class).collect(1, 3).blockingFirst();
        assertEquals("行测公开课", favorites.getFavoriteList(1, 1, 10).blockingFirst().getList().get(0).getTitle());
        // star types as the detail screens star: a book is 3, a library document 2
        service(CommonApiService.class).collect(3, 2).blockingFirst();
        assertEquals("申论范文100篇", favorites.getFavoriteList(3, 1, 10).blockingFirst().getList().get(0).getTitle());
        // A starred book appears only under type 3; the type-2 document list stays empty.
        assertTrue(favorites.getFavoriteList(2, 1, 10).blockingFirst().getList().isEmpty());
    }

    @Test
    public void lessonsPlayByTheirTimeAndAnOpenClassEndsInThePresentersFormat() {
        CourseApiService course = service(CourseApiService.class);
        List<CourseInfoBean.ListBean.ChildBean> live = course.getCourseInfo("1", 1).blockingFirst().getData().getList().get(0).getChild();
        assertEquals("on now, then not started", Arrays.asList(2, 1), Arrays.asList(live.get(0).getPlay_type(), live.get(1).getPlay_type()));
        assertEquals("a replay", 4, course.getCourseInfo("7", 1).blockingFirst().getData().getList().get(0).getChild().get(0).getPlay_type());
        // The open class's end_play must have the form of a four-digit year, two-digit month and
        // day, then hours and minutes, with no seconds.
        assertTrue(course.getCourseInfo("3", 1).blockingFirst().getData().getInfo().getEnd_play().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void anOrderIsPaidReceivedAndCommented() throws Exception {
        login("13800000002", "abcdef");
        OrderApiService orders = service(OrderApiService.class);
        orders.createOrder(3, 3, null, null, null).blockingFirst();
        OrderData order = orders.getOrderList(1, 1, 10).blockingFirst().getList().get(0);
        // The order price read back is 3200 for this logged-in user, labelled in the test as the
        // VIP price.
        assertEquals("the VIP price", 3200, order.getOrder_price());
        orders.payByAlipay(order.getOrder_number()).blockingFirst();
        // Calling the Alipay endpoint alone leaves the order in the unpaid list; only
        // server.markPaid moves it.
        assertEquals("the pay endpoint answers unpaid", 1, orders.getOrderList(1, 1, 10).blockingFirst().getList().size());
        server.markPaid(order.getOrder_number(), 1);
        // Once paid, a second payment attempt is refused and the order leaves the list for status
        // 1.
        assertNotEquals("paid once", 200, orders.payByWechat(order.getOrder_number()).blockingFirst().getStatus());
        assertTrue(orders.getOrderList(1, 1, 10).blockingFirst().getList().isEmpty());
        assertEquals(200, orders.receiveOrder(order.getOrder_id()).blockingFirst().getStatus());
        assertEquals(200, orders.postComment(order.getOrder_id(), "印刷清晰", 5, 3).blockingFirst().getStatus());
        // Receiving the order and posting a comment set isEvaluate, and the comment then shows
        // first in the comments for ("3", 3).
        assertTrue(orders.getOrderInfo(order.getOrder_id()).blockingFirst().getData().isEvaluate());
        assertEquals("印刷清晰", service(CommonApiService.class).getComments("3", 3, 1).blockingFirst().getList().get(0).getContent());
        BookInfoBean book = service(BookApiService.class).getBookList(0, 1, "真题", 10).blockingFirst().getList().get(0);
        // The book found by the "真题" search reports is_buy 1 after this order.
        assertEquals(1, book.getIs_buy());
    }

    @Test
    public void theDefaultAddressMovesAndADeletedOneIsGone() {
        login("13800000001", "123456");
        PublicApiService api = service(PublicApiService.class);
        assertEquals(200, api.setDefaultAddress(2).blockingFirst().getStatus());
        List<AddressBean> list = api.getAddresses().blockingFirst().getData();
        // After setDefaultAddress(2) the default flag has moved: the first address lost it and the
        // second has it.
        assertFalse(list.get(0).isDefault());
        assertTrue(list.get(1).isDefault());
        assertEquals(200, api.deleteAddress(1).blockingFirst().getStatus());
        assertEquals(1, api.getAddresses().blockingFirst().getData().size());
        // Deleting address 1 leaves one address, and deleting it again is refused because it no
        // longer exists.
        assertNotEquals(200, api.deleteAddress(1).blockingFirst().getStatus());
    }
}
