/*
 * Plays a recorded class by pairing the video player with the signal engine. Player time updates
 * push the engine forward, and a completed seek makes the engine rebuild state at the new
 * position. Each batch the engine emits goes first to the room server, which fans it out to the
 * event, document and shape view models. The batch then updates the users and chat kept here under
 * this object's monitor. Shapes come back through ShapeStore, keyed by document and page. After
 * each batch the change listener runs on the main thread, and quitRoom tears everything down in
 * one call.
 */
package com.baijiayun.playback.mocklive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.viewmodel.impl.DocListViewModel;
import com.baijiayun.playback.viewmodel.impl.LPShapeReceiverListener;
import com.baijiayun.playback.viewmodel.impl.RoomEventSubjects;
import com.baijiayun.playback.viewmodel.impl.ShapeViewModelImpl;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A recorded class played as if it were live: the recorded video in the player, and its signal
 * file replayed by the signal engine at the player's position (each tick sends the next window,
 * a seek rebuilds the state up to the new position). The engine feeds a mock room server; the
 * documents, pages, shapes and notice come through the room's view models, users and chat are
 * kept here.
 */
public class MockLivePlaybackRoom implements PBRoom, LPSDKContext {
    private final Context context;
    private final String roomId;
    private final long sessionId;
    private final String token;
    private DownloadModel videoModel;
    private DownloadModel signalModel;
    private final IBJYVideoPlayer player = VideoPlayerFactory.createDefaultVideoPlayer();
    private final SAEngine engine = new SAEngine();
    private final PlayerDataLoader dataLoader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Disposable enterDisposable;
    /**
     * Holds the notice and clear-cache subscriptions made in the constructor; quitRoom disposes
     * them together.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Set from outside but invoked only inside a main-thread post, so it always runs on the main
     * thread.
     */
    private Runnable changeListener;

    private final LPWSServer roomServer = new LPWSServer(engine);
    private final RoomEventSubjects globalVM = new RoomEventSubjects();
    private final DocListViewModel docListVM = new DocListViewModel(this);
    /**
     * Field initializers run before the constructor body, so these view models exist when the body
     * starts them. ShapeStore is an inner class and writes into this room's shapes map.
     */
    private final ShapeViewModelImpl shapeVM = new ShapeViewModelImpl(this, new ShapeStore());
    /**
     * The outer key is docId + ":" + page, for example "12:3". The inner map is keyed by shape id
     * in insertion order, so a page's shapes come out in the order their ids were first added.
     */
    private final Map<String, Map<String, JsonObject>> shapes = new LinkedHashMap<>();
    /**
     * Keyed by user id. A repeated user_in for the same id replaces the entry but keeps its
     * original position.
     */
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /**
     * Stays empty until the first notice event arrives.
     */
    private String notice = "";

    public MockLivePlaybackRoom(Context context, long classId, String session) {
        this(context, String.valueOf(classId), 0, session);
    }

    public MockLivePlaybackRoom(Context context, long partnerId, long recordId, String session) {
        this(context, String.valueOf(recordId), 0, session);
    }

    public MockLivePlaybackRoom(Context context, String token, String session) {
        this(context, "", 0, token);
    }

    /** Offline: the downloaded video and its signal file. */
    public MockLivePlaybackRoom(Context context, DownloadModel videoModel, DownloadModel signalModel) {
        this(context, String.valueOf(videoModel.roomId), videoModel.sessionId, videoModel.videoToken);
        this.videoModel = videoModel;
        // enterRoom reads targetFolder and targetName from the resulting model, so either the
        // given signal model or the video's nextModel must be non-null.
        this.signalModel = signalModel != null ? signalModel : videoModel.nextModel;
    }

    private MockLivePlaybackRoom(Context context, String roomId, long sessionId, String token) {
        // Keeps only the application context, which supplies the cache directory and the
        // user-agent string.
        this.context = context.getApplicationContext();
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.token = token;
        this.dataLoader = new PlayerDataLoader(PBUtils.getUAString(this.context));
        // Both engine callbacks route to onSignals. The tagged form lets the room server recognise
        // shape batches.
        engine.setOnSignalListener(new SAEngine.OnSignalListener() {
            @Override
            public void onSignalRecv(SAEngine e, List<? extends SignalMessage> list) {
                onSignals(list, null);
            }

            @Override
            public void onSignalRecv(SAEngine e, List<? extends SignalMessage> list, String tag) {
                onSignals(list, tag);
            }
        });
        // Binds the event subjects to the room server. The two subscriptions that follow track the
        // notice text and, on a clear-cache event, empty users, chat and shapes.
        globalVM.start(roomServer);
        disposables.add(globalVM.getObservableOfNotice().subscribe(model -> notice = model.content));
        disposables.add(globalVM.getObservableOfMockClearCache().subscribe(model -> clearUsersAndChat()));
        docListVM.start();
        shapeVM.start();
        // During normal playback the engine advances step by step. After a finished seek, seekTo
        // is called with the player's position so the engine rebuilds state there.
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> engine.updatePosition(currentTime));
        player.addOnSeekCompleteListener(() -> engine.seekTo(player.getCurrentPosition()));
    }

    @Override
    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    @Override
    public void enterRoom(OnEnterRoomListener listener) {
        // Offline path: everything is local, so this opens the signal file, sets up the local
        // video and reports success synchronously on the caller's thread.
        if (videoModel != null) {
            engine.open(new File(signalModel.targetFolder, signalModel.targetName));
            player.setupLocalVideoWithDownloadModel(videoModel);
            listener.onSuccess();
            return;
        }
        // Online path: fetch the video info, then download its signal package on the io scheduler.
        // Both results travel together as an Object array to the main thread.
        enterDisposable = dataLoader.loadPlaybackData(roomId, sessionId, token)
                .flatMap(item -> Observable.fromCallable(() -> {
                    // A reply without packageSignal cannot be replayed, so the whole entry fails
                    // with an HTTP-coded LPError.
                    if (item.packageSignal == null) throw new LPError(LPError.CODE_ERROR_HTTP, "no signal file");
                    return new Object[]{item, fetchSignalFile(item.packageSignal.packageUrl)};
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Runs on the main thread. Index 0 is the VideoItem and index 1 is the
                    // downloaded file, matching the array built above.
                    engine.open((File) result[1]);
                    player.setupOnlineVideoWithVideoItem((VideoItem) result[0]);
                    listener.onSuccess();
                }, e -> listener.onError(PBUtils.convertException(e)));
    }

    private File fetchSignalFile(String url) throws IOException {
        // One cache file per room and session, for example pb_signal_123_0 for room 123 with
        // session 0. A later download for the same pair overwrites it.
        File file = new File(context.getCacheDir(), "pb_signal_" + roomId + "_" + sessionId);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new LPError(LPError.CODE_ERROR_HTTP, "signal file http " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read returns 0 or -1. Both streams are closed before
                // the file is returned.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** Signals arrive on the engine's thread; the state is kept under this room's lock. */
    private void onSignals(List<? extends SignalMessage> list, String tag) {
        // The room server sees the batch before the local lists change, and outside the lock. Only
        // the local users and chat updates take the monitor.
        roomServer.receive(list, tag);
        synchronized (this) {
            for (SignalMessage m : list) {
                apply(m);
            }
        }
        // Posts once per batch, even when the batch changed nothing kept here. A listener cleared
        // before the post runs means nothing is called.
        mainHandler.post(() -> {
            if (changeListener != null) changeListener.run();
        });
    }

    private void apply(SignalMessage m) {
        JsonObject o = m.getJsonObject();
        switch (m.getKey()) {
            case "user_in":
                // user_in is keyed by user.id and user_out removes by user_id, so both must carry
                // the same numeric id for the pair to cancel out.
                users.put(o.getAsJsonObject("user").get("id").getAsLong(), o.getAsJsonObject("user"));
                break;
            case "user_out":
                users.remove(o.get("user_id").getAsLong());
                break;
            case "message_receive":
                messages.add(o);
                break;
            // Clears chat alone and leaves users in place, unlike the clear-cache event, which
            // empties users, chat and shapes.
            case "mock_clear_message_only":
                messages.clear();
                break;
            // Other keys are left to the view models fed through the room server.
            default:
                break;
        }
    }

    /** On the signal thread, before the rebuilt state arrives. */
    private synchronized void clearUsersAndChat() {
        users.clear();
        messages.clear();
        shapes.clear();
    }

    /**
     * Callers hold the room's lock because these maps are not synchronized. The page map is
     * created on first use, so even a delete on an unseen page leaves an empty entry behind.
     */
    private Map<String, JsonObject> pageShapes(LPResRoomShapeListModel model) {
        String key = model.docId + ":" + model.page;
        Map<String, JsonObject> map = shapes.get(key);
        if (map == null) {
            map = new LinkedHashMap<>();
            shapes.put(key, map);
        }
        return map;
    }

    /** The shapes of every page, as the shape view model sorts the changes out. */
    private class ShapeStore implements LPShapeReceiverListener {
        @Override
        public void addShape(List<LPResRoomShapeListModel> list) {
            synchronized (MockLivePlaybackRoom.this) {
                for (LPResRoomShapeListModel m : list) {
                    // One model may carry a single shape, a shapeList, or both. Every shape is
                    // stored by id, so adding an existing id replaces its JSON.
                    if (m.shape != null) pageShapes(m).put(m.shape.id, PBJsonUtils.toJsonObject(m.shape));
                    if (m.shapeList != null) {
                        for (com.baijiayun.playback.bean.models.LPShapeModel shape : m.shapeList) {
                            pageShapes(m).put(shape.id, PBJsonUtils.toJsonObject(shape));
                        }
                    }
                }
            }
        }

        @Override
        public void appendShape(List<LPResRoomShapeListModel> list) {
            // Append and update use the same upsert by shape id as add.
            addShape(list);
        }

        @Override
        public void updateShape(List<LPResRoomShapeListModel> list) {
            addShape(list);
        }

        @Override
        public void deleteShape(List<LPResRoomShapeListModel> list) {
            synchronized (MockLivePlaybackRoom.this) {
                // Removes by shapeId only; an unknown id leaves the map unchanged.
                for (LPResRoomShapeListModel m : list) pageShapes(m).remove(m.shapeId);
            }
        }

        @Override
        public void deleteAllShape(LPResRoomModel model) {
            synchronized (MockLivePlaybackRoom.this) {
                // A whiteboard clear empties its page. The seek's clear cache has already emptied
                // the store on the signal thread (clearUsersAndChat); it reaches this listener
                // later, on the main thread, after the rebuilt shapes, so it must not wipe them.
                if (model instanceof LPResRoomShapeListModel) {
                    pageShapes((LPResRoomShapeListModel) model).clear();
                }
            }
        }
    }

    @Override
    public LPWSServer getRoomServer() {
        return roomServer;
    }

    @Override
    public RoomEventSubjects getGlobalVM() {
        return globalVM;
    }

    public DocListViewModel getDocListVM() {
        return docListVM;
    }

    @Override
    public List<DocListViewModel.DocPage> getDocList() {
        return docListVM.getDocList();
    }

    @Override
    public DocListViewModel.DocPage getCurrentDocPage() {
        return currentPage();
    }

    @Override
    public void requestPageAllShapes(String docId, int page) {
        shapeVM.requestPageAllShape(docId, page);
    }

    /**
     * Looks up the anim-change page index in the flattened doc list. Any index outside the list
     * yields null.
     */
    private DocListViewModel.DocPage currentPage() {
        List<DocListViewModel.DocPage> pages = docListVM.getDocList();
        int index = docListVM.getAnimChange().page;
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public String getCurrentDocId() {
        DocListViewModel.DocPage page = currentPage();
        // With no current page, the document is reported as "0".
        return page == null ? "0" : page.docId;
    }

    @Override
    public int getCurrentPage() {
        DocListViewModel.DocPage page = currentPage();
        // Pages of document "0" are numbered by pageId and other pages by their index. With no
        // page the result is 0, so getShapes uses the key "0:0".
        return page == null ? 0 : "0".equals(page.docId) ? page.pageId : page.index;
    }

    @Override
    public synchronized List<JsonObject> getShapes() {
        // Builds the same docId:page key that pageShapes uses and returns a copy, so callers can
        // iterate outside the lock.
        Map<String, JsonObject> map = shapes.get(getCurrentDocId() + ":" + getCurrentPage());
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }

    @Override
    public synchronized List<JsonObject> getOnlineUsers() {
        // Copies under the lock so the engine thread can keep updating the map while callers read.
        return new ArrayList<>(users.values());
    }

    @Override
    public synchronized List<JsonObject> getChatMessages() {
        return new ArrayList<>(messages);
    }

    @Override
    public synchronized String getNotice() {
        return notice;
    }

    @Override
    public void setOnRoomChangeListener(Runnable listener) {
        changeListener = listener;
    }

    @Override
    public void quitRoom() {
        // Stops the entry chain and any in-flight info request before releasing the view models,
        // engine and player. Clearing the listener keeps pending main-thread posts from reaching
        // the UI.
        LPRxUtils.dispose(enterDisposable);
        dataLoader.cancel();
        disposables.dispose();
        shapeVM.destroy();
        docListVM.destroy();
        globalVM.destroy();
        engine.destroy();
        player.release();
        changeListener = null;
    }
}
