/*
 * Robolectric tests of the course detail, live schedule, face-to-face registration, download and
 * teacher screens, run against the backend the fixture starts before each test. Presenter tests
 * drive CourseInfoPresenter with a proxy view that records each call by method name and then read
 * the arguments of the calls they expect. Screen tests build activities or host fragments, wait
 * with ZywxBackend.idleUntil until the backend reply has reached the views, then check the texts
 * shown and the route and extras of the intent started next. Tests that change backend data put it
 * back in a finally block.
 */
package com.baijiayun.zywx.module_course;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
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
    /**
     * Started anew in setUp before each test; tests that change its data put that data back in
     * finally blocks.
     */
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
        // The test takes the showBuyButton call as the sign that the course has loaded and its
        // display calls have been made.
        assertTrue(ZywxBackend.idleUntil(() -> calls.containsKey("showBuyButton")));
        // Prices are in hundredths: 19900 shows elsewhere as ¥199.00, and 9900 is the VIP price
        // this user will pay.
        assertArrayEquals(new Object[]{19900}, calls.get("showCoursePriceView"));
        assertArrayEquals(new Object[]{9900}, calls.get("showVipPriceView"));
        // The first argument of showFullCourseDetail is the outline list, and course 1 has two
        // entries in it.
        assertEquals(2, ((List<?>) calls.get("showFullCourseDetail")[0]).size());
        // In the confirmOrder call, argument 0 is the shop type, argument 1 the course id and
        // argument 3 the price.
        presenter.handleBuyClick();
        // a VIP pays the VIP price; a course is shop type 1
        assertEquals(Arrays.asList(1, 1, 9900), Arrays.asList(calls.get("confirmOrder")[0], calls.get("confirmOrder")[1], calls.get("confirmOrder")[3]));
    }

    @Test
    public void aGuestWhoLogsInFromTheCourseScreenBuysAtHerPrice() throws Exception {
        // No user is logged in while the course loads.
        Map<String, Object[]> calls = new LinkedHashMap<>();
        CourseInfoPresenter presenter = new CourseInfoPresenter(recorder(calls));
        presenter.getCourseInfo("1");
        assertTrue(ZywxBackend.idleUntil(() -> calls.containsKey("showBuyButton")));
        // Logging in after the load but before the click must still give the VIP price, so the
        // price is chosen from the user at click time and not from the state at load time.
        ModulesFixture.logIn(server, "13800000002");
        presenter.handleBuyClick();
        assertEquals(9900, calls.get("confirmOrder")[3]);
    }

    @Test
    public void faceCourseRegistersWithTheCodeOfThePhone() throws Exception {
        // Course 4 is a face-to-face course: it loads with a register button instead of a buy
        // button.
        ModulesFixture.logIn(server, "13800000001");
        Map<String, Object[]> calls = new LinkedHashMap<>();
        CourseInfoPresenter presenter = new CourseInfoPresenter(recorder(calls));
        presenter.getCourseInfo("4");
        assertTrue(ZywxBackend.idleUntil(() -> calls.containsKey("showRegisterButton")));
        // Here showSingleCourseDetail takes a single argument, unlike the list a live course
        // passes to showFullCourseDetail.
        assertEquals(1, ((Object[]) calls.get("showSingleCourseDetail")).length);
        // For this course the click only opens the register dialog; no confirmOrder is recorded
        // until the form is sent.
        presenter.handleBuyClick();
        assertTrue(calls.containsKey("showRegisterDialog"));
        // The code is issued straight from the backend data for this phone under the downOrder
        // purpose, so the test skips the send-code button.
        String code = server.data().issueCode("13900000011", "downOrder");
        presenter.handleRegister("王五", "13900000011", code);
        assertTrue(ZywxBackend.idleUntil(() -> calls.containsKey("confirmOrder")));
        // face-to-face courses are ordered as shop type 6, with the form's name and phone
        assertEquals(Arrays.asList(6, 4, "王五", "13900000011"), Arrays.asList(calls.get("confirmOrder")[0],
                calls.get("confirmOrder")[1], calls.get("confirmOrder")[4], calls.get("confirmOrder")[5]));
    }

    @Test
    public void relatedCourseOpensItsDetail() throws Exception {
        // Two related courses: id 5 priced 29900, and id 7 free at price 0.
        List<CourseInfoBean.CourseItem> items = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":5,\"title\":\"教育知识与能力直播班\",\"price\":29900},{\"id\":7,\"title\":\"资料分析真题回放课\",\"price\":0}]",
                CourseInfoBean.CourseItem[].class)));
        CourseRelativeFragment fragment = CourseRelativeFragment.newInstance(items);
        ModulesFixture.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        ModulesFixture.layout(list);
        // ¥ before a paid course's price, 免费 on a free one
        assertEquals("¥299.00", ModulesFixture.shown(list.getChildAt(0), R.id.tv_price_symbol, R.id.price_txt, R.id.price_free_txt));
        assertEquals("免费", ModulesFixture.shown(list.getChildAt(1), R.id.tv_price_symbol, R.id.price_txt, R.id.price_free_txt));
        // A row click opens the detail of its course, and the numeric id 5 arrives as the string
        // extra 5.
        list.getChildAt(0).performClick();
        Intent intent = ModulesFixture.started();
        assertEquals("/course/info", ModulesFixture.routeOf(intent));
        assertEquals("5", intent.getStringExtra("course_id"));
    }

    @Test
    public void liveScheduleReloadsForTheTappedDayAndThePickedClass() throws Exception {
        LiveMainFragment fragment = LiveMainFragment.newInstance();
        ModulesFixture.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // The schedule loads when the fragment is shown, and the wait ends once the first adapter
        // holds lessons.
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // Each reload below is detected by adapter identity, so the test needs the screen to set a
        // new adapter every time it reloads.
        RecyclerView.Adapter first = list.getAdapter();

        // The view tapped next is a day cell inside the calendar's second child, and tapping it
        // reloads the list for that day.
        CalendarView calendar = fragment.getView().findViewById(R.id.calendarView);
        ((LinearLayout) calendar.getChildAt(1)).getChildAt(3).performClick();
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != first));
        RecyclerView.Adapter dayList = list.getAdapter();

        // The filter icon opens the class picker, which is checked by the class name of the
        // intent.
        fragment.getView().findViewById(R.id.course_sx_img).performClick();
        Intent pick = ModulesFixture.started();
        assertEquals(CourseSelectClassActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the intent the schedule started, so it gets whatever extras the
        // schedule put there.
        CourseSelectClassActivity select = Robolectric.buildActivity(CourseSelectClassActivity.class, pick).setup().get();
        GridView grid = select.findViewById(R.id.class_grid);
        assertTrue(ZywxBackend.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        // 行测 and 教育知识, the classes of every live course: the day's month keeps all its lessons
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.class_bt).performClick();
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.class_bt).performClick();
        select.findViewById(R.id.confirm_txt).performClick();
        // Confirming closes the picker, and the schedule then reloads for the picked classes.
        assertTrue(select.isFinishing());
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != dayList));
        // A new adapter with the same count as the day's list, and the fragment is still attached
        // after the picker has closed.
        assertEquals(dayList.getItemCount(), list.getAdapter().getItemCount());
        assertNotSame(first, list.getAdapter());
        assertFalse(fragment.isDetached());
    }

    @Test
    public void theCalendarHeaderPicksAnotherMonthAndADayThereShowsItsLessons() throws Exception {
        // Times are built in Asia/Shanghai, so the lesson's epoch seconds fall on the intended day
        // in that zone.
        java.time.ZoneId zone = java.time.ZoneId.of("Asia/Shanghai");
        // The lesson goes on the 8th of next month; when today is in a year's last month, next
        // month lies in the next year, which the header step below handles.
        java.time.LocalDate today = java.time.LocalDate.now(zone), day = today.plusMonths(1).withDayOfMonth(8);
        // The lesson is added to the children of course 1's first chapter in the backend data
        // itself, before the screen loads.
        com.google.gson.JsonArray lessons = server.data().mustById("courses", "id", "1").getAsJsonArray("chapters")
                .get(0).getAsJsonObject().getAsJsonArray("child");
        com.google.gson.JsonObject lesson = new Gson().fromJson("{\"id\":\"1013\",\"title\":\"排列组合\",\"type\":1,\"sub_type\":1}",
                com.google.gson.JsonObject.class);
        // The lesson runs from 19:00 to 20:30 that day, stored as epoch seconds.
        lesson.addProperty("start_play", day.atTime(19, 0).atZone(zone).toEpochSecond());
        lesson.addProperty("end_play", day.atTime(20, 30).atZone(zone).toEpochSecond());
        lessons.add(lesson);
        // The finally block removes the lesson again even when an assertion fails.
        try {
            LiveMainFragment fragment = LiveMainFragment.newInstance();
            ModulesFixture.host(fragment);
            RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
            TextView header = fragment.getView().findViewById(R.id.tv_month_day);
            CalendarView calendar = fragment.getView().findViewById(R.id.calendarView);
            assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != null));
            RecyclerView.Adapter thisMonth = list.getAdapter();
            // A header tap switches the calendar to picking a month, and the header then shows
            // only the year.
            header.performClick();
            // Months are offered one year at a time, so a later year needs a step forward first.
            if (day.getYear() > today.getYear()) tap(calendar, "下一年");
            assertEquals(String.valueOf(day.getYear()), header.getText().toString());
            // Picking the month makes the header read the year followed by 年, then the month
            // number followed by 月.
            tap(calendar, day.getMonthValue() + "月");
            assertEquals(day.getYear() + "年" + day.getMonthValue() + "月", header.getText().toString());
            // Tapping day 8 of that month reloads the list with a new adapter.
            tap(calendar, "8");
            assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != thisMonth));
            // Lays the list out so its rows exist as views that can be searched by text.
            ModulesFixture.layout(list);
            ArrayList<android.view.View> shown = new ArrayList<>();
            list.findViewsWithText(shown, "排列组合", android.view.View.FIND_VIEWS_WITH_TEXT);
            // Exactly one view carries the added lesson's title, so that day lists the lesson
            // once.
            assertEquals(1, shown.size());
            // The today button takes the header back to the current month.
            fragment.getView().findViewById(R.id.current_day).performClick();
            assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", header.getText().toString());
        } finally {
            // Removes the same object that was added above, leaving the chapter as it was.
            lessons.remove(lesson);
        }
    }

    /**
     * findViewsWithText matches any view whose text contains the string, ignoring case, so looking
     * for 8 also finds 18 and 28.
     */
    private static void tap(android.view.View root, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // Only exact matches are kept and the first one is clicked; get throws when none matches,
        // which fails the test.
        found.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get().performClick();
    }

    @Test
    public void liveScheduleOpensTheLiveRoomOrTheReplayBySubType() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        LiveMainFragment fragment = LiveMainFragment.newInstance();
        // A token whose sub_type is huifang opens the replay screen, with the room id and token as
        // extras.
        fragment.SuccessBjyToken(new Gson().fromJson("{\"type\":\"1\",\"sub_type\":\"huifang\",\"room_id\":\"20001\",\"token\":\"t1\"}",
                com.baijiayun.zywx.module_course.bean.BjyTokenData.class), false);
        Intent replay = ModulesFixture.started();
        assertEquals("/backplay/play", ModulesFixture.routeOf(replay));
        assertEquals("20001", replay.getStringExtra("pb_room_id"));
        assertEquals("t1", replay.getStringExtra("pb_room_token"));
        // With sub_type zhibo the live room opens instead, and student_code is passed on as the
        // code extra.
        fragment.SuccessBjyToken(new Gson().fromJson("{\"type\":\"1\",\"sub_type\":\"zhibo\",\"student_code\":\"S1\"}",
                com.baijiayun.zywx.module_course.bean.BjyTokenData.class), false);
        Intent live = ModulesFixture.started();
        assertEquals("/live/liveroom", ModulesFixture.routeOf(live));
        assertEquals("S1", live.getStringExtra("code"));
        assertEquals("1", live.getStringExtra("userNum"));
    }

    @Test
    public void aLiveLessonOnNowOpensTheClassRoomAndEntersWithItsCode() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // route takes the started intent off the queue; the course id is added to that intent
        // afterwards, and the activity is built from it.
        Intent open = ModulesFixture.route("/course/info").putExtra("course_id", "1");
        com.baijiayun.zywx.module_course.activity.CourseInfoActivity detail = Robolectric.buildActivity(
                com.baijiayun.zywx.module_course.activity.CourseInfoActivity.class, open).setup().get();
        // The outline is a fragment of the detail screen, and the wait ends once it exists and has
        // its view.
        assertTrue(ZywxBackend.idleUntil(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(
                f -> f instanceof com.baijiayun.zywx.module_course.fragment.CourseOutFragment && f.getView() != null)));
        android.widget.ExpandableListView outline = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.baijiayun.zywx.module_course.fragment.CourseOutFragment).findFirst().get()
                .getView().findViewById(R.id.course_exl);
        // Exact 720 by 4000 specs give the list a real size, so its rows are created as children
        // for the lines below.
        outline.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        outline.layout(0, 0, 720, 4000);
        // lesson 1011 (工程问题) began half an hour ago: it is on now
        android.view.View lesson = outline.getChildAt(1);
        // The view with id time holds the lesson's title, and course_time holds its status.
        assertEquals("工程问题", ((android.widget.TextView) lesson.findViewById(R.id.time)).getText().toString());
        assertEquals("[直播中]", ((android.widget.TextView) lesson.findViewById(R.id.course_time)).getText().toString());
        // The click on position 1 leads to the live room only after a backend reply, hence the
        // wait below.
        outline.performItemClick(lesson, 1, 0);
        // A one-slot array lets the lambda keep the intent it takes off the queue, since a lambda
        // can only read effectively final locals.
        Intent[] route = new Intent[1];
        assertTrue(ZywxBackend.idleUntil(() -> (route[0] = ModulesFixture.started()) != null));
        assertEquals("/live/liveroom", ModulesFixture.routeOf(route[0]));

        com.baijiayun.livecore.LiveRoomStandInSupport.newRtcEngine();
        // The class room is built from the very intent the outline started, so it enters with the
        // code that intent carries.
        org.robolectric.android.controller.ActivityController<com.baijiayun.groupclassui.global.GroupClassActivity> classRoom =
                Robolectric.buildActivity(com.baijiayun.groupclassui.global.GroupClassActivity.class, route[0]).setup();
        com.baijiayun.groupclassui.global.IRouter router = com.baijiayun.groupclassui.ClassRoomTestSupport.router(classRoom.get());
        // Entry is complete once the EnterRoomSuccess subject holds TRUE; the wait is bounded by
        // 15000.
        assertTrue(com.baijiayun.livecore.LiveRoomStandInSupport.pump(() -> Boolean.TRUE.equals(
                router.getSubjectByKey(com.baijiayun.groupclassui.global.EventKey.EnterRoomSuccess).getValue()), 15000));
        assertEquals(com.baijiayun.livecore.context.LPConstants.LPUserType.Student, router.getLiveRoom().getCurrentUser().getType());

        // the course's teacher gets a teacher's code for the same room
        ModulesFixture.logIn(server, "13800000003");
        // The token request for lesson 1011 is made as the teacher who just logged in, and the
        // code comes back in the student_code field even for a teacher.
        String code = com.baijiayun.basic.libwapper.http.HttpManager.newInstance().getService(com.baijiayun.zywx.module_course.api.CourseApiService.class)
                .getBjyVideoToken("1011", "1").blockingFirst().getData().getList().getStudent_code();
        com.baijiayun.livecore.context.LiveRoom teacher = com.baijiayun.livecore.LiveRoomStandInSupport.launch(code, "王老师");
        assertEquals(com.baijiayun.livecore.context.LPConstants.LPUserType.Teacher, teacher.getCurrentUser().getType());
        // Same room id as the class room the student entered.
        assertEquals(router.getLiveRoom().getRoomId(), teacher.getRoomId());
        // The teacher leaves, and the class room goes through pause, stop and destroy before the
        // test ends.
        teacher.quitRoom();
        classRoom.pause().stop().destroy();
    }

    @Test
    public void liveTimeShowsTheYearOnlyOutsideThisYear() {
        // Today at 19:00 in the default time zone; the seconds are left as they are, and the
        // patterns below ignore them.
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(java.util.Calendar.HOUR_OF_DAY, 19);
        start.set(java.util.Calendar.MINUTE, 0);
        // getLiveTime takes the start and end as strings of epoch seconds.
        long s = start.getTimeInMillis() / 1000;
        // 5400 seconds after 19:00 is 20:30; within this year the text is a two-digit month and
        // day, then the start and end times.
        String sameDay = com.baijiayun.zywx.module_course.helper.LiveTimeHelper.getLiveTime(String.valueOf(s), String.valueOf(s + 5400));
        assertTrue(sameDay, sameDay.matches("\\d\\d-\\d\\d 19:00 - 20:30"));
        // 400 days back is longer than any year, so this start always lies in an earlier year and
        // the text must begin with a four-digit year.
        long lastYear = s - 400L * 24 * 3600;
        String old = com.baijiayun.zywx.module_course.helper.LiveTimeHelper.getLiveTime(String.valueOf(lastYear), String.valueOf(lastYear + 5400));
        assertTrue(old, old.matches("\\d{4}-\\d\\d-\\d\\d 19:00 - 20:30"));
    }

    @Test
    public void courseDetailShowsPriceAndTabsAndBuyOpensTheOrder() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        // Navigates through the router with the id as a string extra, then builds the activity
        // from the intent the router started.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/course/info").withString("course_id", "1")
                .navigation(org.robolectric.RuntimeEnvironment.getApplication());
        Intent open = ModulesFixture.started();
        com.baijiayun.zywx.module_course.activity.CourseInfoActivity detail = Robolectric.buildActivity(
                com.baijiayun.zywx.module_course.activity.CourseInfoActivity.class, open).setup().get();
        android.widget.TextView price = detail.findViewById(R.id.price_txt);
        // The price text fills in only once the course reply has reached the screen.
        assertTrue(ZywxBackend.idleUntil(() -> price.getText().length() > 0));
        // ¥ and the price on one line, then the VIP badge and the VIP price
        assertEquals("¥199.00VIP¥99.00", ModulesFixture.shown(detail.getWindow().getDecorView(),
                R.id.price_free_txt, R.id.tv_price_symbol, R.id.price_txt, R.id.vip_logo_txt, R.id.vip_price_txt, R.id.vip_price_free_txt));
        // Symbol and price sit side by side: the price begins exactly where the symbol ends, at
        // the same top, after setup has laid the screen out.
        android.view.View symbol = detail.findViewById(R.id.tv_price_symbol);
        assertTrue(price.getLeft() > 0 && price.getLeft() == symbol.getRight() && price.getTop() == symbol.getTop());
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        // The bottom button starts the order screen from the detail activity itself, so the intent
        // is read from that activity's queue, not the application's.
        detail.getBottomBuyTextView().performClick();
        Intent order = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("/order/again", ModulesFixture.routeOf(order));
        // With this user logged in, the order carries the full 19900, the ¥199.00 shown above, and
        // not the VIP price.
        assertEquals(19900, order.getIntExtra("shop_price", 0));
        assertEquals(1, order.getIntExtra("shop_type", 0));
    }

    @Test
    public void outlineDownloadIconDownloadsTheLessonIntoTheDownloadsScreen() throws Exception {
        // a fresh start: the downloads screen has never been opened, nothing has loaded the stored downloads
        java.lang.reflect.Field instance = com.baijiayun.download.DownloadManager.class.getDeclaredField("instance");
        // The static field is cleared by reflection so that getInstance below builds a new
        // manager.
        instance.setAccessible(true);
        instance.set(null, null);
        ModulesFixture.logIn(server, "13800000001");
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/course/info").withString("course_id", "2")
                .navigation(org.robolectric.RuntimeEnvironment.getApplication());
        com.baijiayun.zywx.module_course.activity.CourseInfoActivity detail = Robolectric.buildActivity(
                com.baijiayun.zywx.module_course.activity.CourseInfoActivity.class, ModulesFixture.started()).setup().get();
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.vp);
        assertTrue(ZywxBackend.idleUntil(() -> pager.getAdapter() != null));
        // Page 1 is the outline, and the test waits for its view before touching the list.
        detail.selectPage(1);
        android.support.v4.app.Fragment outline = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(ZywxBackend.idleUntil(() -> outline.getView() != null));
        android.widget.ExpandableListView list = outline.getView().findViewById(R.id.course_exl);
        // An UNSPECIFIED measure and then a 1080 by 4000 layout, so the lesson rows exist as
        // children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewById(R.id.downVideo).performClick(); // the first lesson, 如何立意
        // The manager is read after the click; the wait ends when it holds exactly one task and
        // that task has finished.
        com.baijiayun.download.DownloadManager manager = com.baijiayun.download.DownloadManager.getInstance(detail);
        com.baijiayun.videoplayer.PlayerTestSupport.await(() -> manager.getAllTasks().size() == 1
                && manager.getAllTasks().get(0).getTaskStatus() == com.baijiayun.download.constant.TaskStatus.Finish);
        // the lesson's video id and token, and no sub token (the section's title is not one)
        assertTrue(server.video().requests.stream().anyMatch(r -> r.startsWith("/vod/video/getPlayUrl?vid=30011&") && r.contains("&sub_token=&")));
        // The downloads screen is opened through its route and built from the intent the router
        // started.
        android.app.Activity downloads = Robolectric.buildActivity(com.baijiayun.download.ui.DownloadManagerActivity.class,
                ModulesFixture.route("/down/downmager")).setup().get();
        // The indices follow the downloads screen's layout: content, first child, second child,
        // first child holds the rows, so a layout change breaks this path.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) downloads.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        TextView row = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        // A row reads the title, two spaces, the status name, two spaces and the percent.
        assertEquals("如何立意  Finish  100%", row.getText().toString());
    }

    @Test
    public void faceRegisterFormRefusesEmptyFieldsAndABadPhone() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.baijiayun.zywx.module_course.activity.CourseInfoActivity.class).putExtra("course_id", "4");
        com.baijiayun.zywx.module_course.activity.CourseInfoActivity detail = Robolectric.buildActivity(
                com.baijiayun.zywx.module_course.activity.CourseInfoActivity.class, open).setup().get();
        android.widget.TextView buy = detail.getBottomBuyTextView();
        // For course 4 the bottom button reads 立即报名 once the course has loaded.
        assertTrue(ZywxBackend.idleUntil(() -> "立即报名".contentEquals(buy.getText())));
        // The two stock views together read 剩余名额： followed by a number.
        assertTrue(ModulesFixture.shown(detail.getWindow().getDecorView(), R.id.store_desc_txt, R.id.store_count_txt).matches("剩余名额：\\d+"));
        buy.performClick();
        android.app.Dialog form = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Sending the form with every field empty gives the incomplete-form toast.
        form.findViewById(R.id.dialog_positive_tv).performClick();
        assertEquals("请填写完整的报名信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) form.findViewById(R.id.register_name_edit)).setText("王五");
        ((android.widget.EditText) form.findViewById(R.id.register_phone_edit)).setText("12345");
        ((android.widget.EditText) form.findViewById(R.id.register_code_edit)).setText("1234");
        // All the fields are filled, but 12345 is not a valid phone number, so the phone check
        // fails and the dialog stays open.
        form.findViewById(R.id.dialog_positive_tv).performClick();
        assertEquals("手机号不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        ((android.widget.EditText) form.findViewById(R.id.register_phone_edit)).setText("13900000012");
        // With a valid phone, the send-code button makes the backend record a code for it under
        // the downOrder purpose.
        form.findViewById(R.id.send_code_txt).performClick();
        assertTrue(ZywxBackend.idleUntil(() -> server.data().lastCode("13900000012", "downOrder") != null));
    }

    @Test
    public void aFreeFaceCourseSignedUpFromItsFormReadsSignedUpWhenReopened() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        com.google.gson.JsonObject course = server.data().mustById("courses", "id", "4");
        // The seat count is saved first and put back in finally, along with the price and the
        // orders for course 4.
        int seats = course.get("store_num").getAsInt();
        // Price 0 makes course 4 free for this test.
        course.addProperty("price", 0);
        try {
            android.widget.TextView buy = ModulesFixture.bottomButton("4");
            // The button's context is the detail activity that bottomButton built.
            com.baijiayun.zywx.module_course.activity.CourseInfoActivity detail = (com.baijiayun.zywx.module_course.activity.CourseInfoActivity) buy.getContext();
            buy.performClick();
            android.app.Dialog form = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.TextView sendCode = form.findViewById(R.id.send_code_txt);
            // Before any code has been sent, the button reads 获取验证码.
            assertEquals("获取验证码", sendCode.getText().toString());
            ((android.widget.EditText) form.findViewById(R.id.register_name_edit)).setText("王五");
            ((android.widget.EditText) form.findViewById(R.id.register_phone_edit)).setText("13900000013");
            sendCode.performClick();
            assertTrue(ZywxBackend.idleUntil(() -> server.data().lastCode("13900000013", "downOrder") != null));
            ((android.widget.EditText) form.findViewById(R.id.register_code_edit)).setText(server.data().lastCode("13900000013", "downOrder"));
            // The code typed in is the one the backend issued, and sending the filled form starts
            // the order screen.
            form.findViewById(R.id.dialog_positive_tv).performClick();
            // peek leaves the intent on the queue, so getNextStartedActivity below still returns
            // it.
            assertTrue(ZywxBackend.idleUntil(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null));
            com.baijiayun.zywx.module_order.ui.OrderAgainActivity order = Robolectric.buildActivity(
                    com.baijiayun.zywx.module_order.ui.OrderAgainActivity.class, org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
            // The order screen is ready once its pay text is filled in.
            assertTrue(ZywxBackend.idleUntil(() -> ((android.widget.TextView) order.findViewById(R.id.order_pay)).getText().length() > 0));
            order.findViewById(R.id.action_txt).performClick();
            // The action finishes the order screen once the sign-up is done.
            assertTrue(ZywxBackend.idleUntil(order::isFinishing));
            // A new detail screen for course 4 now reads 已报名.
            assertEquals("已报名", ModulesFixture.bottomButton("4").getText().toString());
        } finally {
            // The price goes back to 39900, and the seat count to the value read before.
            course.addProperty("price", 39900);
            course.addProperty("store_num", seats);
            // Every order for course 4, including the one just made, is removed from the backend's
            // order list.
            server.data().where("orders", o -> o.get("shop_id").getAsString().equals("4")).forEach(server.data().list("orders")::remove);
        }
    }

    @Test
    public void videoLessonOpensThePlayerWithItsVideoId() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        // handleTokenData chooses the target from type and sub_type: type 2 with shipin opens the
        // video player.
        com.baijiayun.zywx.module_course.helper.VideoPlayHelper.handleTokenData(org.robolectric.RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"type\":\"2\",\"sub_type\":\"shipin\",\"video_id\":\"300\",\"token\":\"t3\"}",
                        com.baijiayun.zywx.module_course.bean.BjyTokenData.class), false, null);
        Intent video = ModulesFixture.started();
        assertEquals("/playvideo/open", ModulesFixture.routeOf(video));
        // The video id 300, given as a string, arrives as a long extra.
        assertEquals(300L, video.getLongExtra("videoId", 0));
        assertEquals("t3", video.getStringExtra("token"));
    }

    @Test
    public void teacherTabsListTeachersAndTheDetailPagesOn() throws Exception {
        com.baijiayun.zywx.module_teacher.activity.TeacherMainActivity teachers = Robolectric.buildActivity(
                com.baijiayun.zywx.module_teacher.activity.TeacherMainActivity.class).setup().get();
        // The first tab's fragment and its view exist only after the screen has loaded.
        assertTrue(ZywxBackend.idleUntil(() -> !teachers.getSupportFragmentManager().getFragments().isEmpty()
                && teachers.getSupportFragmentManager().getFragments().get(0).getView() != null));
        RecyclerView list = teachers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // The backend lists two teachers in the first tab.
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        ModulesFixture.layout(list);
        // Tapping the first teacher opens the detail screen from the teachers activity, so the
        // intent is read from that activity's queue.
        list.getChildAt(0).performClick();
        Intent open = org.robolectric.Shadows.shadowOf(teachers).getNextStartedActivity();
        com.baijiayun.zywx.module_teacher.activity.TeacherDetailActivity detail = Robolectric.buildActivity(
                com.baijiayun.zywx.module_teacher.activity.TeacherDetailActivity.class, open).setup().get();
        RecyclerView courses = detail.findViewById(R.id.recycler_view);
        // More than one of the teacher's courses is shown once the first page has loaded.
        assertTrue(ZywxBackend.idleUntil(() -> courses.getAdapter().getItemCount() > 1));
        int shown = courses.getAdapter().getItemCount();
        // the next course page is page 2: it is empty, so nothing is added twice
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) detail.findViewById(R.id.refreshLayout)).autoRefresh();
        // The condition is never met, so the wait lasts its whole span and lets any request
        // started by autoRefresh finish; its result is ignored.
        ZywxBackend.idleUntil(() -> false);
        // The count is unchanged, so the extra request added no rows.
        assertEquals(shown, courses.getAdapter().getItemCount());
    }
}
