package com.baijiayun.zywx.module_course;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baijiayun.zywx.ModulesFixture;
import com.baijiayun.zywx.module_course.activity.CourseSelectClassActivity;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_course.fragment.CourseRelativeFragment;
import com.baijiayun.zywx.module_course.fragment.LiveMainFragment;
import com.baijiayun.zywx.module_course.mvp.contract.CourseInfoContract;
import com.baijiayun.zywx.module_course.mvp.presenter.CourseInfoPresenter;
import com.baijiayun.zywx.module_public.ZywxBackend;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ModulesFixture.start();
    }

    /** A CourseInfoView that records each call with its arguments. */
    private static CourseInfoContract.CourseInfoView recorder(Map<String, Object[]> calls) {
        return (CourseInfoContract.CourseInfoView) Proxy.newProxyInstance(CourseScreensTest.class.getClassLoader(),
                new Class[]{CourseInfoContract.CourseInfoView.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args == null ? new Object[0] : args);
                    return null;
                });
    }

    @Test
    public void liveCourseShowsPricesOutlineAndVipPriceOrder() throws Exception {
        ModulesFixture.logIn(server, "13800000002");
        Map<String, Object[]> calls = new LinkedHashMap<>();
        CourseInfoPresenter presenter = new CourseInfoPresenter(recorder(calls));
        presenter.getCourseInfo("1");
        assertTrue(ZywxBackend.idleUntil(() -> calls.containsKey("showBuyButton")));
        assertArrayEquals(new Object[]{19900}, calls.get("showCoursePriceView"));
        assertArrayEquals(new Object[]{9900}, calls.get("showVipPriceView"));
        assertEquals(2, ((List<?>) calls.get("showFullCourseDetail")[0]).size());
        presenter.handleBuyClick();
        // a VIP pays the VIP price; a course is shop type 1
        assertEquals(Arrays.asList(1, 1, 9900), Arrays.asList(calls.get("confirmOrder")[0], calls.get("confirmOrder")[1], calls.get("confirmOrder")[3]));
    }

    @Test
    public void faceCourseRegistersWithTheCodeOfThePhone() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        Map<String, Object[]> calls = new LinkedHashMap<>();
        CourseInfoPresenter presenter = new CourseInfoPresenter(recorder(calls));
        presenter.getCourseInfo("4");
        assertTrue(ZywxBackend.idleUntil(() -> calls.containsKey("showRegisterButton")));
        assertEquals(1, ((Object[]) calls.get("showSingleCourseDetail")).length);
        presenter.handleBuyClick();
        assertTrue(calls.containsKey("showRegisterDialog"));
        String code = server.data().issueCode("13900000011", "downOrder");
        presenter.handleRegister("王五", "13900000011", code);
        assertTrue(ZywxBackend.idleUntil(() -> calls.containsKey("confirmOrder")));
        // face-to-face courses are ordered as shop type 6, with the form's name and phone
        assertEquals(Arrays.asList(6, 4, "王五", "13900000011"), Arrays.asList(calls.get("confirmOrder")[0],
                calls.get("confirmOrder")[1], calls.get("confirmOrder")[4], calls.get("confirmOrder")[5]));
    }

    @Test
    public void relatedCourseOpensItsDetail() {
        List<CourseInfoBean.CourseItem> items = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":5,\"title\":\"教育知识与能力直播班\",\"price\":29900}]", CourseInfoBean.CourseItem[].class)));
        CourseRelativeFragment fragment = CourseRelativeFragment.newInstance(items);
        ModulesFixture.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        ModulesFixture.layout(list);
        list.getChildAt(0).performClick();
        Intent intent = ModulesFixture.started();
        assertEquals("/course/info", intent.getAction());
        assertEquals("5", intent.getStringExtra("course_id"));
    }

    @Test
    public void liveScheduleReloadsForTheTappedDayAndThePickedClass() throws Exception {
        LiveMainFragment fragment = LiveMainFragment.newInstance();
        ModulesFixture.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        RecyclerView.Adapter first = list.getAdapter();

        CalendarView calendar = fragment.getView().findViewById(R.id.calendarView);
        ((LinearLayout) calendar.getChildAt(1)).getChildAt(3).performClick();
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != first));
        RecyclerView.Adapter dayList = list.getAdapter();

        fragment.getView().findViewById(R.id.course_sx_img).performClick();
        Intent pick = ModulesFixture.started();
        assertEquals(CourseSelectClassActivity.class.getName(), pick.getComponent().getClassName());
        CourseSelectClassActivity select = Robolectric.buildActivity(CourseSelectClassActivity.class, pick).setup().get();
        GridView grid = select.findViewById(R.id.class_grid);
        assertTrue(ZywxBackend.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.class_bt).performClick();
        select.findViewById(R.id.confirm_txt).performClick();
        assertTrue(select.isFinishing());
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != dayList));
        assertNotSame(first, list.getAdapter());
        assertFalse(fragment.isDetached());
    }
}
