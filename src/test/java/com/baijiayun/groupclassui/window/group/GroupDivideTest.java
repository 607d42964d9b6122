package com.baijiayun.groupclassui.window.group;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The teacher seats the student, who then speaks, and puts the speakers into groups with the
 * group manager (count, then the groups with their members); after confirming, her seat on her
 * screen shows the group's colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class GroupDivideTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
        // a seated student in class publishes her camera
        ClassRoomTestSupport.addFrontCamera();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static void find(View root, int id, List<View> out) {
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), id, out);
        }
    }

    /** Visible group bands on the seats of a screen that show a group's colour (the layout's is black). */
    private static int groupBands(Activity screen) {
        List<View> bands = new ArrayList<>();
        find(screen.findViewById(R.id.activity_group_class_seat_container), R.id.window_video_view_group, bands);
        int n = 0;
        for (View band : bands) {
            if (band.getVisibility() == View.VISIBLE && ((ColorDrawable) band.getBackground()).getColor() != Color.BLACK) n++;
        }
        return n;
    }

    @Test
    public void groupsShowOnTheSeats() {
        Activity[] screens = openGroupManager();
        Activity teacher = screens[0];
        Activity student = screens[1];
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.group_manage_window_rv_grouped) != null, 2000));
        RecyclerView grouped = teacher.findViewById(R.id.group_manage_window_rv_grouped);
        ClassRoomTestSupport.layOut(grouped, 600, 600);
        List<View> members = new ArrayList<>();
        find(grouped, R.id.item_group_window_tv_name, members);
        assertEquals(1, members.size());
        assertEquals("amy", ((TextView) members.get(0)).getText().toString());
        teacher.findViewById(R.id.group_window_tv_confirm).performClick();

        // amy's seat on her screen takes the group's colour
        assertTrue(ClassRoomTestSupport.pump(() -> groupBands(student) == 1, 5000));
    }

    @Test
    public void aGroupThatWasNeverDrawnInTheGridIsSentWithAColour() {
        Activity[] screens = openGroupManager();
        // confirmed at once, before the grid has drawn its group
        screens[0].findViewById(R.id.group_window_tv_confirm).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> groupBands(screens[1]) == 1, 5000));
    }

    /** The teacher and the student, once the teacher has split the class into one group and
     * goes on to the group manager. */
    private Activity[] openGroupManager() {
        Activity teacher = support.openAsTeacher("tom");
        Activity student = support.openAsStudent("amy");
        teacher.findViewById(R.id.interactive_class_start_class).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> ClassRoomTestSupport.router(student).getLiveRoom().isClassStarted(), 5000));
        // the teacher seats amy from the user list; seated in class she speaks, and the group
        // manager offers the users of the speak queue
        // seating from the user list is OnlineUserSeatTest's; here the room seats her
        ClassRoomTestSupport.router(teacher).getLiveRoom().getOnlineUserVM().requestAddActiveUser(ClassRoomTestSupport.router(student).getLiveRoom().getCurrentUser());
        assertTrue(ClassRoomTestSupport.pump(() -> !ClassRoomTestSupport.router(teacher).getLiveRoom()
                .getSpeakQueueVM().getSpeakQueueList().isEmpty(), 8000));

        // the toolbar presenter's group manage (ToolbarPresenter.groupManage) sends this key
        ClassRoomTestSupport.router(teacher).getSubjectByKey(EventKey.GroupManageLayout).onNext(true);
        assertTrue(ClassRoomTestSupport.pump(() -> teacher.findViewById(R.id.window_set_group_spinner) != null, 2000));
        assertEquals(teacher.getString(R.string.interactive_class_group_set_count_tips, 1, 1),
                ((TextView) teacher.findViewById(R.id.window_set_group_tv_curr_count)).getText().toString());
        Spinner count = teacher.findViewById(R.id.window_set_group_spinner);
        assertEquals(2, count.getCount());
        count.setSelection(1);
        ClassRoomTestSupport.pump(() -> false, 200);
        teacher.findViewById(R.id.window_set_group_tv_next_step).performClick();
        return new Activity[]{teacher, student};
    }
}
