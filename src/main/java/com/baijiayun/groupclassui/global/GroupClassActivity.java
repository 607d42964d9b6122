/*
 * Hosts the live group class. onCreate starts entering the room behind a loading window, builds
 * the RouterImpl around the returned LiveRoom and binds the layout's containers. initSuccess, run
 * once the room is entered, wires seats, toolbars, media permissions and the router subscriptions.
 * The screen's parts talk through router subjects keyed by EventKey; this activity subscribes to
 * them and opens the chat and user-list windows, layers, toolbar popups and dialogs in reply. Room
 * errors and removals lead to the re-enter and kick-out dialogs, and reEnterRoom either reconnects
 * or enters afresh. Every subscription sits in one CompositeDisposable, which onDestroy disposes
 * after releasing the router and containers.
 */
package com.baijiayun.groupclassui.global;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.ChatWindow;
import com.baijiayun.groupclassui.chat.preview.ChatPictureViewFragment;
import com.baijiayun.groupclassui.chat.preview.ChatSavePicDialogFragment;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.container.FullScreenContainer;
import com.baijiayun.groupclassui.container.MenuContainer;
import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.container.SyncContainer;
import com.baijiayun.groupclassui.container.VideoMenuContainer;
import com.baijiayun.groupclassui.dialog.CloseBrowserDialog;
import com.baijiayun.groupclassui.dialog.ExitDialog;
import com.baijiayun.groupclassui.dialog.KickOutTipsDialog;
import com.baijiayun.groupclassui.dialog.NetworkTipsDialog;
import com.baijiayun.groupclassui.dialog.ReLoginDialog;
import com.baijiayun.groupclassui.layer.CoursewareLayer;
import com.baijiayun.groupclassui.layer.GroupLayer;
import com.baijiayun.groupclassui.layer.ReminderLayer;
import com.baijiayun.groupclassui.layer.ToolboxLayer;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.user.OnlineUserWindow;
import com.baijiayun.groupclassui.widget.AwardView;
import com.baijiayun.groupclassui.window.loading.LoadingWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.toolbar.BitmapSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawColorSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawTextSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawTextSizeSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawWidthSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.GraphMenuWindow;
import com.baijiayun.groupclassui.window.toolbar.TextEditWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarBaseWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The class room screen, opened by the "/live/liveroom" route. It enters the room behind the
 * loading window, builds the router, then the containers and layers of activity_group_class, and
 * opens the dialogs and windows the parts ask for through the router.
 */
public class GroupClassActivity extends AppCompatActivity implements IChatMessageCallback {
    /**
     * Request codes. 1 is the camera and microphone prompt; 10 and 11 are the document picker, so
     * onActivityResult can tell a static courseware pick from an animated one.
     */
    private static final int REQUEST_MEDIA_PERMISSIONS = 1;
    private static final int REQUEST_STATIC_DOCUMENT = 10;
    private static final int REQUEST_ANIM_DOCUMENT = 11;

    /**
     * Created once in onCreate and kept across reEnterRoom, which only swaps the LiveRoom inside
     * it.
     */
    RouterImpl router;
    /**
     * Bound to the main looper. Room listener callbacks are posted here, and onDestroy clears
     * whatever is still queued.
     */
    Handler mHandler;
    /**
     * Holds every router and room subscription made by this activity. It is disposed once, in
     * onDestroy.
     */
    CompositeDisposable disposables;
    boolean isEnterExpReport;

    /**
     * Replaced by a new window on each full re-entry in reEnterRoom.
     */
    LoadingWindow loadingWindow;
    ExitDialog exitDialog;
    ReLoginDialog reLoginDialog;
    RoomBackgroundContainer roomBackgroundContainer;
    SyncContainer syncContainer;
    SeatContainer seatContainer;
    MenuContainer menuContainer;
    FullScreenContainer fullScreenContainer;
    VideoMenuContainer videoMenuContainer;
    ReminderLayer reminderLayer;
    StatusBarWindow statusBarWindow;
    TextView mActivityGroupClassTvLog;
    View mActivityGroupClassSvDev;

    /**
     * windowContainer takes the chat and user-list windows. layerContainer takes the full-screen
     * layers and the award view. toolbarWindowContainer takes the toolbar popups.
     */
    private FrameLayout windowContainer;
    private FrameLayout layerContainer;
    private FrameLayout toolbarWindowContainer;
    /**
     * Each is built the first time its router key asks to show it. After that it is reused by
     * detaching and reattaching its view.
     */
    private ChatWindow chatWindow;
    private OnlineUserWindow onlineUserWindow;
    private CoursewareLayer coursewareLayer;
    private ToolboxLayer toolboxLayer;
    private GroupLayer groupLayer;
    private AwardView awardView;
    /**
     * Every popup now attached to toolbarWindowContainer, tracked so they can all be removed
     * together.
     */
    private final List<ToolbarBaseWindow> functionToolbarWindows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole class.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler = new Handler(Looper.getMainLooper());
        disposables = new CompositeDisposable();

        // The router does not exist yet, so the loading window reads no room.
        loadingWindow = new LoadingWindow(this, true);
        // routeIntent first maps the course screens' extras into the names entry needs. The saved
        // state is passed on, so a recreated screen gets what onSaveInstanceState stored.
        LiveRoom room = loadingWindow.enterRoom(routeIntent(getIntent()), savedInstanceState, new LoadingCompleteListener(this, false));
        router = new RouterImpl(room);
        // This must follow router creation. The other subscriptions wait for initSuccess, because
        // they read the room's view models and the laid-out containers.
        subscribeDialogs();

        // Every findViewById below depends on this layout. The containers are fields so that
        // router handlers and onDestroy can reach them.
        setContentView(R.layout.activity_group_class);
        roomBackgroundContainer = findViewById(R.id.activity_group_class_room_background_container);
        syncContainer = findViewById(R.id.activity_group_class_sync_container);
        seatContainer = findViewById(R.id.activity_group_class_seat_container);
        menuContainer = findViewById(R.id.activity_group_class_menu_container);
        fullScreenContainer = findViewById(R.id.activity_group_class_full_screen_container);
        videoMenuContainer = findViewById(R.id.activity_group_class_video_menu_container);
        windowContainer = findViewById(R.id.activity_group_class_window_container);
        layerContainer = findViewById(R.id.activity_group_class_layer_container);
        toolbarWindowContainer = findViewById(R.id.activity_group_class_toolbar_window_container);
        mActivityGroupClassSvDev = findViewById(R.id.activity_group_class_sv_dev);
        mActivityGroupClassTvLog = findViewById(R.id.activity_group_class_tv_log);

        // The status bar and reminder layer are built in code and added to their placeholder
        // containers. The loading window is then laid over the whole decor view, on top of
        // everything.
        statusBarWindow = new StatusBarWindow(this);
        ((ViewGroup) findViewById(R.id.activity_group_class_status_bar_container)).addView(statusBarWindow.getView());
        reminderLayer = new ReminderLayer(this);
        ((ViewGroup) findViewById(R.id.activity_group_class_reminder_container)).addView(reminderLayer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((ViewGroup) getWindow().getDecorView().getRootView()).addView(loadingWindow.getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The course screens send the room's join code as "code" and the user's name as "name"; the
     * loading window reads "join_code" and "user_name".
     */
    static Intent routeIntent(Intent intent) {
        // A key is mapped only when the target extra is missing, so an existing join_code wins.
        // For example, code=ABC with no join_code gains join_code=ABC; name is mapped to user_name
        // the same way.
        if (intent.getStringExtra("join_code") == null && intent.getStringExtra("code") != null) {
            intent.putExtra("join_code", intent.getStringExtra("code"));
        }
        if (intent.getStringExtra("user_name") == null && intent.getStringExtra("name") != null) {
            intent.putExtra("user_name", intent.getStringExtra("name"));
        }
        // The same intent object is changed and returned. The later getIntent() calls in
        // reEnterRoom and onSaveInstanceState therefore already see the mapped extras.
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the entry extras into the bundle that onCreate hands to enterRoom on recreation.
        // roomId falls back to -1 when the intent has none.
        Intent intent = getIntent();
        outState.putString("join_code", intent.getStringExtra("join_code"));
        outState.putString("user_name", intent.getStringExtra("user_name"));
        outState.putString("avatar", intent.getStringExtra("avatar"));
        outState.putLong("roomId", intent.getLongExtra("roomId", -1));
        outState.putString("sign", intent.getStringExtra("sign"));
        outState.putSerializable("user", intent.getSerializableExtra("user"));
    }

    public IRouter getRouter() {
        return router;
    }

    /**
     * The board's size is the sync container's size, which is 0 until layout has run.
     */
    public int getBlackboardWidth() {
        return syncContainer.getWidth();
    }

    public int getBlackboardHeight() {
        return syncContainer.getHeight();
    }

    /**
     * Runs once the room is entered: seats, menus and toolbar listeners, the media permissions,
     * and the router keys that open this screen's windows and dialogs.
     */
    void initSuccess() {
        // The seats' video is set up before the drag layer is taken from the seat container and
        // added.
        seatContainer.initVideo();
        // a seat's video is dragged over the board in this layer (from the seat row down)
        ConstraintLayout.LayoutParams dragParams = new ConstraintLayout.LayoutParams(0, 0);
        dragParams.topToTop = R.id.activity_group_class_seat_container;
        dragParams.bottomToBottom = dragParams.leftToLeft = dragParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        ((ViewGroup) seatContainer.getParent()).addView(seatContainer.getVideoDragLayer(), dragParams);
        videoMenuContainer.init();
        fullScreenContainer.setOnUpdateLayoutParamsListener(new DragLayoutToolbarListener(this));
        ToolbarWindow toolbarWindow = new ToolbarWindow(this, false);
        toolbarWindow.setOnUpdateLayoutParamsListener(new DragLayoutActionListener(this));
        ((ViewGroup) findViewById(R.id.activity_group_class_toolbar_container)).addView(toolbarWindow.getView());
        // The router subscriptions start only now, because they read the room's chat, online-user
        // and toolbox view models.
        subscribeReconnect();
        subscribeWindows();
        subscribeToolbarWindows();
        requestMediaPermissions();
        // the users already in the room (user_more_req); later ones come with user_in
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        // EnterRoomSuccess is emitted last. reEnterRoom reads its current value to choose
        // reconnecting, so it becomes true only once all of the above is wired.
        router.getSubjectByKey(EventKey.EnterRoomSuccess).onNext(true);
    }

    private void requestMediaPermissions() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        boolean granted = true;
        for (String permission : permissions) {
            // Both camera and microphone must be granted. If either is missing, the system prompt
            // asks for the pair, and its answer arrives in onRequestPermissionsResult.
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // When both are already granted, the router is told true directly, with no prompt.
            router.getSubjectByKey(EventKey.AllowMediaPermissions).onNext(true);
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_MEDIA_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are ignored here.
        if (requestCode != REQUEST_MEDIA_PERMISSIONS || router == null) return;
        // An empty result, as when the prompt is interrupted, counts as denied. Otherwise every
        // entry must be granted; for example, camera granted with microphone denied sends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        router.getSubjectByKey(EventKey.AllowMediaPermissions).onNext(granted);
    }

    /**
     * Room errors and being kicked out reach the re-enter and kick-out dialogs.
     */
    void subscribeReconnect() {
        LiveRoom liveRoom = router.getLiveRoom();
        // Without a room, neither the error listener nor the blocked-user subscription is set up.
        if (liveRoom == null) return;
        // The callback is posted to the main handler so that dialogs are shown on the main thread.
        // The router check drops callbacks that land after teardown.
        liveRoom.setOnLiveRoomListener(error -> mHandler.post(() -> {
            if (router == null) return;
            // A kick-out error opens the kick-out dialog at once. Any other error asks for the
            // re-enter dialog through the router, which subscribeDialogs handles.
            if (error.getCode() == LPError.CODE_ERROR_LOGIN_KICK_OUT) {
                showKickedOut();
            } else {
                router.getSubjectByKey(EventKey.ReEnterDialog).onNext(error);
            }
        }));
        // the room tells a removed user so (user_blocked), then closes her link: she leaves it
        disposables.add(liveRoom.getObservableOfBlockedUser()
                .filter(blocked -> blocked.user.getUserId().equals(liveRoom.getCurrentUser().getUserId()))
                .subscribe(blocked -> {
                    liveRoom.setOnLiveRoomListener(null); // her room's teardown still reports (-2): no re-enter dialog
                    liveRoom.quitRoom();
                    // her windows stop with the room, as in onDestroy (a seat's screenshot timer would use its quit recorder)
                    menuContainer.onDestroy();
                    seatContainer.onDestroy();
                    syncContainer.onDestroy();
                    // The filter on user ids lets only the current user's own block event reach
                    // this point; blocks of other users are ignored.
                    showKickedOut();
                }));
    }

    /**
     * Used for both a kick-out error and a block. Confirming finishes the activity, and onDestroy
     * then releases the router and containers.
     */
    private void showKickedOut() {
        KickOutTipsDialog dialog = new KickOutTipsDialog(this);
        dialog.setDialogType(KickOutTipsDialog.KICK_OUT_NOTIFY);
        dialog.setKickOutListener(this::finish);
        dialog.show();
    }

    /**
     * Enters the room again after an error. With reconnect the room object is kept and reconnected;
     * otherwise, or when it was never entered (its screen not set up), it is left and entered anew
     * from the intent (a first entry then, with no reconnection reminders). checkTeacherUnique false
     * lets a teacher in while another teacher holds the room.
     */
    void reEnterRoom(boolean reconnect, boolean checkTeacherUnique) {
        // The flag is static on LiveSDK, so it affects every later room entry in the process, not
        // only this one.
        LiveSDK.checkTeacherUnique = checkTeacherUnique;
        LiveRoom liveRoom = router.getLiveRoom();
        // Boolean.TRUE.equals also turns a subject that has no value yet into false. So before
        // initSuccess, entered is false.
        boolean entered = Boolean.TRUE.equals(router.getSubjectByKey(EventKey.EnterRoomSuccess).getValue());
        // Example: reconnect true during a running class keeps the same LiveRoom. The same call
        // before initSuccess falls through to a full re-entry.
        if (reconnect && liveRoom != null && entered) {
            liveRoom.reconnect(new RoomLaunchListener(this));
            return;
        }
        if (liveRoom != null) {
            // The old room is quit before the new one is entered.
            liveRoom.quitRoom();
        }
        // A fresh loading window covers the screen again and also receives checkTeacherUnique.
        loadingWindow = new LoadingWindow(this, checkTeacherUnique);
        ((ViewGroup) getWindow().getDecorView().getRootView()).addView(loadingWindow.getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The router object itself is kept and only its LiveRoom is replaced. entered goes to the
        // completion listener, and no saved state is passed because the intent already holds the
        // entry extras.
        router.setLiveRoom(loadingWindow.enterRoom(getIntent(), null, new LoadingCompleteListener(this, entered)));
    }

    /**
     * Tells the others to take every video window off the board (after the class ends).
     */
    void clearAllVideoWindow(String id, String mediaId) {
        // Sends a REMOVE for the given id and media id with an empty all list. The same empty list
        // becomes the local AllPlayerViewList value.
        LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
        model.action = LPConstants.LPPlayerAction.REMOVE;
        model.id = id;
        model.mediaId = mediaId;
        model.all = new ArrayList<>();
        router.getLiveRoom().requestPlayerViewUpdate(model);
        router.setObjectByKey(EventKey.AllPlayerViewList, model.all);
    }

    /**
     * The exit and re-enter dialogs, which a loading error may ask for before initSuccess.
     */
    private void subscribeDialogs() {
        // ofType drops values of any other class on this key. false shows nothing, and each true
        // builds a new ExitDialog.
        disposables.add(router.getSubjectByKey(EventKey.CloseDialog).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
                    if (!show) return;
                    exitDialog = new ExitDialog(this);
                    // Reads the room's current user, so the room must exist when this key fires.
                    exitDialog.setUserType(router.getLiveRoom().getCurrentUser().getType());
                    exitDialog.setOnExitListener(new ExitDialogListener(this));
                    exitDialog.show();
                }));
        disposables.add(router.getSubjectByKey(EventKey.ReEnterDialog).ofType(LPError.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(error -> {
                    // Any re-enter dialog already open is dismissed first, so a burst of errors
                    // leaves only the newest one on screen.
                    if (reLoginDialog != null && reLoginDialog.isShowing()) {
                        reLoginDialog.dismiss();
                    }
                    // refused as removed (-21, from the launch listeners): no re-entering
                    if (error.getCode() == LPError.CODE_ERROR_LOGIN_KICK_OUT) {
                        showKickedOut();
                        return;
                    }
                    // CODE_ERROR_NEW_SMALL_COURSE turns off re-entering. The dialog then gets the
                    // cancel listener instead of the re-enter one.
                    boolean canReEnter = error.getCode() != LPError.CODE_ERROR_NEW_SMALL_COURSE;
                    reLoginDialog = new ReLoginDialog(this, canReEnter);
                    reLoginDialog.setError(error);
                    reLoginDialog.setOnReEnterRoomListener(canReEnter ? new ReEnterDialogListener(this) : new ReLoginCancelListener(this));
                    reLoginDialog.show();
                }));
    }

    private void subscribeWindows() {
        // Showing creates the chat window once, attaches its view only when it has no parent, and
        // clears the unread flag. Hiding only detaches the view, so the same window object returns
        // later.
        disposables.add(router.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
                    if (show) {
                        if (chatWindow == null) {
                            chatWindow = new ChatWindow(this);
                            // The filter is set only when the window is created.
                            chatWindow.setOnChatFilterListener(new DevCommandChatFilter(this));
                        }
                        if (chatWindow.getParentViewGroup() == null) {
                            windowContainer.addView(chatWindow.getView());
                        }
                        router.getSubjectByKey(EventKey.ChatMessageReceived).onNext(false);
                    } else if (chatWindow != null && chatWindow.getParentViewGroup() != null) {
                        windowContainer.removeView(chatWindow.getView());
                    }
                }));
        // This subscribes to the chat view model of the LiveRoom present at initSuccess, not
        // through a router key.
        disposables.add(router.getLiveRoom().getChatVM().getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(message -> {
                    // A message that arrives while the chat is detached raises the unread flag.
                    // Showing the chat clears it, above.
                    boolean chatShown = chatWindow != null && chatWindow.getParentViewGroup() != null;
                    if (!chatShown) {
                        router.getSubjectByKey(EventKey.ChatMessageReceived).onNext(true);
                    }
                }));
        // Same create-once, attach-if-detached pattern as the chat, with no unread handling.
        disposables.add(router.getSubjectByKey(EventKey.DisplayUserList).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
                    if (show) {
                        if (onlineUserWindow == null) {
                            onlineUserWindow = new OnlineUserWindow(this);
                        }
                        if (onlineUserWindow.getParentViewGroup() == null) {
                            windowContainer.addView(onlineUserWindow.getView());
                        }
                    } else if (onlineUserWindow != null && onlineUserWindow.getParentViewGroup() != null) {
                        windowContainer.removeView(onlineUserWindow.getView());
                    }
                }));
        disposables.add(router.getSubjectByKey(EventKey.KickOutConfirm).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(userId -> {
                    // The payload is a user id. The name is shown only when the online list still
                    // knows that user.
                    KickOutTipsDialog dialog = new KickOutTipsDialog(this);
                    dialog.setDialogType(KickOutTipsDialog.KICK_OUT_CONFIRM);
                    IUserModel user = router.getLiveRoom().getOnlineUserVM().getUserById(userId);
                    // When the user is found, confirming removes them by number; otherwise the raw
                    // id is sent in its place.
                    if (user != null) {
                        dialog.setUserName(user.getName());
                    }
                    // the room server removes a user by number (LPGlobalViewModel.requestKickOutUser)
                    dialog.setKickOutListener(() -> router.getLiveRoom().requestKickOutUser(user != null ? user.getNumber() : userId));
                    dialog.show();
                }));
        disposables.add(router.getSubjectByKey(EventKey.NetworkTipsDialog).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(tips -> {
                    // Confirming only dismisses the dialog.
                    NetworkTipsDialog dialog = new NetworkTipsDialog(this, tips);
                    dialog.setOnConfirmListener(dialog::dismiss);
                    dialog.show();
                }));
        disposables.add(router.getSubjectByKey(EventKey.CloseBrowserDialog).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
                    // The Boolean payload is not checked, so any value opens the dialog. Closing
                    // hides the browser window locally, sends a web-page request with status 0 to
                    // the room, then dismisses.
                    CloseBrowserDialog dialog = new CloseBrowserDialog(this);
                    dialog.setOnCloseListener(() -> {
                        router.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(false);
                        LPWebPageInfoModel webPageInfoModel = new LPWebPageInfoModel();
                        webPageInfoModel.status = 0;
                        router.getLiveRoom().getToolBoxVM().requestOpenWebPage(webPageInfoModel);
                        dialog.dismiss();
                    });
                    dialog.show();
                }));
        disposables.add(router.getSubjectByKey(EventKey.CoursewareManageEnable).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
                    // Each of the three layers is built on first show and kept afterwards.
                    // hideLayer accepts a layer that was never built.
                    if (show) {
                        if (coursewareLayer == null) {
                            coursewareLayer = new CoursewareLayer(this);
                        }
                        showLayer(coursewareLayer);
                    } else {
                        hideLayer(coursewareLayer);
                    }
                }));
        disposables.add(router.getSubjectByKey(EventKey.ToolBox).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
                    if (show) {
                        if (toolboxLayer == null) {
                            toolboxLayer = new ToolboxLayer(this);
                        }
                        showLayer(toolboxLayer);
                    } else {
                        hideLayer(toolboxLayer);
                    }
                }));
        disposables.add(router.getSubjectByKey(EventKey.GroupManageLayout).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
                    if (show) {
                        if (groupLayer == null) {
                            groupLayer = new GroupLayer(this);
                        }
                        showLayer(groupLayer);
                    } else {
                        hideLayer(groupLayer);
                    }
                }));
        disposables.add(router.getSubjectByKey(EventKey.ShowVideoMenu).ofType(VideoMenuControlModel.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
                    // The old menu is always removed first, so at most one video menu is attached,
                    // and isShow false simply clears it.
                    videoMenuContainer.removeMenu();
                    if (model.isShow) {
                        videoMenuContainer.addMenu(model);
                    }
                }));
        disposables.add(router.getSubjectByKey(EventKey.ShowAward).ofType(NotifyAwardModel.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
                    // The award view is created once, centred in the layer container. It is raised
                    // above any open layer before each award plays.
                    if (awardView == null) {
                        awardView = new AwardView(this);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = android.view.Gravity.CENTER;
                        layerContainer.addView(awardView, lp);
                    }
                    awardView.bringToFront();
                    awardView.showAward(model.endPointLocation);
                }));
        disposables.add(router.getSubjectByKey(EventKey.OpenSystemFile).ofType(Integer.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(type -> {
                    // Opens the system picker for any openable file. Type 0 maps to the static
                    // request code and any other value to the animated one; both are read back in
                    // onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, type == 0 ? REQUEST_STATIC_DOCUMENT : REQUEST_ANIM_DOCUMENT);
                }));
        disposables.add(router.getSubjectByKey(EventKey.SbbShowToolBarWindow).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
                    // Only toggles the visibility of the full-screen container's toolbar, and does
                    // nothing when that container has no toolbar.
                    ToolbarWindow toolbarWindow = fullScreenContainer.getToolBarVindow();
                    if (toolbarWindow != null && toolbarWindow.getView() != null) {
                        toolbarWindow.getView().setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    private void showLayer(View layer) {
        // A layer is attached at full size only once. bringToFront then places it above the other
        // layers and the award view.
        if (layer.getParent() == null) {
            layerContainer.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layer.bringToFront();
    }

    /**
     * A null or detached layer is skipped.
     */
    private void hideLayer(View layer) {
        if (layer != null && layer.getParent() != null) {
            layerContainer.removeView(layer);
        }
    }

    /**
     * The toolbar's popups: one at a time, replaced by the next and closed by a tap on the board.
     */
    private void subscribeToolbarWindows() {
        // Unlike subscribeWindows, these have no observeOn, so each handler runs on the emitting
        // thread. The keys must therefore be emitted on the main thread, since the handlers add
        // and remove views.
        disposables.add(router.getSubjectByKey(EventKey.GraphColorEnable).ofType(Boolean.class)
                .subscribe(show -> showFunctionToolbarWindow(show ? new DrawColorSettingWindow(this) : null)));
        disposables.add(router.getSubjectByKey(EventKey.GraphMenuEnable).ofType(Boolean.class)
                .subscribe(show -> showFunctionToolbarWindow(show ? new GraphMenuWindow(this) : null)));
        disposables.add(router.getSubjectByKey(EventKey.DrawLineModeEnable).ofType(Boolean.class)
                .subscribe(show -> showFunctionToolbarWindow(show ? new DrawWidthSettingWindow(this) : null)));
        disposables.add(router.getSubjectByKey(EventKey.DrawTextEnable).ofType(Boolean.class)
                .subscribe(show -> {
                    // Text mode opens two popups together, the settings window and the edit
                    // window, and both are tracked for removal.
                    showFunctionToolbarWindow(show ? new DrawTextSettingWindow(this) : null);
                    if (show) {
                        addFunctionToolbarWindow(new TextEditWindow(this));
                    }
                }));
        disposables.add(router.getSubjectByKey(EventKey.DrawTextSizeEnable).ofType(Boolean.class)
                .subscribe(show -> {
                    // The text-size window is added beside whatever is open instead of replacing
                    // it. false does nothing.
                    if (show) addFunctionToolbarWindow(new DrawTextSizeSettingWindow(this));
                }));
        // Any value on this key opens the bitmap settings and replaces the open popups.
        disposables.add(router.getSubjectByKey(EventKey.BitmapShapeSelected)
                .subscribe(shape -> showFunctionToolbarWindow(new BitmapSettingWindow(this))));
        // A tap on the board background, or an explicit clear request, closes every popup.
        disposables.add(router.getSubjectByKey(EventKey.BgSingleTapConfirmed)
                .subscribe(tap -> removeAllFunctionToolbarWindow()));
        disposables.add(router.getSubjectByKey(EventKey.ClearToolbarWindow)
                .subscribe(clear -> removeAllFunctionToolbarWindow()));
    }

    private void showFunctionToolbarWindow(ToolbarBaseWindow window) {
        // Closing comes first, so a null window means close only.
        removeAllFunctionToolbarWindow();
        if (window != null) {
            addFunctionToolbarWindow(window);
        }
    }

    private void addFunctionToolbarWindow(ToolbarBaseWindow window) {
        // The list and the container stay in step, because every view added here is removed in
        // removeAllFunctionToolbarWindow.
        functionToolbarWindows.add(window);
        toolbarWindowContainer.addView(window.getView());
    }

    void removeAllFunctionToolbarWindow() {
        for (ToolbarBaseWindow window : functionToolbarWindows) {
            toolbarWindowContainer.removeView(window.getView());
        }
        // The list is cleared only after every view has left the container.
        functionToolbarWindows.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two document requests are handled, and only with a returned URI and a router. A
        // cancelled pick returns quietly.
        if ((requestCode != REQUEST_STATIC_DOCUMENT && requestCode != REQUEST_ANIM_DOCUMENT)
                || resultCode != RESULT_OK || data == null || data.getData() == null || router == null) {
            return;
        }
        // copyToCache gives a real file path, or null when reading fails, which shows the
        // upload-failure toast.
        String path = copyToCache(data.getData());
        if (path == null) {
            Toast.makeText(this, R.string.interactive_class_upload_file_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The request code decides whether the path goes to the static or the animated courseware
        // upload key.
        router.getSubjectByKey(requestCode == REQUEST_STATIC_DOCUMENT ? EventKey.UploadStaticPPTPath : EventKey.UploadAnimPPTPath).onNext(path);
    }

    /**
     * The picked document as a file path; content URIs are copied into the cache first, keeping
     * the file's name.
     */
    private String copyToCache(Uri uri) {
        // file: URIs already name a path and are returned as they are, with no copy.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Fallback name used when the provider gives no display name: document_ followed by the
        // current milliseconds.
        String name = "document_" + System.currentTimeMillis();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                // getName keeps only the last path segment, and empty, "." and ".." are rejected.
                // The copy therefore lands as a file directly inside the cache directory.
                String display = new File(cursor.getString(0)).getName();
                if (!display.isEmpty() && !".".equals(display) && !"..".equals(display)) {
                    name = display;
                }
            }
        } catch (Exception ignored) {
            // the generated name is used
        }
        // A cache file with the same name is overwritten, since FileOutputStream truncates it.
        File out = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            // A null stream returns null, the same as any read or write failure caught below.
            if (in == null) return null;
            // The copy moves 8192-byte chunks until the stream ends.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void displayImage(String url) {
        // The viewer is given this activity as its callback, so its save requests come back to
        // showSaveImageDialog and saveImage.
        ChatPictureViewFragment fragment = ChatPictureViewFragment.newInstance(url);
        fragment.setChatMsgCallback(this);
        fragment.show(getSupportFragmentManager(), "chat_picture");
    }

    @Override
    public void showSaveImageDialog(Bitmap bitmap) {
        ChatSavePicDialogFragment fragment = ChatSavePicDialogFragment.newInstance(bitmap);
        fragment.setChatMsgCallback(this);
        fragment.show(getSupportFragmentManager(), "chat_save_picture");
    }

    @Override
    public void saveImage(Bitmap bitmap) {
        // Saves into the app's external Pictures folder, or internal files when that folder is
        // unavailable. Files are named by the current milliseconds.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getFilesDir();
        File file = new File(dir, "chat_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, getString(R.string.live_save_image_success, file.getAbsolutePath()), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, R.string.live_save_image_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // With a room, back asks for the exit dialog instead of leaving; without a room it leaves
        // at once.
        if (router != null && router.getLiveRoom() != null) {
            router.getSubjectByKey(EventKey.CloseDialog).onNext(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Posted room callbacks still pending are dropped first, so none of them runs during
            // teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();
        if (reLoginDialog != null && reLoginDialog.isShowing()) reLoginDialog.dismiss();
        // The router is released before the containers are destroyed. Subscriptions are disposed
        // last, just before super.
        if (router != null) router.release();
        if (menuContainer != null) menuContainer.onDestroy();
        if (seatContainer != null) seatContainer.onDestroy();
        if (syncContainer != null) syncContainer.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
