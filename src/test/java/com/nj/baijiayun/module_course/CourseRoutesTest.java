/*
 * Drives the app shell's course screens end to end under Robolectric against the NjBackend test
 * server. Each step clicks a view, takes the Intent the click started with started(), and builds
 * the next activity from that Intent, so every Intent must be taken in the order it was started.
 * Screens load asynchronously, so the checks poll with NjTestSupport.idleUntil under a ten-second
 * limit. The find and clickable helpers locate a view by its visible text and then climb to the
 * ancestor that takes the click.
 */
package com.nj.baijiayun.module_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.zywx.ModulesFixture;
import com.baijiayun.zywx.module_course.activity.CourseInfoActivity;
import com.baijiayun.zywx.module_course.fragment.LiveMainFragment;
import com.google.gson.JsonObject;
import com.haibin.calendarview.Calendar;
import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_course.ui.wx.learnCalendar.LearnCalendarActivity;
import com.nj.baijiayun.module_course.ui.wx.search.CourseSearchActivity;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_public.helper.UserManager;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The course routes of the app shell, from the launcher's home tab to the course screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseRoutesTest {
    /**
     * Follows one route: home card, course detail, outline, login, live room, user tab and learn
     * calendar. The lesson times read from the outline are reused at the end.
     */
    @Test
    public void aLiveCourseCardOpensItsDetailWhoseLessonOpensTheClassRoom() throws Exception {
        NjBackend.start();
        // Starts as a guest so that the lesson click below asks for a login.
        UserManager.getInstance().logout();
        MainActivity main = home();
        // The matching view is the card's TextView, and clickable climbs to the card itself so
        // that the card's own listener runs.
        clickable(find(main.findViewById(R.id.refreshLayout), "行测数量关系直播班")).performClick();
        Intent open = started();
        assertEquals("/course/detail", ModulesFixture.routeOf(open));
        // The home card passes the course id as an int extra named courseId, while the search
        // screen passes it as a String named course_id.
        assertEquals(1, open.getIntExtra("courseId", 0));
        Activity detail = Robolectric.buildActivity(CourseInfoActivity.class, open).setup().get();
        TextView title = detail.findViewById(com.baijiayun.zywx.module_course.R.id.title_txt);
        // The title arrives with the detail request, so the test waits rather than reading it at
        // once.
        assertTrue(NjTestSupport.idleUntil(() -> "行测数量关系直播班".contentEquals(title.getText()), 10000));
        clickable(find(detail.getWindow().getDecorView(), "课程大纲")).performClick();
        assertTrue(NjTestSupport.idleUntil(() -> find(detail.getWindow().getDecorView(), "工程问题") != null, 10000));
        ExpandableListView outline = detail.findViewById(com.baijiayun.zywx.module_course.R.id.course_exl);
        // a live lesson's start and end as dates and times
        String times = ((TextView) find(outline, "~")).getText().toString();
        // The fixed layout "yyyy-MM-dd HH:mm~yyyy-MM-dd HH:mm" makes the substrings used later
        // safe: 0 to 10 is the start date, 11 to 16 is the start time, and 28 onward is the end
        // time.
        assertTrue(times.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d~\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // a guest is sent to log in first, on the course screens' login: that logs in the app shell too
        outline.performItemClick(find(outline, "工程问题"), 1, 0);
        Intent login = started();
        assertEquals("/public/LoginActivity", ModulesFixture.routeOf(login));
        Activity loginScreen = Robolectric.buildActivity(com.baijiayun.zywx.module_public.activity.LoginActivity.class, login).setup().get();
        // Clicks login_type_change_txt before filling the phone and password fields.
        loginScreen.findViewById(com.baijiayun.zywx.module_public.R.id.login_type_change_txt).performClick();
        ((EditText) loginScreen.findViewById(com.baijiayun.zywx.module_public.R.id.et_phonenum)).setText("13800000001");
        ((EditText) loginScreen.findViewById(com.baijiayun.zywx.module_public.R.id.et_password)).setText("123456");
        loginScreen.findViewById(com.baijiayun.zywx.module_public.R.id.login_txt).performClick();
        // The login screen finishing is the sign that the login went through.
        assertTrue(NjTestSupport.idleUntil(loginScreen::isFinishing, 10000));
        outline.performItemClick(find(outline, "工程问题"), 1, 0);
        // After the login, the same lesson click starts its activity only later, so the test waits
        // for it instead of reading it at once.
        assertTrue(NjTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent room = started();
        assertEquals("/live/liveroom", ModulesFixture.routeOf(room));
        // S1-1011 is the room code the backend data gives this lesson.
        assertEquals("S1-1011", room.getStringExtra("code"));
        main.switchTab(2);
        // The user tab shows the name of the account logged in on the course screens, which proves
        // the session reached the app shell.
        assertTrue(NjTestSupport.idleUntil(() -> "张同学".contentEquals(((TextView) main.findViewById(R.id.tv_user_name)).getText()), 10000));
        main.findViewById(R.id.main_user_item_calendar).performClick();
        Intent calendarRoute = started();
        assertEquals("/course/learn_calendar", ModulesFixture.routeOf(calendarRoute));
        // the learn calendar, on the month of the lesson's day (in a month's first half hour, the month before),
        // shows the lesson (工程问题, on now) at the outline's time
        LearnCalendarActivity calendar = Robolectric.buildActivity(LearnCalendarActivity.class, calendarRoute).setup().get();
        MultipleStatusView status = calendar.findViewById(com.baijiayun.zywx.module_course.R.id.multiplestatusview);
        // The calendar first loads the current month; the test waits until the status view leaves
        // the loading state before picking a day.
        assertTrue(NjTestSupport.idleUntil(() -> status.getViewStatus() != MultipleStatusView.STATUS_LOADING, 10000));
        RecyclerView days = calendar.findViewById(com.baijiayun.zywx.module_course.R.id.recyclerView);
        // Keeps the current adapter so the reload caused by the day choice can be seen as a new
        // adapter.
        RecyclerView.Adapter<?> thisMonth = days.getAdapter();
        // The date part of times is split into year, month and day, all parsed as written, so the
        // month is 1-based.
        String[] day = times.substring(0, 10).split("-");
        ((LiveMainFragment) calendar.getSupportFragmentManager().getFragments().get(0)).onDateSelected(
                new Calendar(Integer.parseInt(day[0]), Integer.parseInt(day[1]), Integer.parseInt(day[2])), true);
        assertTrue(NjTestSupport.idleUntil(() -> days.getAdapter() != thisMonth, 10000));
        // Lays out the list so its rows exist as child views for find.
        ModulesFixture.layout(days);
        // Builds the row text from the outline times, "开播时间：" then start HH:mm, " - " and end
        // HH:mm, and shows times if the row is missing.
        assertTrue(times, find(days, "开播时间：" + times.substring(11, 16) + " - " + times.substring(28)) != null);
    }

    /**
     * Changes course 5 in the backend's shared data to a VIP price of 0, and the finally block
     * puts 19900 back so later tests see the usual data.
     */
    @Test
    public void aVipKeepsHerVipPricesAfterTheUserTabHasSavedHerSession() throws Exception {
        JsonObject course5 = NjBackend.start().data().mustById("courses", "id", "5");
        course5.addProperty("vip_price", 0);
        try {
            NjBackend.logIn("13800000002");
            MainActivity main = home();
            main.switchTab(2);
            assertTrue(NjTestSupport.idleUntil(() -> "李老师的学生".contentEquals(((TextView) main.findViewById(R.id.tv_user_name)).getText()), 10000));
            // The returned TextView's context is the course detail activity, which lets the test
            // reach that screen's price header.
            TextView join = ModulesFixture.bottomButton("5");
            assertEquals("加入学习", join.getText().toString()); // VIP price 0
            View header = ((Activity) join.getContext()).findViewById(R.id.price_layout);
            assertEquals("VIP免费", ModulesFixture.shown(header, R.id.vip_logo_txt, R.id.vip_price_txt, R.id.vip_price_free_txt));
            // Course 1 keeps a non-zero VIP price, so its buy button starts a purchase carrying
            // the VIP price in cents.
            CourseInfoActivity detail = (CourseInfoActivity) ModulesFixture.bottomButton("1").getContext();
            detail.getBottomBuyTextView().performClick();
            assertEquals(9900, shadowOf(detail).getNextStartedActivity().getIntExtra("shop_price", 0)); // ¥199, VIP ¥99
        } finally {
            course5.addProperty("vip_price", 19900);
        }
    }

    @Test
    public void theSearchBoxFindsCoursesByAWordAndATapOpensTheCourse() throws Exception {
        NjBackend.start();
        MainActivity main = home();
        main.findViewById(R.id.rel_search).performClick();
        CourseSearchActivity search = Robolectric.buildActivity(CourseSearchActivity.class, started()).setup().get();
        EditText box = search.findViewById(www.baijiayun.zywx.module_common.R.id.search_edit);
        // Typing alone does not search; the IME search action starts it.
        box.setText("行测");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(www.baijiayun.zywx.module_common.R.id.recyclerView);
        // Exactly the two courses matching the word are expected.
        assertTrue(NjTestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 2, 10000));
        ModulesFixture.layout(results);
        // the paid card shows ¥ before its price (¥199), the free card 免费
        View paid = results.getChildAt(0), free = results.getChildAt(1);
        assertTrue(find(paid, "行测数量关系直播班") != null && find(free, "行测公开课") != null);
        assertEquals("¥199.00", ModulesFixture.shown(paid, R.id.tv_price_symbol, R.id.price_tv, R.id.price_free_txt));
        assertEquals("免费", ModulesFixture.shown(free, R.id.tv_price_symbol, R.id.price_tv, R.id.price_free_txt));
        clickable(find(results, "行测数量关系直播班")).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), open.getComponent().getClassName());
        // The search result passes the id as a String extra.
        assertEquals("1", open.getStringExtra("course_id"));
    }

    /**
     * Opens the learn calendar from the third entry of ll_tabs on the home page, as a logged-in
     * user.
     */
    @Test
    public void theLearnCalendarShowsTheLivesByDay() throws Exception {
        NjBackend.start();
        NjBackend.logIn("13800000001");
        MainActivity main = home();
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(2).performClick();
        Activity calendar = Robolectric.buildActivity(LearnCalendarActivity.class, started()).setup().get();
        RecyclerView days = calendar.findViewById(com.baijiayun.zywx.module_course.R.id.recyclerView);
        // Waits for a non-empty day list, since the adapter can still be null or empty while
        // loading.
        assertTrue(NjTestSupport.idleUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0, 10000));
        ModulesFixture.layout(days);
        assertTrue(find(days, "开播时间") != null);
    }

    /**
     * Builds the main screen, waits until the home page has settled, then measures and lays out
     * its list at 720 by 20000 pixels. A RecyclerView only creates child views for the area it
     * shows, so the tall layout makes every home card findable by text.
     */
    private static MainActivity home() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(NjTestSupport.idleUntil(() -> NjTestSupport.homeSettled(main), 10000));
        RecyclerView list = ((NxRefreshView) main.findViewById(R.id.refreshLayout)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return main;
    }

    /**
     * Removes and returns the next Intent the application started, or null if there is none. Each
     * call takes that Intent, so two calls for one click read two different starts.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search from view that returns the first TextView whose text contains the given
     * text, checking a parent before its children, or null if nothing matches. Because it matches
     * on contains, a short text such as "~" finds the outline's time row.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns view itself when it is clickable, otherwise its nearest clickable ancestor.
     */
    private static View clickable(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }
}
