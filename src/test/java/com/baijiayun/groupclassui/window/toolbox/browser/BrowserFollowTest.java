/*
 * Checks that a page the teacher publishes from the browser tool is loaded by the student's
 * screen. Both screens come from one support object and share its server. The teacher starts
 * class, opens the toolbox by pushing true on the ToolBox event subject rather than tapping, picks
 * the browser tool and waits for the URL form. The steps must run in this order, because each view
 * id looked up depends on the window that the step before it opens.
 */
package com.baijiayun.groupclassui.window.toolbox.browser;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.EditText;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher publishes a page in the browser window; the student's screen opens a browser window
 * on the same page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserFollowTest {
    /**
     * A new support object is made for every test, and tearDown stops it so that no room or server
     * carries into the next test.
     */
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void studentFollowsThePublishedPage() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        teacher.findViewById(R.id.interactive_class_start_class).performClick();
        // The condition never holds, so pump simply lets the rooms run for the whole 500 ms and
        // the class start reaches both screens before the toolbox opens.
        ClassRoomTestSupport.pump(() -> false, 500);
        ClassRoomTestSupport.router(teacher).getSubjectByKey(EventKey.ToolBox).onNext(true);
        ClassRoomTestSupport.pump(() -> false, 300);
        teacher.findViewById(R.id.window_toolbox_browser).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.window_publish_browser_et_url) != null, 2000));

        // The page is built on the support's own server URL, and the student side is later checked
        // for exactly this string.
        String page = support.server.url() + "lesson/3";
        ((EditText) teacher.findViewById(R.id.window_publish_browser_et_url)).setText(page);
        teacher.findViewById(R.id.window_publish_browser_btn_publish).performClick();

        // The view is checked for null first, because shadowOf would fail on a missing WebView.
        // The shadow's last loaded URL must equal the published page exactly.
        assertTrue(ClassRoomTestSupport.pump(() -> student.findViewById(R.id.window_publish_browser_web_view) != null
                && page.equals(shadowOf((WebView) student.findViewById(R.id.window_publish_browser_web_view)).getLastLoadedUrl()), 5000));
    }
}
