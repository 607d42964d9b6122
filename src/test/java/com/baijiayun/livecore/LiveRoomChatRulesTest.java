/*
 * Checks that a student cannot send a private chat message to another student in the same room.
 * Both users enter room 9 through the shared support helper. The sender's room listener collects
 * errors, and the receiver's chat stream collects messages. A public message sent after the
 * private one acts as a marker that traffic is flowing. The test expects only that marker to
 * arrive, with error -19 reported to the sender.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's private message to another student is refused with -19 and not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomChatRulesTest {
    private LiveRoomStandInSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LiveRoomStandInSupport();
        // The room is given webrtcType 0; the media test sets 1 when it wants a WebRTC room.
        support.server.room(9, "room nine").webrtcType = 0;
        support.server.addCode("a9", 9, 0);
        support.server.addCode("b9", 9, 0);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void studentToStudentPrivateChatIsRefusedAndNotSent() {
        LiveRoom a = support.enter("a9", "amy");
        LiveRoom b = support.enter("b9", "bob");
        List<LPError> errors = new ArrayList<>();
        // Errors reach this list through the room listener, so the refusal is seen locally even
        // though nothing goes out.
        a.setOnLiveRoomListener(errors::add);
        List<IMessageModel> received = new ArrayList<>();
        b.getChatVM().getObservableOfReceiveMessage().subscribe(received::add);
        // The sender's chat view model is fetched before the pause, so it exists for the 1500 ms
        // that the always-false pump lets pass.
        a.getChatVM();
        LiveRoomStandInSupport.pump(() -> false, 1500);
        a.getChatVM().sendMessageToUser(b.getCurrentUser(), "psst");
        a.getChatVM().sendMessage("hello all");
        assertTrue(LiveRoomStandInSupport.pump(() -> !received.isEmpty(), 5000));
        // A further 500 ms lets any later message land, so a size of 1 shows the private text
        // never arrived.
        LiveRoomStandInSupport.pump(() -> false, 500);
        assertEquals(1, received.size());
        assertEquals("hello all", received.get(0).getContent());
        // Only the first error is checked; the listener is attached before either send, so -19
        // must come from the private message.
        assertEquals(-19L, errors.get(0).getCode());
    }
}
