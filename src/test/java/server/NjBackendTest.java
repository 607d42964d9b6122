package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;
import com.nj.baijiayun.module_public.bean.response.CouponGetResponse;
import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_public.temple.BaseListPageResponse;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The nj Retrofit interfaces, through the app's HttpClient, against the backend stand-in. */
public class NjBackendTest {

    private static BackendServer server;
    private static CouponApi api;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
        api = HttpClient.getInstance().getRetrofit().create(CouponApi.class);
    }

    @After
    public void logout() {
        HttpClient.setToken(null);
    }

    @Test
    public void passwordLoginChecksThePassword() {
        LoginRes wrong = api.pwdLogin("13800000001", "nope", 1).blockingFirst();
        assertFalse(wrong.isSuccess());
        assertEquals("密码错误", wrong.getMsg());

        LoginRes ok = api.pwdLogin("13800000001", "123456", 1).blockingFirst();
        assertTrue(ok.isSuccess());
        assertEquals("13800000001", ok.getData().getMobile());
        assertNotNull(ok.getData().getToken());
    }

    @Test
    public void smsLoginMakesANewUserWhoSetsAPasswordWithTheCode() {
        String phone = "13900000077";
        assertFalse(api.smsLogin(phone, "000000", 2).blockingFirst().isSuccess());
        assertTrue(api.sendSmsCode(phone, "login").blockingFirst().isSuccess());
        String code = server.data().lastCode(phone, "login");

        LoginRes res = api.smsLogin(phone, code, 2).blockingFirst();
        PublicUserInfoBean user = res.getData();
        assertEquals(1, user.getIsNewUser());
        assertFalse("a code is used once", api.smsLogin(phone, code, 2).blockingFirst().isSuccess());

        HttpClient.setToken(user.getToken());
        assertTrue(api.setPwd("secret7", code).blockingFirst().isSuccess());
        assertTrue(api.pwdLogin(phone, "secret7", 1).blockingFirst().isSuccess());
    }

    @Test
    public void aResetCodeDoesNotLogInAndASessionSetsAPasswordWithoutACode() {
        String phone = "13800000001";
        api.sendSmsCode(phone, "getPassword").blockingFirst();
        assertFalse(api.smsLogin(phone, server.data().lastCode(phone, "getPassword"), 2).blockingFirst().isSuccess());
        HttpClient.setToken(api.pwdLogin(phone, "123456", 1).blockingFirst().getData().getToken());
        assertTrue(api.setPwd("654321", "").blockingFirst().isSuccess());
        assertTrue(api.pwdLogin(phone, "654321", 1).blockingFirst().isSuccess());
        assertTrue(api.setPwd("123456", "").blockingFirst().isSuccess());
    }

    @Test
    public void homeBannersAndTheTypeMenuUseTheNjIds() {
        MainApi main = HttpClient.getInstance().getRetrofit().create(MainApi.class);
        com.nj.baijiayun.module_main.bean.NewBannerBean banner = main.getHomeData().blockingFirst().getData().getBanner().get(0);
        assertEquals("a course (LinkParams.TYPE_COURSE) and its id", 2, banner.getLinkType());
        assertEquals("1", banner.getLinkContent());
        java.util.List<Integer> types = new java.util.ArrayList<>();
        main.getCourseTypes().blockingFirst().getData().forEach(t -> types.add(t.getId()));
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4), types);
    }

    @Test
    public void userInfoNeedsTheLoginToken() {
        MainApi main = HttpClient.getInstance().getRetrofit().create(MainApi.class);
        BaseResult<?> guest = main.getUserInfo().blockingFirst();
        assertTrue(guest.isNeedLogin());

        HttpClient.setToken(api.pwdLogin("13800000002", "abcdef", 1).blockingFirst().getData().getToken());
        assertTrue(main.getUserInfo().blockingFirst().isSuccess());
    }

    @Test
    public void courseListPagesAndFilters() {
        BaseListPageResponse<PublicCourseBean> page1 = api.getCourseList(0, 0, 2, 0, 1, 4).blockingFirst();
        assertEquals(4, page1.getData().getList().size());
        assertEquals(7, page1.getData().getTotal());
        assertEquals("sorted by sales", "行测公开课", page1.getData().getList().get(0).getTitle());
        assertEquals(3, api.getCourseList(0, 0, 2, 0, 2, 4).blockingFirst().getData().getList().size());

        // the type filter and the cards use the nj types: live (an open class is live), playback
        BaseListPageResponse<PublicCourseBean> live = api.getCourseList(1, 1, 0, 0, 1, 10).blockingFirst();
        assertEquals(2, live.getData().getList().size());
        assertEquals("行测数量关系直播班", live.getData().getList().get(0).getTitle());
        assertEquals(1, live.getData().getList().get(1).getCourseType());
        PublicCourseBean replay = api.getCourseList(0, 3, 0, 0, 1, 10).blockingFirst().getData().getList().get(0);
        assertEquals("资料分析真题回放课", replay.getTitle());
        assertEquals(3, replay.getCourseType());
    }

    @Test
    public void aCouponIsTakenOnce() {
        assertTrue(api.getCoupon(3).blockingFirst().isNeedLogin());
        HttpClient.setToken(api.pwdLogin("13800000002", "abcdef", 1).blockingFirst().getData().getToken());
        CouponGetResponse first = api.getCoupon(3).blockingFirst();
        assertTrue(first.isSuccess());
        CouponGetResponse again = api.getCoupon(3).blockingFirst();
        assertFalse(again.isSuccess());
        assertEquals("已领取过该优惠券", again.getMsg());
    }

    @Test
    public void anUploadedFileIsServedBackAtTheAnsweredUrl() throws Exception {
        HttpClient.setToken(api.pwdLogin("13800000001", "123456", 1).blockingFirst().getData().getToken());
        okhttp3.MultipartBody.Part part = okhttp3.MultipartBody.Part.createFormData("file", "note.txt",
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), "板书笔记"));
        String url = api.uploadFile(part).blockingFirst().getData();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals("板书笔记", r.body().string());
        }
    }
}
