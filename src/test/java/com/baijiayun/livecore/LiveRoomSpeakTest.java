/*
 * Checks the speaking features of room 13 with one teacher and two students. The first test runs
 * three hand raises in order: one agreed, one refused, and one left to time out, where the
 * student's own cancel reaches the teacher. The second test puts a student on stage, checks that
 * the other student sees her as active, and checks the remote control flags. It then pages the
 * online users. The third test reads back a group added to the room before entry. Waits use await,
 * which needs a list to reach a size within 5000 ms.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.liveroom.LiveRoomServer;

/**
 * Speak queue, remote control, active users, online user paging and groups through LiveRoom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomSpeakTest {
    private LiveRoomStandInSupport support;
    private LiveRoomServer.Room room;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        room = support.server.room(13, "room thirteen");
        room.webrtcType = 0;
        support.server.addCode("t13", 13, 1);
        support.server.addCode("s13", 13, 0);
        // A second student code lets a third user watch what the teacher does to the first
        // student.
        support.server.addCode("b13", 13, 0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * True once the list holds at least size items; the lists only grow, so each await counts all
     * events so far.
     */
    private static boolean await(List<?> list, int size) {
        return LiveRoomStandInSupport.pump(() -> list.size() >= size, 5000);
    }

    @Test
    public void speakApplyAgreeDisagreeAndTimeout() {
        // A timeout of 1 keeps the third raise short enough to lapse inside the 5000 ms wait.
        room.raiseHandTimeout = 1;
        LiveRoom teacher = support.enter("t13", "tom");
        LiveRoom student = support.enter("s13", "amy");
        List<IMediaModel> applies = new ArrayList<>();
        List<IMediaControlModel> withdrawn = new ArrayList<>();
        List<IMediaControlModel> answers = new ArrayList<>();
        teacher.getSpeakQueueVM().getObservableOfSpeakApply().subscribe(applies::add);
        student.getSpeakQueueVM().getObservableOfSpeakResponse().subscribe(answers::add);
        String amy = student.getCurrentUser().getUserId();
        // her own cancel (on timeout) reaches the teacher as her answer to herself
        teacher.getSpeakQueueVM().getObservableOfSpeakResponse().filter(m -> amy.equals(m.getSenderUserId())).subscribe(withdrawn::add);

        student.getSpeakQueueVM().requestSpeakApply();
        assertTrue(await(applies, 1));
        assertEquals(amy, applies.get(0).getUser().getUserId());
        // The first apply is agreed, so the student's first answer must be an agreement.
        teacher.getSpeakQueueVM().agreeSpeakApply(amy);
        assertTrue(await(answers, 1));
        assertTrue(answers.get(0).isApplyAgreed());

        student.getSpeakQueueVM().requestSpeakApply();
        assertTrue(await(applies, 2));
        // The second apply is refused; await on answers with size 2 waits for this new answer
        // rather than the first.
        teacher.getSpeakQueueVM().disagreeSpeakApply(amy);
        assertTrue(await(answers, 2));
        assertFalse(answers.get(1).isApplyAgreed());

        List<Boolean> timedOut = new ArrayList<>();
        // This raise has a countdown listener, so onTimeOut can mark the lapse.
        student.getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
            @Override public void onTimeCountDown(int total, int countDown) { }
            @Override public void onTimeOut() { timedOut.add(true); }
        });
        assertTrue(await(applies, 3));
        // Both the student's timeout and her cancel seen by the teacher are needed before checking
        // the apply list.
        assertTrue(LiveRoomStandInSupport.pump(() -> !timedOut.isEmpty() && !withdrawn.isEmpty(), 5000));
        assertEquals(amy, withdrawn.get(0).getUser().getUserId());
        // After her cancel, the teacher's apply list holds no pending apply.
        assertTrue(teacher.getSpeakQueueVM().getApplyList().isEmpty());
    }

    @Test
    public void remoteControlActiveUsersPagingAndGroups() {
        LiveRoom teacher = support.enter("t13", "tom");
        LiveRoom student = support.enter("s13", "amy");
        LiveRoom other = support.enter("b13", "bob");
        String amy = student.getCurrentUser().getUserId();

        List<LPResRoomUserInModel> onStage = new ArrayList<>();
        student.getOnlineUserVM().getPublishSubjectOfActiveUserAdd().subscribe(onStage::add);
        // The teacher puts the student on stage; her own view model reports it as an active user
        // added.
        teacher.getOnlineUserVM().requestAddActiveUser(student.getCurrentUser());
        assertTrue(await(onStage, 1));
        List<List<IMediaModel>> active = new ArrayList<>();
        // Bob asks only after she is on stage, so his first active list starts with her.
        other.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(active::add);
        other.getSpeakQueueVM().requestActiveUsers();
        assertTrue(await(active, 1));
        assertEquals(amy, active.get(0).get(0).getUser().getUserId());

        List<IMediaControlModel> controls = new ArrayList<>();
        student.getSpeakQueueVM().getObservableOfMediaControl().subscribe(controls::add);
        teacher.getSpeakQueueVM().controlRemoteSpeak(amy, false, true);
        assertTrue(await(controls, 1));
        assertTrue(controls.get(0).isAudioOn());
        // The flags false, true give audio on and video off, sent by the teacher.
        assertFalse(controls.get(0).isVideoOn());
        assertEquals(teacher.getCurrentUser().getUserId(), controls.get(0).getSenderUserId());

        List<List<IUserModel>> pages = new ArrayList<>();
        teacher.getOnlineUserVM().getObservableOfOnlineUser().subscribe(pages::add);
        // Two page loads with a pause between them; together they must make both students known to
        // the teacher by id.
        teacher.getOnlineUserVM().loadMoreUser(1);
        LiveRoomStandInSupport.pump(() -> false, 500);
        teacher.getOnlineUserVM().loadMoreUser(1);
        assertTrue(LiveRoomStandInSupport.pump(() -> teacher.getOnlineUserVM().getUserById(amy) != null
                && teacher.getOnlineUserVM().getUserById(other.getCurrentUser().getUserId()) != null, 5000));
    }

    @Test
    public void groupInfoNamesTheRoomsGroups() {
        // The group is set public and added before the teacher enters.
        room.groupUsersPublic = true;
        room.addGroup(1, "red", "#ff0000");
        LiveRoom teacher = support.enter("t13", "tom");
        List<List<LPGroupItem>> groups = new ArrayList<>();
        teacher.getOnlineUserVM().getObservableOfOnGroupItem().subscribe(groups::add);
        teacher.getOnlineUserVM().requestGroupInfoReq();
        // The last group list must name the red group.
        assertTrue(LiveRoomStandInSupport.pump(() -> !groups.isEmpty() && groups.get(groups.size() - 1).stream()
                .anyMatch(g -> g.groupItemModel != null && "red".equals(g.groupItemModel.name)), 5000));
    }
}
