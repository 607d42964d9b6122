/*
 * Checks how ShapeViewModelImpl turns one batch of shape signals from LPWSServer into listener
 * calls. The LPSDKContext gives the view model this server and a RoomEventSubjects instance. The
 * listener writes each call into a list, so the order and merging of add, append, delete and clear
 * can be compared as one string. vm.start must run before the batch arrives, and destroy ends the
 * view model.
 */
package com.baijiayun.playback.viewmodel.impl;

import static org.junit.Assert.assertEquals;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShapeBatchTest {
    @Test
    public void aClearInsideABatchKeepsWhatFollowsItAndAnAddKeepsOtherShapesAppends() {
        LPWSServer server = new LPWSServer(new SAEngine());
        RoomEventSubjects events = new RoomEventSubjects();
        List<String> calls = new ArrayList<>();
        // Only the room server and global event subjects are overridden, because these are what
        // the view model uses here.
        ShapeViewModelImpl vm = new ShapeViewModelImpl(new LPSDKContext() {
            @Override
            public LPWSServer getRoomServer() {
                return server;
            }

            @Override
            public RoomEventSubjects getGlobalVM() {
                return events;
            }
        }, new LPShapeReceiverListener() {
            private void log(String what, List<LPResRoomShapeListModel> list) {
                // Each shape call is logged once per model with its shape id, so a merged batch
                // shows as separate entries.
                for (LPResRoomShapeListModel m : list) calls.add(what + " " + m.shape.id);
            }

            @Override
            public void addShape(List<LPResRoomShapeListModel> shapes) {
                log("add", shapes);
            }

            @Override
            public void appendShape(List<LPResRoomShapeListModel> shapes) {
                log("append", shapes);
            }

            @Override
            public void updateShape(List<LPResRoomShapeListModel> shapes) {
                log("update", shapes);
            }

            @Override
            public void deleteShape(List<LPResRoomShapeListModel> shapes) {
                calls.add("delete");
            }

            @Override
            public void deleteAllShape(LPResRoomModel model) {
                calls.add("clear");
            }
        });
        // start runs before receive, so the batch reaches the view model.
        vm.start();
        // Four signals go in as one "shape_list" batch with increasing positions 1 to 4: add a, a
        // delete, append b and add c.
        server.receive(Arrays.asList(
                new SignalMessage("{\"message_type\":\"shape_add\",\"shape\":{\"id\":\"a\",\"number\":\"1\"}}", 1, "shape_add"),
                new SignalMessage("{\"message_type\":\"shape_del\",\"shape_id\":\"\"}", 2, "shape_del"),
                new SignalMessage("{\"message_type\":\"shape_append\",\"shape\":{\"id\":\"b\",\"number\":\"2\"}}", 3, "shape_append"),
                new SignalMessage("{\"message_type\":\"shape_add\",\"shape\":{\"id\":\"c\",\"number\":\"3\"}}", 4, "shape_add")), "shape_list");
        // The delete becomes a single clear, the add before it is not reported, and the append and
        // add after it keep their own kinds and order.
        assertEquals("[clear, append b, add c]", calls.toString());
        vm.destroy();
    }
}
