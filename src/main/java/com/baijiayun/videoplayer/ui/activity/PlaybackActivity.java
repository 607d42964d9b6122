/*
 * Builds the recorded-class screen in code and keeps it in step with a playback room. onCreate
 * lays out the player container, the whiteboard and four text lines, creates the room from the
 * intent extras, hands the room's player to the container and enters the room. showRoom then
 * redraws the notice, page, shapes, users and chat each time entry succeeds or the room reports a
 * change. The room lives from onCreate to onDestroy, where it is quit.
 */
package com.baijiayun.videoplayer.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.viewmodel.impl.DocListViewModel;
import com.baijiayun.videoplayer.ui.widget.BJYPlaybackContainer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded-class screen ("/backplay/play"): extras pb_room_id, pb_room_token,
 * pb_room_session_id and pb_room_deploy. Shows the video and, in step with it, the page with its
 * whiteboard shapes, the users, the chat and the notice of the class.
 */
public class PlaybackActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used by every callback; getRoom returns null before that.
     */
    private PBRoom room;
    private WhiteboardView whiteboardView;
    private TextView pageText;
    private TextView usersText;
    private TextView chatText;
    private TextView noticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BJYPlaybackContainer container = new BJYPlaybackContainer(this);
        // Height 0 with weight 1 for both the player and the whiteboard splits the height left by
        // the four wrap-content text lines equally between them.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        whiteboardView = new WhiteboardView(this);
        root.addView(whiteboardView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        noticeText = new TextView(this);
        pageText = new TextView(this);
        usersText = new TextView(this);
        chatText = new TextView(this);
        root.addView(noticeText);
        root.addView(pageText);
        root.addView(usersText);
        root.addView(chatText);
        setContentView(root);

        Bundle extras = getIntent().getExtras();
        // A missing id parses as room 0; a non-numeric id throws NumberFormatException.
        long roomId = Long.parseLong(extras.getString("pb_room_id", "0"));
        room = BJYPlayerSDK.newPlayBackRoom(this, roomId, extras.getString("pb_room_token"));
        // Must follow room creation, because the container binds its player view and listeners to
        // the room's player.
        container.attachPlayer(room.getPlayer());
        whiteboardView.setOnPageShapesRequest(pageIndex -> room.requestPageAllShapes(room.getCurrentDocId(), room.getCurrentPage()));
        // Registered before entering the room; the success callback below draws the first state
        // once, and later changes come through this listener.
        room.setOnRoomChangeListener(this::showRoom);
        room.enterRoom(new PBRoom.OnEnterRoomListener() {
            @Override
            public void onSuccess() {
                showRoom();
            }

            @Override
            public void onError(LPError error) {
                // On failure the code and message replace the notice line, and the rest of the
                // screen stays empty.
                noticeText.setText(error.getCode() + ": " + error.getMessage());
            }
        });
    }

    /**
     * Rebuilds every line from the room's current state instead of applying changes, so it can be
     * called any number of times.
     */
    private void showRoom() {
        noticeText.setText(room.getNotice());
        pageText.setText("doc " + room.getCurrentDocId() + " page " + room.getCurrentPage() + " shapes " + room.getShapes().size());
        DocListViewModel.DocPage page = room.getCurrentDocPage();
        // With no current document page, the whiteboard keeps its previous page but still receives
        // the new shapes.
        if (page != null) {
            whiteboardView.showPage(page.page, page.url);
        }
        List<LPShapeModel> shapes = new ArrayList<>();
        // Each shape arrives as raw JSON and is mapped to LPShapeModel with the playback Gson
        // instance.
        for (JsonObject shape : room.getShapes()) {
            shapes.add(PBJsonUtils.gson.fromJson(shape, LPShapeModel.class));
        }
        whiteboardView.setShapes(shapes);
        StringBuilder users = new StringBuilder();
        // Names are joined with ", ", so two users show as "a, b". A user object without a name
        // field makes get return null, and the call on it then throws.
        for (JsonObject user : room.getOnlineUsers()) {
            if (users.length() > 0) users.append(", ");
            users.append(user.get("name").getAsString());
        }
        usersText.setText(users);
        StringBuilder chat = new StringBuilder();
        // One message per line, each followed by a newline, so the text ends with an empty line.
        for (JsonObject message : room.getChatMessages()) {
            chat.append(message.get("content").getAsString()).append('\n');
        }
        chatText.setText(chat);
    }

    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    public PBRoom getRoom() {
        return room;
    }

    @Override
    protected void onDestroy() {
        // Quits the room before the activity's own teardown runs.
        room.quitRoom();
        super.onDestroy();
    }
}
