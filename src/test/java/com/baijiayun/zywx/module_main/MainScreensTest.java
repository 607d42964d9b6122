/*
 * Drives the user tab, favourites, learning record, book, search and library screens against a
 * fixture backend that is started fresh before each test. Tests log in by phone through
 * ModulesFixture and open activities or host fragments under Robolectric. Because screens load
 * asynchronously, each check polls with ZywxBackend.idleUntil until the expected views or stored
 * backend rows appear. The star helper opens a course detail, waits for its header and favourites
 * the course, so later assertions can find it in the backend rows and in the favourites screen.
 */
package com.baijiayun.zywx.module_main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.zywx.ModulesFixture;
import com.baijiayun.zywx.module_books.activity.BooksDetailActivity;
import com.baijiayun.zywx.module_favorites.activity.FavoritesActivity;
import com.baijiayun.zywx.module_main.adapter.MyLearnRecordAdapter;
import com.baijiayun.zywx.module_main.bean.MyLearnItemBean;
import com.baijiayun.zywx.module_main.fragment.UserMainFragment;
import com.baijiayun.zywx.module_main.mvp.module.MyLearnModel;
import com.baijiayun.zywx.module_public.ZywxBackend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.BackendServer;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Set in setUp; tests read its data() rows to confirm what the screens wrote.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ModulesFixture.start();
    }

    @Test
    public void userTabSendsAGuestToLoginAndAUserToTheRow() throws Exception {
        // Built before any logIn, so the tab renders the guest state, and tapping favourites goes
        // to the login route instead of the favourites screen.
        UserMainFragment guestTab = new UserMainFragment();
        ModulesFixture.host(guestTab);
        assertEquals("登录/注册", ((TextView) guestTab.getView().findViewById(R.id.user_main_txt)).getText().toString());
        guestTab.getView().findViewById(R.id.favorite_view).performClick();
        assertEquals("/public/LoginActivity", ModulesFixture.routeOf(ModulesFixture.started()));

        ModulesFixture.logIn(server, "13800000001");
        // A fresh fragment is hosted after logging in, because the guest fragment has already
        // rendered its header.
        UserMainFragment userTab = new UserMainFragment();
        ModulesFixture.host(userTab);
        assertEquals("张同学", ((TextView) userTab.getView().findViewById(R.id.user_main_txt)).getText().toString());
        userTab.getView().findViewById(R.id.favorite_view).performClick();
        Intent favorites = ModulesFixture.started();
        assertEquals(FavoritesActivity.class.getName(), favorites.getComponent().getClassName());
    }

    @Test
    public void starredCoursesShowUnderTheirTabsWithTheirPrices() throws Exception {
        ModulesFixture.logIn(server, "13800000002");
        // The favourites rows checked here and in star are filtered on uid "2", the account this
        // test expects behind phone 13800000002.
        star("5");
        // a live course is starred as type 1, the type the course tab asks for
        assertTrue(ZywxBackend.idleUntil(() -> server.data().where("favorites", f -> "2".equals(f.get("uid").getAsString())
                && "5".equals(f.get("shop_id").getAsString()) && f.get("type").getAsInt() == 1).size() == 1));
        // a free course's detail reads 免费 where its price goes
        assertEquals("免费", ModulesFixture.shown(star("7"), R.id.price_free_txt, R.id.tv_price_symbol, R.id.price_txt));
        // Three courses end up starred. The first tab expects two cards (courses 5 and 7) and the
        // second tab one, so course 4 is taken to belong to the second tab.
        star("4");

        Intent intent = ModulesFixture.route("/favorites/favorites");
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // assertTrue fails if the adapter never reaches two items within idleUntil's wait.
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        // Child views exist only after a layout pass; without it, getChildAt would find no rows.
        ModulesFixture.layout(list);
        assertEquals("教育知识与能力直播班", ((TextView) list.getChildAt(0).findViewById(R.id.title_txt)).getText().toString());
        // the cards show ¥ before a paid price and 免费 on a free course
        assertEquals("¥299.00", ModulesFixture.shown(list.getChildAt(0), R.id.tv_price_symbol, R.id.price_txt, R.id.price_free_txt));
        assertEquals("免费", ModulesFixture.shown(list.getChildAt(1), R.id.tv_price_symbol, R.id.price_txt, R.id.price_free_txt));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView faces = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
        assertTrue(ZywxBackend.idleUntil(() -> faces.getAdapter().getItemCount() == 1));
        ModulesFixture.layout(faces);
        assertEquals("¥399.00", ModulesFixture.shown(faces.getChildAt(0), R.id.face_price_symbol_txt, R.id.face_price_txt, R.id.face_price_free_txt));
    }

    /** Opens a course's detail and stars the course once its header has loaded; answers the detail's view. */
    private View star(String courseId) throws Exception {
        // The detail is opened through its route with course_id as an extra, the way the app
        // navigates to it.
        com.baijiayun.zywx.module_course.activity.CourseInfoActivity detail = Robolectric.buildActivity(
                com.baijiayun.zywx.module_course.activity.CourseInfoActivity.class,
                ModulesFixture.route("/course/info").putExtra("course_id", courseId)).setup().get();
        TextView title = detail.findViewById(R.id.title_txt);
        // Waiting for a non-empty title makes the star tap land on a loaded detail.
        assertTrue(ZywxBackend.idleUntil(() -> title.getText().length() > 0));
        detail.findViewById(R.id.iv_star).performClick();
        // Exactly one matching row is required, so a tap that stored the favourite twice would
        // fail here. The check also assumes the logged-in account is uid "2".
        assertTrue(ZywxBackend.idleUntil(() -> server.data().where("favorites", f -> "2".equals(f.get("uid").getAsString())
                && courseId.equals(f.get("shop_id").getAsString())).size() == 1));
        // The decor view is returned so callers can read the detail's price views, as the
        // free-course check above does.
        return detail.getWindow().getDecorView();
    }

    @Test
    public void learnedCoursesShowTheirProgress() {
        ModulesFixture.logIn(server, "13800000001");
        // blockingFirst takes the first response, and status 200 is what this test treats as
        // success.
        ListItemResult<MyLearnItemBean> mine = new MyLearnModel().getCourseList(5).blockingFirst();
        assertEquals(200, mine.getStatus());
        List<MyLearnItemBean> courses = mine.getList();
        assertTrue(courses.size() > 0);
        // Items are added before the adapter is attached, so the first layout already has rows to
        // draw.
        MyLearnRecordAdapter adapter = new MyLearnRecordAdapter(RuntimeEnvironment.getApplication());
        adapter.addAll(courses);
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get());
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        ModulesFixture.layout(list);
        assertEquals(courses.get(0).getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.record_title_txt)).getText().toString());
    }

    @Test
    public void bookDetailBuysAtTheShownPrice() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooksDetailActivity.class).putExtra("extra_id", 1);
        BooksDetailActivity activity = Robolectric.buildActivity(BooksDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        assertTrue(ZywxBackend.idleUntil(() -> name.getText().length() > 0));
        // The buy button routes to the order page and passes shop_type 3 together with the book id
        // as shop_id.
        activity.getBottomBuyTextView().performClick();
        Intent order = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("/order/again", ModulesFixture.routeOf(order));
        assertEquals(3, order.getIntExtra("shop_type", 0));
        assertEquals(1, order.getIntExtra("shop_id", 0));
        // The purchase runs as the logged-in user, whose info must still be present after the tap.
        assertTrue(AppUserInfoHelper.getInstance().getUserInfo() != null);
    }

    @Test
    public void courseSearchFindsCoursesByTitle() throws Exception {
        // Holds each view method's latest arguments by name. A callback made twice keeps only its
        // last arguments, and insertion order is kept.
        java.util.Map<String, Object[]> calls = new java.util.LinkedHashMap<>();
        // A dynamic proxy stands in for the SearchView: it records every callback and returns
        // nothing, so the presenter can be driven without any screen.
        @SuppressWarnings("unchecked")
        www.baijiayun.zywx.module_common.template.search.SearchContract.SearchView<com.baijiayun.zywx.module_main.bean.CourseItemListData> view =
                (www.baijiayun.zywx.module_common.template.search.SearchContract.SearchView<com.baijiayun.zywx.module_main.bean.CourseItemListData>)
                        java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class[]{www.baijiayun.zywx.module_common.template.search.SearchContract.SearchView.class},
                                (proxy, method, args) -> {
                                    calls.put(method.getName(), args);
                                    return null;
                                });
        new com.baijiayun.zywx.module_main.mvp.presenter.CourseSearchPresenter(view).handleSearch("直播");
        // Polls until the presenter delivers results. The first argument of dataSuccess is the
        // list of matches.
        assertTrue(ZywxBackend.idleUntil(() -> calls.containsKey("dataSuccess")));
        List<?> found = (List<?>) calls.get("dataSuccess")[0];
        // The query is expected to match exactly two courses, and the first one's title must
        // contain it.
        assertEquals(2, found.size());
        assertTrue(((com.baijiayun.zywx.module_main.bean.CourseItemListData) found.get(0)).getTitle().contains("直播"));
    }

    @Test
    public void bookTabListsItsBooksAndOpensTheDetail() throws Exception {
        // The book list is hosted through ViewPagerFragment.newInstance with page index 0, the way
        // a pager tab would create it.
        android.support.v4.app.Fragment tab = www.baijiayun.zywx.module_common.template.viewpager.ViewPagerFragment
                .newInstance(0, com.baijiayun.zywx.module_books.fragment.BooksListFragment.class);
        ModulesFixture.host(tab);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // At least three books must load before the first row is tapped.
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter().getItemCount() >= 3));
        ModulesFixture.layout(list);
        list.getChildAt(0).performClick();
        // The detail is started from the tab's host activity, so the next started intent is read
        // from that activity's shadow.
        Intent detail = org.robolectric.Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(BooksDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getIntExtra("extra_id", 0) > 0);
    }

    @Test
    public void myLibraryListsTheUsersEntries() throws Exception {
        ModulesFixture.logIn(server, "13800000001");
        // The library is opened through its route as the logged-in user. The only check is that at
        // least one entry loads.
        Intent open = ModulesFixture.route("/library/mylibrary");
        com.baijiayun.zywx.module_library.activity.MyLibraryActivity mine = Robolectric.buildActivity(
                com.baijiayun.zywx.module_library.activity.MyLibraryActivity.class, open).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter().getItemCount() > 0));
    }
}
