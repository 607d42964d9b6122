/*
 * Drives the core's room-server client, master-server client and web client directly against a
 * LiveRoomServer, without LiveRoom. Socket clients are built by client, which connects to the
 * server's /room endpoint and records each client so teardown can disconnect it. Socket answers
 * arrive on other threads and are awaited through TestObserver.awaitDone. Web calls answer on the
 * main thread and need the main looper idled, which is what done does. Each test subscribes before
 * it sends, since only the first answer is taken.
 */
package com.baijiayun.livecore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.ErrorCodeException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import server.liveroom.LiveRoomServer;

/**
 * The room, master and web clients of the core against the live-room server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomServerStandInTest {
    private LiveRoomServer server;
    private LiveRoomServer.Room room;
    private String ws;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer(0).start();
        // Room 5 plus the student code s1 are what every test here logs into or enters by.
        room = server.room(5, "t");
        server.addCode("s1", 5, 0);
        // Base socket address; client appends /room to it.
        ws = "ws://127.0.0.1:" + server.port();
    }

    private final List<RoomServerImpl> clients = new ArrayList<>();

    @After
    public void tearDown() {
        // a client left connected would try the stopped server again every second
        for (RoomServerImpl rs : clients) {
            rs.disconnect();
        }
        server.stop();
    }

    /**
     * Builds a user with the name "u" followed by the number, e.g. number "n1" gives name "un1".
     */
    private static LPUserModel user(String id, String number, LPConstants.LPUserType type) {
        LPUserModel user = new LPUserModel(id);
        user.number = number;
        user.name = "u" + number;
        user.type = type;
        return user;
    }

    /**
     * Connects a new socket client to class 5 as userId, and records it so tearDown disconnects it
     * even when an assertion fails first.
     */
    private RoomServerImpl client(String userId) {
        RoomServerImpl rs = new RoomServerImpl();
        rs.setAddress(ws + "/room");
        HashMap<String, Object> params = new HashMap<>();
        params.put("class_id", "5");
        params.put("user_id", userId);
        rs.setConnectParams(params);
        rs.connect();
        clients.add(rs);
        return rs;
    }

    private int login(RoomServerImpl rs, LPUserModel user, boolean checkTeacher) {
        // Subscribed before the request, so the login answer cannot arrive unobserved; only its
        // code is kept.
        TestObserver<Integer> codes = rs.getObservableOfLogin().map(m -> m.code).take(1).test();
        rs.requestLogin("t", LPConstants.LPSpeakState.Limit, user, "token-5", 0, 0, "p", checkTeacher);
        codes.awaitDone(5, TimeUnit.SECONDS);
        // Throws IndexOutOfBoundsException if no answer came within 5 s.
        return codes.values().get(0);
    }

    /** Web calls answer on the main thread: the main looper runs until the call ends (5 s at most). */
    private static <T> TestObserver<T> done(Observable<T> o) {
        // Waits for the first item or an error, idling the main looper every 20 ms for up to 5 s.
        // The observer is returned even if it never terminated, so callers see an empty values or
        // errors list on timeout.
        TestObserver<T> result = o.take(1).test();
        long end = System.currentTimeMillis() + 5000;
        while (!result.isTerminated() && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return result;
    }

    private static <T> T first(Observable<T> o) {
        // Throws if the call produced no value in time or ended in an error.
        return done(o).values().get(0);
    }

    @Test
    public void shapeFromOneUserReachesTheOtherAndThePageKeepsIt() {
        RoomServerImpl a = client("101");
        RoomServerImpl b = client("102");
        assertEquals(0, login(a, user("101", "n1", LPConstants.LPUserType.Teacher), false));
        assertEquals(0, login(b, user("102", "n2", LPConstants.LPUserType.Student), false));

        // b subscribes before a sends, since only the first shape added is taken.
        TestObserver<LPResRoomShapeSingleModel> received = b.getObservableOfShapeAdd().take(1).test();
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.docId = "0";
        model.page = 0;
        model.shape = new LPShapeModel();
        model.shape.id = "shape-1";
        model.shape.name = LPConstants.ShapeType.Rect;
        a.requestShapeAdd(model, false);
        received.awaitDone(5, TimeUnit.SECONDS);
        assertEquals("shape-1", received.values().get(0).shape.id);
        assertEquals(LPConstants.ShapeType.Rect, received.values().get(0).shape.name);
        // The receiver sees the sender's user id, 101, on the shape.
        assertEquals("101", received.values().get(0).userId);

        TestObserver<LPResRoomShapeMultipleModel> all = b.getObservableOfShapeAll().take(1).test();
        // A later request for page 0 of doc "0" must return the shape already added there, showing
        // the server keeps it per page.
        b.requestShapeAll("0", 0, null, false);
        all.awaitDone(5, TimeUnit.SECONDS);
        assertEquals("shape-1", all.values().get(0).shapeList.get(0).id);
        a.disconnect();
        b.disconnect();
    }

    @Test
    public void loginCodesFollowTheRoomRules() {
        RoomServerImpl teacher = client("201");
        // With the teacher check on, the first teacher logs in with code 0, and a second teacher
        // in the same room gets code 4.
        assertEquals(0, login(teacher, user("201", "t1", LPConstants.LPUserType.Teacher), true));
        RoomServerImpl second = client("202");
        assertEquals(4, login(second, user("202", "t2", LPConstants.LPUserType.Teacher), true));

        RoomServerImpl student = client("203");
        assertEquals(0, login(student, user("203", "s3", LPConstants.LPUserType.Student), false));
        // The student is kicked by number s3; a new connection that logs in as the same user then
        // gets code 3.
        teacher.requestKickOutUser("s3");
        RoomServerImpl again = client("204");
        assertEquals(3, login(again, user("203", "s3", LPConstants.LPUserType.Student), false));

        // Capping the room at one user after three are in makes any further login answer code 2.
        room.maxUsers = 1;
        RoomServerImpl late = client("205");
        assertEquals(2, login(late, user("205", "s5", LPConstants.LPUserType.Student), false));
    }

    @Test
    public void broadcastGoesToTheOthersAndIsCached() {
        RoomServerImpl a = client("301");
        RoomServerImpl b = client("302");
        login(a, user("301", "a", LPConstants.LPUserType.Teacher), false);
        login(b, user("302", "b", LPConstants.LPUserType.Student), false);
        TestObserver<LPJsonModel> got = b.getObservableOfBroadcastReceive().take(1).test();
        JsonObject value = new JsonObject();
        value.addProperty("forbidAll", true);
        // b is subscribed first and must receive the value under data.value; the same key must
        // then come back from the cache.
        a.requestBroadcastSend("forbid_all_change", value, true, true);
        got.awaitDone(5, TimeUnit.SECONDS);
        assertTrue(got.values().get(0).data.getAsJsonObject("value").get("forbidAll").getAsBoolean());

        TestObserver<LPJsonModel> cached = b.getObservableOfBroadcastCache().take(1).test();
        b.requestBroadcastCache("forbid_all_change");
        cached.awaitDone(5, TimeUnit.SECONDS);
        assertEquals("forbid_all_change", cached.values().get(0).data.get("key").getAsString());
    }

    @Test
    public void enterRoomByCodeThenMasterLogin() {
        // The web client is pointed at the server's own url.
        LPWebServer web = LPWebServer.getNewInstance(null, server.url(), "1");
        // Entering by code s1 yields room 5 and the Student type that s1 was registered with.
        LPEnterRoomNative config = first(web.getEnterRoomConfigByCode("s1", "amy", ""));
        assertEquals(5, config.roomInfo.roomId);
        assertEquals(LPConstants.LPUserType.Student, config.userData.type);

        // The master server's address is read from partnerConfig.ms.url of the enter-room answer.
        MasterServer ms = new MasterServer(config.partnerConfig.getAsJsonObject("ms").get("url").getAsString(), null);
        TestObserver<String> rsUrl = ms.getObservableOfLogin().map(m -> m.roomServer.url).take(1).test();
        ms.connect();
        ms.requestLogin("5", "", config.userData.number, LPConstants.LPUserType.Student, 1, 0, 0, 0, 0, 1, null, "p");
        rsUrl.awaitDone(5, TimeUnit.SECONDS);
        // The master login must hand back the room server address that client connects to.
        assertEquals(ws + "/room", rsUrl.values().get(0));
        ms.disconnect();

        // An unknown code fails with an ErrorCodeException whose code is 1001.
        Throwable error = done(web.getEnterRoomConfigByCode("bad", "amy", "")).errors().get(0);
        assertEquals(1001L, ((ErrorCodeException) error).getErrorCode());
    }
}
