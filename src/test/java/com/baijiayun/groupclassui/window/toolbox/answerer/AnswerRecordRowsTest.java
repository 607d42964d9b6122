/*
 * Binds rows of AnswererDetailAdapter on a bare activity for three answer details and reads each
 * row's title, time and selection text, including a recycled row rebound to another student.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.LPUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The teacher's answer results: one row per student with the time used and the options chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerRecordRowsTest {

    /**
     * Every detail shares user id 1 and only the names differ; when no choices are passed, the
     * varargs give an empty array, not null.
     */
    private static LPUserAnswerDetail detail(String name, long timeUsed, String... choices) {
        LPUserAnswerDetail detail = new LPUserAnswerDetail();
        detail.user = new LPUserModel("1");
        detail.user.name = name;
        detail.timeUsed = timeUsed;
        detail.choices = choices;
        return detail;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTimeUsedAndChoices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswererDetailAdapter adapter = new AnswererDetailAdapter(activity, Arrays.asList(
                detail("Ann", 125, "A", "C"), detail("Bob", 60), detail("Cid", 0, "B")));
        FrameLayout parent = new FrameLayout(activity);

        View ann = adapter.getView(0, null, parent);
        assertEquals("Ann", text(ann, R.id.tv_title));
        // 125 seconds shows as 2 minutes and 5 seconds, and the choices are joined with a space
        // after each one.
        assertEquals("用时：2分5秒", text(ann, R.id.tv_time));
        assertEquals("A C ", text(ann, R.id.tv_selected));

        View bob = adapter.getView(1, null, parent);
        // 60 seconds shows minutes only, with no seconds part, and an empty choice array gives a
        // fixed label instead of options.
        assertEquals("用时：1分", text(bob, R.id.tv_time));
        assertEquals("未选择", text(bob, R.id.tv_selected));

        // a recycled row is rebound with the next student's values
        View cid = adapter.getView(2, bob, parent);
        assertEquals("Cid", text(cid, R.id.tv_title));
        // A time of 0 leaves the time text empty, and the recycled row keeps none of Bob's values.
        assertEquals("", text(cid, R.id.tv_time));
        assertEquals("B ", text(cid, R.id.tv_selected));
    }
}
