/*
 * Runs room jobs through two users of room 8: login refusal in a full room, broadcast limits and
 * drawing a shape. The room object is kept from setup so each test can change its limits before
 * anyone enters. Broadcast tests read the error returned by each send. The shape test gives the
 * student a listener that records only shape info updates. The teacher draws through its own
 * ShapeVM.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.liveroom.LiveRoomServer;

/**
 * Room jobs through LiveRoom against the stand-in: login refusals, broadcast rules, drawing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomJobsTest {
    private LiveRoomStandInSupport support;
    /**
     * Kept so a test can change room settings, such as maxUsers, before entering.
     */
    private LiveRoomServer.Room room;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        room = support.server.room(8, "room eight");
        room.webrtcType = 0;
        support.server.addCode("t8", 8, 1);
        support.server.addCode("s8", 8, 0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void fullRoomRefusesTheLoginOnceWithoutRetry() {
        // With a limit of 1 user, the teacher fills the room and the student's login must fail.
        room.maxUsers = 1;
        support.enter("t8", "tom");
        try {
            support.enter("s8", "amy");
            // This AssertionError is not a LaunchFailed, so the catch below cannot swallow it.
            throw new AssertionError("entered a full room");
        } catch (LiveRoomStandInSupport.LaunchFailed e) {
            assertEquals(-10L, e.error.getCode());
        }
    }

    @Test
    public void broadcastWhiteListSizeAndRate() {
        LiveRoom teacher = support.enter("t8", "tom");
        LiveRoom student = support.enter("s8", "amy");
        List<LPKVModel> got = new ArrayList<>();
        student.getObservableOfBroadcast().subscribe(got::add);
        // A key that is not on the whitelist is refused with -25.
        assertEquals(-25L, teacher.sendBroadcast("not_listed", Collections.singletonMap("v", 1), false).getCode());
        StringBuilder big = new StringBuilder();
        // A value of 1100 characters is refused with -26, while the small values below pass.
        for (int i = 0; i < 1100; i++) big.append('a');
        assertEquals(-26L, teacher.sendBroadcast("custom_key", Collections.singletonMap("v", big.toString()), false).getCode());
        LPError sixth = null;
        // Five sends in a row return null and the sixth returns -27, so the limit is reached
        // inside this loop.
        for (int i = 0; i < 6; i++) {
            LPError e = teacher.sendBroadcast("custom_key", Collections.singletonMap("v", i), false);
            if (i < 5) assertNull(e);
            else sixth = e;
        }
        assertEquals(-27L, sixth.getCode());
        // Only the five accepted broadcasts are waited for, and the first must carry the listed
        // key.
        assertTrue(LiveRoomStandInSupport.pump(() -> got.size() >= 5, 5000));
        assertEquals("custom_key", got.get(0).key);
    }

    @Test
    public void shapeDrawnByOneIsDrawnForTheOther() {
        LiveRoom teacher = support.enter("t8", "tom");
        LiveRoom student = support.enter("s8", "amy");
        List<LPResRoomShapeSingleModel> added = new ArrayList<>();
        // Only updateShapeInfo records anything; the student's other shape callbacks are left
        // empty.
        ShapeVM studentShapes = student.newShapeVM(new ShapeVM.LPShapeReceiverListener() {
            @Override public void updateShapeInfo(LPResRoomShapeSingleModel model) { added.add(model); }
            @Override public void appendShape(LPResRoomShapeSingleModel model) { }
            @Override public void updateShape(LPResRoomShapeMultipleModel model) { }
            @Override public void drawAllShape(LPResRoomShapeMultipleModel model) { }
            @Override public void deleteShape(LPResRoomShapeDelModel model) { }
            @Override public void deleteAllShape(LPResRoomShapeDelModel model) { }
            @Override public void deleteAllShape(LPMockClearCacheModel model) { }
        });
        ShapeVM teacherShapes = teacher.newShapeVM(null);
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        // The shape sits on document "0", page 0, with a fixed id and the oval type, so both
        // fields can be compared on arrival.
        model.docId = "0";
        model.page = 0;
        model.shape = new LPShapeModel();
        model.shape.id = "s-1";
        model.shape.name = LPConstants.ShapeType.Oval;
        teacherShapes.requestShapeAdd(model, 0);
        assertTrue(LiveRoomStandInSupport.pump(() -> !added.isEmpty(), 5000));
        assertEquals("s-1", added.get(0).shape.id);
        assertEquals(LPConstants.ShapeType.Oval, added.get(0).shape.name);
        // The student's ShapeVM is released at the end.
        studentShapes.destroy();
    }
}
