/*
 * Drives the teacher's class tools through one LiveRoom and checks that the student's LiveRoom in
 * the same server room sees each result. setUp enters the teacher first and then the student
 * through LiveRoomStandInSupport, so both are launched before any test subscribes. Each test
 * subscribes lists to the student's or teacher's observables before the teacher acts, then awaits
 * a non-empty list by pumping the main looper. Where one step must reach the server before the
 * next request, a fixed pump with a condition that is never true stands in as a wait.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The teacher's class tools through LiveRoom against the stand-in, seen by a student in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomToolsTest {
    private LiveRoomStandInSupport support;
    private LiveRoom teacher;
    private LiveRoom student;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        // webrtcType is set to 0 on room 12 before anyone enters, so both users launch with that
        // room setting.
        support.server.room(12, "room twelve").webrtcType = 0;
        // The two codes differ only in the last argument; t12 is the one entered as the teacher,
        // s12 as the student.
        support.server.addCode("t12", 12, 1);
        support.server.addCode("s12", 12, 0);
        teacher = support.enter("t12", "tom");
        student = support.enter("s12", "amy");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * True once the list holds at least one item, after pumping the main looper for up to 5 s;
     * false if it stays empty.
     */
    private static boolean await(List<?> list) {
        return LiveRoomStandInSupport.pump(() -> !list.isEmpty(), 5000);
    }

    @Test
    public void noticeClassAndTimerReachTheStudent() {
        List<IAnnouncementModel> notices = new ArrayList<>();
        List<Integer> started = new ArrayList<>();
        List<Integer> ended = new ArrayList<>();
        List<LPTimerModel> timers = new ArrayList<>();
        List<LPDataUserModel> revoked = new ArrayList<>();
        // All subscriptions are made before the teacher acts, so no event is sent before its list
        // is listening.
        student.getObservableOfAnnouncementChange().subscribe(notices::add);
        student.getObservableOfClassStart().subscribe(started::add);
        student.getObservableOfClassEnd().subscribe(ended::add);
        student.getToolBoxVM().getObservableOfTimerStart().subscribe(timers::add);
        student.getToolBoxVM().getObservableOfTimerRevoke().subscribe(revoked::add);

        // The test expects null from this call; the student must then receive the same content.
        assertNull(teacher.changeRoomAnnouncement("hands up first", "http://127.0.0.1/rules"));
        assertTrue(await(notices));
        assertEquals("hands up first", notices.get(0).getContent());

        teacher.requestClassStart();
        assertTrue(await(started));
        assertTrue(student.isClassStarted());
        // one who comes in after the start reads the class as started from the login answer
        assertTrue(support.enter("s12", "bob").isClassStarted());
        // Ending the class must reset isClassStarted on the student's side, not just deliver the
        // event.
        teacher.requestClassEnd();
        assertTrue(await(ended));
        assertFalse(student.isClassStarted());

        LPTimerModel timer = new LPTimerModel();
        timer.value = new LPTimerModel.ValueBean();
        timer.value.duration = 90;
        teacher.getToolBoxVM().requestTimerStart(timer);
        assertTrue(await(timers));
        assertEquals(90, timers.get(0).value.duration);
        // The timer the student gets carries the id of the teacher who started it.
        assertEquals(teacher.getCurrentUser().getUserId(), timers.get(0).userId);
        teacher.getToolBoxVM().requestTimerRevoke();
        // Revoke is checked only by its arrival; the revoked list's contents are not inspected.
        assertTrue(await(revoked));
    }

    @Test
    public void answerSheetAndRacerRunToTheirResults() {
        List<LPAnswerModel> sheets = new ArrayList<>();
        List<Map<Object, LPAnswerRecordModel>> records = new ArrayList<>();
        student.getToolBoxVM().getObservableOfAnswerStart().subscribe(sheets::add);
        teacher.getToolBoxVM().getObservableOfAnswerPullRes().subscribe(records::add);
        LPAnswerModel sheet = new LPAnswerModel();
        // Two options, A at index 0 and B at index 1.
        sheet.options = Arrays.asList(option("A"), option("B"));
        sheet.duration = 60;
        teacher.getToolBoxVM().requestAnswerStart(sheet);
        assertTrue(await(sheets));
        LPAnswerModel got = sheets.get(0);
        assertEquals(2, got.options.size());
        // The student marks B, the second option, on the copy received, and submits that same
        // model.
        got.options.get(1).isActive = true;
        assertTrue(student.getToolBoxVM().submitAnswers(got));
        // Gives the submission 500 ms to reach the server before the teacher pulls the results;
        // the condition is never true, so the full time is spent.
        LiveRoomStandInSupport.pump(() -> false, 500);
        teacher.getToolBoxVM().requestAnswerPullReq("0");
        assertTrue(await(records));
        // Results are keyed by the option's index as a string: "1" is B, with one vote, from the
        // student.
        assertEquals(1, records.get(0).get("1").count);
        assertEquals(student.getCurrentUser().getUserId(), records.get(0).get("1").users.get(0));

        List<LPAnswerRacerStartModel> racerStarts = new ArrayList<>();
        List<LPAnswerRacerEndModel> racerEnds = new ArrayList<>();
        student.getToolBoxVM().getObservableOfAnswerRacerStart().subscribe(racerStarts::add);
        student.getToolBoxVM().getObservableOfAnswerRacerEnd().subscribe(racerEnds::add);
        // The 3 sent here must come back to the student as the racer's prepareTime.
        teacher.getToolBoxVM().requestAnswerRacerStart(3);
        assertTrue(await(racerStarts));
        assertEquals(3, racerStarts.get(0).prepareTime);
        student.getToolBoxVM().requestAnswerRacerParticipate(student.getCurrentUser());
        // A 300 ms wait so the participation is recorded before the teacher ends the racer.
        LiveRoomStandInSupport.pump(() -> false, 300);
        // With false passed, the end must not be a revoke, and the student, as the only one who
        // took part, must be the winner.
        teacher.getToolBoxVM().requestAnswerRacerEnd(false);
        assertTrue(await(racerEnds));
        assertFalse(racerEnds.get(0).isRevoke);
        assertEquals(student.getCurrentUser(), racerEnds.get(0).winner);
    }

    private static LPAnswerSheetOptionModel option(String text) {
        LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
        option.text = text;
        return option;
    }

    @Test
    public void snippetRoundAndQuestions() {
        List<LPSnippetPublishModel> published = new ArrayList<>();
        List<LPSnippetSubmitModel> submitted = new ArrayList<>();
        List<LPSnippetPullResModel> pulled = new ArrayList<>();
        student.getToolBoxVM().getObservableOfSnippetPublish().subscribe(published::add);
        teacher.getToolBoxVM().getObservableOfSnippetSubmit().subscribe(submitted::add);
        teacher.getToolBoxVM().getObservableOfSnippetPullRes().subscribe(pulled::add);
        LPSnippetPublishModel publish = new LPSnippetPublishModel();
        // The same id "0" is used for publish, submit and pull, so all three refer to one snippet
        // round.
        publish.id = "0";
        publish.operate = 1;
        publish.duration = 300;
        // getCurrentUser is cast because the from field holds an LPUserModel.
        publish.from = (LPUserModel) teacher.getCurrentUser();
        teacher.getToolBoxVM().requestSnippetPublish(publish);
        assertTrue(await(published));
        assertEquals(1, published.get(0).operate);
        assertEquals(300, published.get(0).duration);
        LPSnippetSubmitModel submit = new LPSnippetSubmitModel();
        submit.id = "0";
        submit.from = (LPUserModel) student.getCurrentUser();
        student.getToolBoxVM().requestSnippetSubmit(submit);
        assertTrue(await(submitted));
        // The teacher sees the submitter by the student's number.
        assertEquals(student.getCurrentUser().getNumber(), submitted.get(0).from.number);
        teacher.getToolBoxVM().requestSnippetPullReq("0");
        assertTrue(await(pulled));
        // The pulled round must still be active and list the student as having submitted.
        assertTrue(pulled.get(0).isActive);
        assertEquals(student.getCurrentUser(), pulled.get(0).userSubmittedList.get(0));

        List<List<LPQuestionPullResItem>> queues = new ArrayList<>();
        teacher.getObservableOfQuestionQueue().subscribe(queues::add);
        // The test expects null from sendQuestion; the question then has 500 ms to reach the
        // server before the teacher loads the queue.
        assertNull(student.sendQuestion("why is the sky blue?"));
        LiveRoomStandInSupport.pump(() -> false, 500);
        assertNull(teacher.loadMoreQuestions());
        assertTrue(await(queues));
        // The queue's first item holds the question text exactly as the student sent it.
        assertEquals("why is the sky blue?", queues.get(0).get(0).itemList.get(0).content);
    }
}
