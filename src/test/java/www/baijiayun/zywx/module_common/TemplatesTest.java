/*
 * Robolectric tests that drive the app's course search, detail template, comment tab and tip view
 * against an in-process backend. A fresh BackendServer is started before each test. Its data() is
 * read both to set up a login and to check what the screens wrote. Replies arrive asynchronously,
 * so each check goes through ZywxBackend.idleUntil and asserts that it returned true, rather than
 * reading the views at once.
 */
package www.baijiayun.zywx.module_common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.utils.SharedPrefsUtil;
import com.baijiayun.zywx.module_public.ZywxBackend;
import com.baijiayun.zywx.module_public.activity.LoginActivity;
import com.nj.baijiayun.module_course.ui.wx.search.CourseSearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.BackendServer;
import www.baijiayun.zywx.module_common.comment.fragment.CommentFragment;
import www.baijiayun.zywx.module_common.template.shopdetail.DetailActivity;
import www.baijiayun.zywx.module_common.template.shopdetail.ShopDetailPresenter;
import www.baijiayun.zywx.module_common.template.shopdetail.ShopDetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    /**
     * Reassigned in setUp, so every test gets the backend returned by a new ZywxBackend.start()
     * call.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ZywxBackend.start();
    }

    private void logIn() {
        // Reads the stored password for the phone from the backend's own data and logs in with it,
        // so the login matches the seeded user whatever its password is.
        JsonObject user = server.data().loginByPassword("13800000001", server.data().userByPhone("13800000001").get("password").getAsString());
        // Saving the returned token in AppUserInfoHelper is what makes later screens treat the
        // user as logged in; the backend login by itself changes nothing in the app.
        AppUserInfoHelper.getInstance().saveUserInfo(new UserLoginBean("1", "", "", "13800000001", false, user.get("token").getAsString()));
    }

    @Test
    public void searchKeepsItsHistoryAndClearsIt() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the test types.
        CourseSearchActivity search = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("行测");
        // Fires the editor action as the keyboard's search key would, which is what starts the
        // search in this test.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // Waits for the results list to hold exactly two items.
        assertTrue(ZywxBackend.idleUntil(() -> results.getAdapter().getItemCount() == 2));
        // The query must also be saved in SharedPrefsUtil; the "" default makes a missing entry
        // fail the comparison.
        assertEquals("行测", SharedPrefsUtil.getValue(search, "course_search", "history", ""));

        // A second, fresh activity has to rebuild its tag from the saved history, which shows the
        // history outlived the first screen.
        CourseSearchActivity again = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
        TagFlowLayout tags = again.findViewById(R.id.flow_layout);
        assertEquals(1, tags.getChildCount());
        again.findViewById(R.id.clear_history_img).performClick();
        // Clearing empties the tags on the open screen at once.
        assertEquals(0, tags.getChildCount());
        // A third activity also shows no tags, so the clear reached the stored history and not
        // only the views.
        TagFlowLayout afterClear = Robolectric.buildActivity(CourseSearchActivity.class).setup().get().findViewById(R.id.flow_layout);
        assertEquals(0, afterClear.getChildCount());
    }

    /** Course 1's page on the detail template. */
    public static class CourseDetailActivity extends DetailActivity<CoursePresenter> implements ShopDetailView {
        /**
         * Returns existing resource ids for the title and top layout and leaves initTopLayout and
         * processLogic empty, so only the template's own star and coupon handling runs.
         */
        @Override
        protected int getTitleRes() {
            return R.string.common_notice;
        }

        @Override
        protected int getTopLayoutRes() {
            return R.layout.common_comment_item;
        }

        @Override
        protected void initTopLayout() {
        }

        @Override
        protected CoursePresenter onCreatePresenter() {
            return new CoursePresenter(this);
        }

        @Override
        protected void processLogic(Bundle savedInstanceState) {
        }

        void showCoupons(List<CouponBean> coupons) {
            // Hands the coupons to the template's inherited mCouponLayout with fixed prices and a
            // false flag, so the test can show coupons without loading a course.
            mCouponLayout.updateCoupons(coupons, 19900, 9900, false);
        }
    }

    /**
     * Pins star type, shop type and shop id to 1; getShopType ignores its argument. The presenter
     * therefore always acts on course 1.
     */
    public static class CoursePresenter extends ShopDetailPresenter<ShopDetailView, BaseModel> {
        CoursePresenter(ShopDetailView view) {
            // The view is set through the inherited mView field.
            mView = view;
        }

        @Override
        protected int getStarType() {
            return 1;
        }

        @Override
        public int getShopType(int type) {
            return 1;
        }

        @Override
        protected int getShopId() {
            return 1;
        }
    }

    @Test
    public void detailStarNeedsLoginThenTogglesAndCouponsAreTaken() throws Exception {
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class).setup().get();
        // With nobody logged in, the star click must start LoginActivity instead of calling the
        // backend.
        detail.findViewById(R.id.iv_star).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        logIn();
        // Counting before the click lets the check expect exactly one new favourite, whatever the
        // seed data holds.
        int favorites = server.data().list("favorites").size();
        detail.findViewById(R.id.iv_star).performClick();
        assertTrue(ZywxBackend.idleUntil(() -> server.data().list("favorites").size() == favorites + 1));
        // Besides storing the favourite, the detail screen must set RESULT_OK as its result.
        assertTrue(ZywxBackend.idleUntil(() -> shadowOf(detail).getResultCode() == android.app.Activity.RESULT_OK));

        // The anonymous TypeToken subclass keeps the generic List<CouponBean> type, so Gson builds
        // one CouponBean with id 2 and account 5000.
        List<CouponBean> coupons = new Gson().fromJson("[{\"id\":2,\"account\":5000}]", new TypeToken<List<CouponBean>>() {
        }.getType());
        detail.showCoupons(coupons);
        int taken = server.data().list("user_coupons").size();
        detail.findViewById(R.id.coupon_img).performClick();
        // Clicking the coupon image opens a dialog; the latest dialog shown is the one just
        // opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The take button is found by its label in the dialog's view tree. If no view has that
        // label, findText gives null and the next click fails.
        TextView take = findText(dialog.getWindow().getDecorView(), "领取");
        take.performClick();
        // The label changes to "已领取" once the take succeeds, and the backend must hold exactly one
        // more user coupon.
        assertTrue(ZywxBackend.idleUntil(() -> "已领取".contentEquals(take.getText())));
        assertEquals(taken + 1, server.data().list("user_coupons").size());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the string, or null when none matches.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void commentTabListsTheComments() throws Exception {
        // A bare FragmentActivity hosts the fragment. Its container needs an id for the
        // transaction, hence the generated id on the FrameLayout.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        root.setId(View.generateViewId());
        host.setContentView(root);
        // commitNow attaches the fragment synchronously, so its RecyclerView can be found on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), CommentFragment.newInstance("1", 1)).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Counts the backend comments with type 1 and shop_id "1", the same pair passed to
        // CommentFragment.newInstance.
        long expected = server.data().where("comments", c -> c.get("type").getAsInt() == 1 && "1".equals(c.get("shop_id").getAsString())).size();
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter().getItemCount() == expected));
        // Without this check, an empty list would satisfy the wait when no comment matches.
        assertTrue(expected > 0);
    }

    @Test
    public void tipViewShowsItsTitleAttribute() {
        // The attribute set carries only the custom common_tip_title attribute, which the view's
        // constructor must copy into txt_tip.
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.common_tip_title, "热门课程").build();
        www.baijiayun.zywx.module_common.widget.CommonTipView tip =
                new www.baijiayun.zywx.module_common.widget.CommonTipView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("热门课程", ((TextView) tip.findViewById(R.id.txt_tip)).getText().toString());
        // An empty title must leave the text set from the attribute unchanged.
        tip.setTipTitle("");
        assertEquals("热门课程", ((TextView) tip.findViewById(R.id.txt_tip)).getText().toString());
    }
}
