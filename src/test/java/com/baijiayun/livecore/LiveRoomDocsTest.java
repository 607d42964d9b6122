/*
 * Checks that document and page actions by a teacher reach a student in room 11. Each test
 * subscribes to the student's document-list streams first and then acts through the teacher's view
 * models. It then pumps until the matching event arrives or the timeout passes. The upload test
 * needs only the student: it writes a real PNG and reads the stored size and URL back from the
 * upload response. Whiteboard pages go through a PPTVM made directly on the teacher's
 * LiveRoomImpl.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Documents and pages through LiveRoom: what the teacher adds, deletes and turns reaches the student.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomDocsTest {
    private LiveRoomStandInSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        support.server.room(11, "room eleven").webrtcType = 0;
        // The third argument 1 makes a teacher code, as the enter test checks by user type.
        support.server.addCode("t11", 11, 1);
        support.server.addCode("s11", 11, 0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void documentAddAndDeleteReachTheOther() {
        LiveRoom teacher = support.enter("t11", "tom");
        LiveRoom student = support.enter("s11", "amy");
        List<LPDocumentModel> added = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        // Both subscriptions are made before the teacher acts, so no add or delete event can pass
        // unseen.
        student.getDocListVM().getObservableOfDocAdd().subscribe(added::add);
        student.getDocListVM().getObservableOfDocDelete().subscribe(deleted::add);
        // A null return from addPictureDocument means the add was accepted.
        assertEquals(null, teacher.getDocListVM().addPictureDocument("7", ".png", "map.png", 640, 480, "http://127.0.0.1/map.png"));
        assertTrue(LiveRoomStandInSupport.pump(() -> !added.isEmpty(), 5000));
        assertEquals("map.png", added.get(0).name);
        // The id comes from the student's copy of the document, so a match at the end shows both
        // sides agree on it.
        teacher.getDocListVM().deleteDocument(added.get(0).id);
        assertTrue(LiveRoomStandInSupport.pump(() -> !deleted.isEmpty(), 5000));
        assertEquals(added.get(0).id, deleted.get(0));
    }

    @Test
    public void imageUploadReportsTheStoredPicture() throws Exception {
        LiveRoom student = support.enter("s11", "amy");
        java.io.File png = java.io.File.createTempFile("shot", ".png");
        // A real 4 by 3 image is written so the width and height the upload reports can be
        // compared with known numbers.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        List<LPUploadDocModel> stored = new ArrayList<>();
        // The test object is passed as the request tag; progress is ignored.
        student.getDocListVM().uploadImageWithProgress(png.getPath(), this, new BJProgressCallback() {
            @Override public void onProgress(long progress, long total) { }
            // On failure a null is stored, so the wait ends at once and the width check fails
            // instead of timing out.
            @Override public void onFailure(HttpException e) { stored.add(null); }
            @Override public void onResponse(BJResponse response) {
                try {
                    // The body is read as a short result whose data field holds the upload model,
                    // so it is parsed twice.
                    LPShortResult result = LPJsonUtils.parseString(response.getResponse().body().string(), LPShortResult.class);
                    stored.add(LPJsonUtils.gson.fromJson(result.data, LPUploadDocModel.class));
                } catch (java.io.IOException e) {
                    stored.add(null);
                }
            }
        });
        assertTrue(LiveRoomStandInSupport.pump(() -> !stored.isEmpty(), 5000));
        assertEquals(4, stored.get(0).width);
        assertEquals(3, stored.get(0).height);
        // The stored URL keeps the temp file's own name at its end.
        assertTrue(stored.get(0).url.endsWith(png.getName()));
    }

    @Test
    public void pageChangeAndWhiteboardPagesReachTheOther() {
        LiveRoom teacher = support.enter("t11", "tom");
        LiveRoom student = support.enter("s11", "amy");
        List<LPResRoomPageChangeModel> pages = new ArrayList<>();
        List<Integer> boardsAdded = new ArrayList<>();
        List<Integer> boardsDeleted = new ArrayList<>();
        student.getDocListVM().getObservableOfPCDocPageChange().subscribe(pages::add);
        student.getDocListVM().getKVOSubjectPPTWhiteboardAdd().newObservableOfParameterChanged().subscribe(boardsAdded::add);
        student.getDocListVM().getKVOSubjectPPTWhiteboardDelete().newObservableOfParameterChanged().subscribe(boardsDeleted::add);
        // Only LiveRoomImpl offers newPPTVM, hence the cast; the teacher's PPTVM needs no listener
        // here.
        PPTVM ppt = ((LiveRoomImpl) teacher).newPPTVM(null);
        assertTrue(ppt.addPPTWhiteboardPage());
        // Each add waits for its event before the next, so boardsAdded holds the first and second
        // page ids in order.
        assertTrue(LiveRoomStandInSupport.pump(() -> boardsAdded.size() == 1, 5000));
        assertTrue(ppt.addPPTWhiteboardPage());
        assertTrue(LiveRoomStandInSupport.pump(() -> boardsAdded.size() == 2, 5000));
        // Deleting the first page by its reported id must come back to the student as that same
        // id.
        assertTrue(ppt.deletePPTWhiteboardPage(boardsAdded.get(0)));
        assertTrue(LiveRoomStandInSupport.pump(() -> !boardsDeleted.isEmpty(), 5000));
        assertEquals(boardsAdded.get(0), boardsDeleted.get(0));
        // a whiteboard page is turned to by its page id (as PPTView does); the other reads its
        // id and its place among the whiteboard pages, now the second
        int second = boardsAdded.get(1);
        // A null return from changePage means the turn was accepted.
        assertEquals(null, ppt.changePage("0", second));
        assertTrue(LiveRoomStandInSupport.pump(() -> !pages.isEmpty(), 5000));
        // The last page event is read, since others may come before the one for this turn.
        assertEquals(second, pages.get(pages.size() - 1).pageId);
        assertEquals(1, pages.get(pages.size() - 1).page);
    }
}
