package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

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

    private static void login(String phone, String password) {
        JsonObject user = NjApi.userView(server.data().loginByPassword(phone, password));
        AppUserInfoHelper.getInstance().saveUserInfo(new Gson().fromJson(user, UserLoginBean.class));
    }

    private static <S> S service(Class<S> type) {
        return HttpManager.newInstance().getService(type);
    }

    @Test
    public void smsCodeIsIssuedThenCheckedOnce() {
        CodeService codes = service(CodeService.class);
        assertEquals(200, codes.sendCode("13700000005", "register").blockingFirst().getStatus());
        String code = server.data().lastCode("13700000005", "register");
        assertNotEquals(200, codes.verifyCode(code, "13700000005", "login").blockingFirst().getStatus());
        assertEquals(200, codes.verifyCode(code, "13700000005", "register").blockingFirst().getStatus());
        assertNotEquals(200, codes.verifyCode(code, "13700000005", "register").blockingFirst().getStatus());
    }

    @Test
    public void starTogglesAndNeedsTheToken() {
        CommonApiService common = service(CommonApiService.class);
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
        assertFalse(again.getStatus() == 200);
        assertEquals("已领取过该优惠券", again.getMsg());
    }

    @Test
    public void commentsPageNewestFirst() {
        ListItemResult<CommentsBean> page = service(CommonApiService.class).getComments("1", 1, 1).blockingFirst();
        assertEquals(2, page.getData().getTotal());
        assertEquals("例题很多", page.getList().get(0).getContent());
        assertTrue(service(CommonApiService.class).getComments("1", 1, 2).blockingFirst().getList().isEmpty());
    }
}
