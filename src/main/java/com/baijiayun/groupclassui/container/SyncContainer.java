/*
 * Hosts the classroom's stacked layers (blackboard, documents, web page, small blackboards, laser
 * pointer, video, toolbox) in one FrameLayout and keeps their windows in step with layout messages
 * from the live room and with local UI events carried by the IRouter. Nothing is wired until
 * setRouter runs: it loads the blackboard background, then subscribes to the document, browser,
 * video, timer, answerer, small-blackboard and responder streams in that order. Server messages
 * give window geometry as fractions of the container, which handlers multiply by getWidth and
 * getHeight. Local drags go the other way: they edit the lists cached under
 * EventKey.AllDocViewList, AllSnippetViewList and AllPlayerViewList in place and send each whole
 * list back. Drawing settings live in one ShapePaint handed to the blackboard, every PPT window
 * and every small blackboard, and all subscriptions end in onDestroy.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.BrowserLayer;
import com.baijiayun.groupclassui.layer.DocumentLayer;
import com.baijiayun.groupclassui.layer.ILayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;
import com.baijiayun.groupclassui.window.blackboard.BlackboardScrollView;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseSwitchWindow;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbox.answerer.StudentAnswererWindow;
import com.baijiayun.groupclassui.window.toolbox.answerer.TeacherAnswererWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.groupclassui.window.toolbox.responder.ResponderRobButton;
import com.baijiayun.groupclassui.window.toolbox.responder.ResponderWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardStatus;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.StudentTimerWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class SyncContainer extends FrameLayout {

    // layer type
    ILayer blackboardLayer; // 黑板层
    /**
     * Hosts the timer, answerer and responder windows. The responder code also casts this ILayer
     * straight to FrameLayout to add the prepare tip and the rob button as plain views, so
     * whatever is assigned here has to be a FrameLayout as well as an ILayer.
     */
    private ILayer toolBoxLayer; // 工具层
    /**
     * Assigned in setRouter and set to null in onDestroy. Nearly every subscription body calls
     * through it, which is why onDestroy disposes the subscriptions before clearing this field.
     */
    IRouter iRouter;
    private final String TAG = SyncContainer.class.getCanonicalName();
    /**
     * Created in init, so it exists before setRouter, and disposed once in onDestroy. Almost every
     * subscription made by the init methods is added here; with RxJava, a Disposable added after
     * the composite has been disposed is disposed at once.
     */
    private CompositeDisposable disposables;

    /**
     * Five subscriptions kept outside the composite, in these fields, and released one by one at
     * the start of onDestroy; they stay null if setRouter never subscribed them.
     */
    private Disposable subscriptionOfDocAll;
    private Disposable subscriptionOfDocUpdate;
    private Disposable subscriptionOfDocDel;
    private Disposable subscriptionOfSelectMode;
    private Disposable subscriptionOfDrawLineMode;

    private ILayer documentLayer; // ppt层
    private ILayer browserLayer; // 网页层
    private ILayer smallBlackboardLayer; // 小黑板层
    /**
     * Kept as VideoLayer rather than ILayer because handleExtStream calls its showMusicPlayIcon
     * and hideMusicPlayIcon.
     */
    private VideoLayer videoLayer; // 视频层
    /**
     * Added straight to this container as a view rather than through an ILayer. Several handlers
     * detach it and add it back over the whole container with lp, and SetFullScreenWindowOn passes
     * it out on LaserLayerFullScreen, so its parent can change at run time; the handlers that
     * re-add it detach it from its current parent first.
     */
    private LaserShapeLayer laserShapeLayer; // 激光笔层

    private GestureDetector gestureDetector;
    /**
     * Glide target for the blackboard background, kept so onDestroy can clear the request; null
     * until initWhiteboardBackground runs.
     */
    private SimpleTarget<Bitmap> simpleTarget;
    /**
     * One drawing state (edit mode, shape type, colour, stroke widths, text size) shared by the
     * blackboard, every PPT window and every small blackboard. The router events in initPPT change
     * this object, so a tool switch reaches all boards at once.
     */
    private ShapePaint shapePaint;
    /**
     * Id of the bitmap shape last reported on BitmapShapeSelected. The layer-switch, scale and
     * erase handlers return early while it is null or empty.
     */
    private String bitmapShapeId;

    /**
     * The store button and its course switch panel are created together, lazily, by
     * openPPTStoreBtn, so a non-null pptStoreBtn means courseSwitchWindow is also set until
     * onDestroy clears the panel. The button's tag holds its state, "open" or "close".
     */
    private ImageView pptStoreBtn;
    private CourseSwitchWindow courseSwitchWindow;

    /**
     * Starting paint for ShapePaint: red, with width 2 for custom shapes and 2 for doodles.
     */
    private static final float DEFAULT_SHAPE_WIDTH = 2f;
    private static final float DEFAULT_DOODLE_SHAPE_WIDTH = 2f;
    private static final int DEFAULT_SHAPE_COLOR = Color.RED;


    /**
     * Match-parent params reused on each addView of laserShapeLayer so the laser layer always
     * covers the whole container.
     */
    private ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Every document window currently shown, in the order added; created in initPPT. Handlers
     * match windows by getDocId and remove entries while iterating, which a ConcurrentLinkedQueue
     * allows because its iterators are weakly consistent and never throw
     * ConcurrentModificationException.
     */
    ConcurrentLinkedQueue<PPTWindow> pptWindows;// ppt 窗口

    /**
     * 小黑板数据
     */
    private LPSnippetPullResModel snippetPullResModel;
    /**
     * Users known for the small blackboard round: the current user, with a teacher stored as a
     * copy numbered "s_0", plus each submitter from pull results. The rename handler searches it
     * by number to find an owner's name.
     */
    private Set<IUserModel> sbbAllUserSet = new HashSet<>();
    /**
     * Created in startSbbObservable. initSmallBlackboardView does not register windows, so each
     * caller adds the window it creates here.
     */
    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;
    /**
     * Default size for new small blackboards and web page windows: 720 by 384 dp, cut to 360 by
     * 192 dp in init when Utils.isPad is false. Field initializers run after the FrameLayout
     * constructor returns, so getContext already works here.
     */
    int defaultSbbWidth = DisplayUtils.dip2px(getContext(), 720);
    int defaultSbbHeight = DisplayUtils.dip2px(getContext(), 384);

    /**
     * 抢答问答rob按钮相关disposal
     */
    Disposable responderButtonDisposable;
    /**
     * responderButtonDisposable moves the rob button every 2 s, responderIntervalDisposable runs
     * the prepare countdown, and responderButtonDelayDisposable removes the button 3 s after a
     * round ends. cancelResponder hands the first two to the dispose helpers, and the start of a
     * new round does the same with the third.
     */
    Disposable responderIntervalDisposable;
    private Disposable responderButtonDelayDisposable;

    /**
     * 抢答 rob 按钮
     */
    private ResponderRobButton responderRobButton;
    /**
     * 学生等待回答时间 UI
     */
    private View responderPrepareView;

    /**
     * start or stop responder window
     */
    private ResponderWindow responderWindow;
    /**
     * At most one of each window exists: the init methods create one only while the field is null,
     * and the destroy methods remove it from the toolbox layer, destroy it and set the field back
     * to null.
     */
    private BaseWindow teacherAnswererWindow;
    private BaseWindow studentAnswererWindow;
    private BaseWindow teacherTimerWindow;
    private BaseWindow studentTimerWindow;
    /**
     * Answerer window widths: 400 dp for students and 500 dp for teachers on tablets, 320 and 400
     * dp on phones (set in init).
     */
    int answererStudentWidth = DisplayUtils.dip2px(getContext(), 400);
    int answererTeacherWidth = DisplayUtils.dip2px(getContext(), 500);

    /**
     * Set when a SetFullScreenWindowOn event passes its filter and cleared on
     * SetFullScreenWindowOff. While set, further SetFullScreenWindowOn events are dropped and
     * "stick" orders from other users for PPT windows are ignored.
     */
    private boolean isFullScreenOn = false;
    /**
     * True when the current user's number was in the latest student PPT-auth list; initPPTView
     * reads it so windows created later get the same auth view.
     */
    private boolean isPPTAuthOn = false;
    /**
     * 当前全屏或者最大化状态下的窗口
     */
    private BaseTitledWindow maximumWindow;
    /**
     * The single window for a main screen share: created on the first share update with video,
     * reused for later updates, and released by releaseFullVideoWindow.
     */
    private VideoWindow fullVideoWindow;

    /**
     * Shape picked most recently through GraphDrawEnable. GraphMenuEnable restores it, so
     * StraightLine is used until a shape has been chosen.
     */
    private LPConstants.ShapeType lastCustomShapeType = LPConstants.ShapeType.StraightLine;
    /**
     * Last drawing-auth value received; lets a repeated grant skip the toolbar reset.
     */
    private boolean hasDrawingAuth;

    /**
     * Each constructor ends in init, so the layers exist whichever one the layout inflater or
     * other code calls; the live-room wiring waits for setRouter.
     */
    public SyncContainer(@NonNull Context context) {
        super(context);
        init();
    }

    public SyncContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public SyncContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Four-argument FrameLayout constructor, which needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SyncContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * FrameLayout draws later children on top, so the order of the addView calls fixes the stack:
     * blackboard lowest, then documents, web page, small blackboards, the laser layer, video, and
     * the toolbox highest. Nothing here touches the live room, which is only available after
     * setRouter.
     */
    public void init() {
        blackboardLayer = new BlackboardLayer(getContext());
        documentLayer = new DocumentLayer(getContext());
        smallBlackboardLayer = new BaseLayer(getContext());
        browserLayer = new BrowserLayer(getContext());
        videoLayer = new VideoLayer(getContext());
        laserShapeLayer = new LaserShapeLayer(getContext());
        toolBoxLayer = new BaseLayer(getContext());
        laserShapeLayer.bringToFront();
        addView(blackboardLayer.getViewGroup());
        addView(documentLayer.getViewGroup());
        addView(browserLayer.getViewGroup());
        addView(smallBlackboardLayer.getViewGroup());
        addView(laserShapeLayer, lp);
        addView(videoLayer.getViewGroup());
        addView(toolBoxLayer.getViewGroup());

        // The detector only watches: onInterceptTouchEvent passes it each event but returns the
        // FrameLayout result, so children still get their touches.
        final ContainerGestureListener gestureListener = new ContainerGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // The blackboard receives the shared paint now; PPT and small blackboard windows receive
        // the same instance in their constructors.
        shapePaint = new ShapePaint(DEFAULT_SHAPE_COLOR, DEFAULT_SHAPE_WIDTH, DEFAULT_DOODLE_SHAPE_WIDTH);
        ((BlackboardLayer) blackboardLayer).getBlackImageWindow().setShapePaint(shapePaint);
        disposables = new CompositeDisposable();
        // Phones get half-size small blackboards and web pages (360 by 192 dp) and narrower
        // answerer windows (320 and 400 dp).
        if (!Utils.isPad(getContext())) {
            defaultSbbWidth = DisplayUtils.dip2px(getContext(), 360);
            defaultSbbHeight = DisplayUtils.dip2px(getContext(), 192);
            answererStudentWidth = DisplayUtils.dip2px(getContext(), 320);
            answererTeacherWidth = DisplayUtils.dip2px(getContext(), 400);
        }
        // Laser shape changes are reported back to this container through
        // LaserShapeChangeListener.
        laserShapeLayer.setOnChangeLaserShapeListener(new LaserShapeChangeListener(this));
    }

    /**
     * Order matters here. Every subscription is disposed first so that no handler can run against
     * the fields cleared below; then the Glide request, the laser layer and each kind of window
     * are torn down. Collections are null-checked because only setRouter creates them, and each
     * destroy helper does nothing when its window was never made.
     */
    public void onDestroy() {
        LPRxUtils.dispose(subscriptionOfDocAll);
        LPRxUtils.dispose(subscriptionOfDocDel);
        LPRxUtils.dispose(subscriptionOfDocUpdate);
        LPRxUtils.dispose(subscriptionOfSelectMode);
        LPRxUtils.dispose(subscriptionOfDrawLineMode);
        disposables.dispose();
        // Cancels the blackboard background load, if still pending, and frees its target.
        Glide.with(getContext().getApplicationContext()).clear(simpleTarget);

        if (null != laserShapeLayer) {
            laserShapeLayer.onDestroy();
        }
        laserShapeLayer = null;

        // PPT windows are destroyed before the queue is emptied; they are not removed from
        // documentLayer here.
        if (pptWindows != null) {
            for (PPTWindow pptWindow : pptWindows) {
                pptWindow.onDestroy();
            }
            pptWindows.clear();
        }

        clearVideoWindows();
        iRouter = null;
        gestureDetector = null;
        if (documentLayer != null) {
            ((DocumentLayer) documentLayer).onDestroy();
        }
        documentLayer = null;
        videoLayer = null;
        if (blackboardLayer != null) {
            ((BlackboardLayer) blackboardLayer).onDestroy();
        }
        blackboardLayer = null;
        courseSwitchWindow = null;

        if (smallBlackboardWindows != null) {
            for (SmallBlackboardWindow sw : smallBlackboardWindows) {
                sw.onDestroy();
            }
            smallBlackboardWindows.clear();
        }

        if (sbbAllUserSet != null) {
            sbbAllUserSet.clear();
        }

        // Each helper checks its own field, so these calls do nothing for a tool that was never
        // opened.
        destroyTeacherTimer();
        destroyStudentTimer();
        destroyTeacherAnswerer();
        destroyStudentAnswerer();

        // Passing false removes and destroys the responder window if one exists.
        showResponderWindow(false);

        if (browserWindows != null) {
            browserWindows.clear();
        }
    }

    /**
     * Destroys every video container window and empties the list; the windows are not removed from
     * videoLayer here, and the main screen-share window is handled separately.
     */
    private void clearVideoWindows() {
        if (videoWindows != null) {
            for (VideoContainerWindow window : videoWindows) {
                window.onDestroy();
            }
            videoWindows.clear();
        }
    }

    /**
     * Returns the live queue itself, which is null until setRouter has run initPPT.
     */
    public ConcurrentLinkedQueue<PPTWindow> getPPTWindows() {
        return pptWindows;
    }

    public ILayer getDocumentLayer() {
        return documentLayer;
    }

    /**
     * Web page windows currently shown; created by initBrowser. A browser window taken full screen
     * is removed from this queue while it is full screen and put back on SetFullScreenWindowOff.
     */
    private ConcurrentLinkedQueue<BrowserWindow> browserWindows;

    /**
     * Video container windows currently shown; created in initVideo. Lookups compare
     * getVideoWindow().getMediaId(), and both paths that add a window first check that no window
     * has the same media id.
     */
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;
    /**
     * Player-view updates that found no window for their media id, keyed by media id. put
     * overwrites, so only the latest update per id is kept. When handleVideoWindow later creates
     * that window, it replays the cached update and removes the entry.
     */
    private ConcurrentHashMap<String, LPPlayerViewUpdateModel> cachedViewPositions;
    /**
     * Turns true on the first player-view update that goes through the one-argument
     * handleVideoWindowPosition. That first update is the only one that fans out to the other
     * listed players.
     */
    private boolean isFirstCalledHandleVideoWindowPosition = false;

    /**
     * 初始化白板背景
     */
    private void initWhiteboardBackground() {
        // Chooses the background from the room setting. Glide loads asynchronously and hands the
        // bitmap to the chosen target later.
        String whiteboardBackgroundUrl = iRouter.getLiveRoom().getWhiteboardBackgroundUrl();

        // With no URL, the bundled blackboard_bg drawable goes into a target bound to the
        // whiteboard view. With a URL, the whiteboard view first gets match-parent width (-1) and
        // a height equal to the measured container height times the configured blackboard page
        // count, e.g. 600 px times 3 pages is 1800 px; getMeasuredHeight is 0 if the container has
        // not been measured yet.
        if (TextUtils.isEmpty(whiteboardBackgroundUrl)) {
            WhiteboardView whiteboardView = ((BlackboardLayer) blackboardLayer).getBlackImageWindow().getWhiteboardView();
            simpleTarget = new WhiteboardBackgroundTarget(this, whiteboardView);
            Glide.with(getContext()).asBitmap().load(R.drawable.blackboard_bg).into(simpleTarget);
        } else {
            ((BlackboardLayer) blackboardLayer).getBlackImageWindow().getWhiteboardView().setLayoutParams(new LinearLayout.LayoutParams(
                    -1, getMeasuredHeight() * iRouter.getLiveRoom().getPartnerConfig().liveBlackboardPages));
            simpleTarget = new BlackboardBackgroundTarget(this);
            Glide.with(getContext()).asBitmap().load(whiteboardBackgroundUrl).into(simpleTarget);
        }
    }

    /**
     * Wires everything about documents and drawing. docContainer is a local set of document ids
     * already seen, shared by the doc-all, doc-add and doc-delete handlers. Of all documents, only
     * id "0" is treated specially here, as the blackboard; PPT windows themselves are driven by
     * doc-view updates. Handlers reach PPT windows through pptWindows, which is recreated first.
     */
    private void initPPT() {
        final ConcurrentLinkedQueue<String> docContainer = new ConcurrentLinkedQueue<>();
        pptWindows = new ConcurrentLinkedQueue<>();

        // The laser layer is given the room before any document stream is subscribed.
        laserShapeLayer.setLiveRoom(iRouter.getLiveRoom());

        // For each document id not yet in docContainer, records it. When the id is the blackboard
        // ("0"), this handler scrolls the blackboard to extraModel.scrollTop, reports that value
        // on ReminderBlackboardPage and starts the blackboard listener. Ids already seen are
        // skipped, so a repeated full list does not run the blackboard setup again. scrollTop must
        // be a numeric string, or Float.parseFloat throws.
        subscriptionOfDocAll = iRouter.getLiveRoom().getDocListVM().getObservableOfDocAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    for (LPDocumentModel docModel : model.docList) {
                        if (!docContainer.contains(docModel.id)) {
                            docContainer.add(docModel.id);
                        } else {
                            continue;
                        }
                        if ("0".equals(docModel.id)) {
                            getBlackboardLayer().scrollTo(Float.parseFloat(docModel.extraModel.scrollTop));
                            showBlackboardPage(Float.parseFloat(docModel.extraModel.scrollTop));
                            getBlackboardLayer().initBlackboardListener();
                        }
                    }
                });

        // Only blackboard updates that carry extra data move the board; a null docId or extra
        // model, or any other document, is ignored.
        subscriptionOfDocUpdate = iRouter.getLiveRoom().getDocListVM().getObservableOfDocUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.docUpdateExtraModel != null && model.docId != null && "0".equals(model.docId)) {
                        getBlackboardLayer().scrollTo(Float.parseFloat(model.docUpdateExtraModel.scrollTop));
                        showBlackboardPage(Float.parseFloat(model.docUpdateExtraModel.scrollTop));
                    }
                });
        // Only records the id, so a later full list treats it as already seen.
        Disposable subscriptionOfDocAdd = iRouter.getLiveRoom().getDocListVM().getObservableOfDocAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (!docContainer.contains(model.id)) {
                        docContainer.add(model.id);
                    }
                });
        // Removes the first PPT window whose doc id matches from the layer and the queue, and
        // forgets the id; empty ids are ignored. The window is not destroyed here, unlike in
        // removeAndDestroyPPTView.
        subscriptionOfDocDel = iRouter.getLiveRoom().getDocListVM().getObservableOfDocDelete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    for (PPTWindow pptWindow : pptWindows) {
                        if (id.equals(pptWindow.getDocId())) {
                            documentLayer.removeWindow(pptWindow);
                            pptWindows.remove(pptWindow);
                            docContainer.remove(pptWindow.getDocId());
                            break;
                        }
                    }
                });
        // Caches the server's full list of document windows under AllDocViewList; the local
        // handlers below edit that list in place and send it back. While no PPT window exists, the
        // message is handled as a snapshot: every entry becomes a window, full takes precedence
        // over max, and nothing else happens. Otherwise action names one change for model.docId;
        // stick, normal, max, full and reposition are skipped when model.userId is the current
        // user's id.
        Disposable subscriptionDocView = iRouter.getLiveRoom().getObservableOfDocViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    List<LPDocViewElementModel> allDocViewList = model.all;
                    if (allDocViewList == null) {
                        return;
                    }
                    iRouter.setObjectByKey(EventKey.AllDocViewList, allDocViewList);
                    // Snapshot geometry is fractional, e.g. x "0.25" in a 1200-px-wide container
                    // gives a 300-px left margin in initPPTView.
                    if (pptWindows.isEmpty()) {
                        for (LPDocViewElementModel docViewElementModel : model.all) {
                            PPTWindow pptWindow = initPPTView(docViewElementModel.docId,
                                    Float.parseFloat(docViewElementModel.x),
                                    Float.parseFloat(docViewElementModel.y),
                                    Float.parseFloat(docViewElementModel.width),
                                    Float.parseFloat(docViewElementModel.height));
                            if (docViewElementModel.full == 1) {
                                pptWindow.maxInFull(true);
                            } else if (docViewElementModel.max == 1) {
                                pptWindow.maxInSync(true);
                            }
                        }
                        return;
                    }
                    switch (model.action) {
                        case "add":
                            addPPTView(model);
                            break;
                        case "remove":
                            removeAndDestroyPPTView(model.docId);
                            break;
                        case "stick":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            // A stick from another user is ignored while a window is full screen.
                            if (isFullScreenOn) return;
                            bringToFront(model.docId);
                            break;
                        case "normal":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            backToNormal(model.docId);
                            break;
                        case "max":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            maximumWindow(model.docId);
                            break;
                        case "full":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            fullscreenWindow(model.docId);
                            break;
                        case "reposition":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            repositionWindow(model);
                            break;
                    }
                    // After each handled change, the laser layer is moved to the top of its
                    // current parent; the snapshot path returns above without doing this.
                    laserShapeLayer.bringToFront();
                });

        // Applies a colour that the server assigns per user. Teachers skip it, and so does anyone
        // whose IsChangedPaintColor flag is true. Keys are colour strings and values are user
        // numbers. The first key mapped to the current user's number goes to DrawColorBgChange,
        // the shared paint, every PPT view and the whiteboard. Keys go through Color.parseColor,
        // so they must use a form it accepts, such as "#FF0000".
        Disposable subscriptionPaintColor = iRouter.getLiveRoom().getObservableOfAuthPaintColor()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    if(iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                        return;
                    }
                    Object obj = iRouter.getObjectByKey(EventKey.IsChangedPaintColor);
                    if(obj!= null &&(boolean)obj) {
                        return;
                    }
                    for (String mmp: map.keySet()) {
                        if(iRouter.getLiveRoom().getCurrentUser().getNumber().equals(map.get(mmp))) {
                            iRouter.getSubjectByKey(EventKey.DrawColorBgChange).onNext(mmp);
                            shapePaint.setShapeColor(Color.parseColor(mmp));
                            for (PPTWindow pptWindow: SyncContainer.this.getPPTWindows()) {
                                pptWindow.getPPTView().setPaintColor(Color.parseColor(mmp));
                            }
                            SyncContainer.this.getBlackboardLayer().getBlackImageWindow().getWhiteboardView().setShapeColor(Color.parseColor(mmp));
                            return;
                        }
                    }
                });
        // Handles a local close of a PPT window by doc id. The laser layer is detached from its
        // current parent, if any, and re-added over the whole container, and the course switch
        // panel is taken down. With a cached doc-view list, the store button is removed and the
        // doc's entry is dropped from the list, which is sent as a remove; no request goes out
        // when the id is not listed. There is no observeOn, so this runs on the thread that
        // emitted the event.
        Disposable subscriptionOfClosePPT = iRouter.getSubjectByKey(EventKey.ClosePPTWindow).ofType(String.class)
                .subscribe(docId -> {
                    updateToolbarWindow();
                    if (laserShapeLayer.getParent() != null &&
                            laserShapeLayer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) laserShapeLayer.getParent()).removeView(laserShapeLayer);
                    }
                    addView(laserShapeLayer, lp);

                    if (courseSwitchWindow != null && courseSwitchWindow.getParentViewGroup() != null) {
                        courseSwitchWindow.getParentViewGroup().removeView(courseSwitchWindow.getView());
                    }

                    LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel.docId = docId;
                    lpDocViewUpdateModel.action = "remove";

                    if (null == iRouter.getObjectByKey(EventKey.AllDocViewList)) {
                        return;
                    }

                    if (pptStoreBtn != null && pptStoreBtn.getParent() != null) {
                        ((ViewGroup) pptStoreBtn.getParent()).removeView(pptStoreBtn);
                    }
                    // The entry is removed inside the for-each, but break follows at once, so the
                    // iterator is never advanced over the changed list.
                    List<LPDocViewElementModel> viewElementModelList = (List<LPDocViewElementModel>)iRouter.getObjectByKey(EventKey.AllDocViewList);
                    for (LPDocViewElementModel model: viewElementModelList) {
                        if(model.docId.equals(docId)) {
                            viewElementModelList.remove(model);
                            lpDocViewUpdateModel.all = viewElementModelList;
                            iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(lpDocViewUpdateModel);
                            break;
                        }
                    }
                });
        // throttleLast(1, SECONDS) emits only the newest value in each one-second window, so a
        // long drag sends about one update per second. The subscriber runs on RxJava's computation
        // scheduler, not the main thread.
        Disposable subscriptionOfReposition = iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).ofType(PPTWindow.Tuple.class)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(t -> {

                    LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel.docId = t.docId;
                    lpDocViewUpdateModel.action = "reposition";
                    List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList);
                    if (null == t.docId || null == allDocViewList || allDocViewList.isEmpty()) {
                        return;
                    }

                    // For move, the tuple's width and height, divided by the container size,
                    // become the entry's x and y; for scale, they become its width and height.
                    // E.g. 300 on a 1200-px-wide container is stored as "0.25". Any other action
                    // changes nothing and sends nothing.
                    if (t.action.equals("move")) {
                        for (LPDocViewElementModel model : allDocViewList) {
                            if (model.docId.equals(t.docId)) {
                                model.x = String.valueOf(t.width / (float) getWidth());
                                model.y = String.valueOf(t.height / (float) getHeight());
                                lpDocViewUpdateModel.all = allDocViewList;
                                iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(lpDocViewUpdateModel);
                                break;
                            }
                        }
                    } else if (t.action.equals("scale")) {
                        for (LPDocViewElementModel model : allDocViewList) {
                            if (model.docId.equals(t.docId)) {
                                model.width = String.valueOf(t.width / (float) getWidth());
                                model.height = String.valueOf(t.height / (float) getHeight());
                                lpDocViewUpdateModel.all = allDocViewList;
                                iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(lpDocViewUpdateModel);
                                break;
                            }
                        }
                    }
                });
        // Returns drawing to Normal mode: PPT windows get their title and footer back and redraw
        // the current page, the blackboard can scroll again, and its text boundary is redrawn. The
        // emitted value is not read.
        Disposable subscriptionOfResetToolbar = iRouter
                .getSubjectByKey(EventKey.ResetToolbarStatus)
                .ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.Normal);
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        pptWindow.showTitleFooter();
                        pptWindow.getPPTView().invalidateCurrentPage();
                    }
                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(true);
                    getBlackboardLayer().getBlackImageWindow().getWhiteboardView().invalidateTextBoundary();
                });
        // Enters select mode on every board. Blackboard scrolling is set to the opposite of the
        // emitted flag, so true turns scrolling off.
        subscriptionOfSelectMode = iRouter
                .getSubjectByKey(EventKey.SelectModeEnable)
                .ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.SelectMode);
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        pptWindow.hideTitleFooter();
                    }
                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(!aBoolean);
                });
        // Only true passes the filter, so a false emission leaves the mode unchanged; true chooses
        // the doodle shape and turns blackboard scrolling off.
        subscriptionOfDrawLineMode = iRouter
                .getSubjectByKey(EventKey.DrawLineModeEnable)
                .ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .subscribe(aBoolean -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                    shapePaint.setShapeType(LPConstants.ShapeType.Doodle);
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        pptWindow.hideTitleFooter();
                    }
                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(!aBoolean);
                });
        // Sets shape mode with the emitted shape type, remembers that type in lastCustomShapeType,
        // and always turns blackboard scrolling off.
        Disposable subscriptionOfCustomMode = iRouter
                .getSubjectByKey(EventKey.GraphDrawEnable)
                .ofType(LPConstants.ShapeType.class)
                .subscribe(shapeType -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                    shapePaint.setShapeType(shapeType);
                    lastCustomShapeType = shapeType;
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        pptWindow.hideTitleFooter();
                    }
                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(false);
                });
        // Doodles and custom shapes keep separate stroke widths in the shared paint.
        Disposable subscriptionOfDrawWidthChange = iRouter
                .getSubjectByKey(EventKey.DrawWidthChange)
                .ofType(Float.class)
                .subscribe(width -> shapePaint.setDoodleStrokeWidth(width));
        Disposable subscriptionOfCustomWidthChange = iRouter
                .getSubjectByKey(EventKey.CustomGraphWidthChange)
                .ofType(Float.class)
                .subscribe(width -> shapePaint.setCustomStrokeWidth(width));
        // Reopening the shape menu (true only) restores the last custom shape instead of keeping
        // whatever type was active.
        Disposable subscriptionOfGraphMenuEnable = iRouter
                .getSubjectByKey(EventKey.GraphMenuEnable)
                .ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .subscribe(enable -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                    shapePaint.setShapeType(lastCustomShapeType);
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        pptWindow.hideTitleFooter();
                    }
                    ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(false);
                });
        // Erases shapes on every board at once: each PPT view, the blackboard and each small
        // blackboard. The flag's value is not read.
        Disposable subscriptionOfGraphErase = iRouter
                .getSubjectByKey(EventKey.GraphEraseMode)
                .ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        pptWindow.getPPTView().eraseShapes();
                    }
                    getBlackboardLayer().getBlackImageWindow().eraseShapes();
                    for (SmallBlackboardWindow window : smallBlackboardWindows) {
                        window.eraseShapes();
                    }
                });
        // The colour arrives as the decimal string of a packed ARGB int and is read with
        // Integer.parseInt, e.g. "-65536" is opaque red. This is a different form from the colour
        // strings used by the auth paint handler.
        Disposable subscriptionOfGraphColor = iRouter
                .getSubjectByKey(EventKey.DrawColorChange)
                .ofType(String.class)
                .subscribe(color -> shapePaint.setShapeColor(Integer.parseInt(color)));
        // Text tool: only true passes. PPT title bars are hidden, but blackboard scrolling is left
        // as it was.
        Disposable subscriptionOfTextDraw = iRouter
                .getSubjectByKey(EventKey.DrawTextEnable)
                .ofType(Boolean.class)
                .filter(v -> v)
                .subscribe(add -> {
                    shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                    shapePaint.setShapeType(LPConstants.ShapeType.Text);
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        pptWindow.hideTitleFooter();
                    }
                });
        Disposable subscriptionOfTextDrawSend = iRouter
                .getSubjectByKey(EventKey.DrawTextSend)
                .ofType(String.class)
                .subscribe(text -> shapePaint.sendTextConfirmed(text));
        Disposable subscriptionOfTextSizeChange = iRouter
                .getSubjectByKey(EventKey.DrawTextSizeChange)
                .ofType(Integer.class)
                .subscribe(size -> shapePaint.setTextSize(size));
        // Caps an inserted image at half the container width while keeping its aspect ratio, e.g.
        // 1600 by 900 in a 1200-px container becomes 600 by 337 (600 / 1.78, truncated). The
        // upload model itself is changed before it goes to sendBitmapShape; images that are
        // already narrow enough keep their size.
        Disposable subscriptionOfBitmapDraw = iRouter
                .getSubjectByKey(EventKey.GraphBitmapEnable)
                .ofType(LPUploadDocModel.class)
                .subscribe(dim -> {
                    float aspectRatio = ((float) dim.width) / dim.height;
                    if (dim.width > getWidth() / 2) {
                        dim.width = getWidth() / 2;
                        dim.height = (int) (dim.width / aspectRatio);
                    }
                    getBlackboardLayer().getBlackImageWindow().getWhiteboardView().sendBitmapShape(dim);
                });
        Disposable subscriptionOfBitmapSelect = iRouter
                .getSubjectByKey(EventKey.BitmapShapeSelected)
                .ofType(BitmapShape.class)
                .subscribe(selectedShape -> bitmapShapeId = selectedShape.id);
        // The integer order is passed to the whiteboard unchanged for the selected bitmap.
        Disposable subscriptionOfBitmapLayer = iRouter
                .getSubjectByKey(EventKey.BitmapShapeLayerSwitch)
                .ofType(Integer.class)
                .subscribe(order -> {
                    if (TextUtils.isEmpty(bitmapShapeId))
                        return;
                    getBlackboardLayer().getBlackImageWindow().getWhiteboardView().switchBitmapLayer(bitmapShapeId, order);
                });
        // The integer is divided by 50 to give the scale factor: 50 gives 1.0, 100 gives 2.0 and
        // 25 gives 0.5.
        Disposable subscriptionOfBitmapScale = iRouter
                .getSubjectByKey(EventKey.BitmapShapeScale)
                .ofType(Integer.class)
                .subscribe(scale -> {
                    if (TextUtils.isEmpty(bitmapShapeId))
                        return;
                    float scaleFactor = scale / 50f;
                    getBlackboardLayer().getBlackImageWindow().getWhiteboardView().scaleBitmapShape(bitmapShapeId, scaleFactor);
                });
        Disposable subscriptionOfBitmapErase = iRouter
                .getSubjectByKey(EventKey.BitmapShapeErase)
                .ofType(Boolean.class)
                .subscribe(b -> {
                    if (TextUtils.isEmpty(bitmapShapeId))
                        return;
                    getBlackboardLayer().getBlackImageWindow().eraseBitmapShape(bitmapShapeId);
                });
        // Each id is deleted on the server and also sent on ClosePPTWindow, whose handler drops
        // that window's entry from the doc-view list. Elements are cast to String, so the list
        // must hold only strings.
        Disposable subscriptionOfDocumentDelete = iRouter
                .getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm)
                .ofType(List.class)
                .subscribe(fileids -> {
                    for (Object o : fileids) {
                        iRouter.getLiveRoom().getDocListVM().deleteDocument((String) o);
                        iRouter.getSubjectByKey(EventKey.ClosePPTWindow).onNext(o);
                    }
                });
        Disposable subscriptionOfBitmapDelete = iRouter
                .getSubjectByKey(EventKey.CouresewareBitmapShapeConfirm)
                .ofType(String.class)
                .subscribe(id -> getBlackboardLayer().getBlackImageWindow().eraseBitmapShape(id));
        // Null-checked because onDestroy sets laserShapeLayer to null.
        Disposable subscriptionOfLaserDraw = iRouter
                .getSubjectByKey(EventKey.LaserDrawEnable)
                .ofType(Boolean.class)
                .subscribe(enable -> {
                    if (null != laserShapeLayer) {
                        laserShapeLayer.enableDrawLaser(enable);
                    }
                });
        // Handles a choice from the courseware list. For the matching window,
        // SetFullScreenWindowOn is emitted with false first; its handler sets isFullScreenOn and
        // publishes the laser layer, and since a Boolean is not a BrowserWindow, nothing is
        // removed. Then the window goes full screen and is raised. Payloads that are not DocModel,
        // and unknown doc ids, do nothing.
        Disposable subscriptionOfSwitchFullWindow = iRouter
                .getSubjectByKey(EventKey.SwitchFullScreenCourseware)
                .subscribe(o -> {
                    if (!(o instanceof LPDocListViewModel.DocModel)) {
                        return;
                    }
                    final LPDocListViewModel.DocModel docModel = (LPDocListViewModel.DocModel) o;
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        if (docModel.docId.equals(pptWindow.getDocId())) {
                            iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(false);
                            pptWindow.maxInFull(false);
                            pptWindow.bringToForeground();
                            break;
                        }
                    }
                });
        // Ignored while already full screen. A BrowserWindow payload is taken out of
        // browserWindows and the browser layer; SetFullScreenWindowOff adds it back.
        final Disposable[] subscriptionOfSetFullScreenWindow = {iRouter
                .getSubjectByKey(EventKey.SetFullScreenWindowOn)
                .filter(o -> !isFullScreenOn)
                .subscribe(o -> {
                    isFullScreenOn = true;
                    iRouter.getSubjectByKey(EventKey.LaserLayerFullScreen).onNext(laserShapeLayer);
                    if (o instanceof BrowserWindow) {
                        browserWindows.remove(o);
                        browserLayer.removeWindow((BrowserWindow) o);
                    }
                })};
        // Takes a window out of full screen. The laser layer is detached, its doc info is set to
        // "0" and 0, and it is re-added over the container. A PPT window's view goes back to the
        // document layer with its own params. A video window goes back to the video layer at its
        // small params. A browser window goes back at full size if maximized, small otherwise, and
        // rejoins browserWindows.
        Disposable subscriptionOfSetFullScreenWindowOff = iRouter
                .getSubjectByKey(EventKey.SetFullScreenWindowOff)
                .ofType(BaseTitledWindow.class)
                .subscribe(window -> {
                    isFullScreenOn = false;
                    if (laserShapeLayer.getParent() != null &&
                            laserShapeLayer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) laserShapeLayer.getParent()).removeView(laserShapeLayer);
                    }

                    if (window.getView() != null) {
                        if (window instanceof PPTWindow) {
                            documentLayer.addWindow(window, window.getView().getLayoutParams());
                        }
                    }

                    laserShapeLayer.setDocInfo("0", 0);
                    addView(laserShapeLayer, lp);
                    if (window instanceof VideoContainerWindow) {
                        videoLayer.addWindow(window, window.getLayoutParamsSmall());
                    } else if (window instanceof BrowserWindow) {
                        if (window.isMaxInSync()) {
                            browserLayer.addWindow(window);
                        } else {
                            browserLayer.addWindow(window, window.getLayoutParamsSmall());
                        }
                        browserWindows.add((BrowserWindow) window);
                    }
                });
        // Courseware-list counterpart of the full-screen switch. It emits SetMaximumWindowOn with
        // false, which tells the next SetMaximumWindowOff to keep the store button and resets the
        // PPT window that is currently maximized, then maximizes the matching window.
        Disposable subscriptionOfSwitchMaxWindow = iRouter
                .getSubjectByKey(EventKey.SwitchMaximumCourseware)
                .subscribe(o -> {
                    if (!(o instanceof LPDocListViewModel.DocModel)) {
                        return;
                    }
                    final LPDocListViewModel.DocModel docModel = (LPDocListViewModel.DocModel) o;
                    for (PPTWindow pptWindow : getPPTWindows()) {
                        if (docModel.docId.equals(pptWindow.getDocId())) {
                            iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(false);
                            pptWindow.maxInSync(false);
                            break;
                        }
                    }
                });
        // A window payload becomes maximumWindow and is raised. For a PPT window, teachers and
        // assistants get the store button, which is added, or raised if already attached; when
        // isReceiveOrder is false, the window's cached entry gets max = 1 and the list is sent as
        // a max action. For a small blackboard, teachers and assistants do the same through the
        // snippet list.
        Disposable subscriptionOfSetMaximumWindow = iRouter
                .getSubjectByKey(EventKey.SetMaximumWindowOn)
                .subscribe(o -> {
                    updateToolbarWindow();
                    if (o instanceof BaseTitledWindow) {
                        maximumWindow = (BaseTitledWindow) o;
                        maximumWindow.bringToForeground();
                        if (o instanceof PPTWindow && iRouter.getLiveRoom().isTeacherOrAssistant()) {
                            final PPTWindow pptWindow = (PPTWindow) o;
                            if (!pptWindow.isReceiveOrder()) {
                                openPPTStoreBtn();
                                if (pptStoreBtn.getParent() == null) {
                                    addView(pptStoreBtn);
                                } else {
                                    pptStoreBtn.bringToFront();
                                }
                                LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                                lpDocViewUpdateModel.docId = pptWindow.getDocId();
                                lpDocViewUpdateModel.action = "max";
                                List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList);
                                if (null == allDocViewList || allDocViewList.isEmpty()) {
                                    return;
                                }
                                for (LPDocViewElementModel model : allDocViewList) {
                                    if (model.docId.equals(lpDocViewUpdateModel.docId)) {
                                        model.max = 1;
                                        lpDocViewUpdateModel.all = allDocViewList;
                                        iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(lpDocViewUpdateModel);
                                        break;
                                    }
                                }
                            }
                        }
                        if (o instanceof SmallBlackboardWindow) {
                            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
                            LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                            lpDocViewUpdateModel.docId = maximumWindow.getId();
                            lpDocViewUpdateModel.action = "max";
                            List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllSnippetViewList);
                            if (null == allDocViewList || allDocViewList.isEmpty()) {
                                return;
                            }
                            for (LPDocViewElementModel model : allDocViewList) {
                                if (model.docId.equals(lpDocViewUpdateModel.docId)) {
                                    model.max = 1;
                                    lpDocViewUpdateModel.all = allDocViewList;
                                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(lpDocViewUpdateModel);
                                    break;
                                }
                            }
                        }
                        return;
                    }
                    // A Boolean payload comes from the courseware switches above. It keeps the
                    // store button through the next SetMaximumWindowOff and resets the PPT window
                    // that was maximized.
                    if (o instanceof Boolean) {
                        isNeedRemoveSwitchWindow = false;
                        if (maximumWindow instanceof PPTWindow) {
                            ((PPTWindow) maximumWindow).resetInSync(false);
                        }
                    }
                });
        // While the store button is attached, a bring-to-front request only closes the course
        // switch panel and flips the button to open; courseSwitchWindow is set here because
        // openPPTStoreBtn creates both together. Otherwise, teachers and assistants move the entry
        // to the end of the cached list and send it as stick. A snapshot creates windows in list
        // order, so the last entry is added last.
        Disposable subscriptionOfBringWindowToFront = iRouter
                .getSubjectByKey(EventKey.PPTWindowBringToFront)
                .ofType(String.class)
                .subscribe(docId -> {

                    if (null != pptStoreBtn && null != pptStoreBtn.getParent()) {
                        removeView(courseSwitchWindow.getView());
                        switchPPTStoreBtn("open");
                        return;
                    }

                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
                    LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel.docId = docId;
                    lpDocViewUpdateModel.action = "stick";
                    List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList);
                    if (null == docId || null == allDocViewList || allDocViewList.isEmpty()) {
                        return;
                    }
                    for (LPDocViewElementModel model : allDocViewList) {
                        if (model.docId.equals(docId)) {
                            allDocViewList.remove(model);
                            allDocViewList.add(model);
                            lpDocViewUpdateModel.all = allDocViewList;
                            iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(lpDocViewUpdateModel);
                            return;
                        }
                    }
                });

        // Mirror of the max handler. For teachers and assistants, a PPT window whose
        // isReceiveOrder is false, or a small blackboard, gets max = 0 in its cached list, and the
        // list is sent as normal. The store button and panel are then removed unless a Boolean
        // SetMaximumWindowOn cleared isNeedRemoveSwitchWindow; the flag is set back to true
        // afterwards. A missing or empty list returns early and skips both steps.
        Disposable subscriptionOfSetMaximumWindowOff = iRouter
                .getSubjectByKey(EventKey.SetMaximumWindowOff)
                .subscribe(o -> {
                    updateToolbarWindow();
                    if (o instanceof PPTWindow && iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        final PPTWindow pptWindow = (PPTWindow) o;
                        if (!pptWindow.isReceiveOrder()) {
                            LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                            lpDocViewUpdateModel.docId = pptWindow.getDocId();
                            lpDocViewUpdateModel.action = "normal";
                            List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList);
                            if (null == allDocViewList || allDocViewList.isEmpty()) {
                                return;
                            }
                            for (LPDocViewElementModel model : allDocViewList) {
                                if (model.docId.equals(lpDocViewUpdateModel.docId)) {
                                    model.max = 0;
                                    lpDocViewUpdateModel.all = allDocViewList;
                                    iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(lpDocViewUpdateModel);
                                    break;
                                }
                            }
                        }
                    }
                    if (o instanceof SmallBlackboardWindow && iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                        lpDocViewUpdateModel.docId = ((SmallBlackboardWindow) o).getId();
                        lpDocViewUpdateModel.action = "normal";
                        List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllSnippetViewList);
                        if (null == allDocViewList || allDocViewList.isEmpty()) {
                            return;
                        }
                        for (LPDocViewElementModel model : allDocViewList) {
                            if (model.docId.equals(lpDocViewUpdateModel.docId)) {
                                model.max = 0;
                                lpDocViewUpdateModel.all = allDocViewList;
                                iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(lpDocViewUpdateModel);
                                break;
                            }
                        }
                    }

                    if (courseSwitchWindow != null && isNeedRemoveSwitchWindow) {
                        removeView(pptStoreBtn);
                        removeView(courseSwitchWindow.getView());
                    }
                    isNeedRemoveSwitchWindow = true;
                });

        // The list holds the user numbers granted PPT auth. Every PPT window's auth view follows
        // whether the current user is in it, and isPPTAuthOn records the result for windows
        // created later.
        Disposable subscriptionOfStudentPPTAuthPublish = iRouter
                .getLiveRoom().getDocListVM().getPublishSubjectOfStudentPPTAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (!list.contains(iRouter.getLiveRoom().getCurrentUser().getNumber())) {
                        for (PPTWindow pptWindow : pptWindows) {
                            pptWindow.setPPTAuthView(false);
                        }
                        isPPTAuthOn = false;
                        return;
                    }
                    for (PPTWindow pptWindow : pptWindows) {
                        pptWindow.setPPTAuthView(true);
                    }
                    isPPTAuthOn = true;
                });

        // A toolbar reset is sent on each change of drawing auth and on each revocation; only a
        // grant while auth is already granted is skipped. E.g. true, true, false, false gives
        // three resets: the first true and both falses.
        Disposable subscriptionOfStudentDrawPublish = iRouter
                .getLiveRoom().getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> {
                    if (hasDrawingAuth && auth) return;
                    hasDrawingAuth = auth;
                    iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                });

        // Runs only when the removed user is the current user. PPT auth is withdrawn, the toolbar
        // is reset, and every small blackboard is destroyed and forgotten; the windows are not
        // removed from smallBlackboardLayer here.
        Disposable subscriptionOfKickOut = iRouter
                .getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(userModel -> userModel.getUser().getNumber().equals(iRouter.getLiveRoom().getCurrentUser().getNumber()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userModel -> {
                    for (PPTWindow pptWindow : pptWindows) {
                        pptWindow.setPPTAuthView(false);
                    }
                    iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);

                    for (SmallBlackboardWindow w : smallBlackboardWindows) {
                        w.onDestroy();
                    }
                    smallBlackboardWindows.clear();
                });

        // Only the composite and the five field subscriptions are disposed in onDestroy, so any
        // new subscription here must be added to the composite or kept in a field.
        disposables.add(subscriptionOfDocAdd);
        disposables.add(subscriptionOfCustomMode);
        disposables.add(subscriptionOfDrawWidthChange);
        disposables.add(subscriptionOfCustomWidthChange);
        disposables.add(subscriptionOfGraphErase);
        disposables.add(subscriptionOfGraphColor);
        disposables.add(subscriptionOfGraphMenuEnable);
        disposables.add(subscriptionOfTextDraw);
        disposables.add(subscriptionOfTextDrawSend);
        disposables.add(subscriptionOfTextSizeChange);
        disposables.add(subscriptionOfBitmapDraw);
        disposables.add(subscriptionOfBitmapSelect);
        disposables.add(subscriptionOfBitmapLayer);
        disposables.add(subscriptionOfBitmapScale);
        disposables.add(subscriptionOfBitmapErase);
        disposables.add(subscriptionOfDocumentDelete);
        disposables.add(subscriptionOfBitmapDelete);
        disposables.add(subscriptionOfLaserDraw);
        disposables.add(subscriptionOfSwitchFullWindow);
        disposables.add(subscriptionOfSetMaximumWindowOff);
        disposables.add(subscriptionOfSetMaximumWindow);
        disposables.add(subscriptionOfSwitchMaxWindow);
        disposables.add(subscriptionDocView);
        disposables.add(subscriptionPaintColor);
        disposables.add(subscriptionOfClosePPT);
        disposables.add(subscriptionOfReposition);
        disposables.add(subscriptionOfBringWindowToFront);
        disposables.add(subscriptionOfSetFullScreenWindow[0]);
        disposables.add(subscriptionOfSetFullScreenWindowOff);
        disposables.add(subscriptionOfResetToolbar);
        disposables.add(subscriptionOfStudentPPTAuthPublish);
        disposables.add(subscriptionOfStudentDrawPublish);
        disposables.add(subscriptionOfKickOut);
    }

    /**
     * Cleared by a Boolean SetMaximumWindowOn and set again after each SetMaximumWindowOff;
     * decides whether that handler removes the store button and the course switch panel.
     */
    private boolean isNeedRemoveSwitchWindow = true;

    /**
     * Keeps at most one web page window for local OpenBrowserWindow events: true adds one only
     * when none exists, and false removes every window from the layer and empties the queue.
     */
    private void initBrowser() {
        browserWindows = new ConcurrentLinkedQueue<>();

        Disposable browserSubscription = iRouter
                .getSubjectByKey(EventKey.OpenBrowserWindow)
                .ofType(Boolean.class)
                .subscribe(enable -> {
                    if (enable) {
                        if (browserWindows.size() > 0) return;
                        addWebPage();
                    } else {
                        for (BrowserWindow browserWindow : browserWindows) {
                            browserLayer.removeWindow(browserWindow);
                        }
                        browserWindows.clear();
                    }
                });

        Disposable browserSubscriptionVM = iRouter.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpWebPageInfoModel -> {
                    // Teachers ignore web page state from the server. For others, closing removes
                    // the windows from the layer and from browserWindows.
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
                        return;
                    if (lpWebPageInfoModel.isOpenStatus()) {
                        if (browserWindows.isEmpty()) {
                            addWebPage();
                        }
                    } else {
                        for (BrowserWindow browserWindow : browserWindows) {
                            browserLayer.removeWindow(browserWindow);
                        }
                        browserWindows.clear();
                    }
                });

        // Applies the web page state already present when setRouter runs.
        LPWebPageInfoModel webPageInfo = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();
        if (webPageInfo != null && webPageInfo.isOpenStatus()) {
            addWebPage();
        }

        disposables.add(browserSubscription);
        disposables.add(browserSubscriptionVM);
    }

    /**
     * Web page windows are centred and use the small blackboard's default size, e.g. 720 by 384 dp
     * on a tablet.
     */
    private void addWebPage() {
        BrowserWindow browserWindow = new BrowserWindow(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(defaultSbbWidth, defaultSbbHeight);
        layoutParams.gravity = Gravity.CENTER;
        browserLayer.addWindow(browserWindow, layoutParams);
        browserWindows.add(browserWindow);
    }

    /**
     * Returns a video window to normal from a server update. The window leaves full screen and
     * maximized state, then is moved and sized from the entry's fractions, rounded; e.g. x "0.5"
     * in a 1200-px container is 600 px. An entry that still has max = 1 is maximized again;
     * otherwise the window is raised. Returns false when model.id has no entry or no window has
     * its media id, so the caller caches the update.
     */
    private boolean normalVideoWindow(@NonNull LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition updatePosition = getCurrentUpdatedPosition(model);
        if (updatePosition == null) {
            return false;
        }
        boolean isGalleryWindow = false;
        for (VideoContainerWindow window : videoWindows) {
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            if (window.getVideoWindow().getMediaId().equals(mediaId)) {
                if (window.isMaxInFull()) {
                    window.resetInFull();
                }
                if (window.isMaxInSync()) {
                    window.resetInSync();
                }
                window.moveTo(Math.round(getWidth() * Float.parseFloat(updatePosition.x)),
                        Math.round(getHeight() * Float.parseFloat(updatePosition.y)));
                window.scaleTo(Math.round(getWidth() * Float.parseFloat(updatePosition.width)),
                        Math.round(getHeight() * Float.parseFloat(updatePosition.height)));
                if (updatePosition.max == 1) {
                    maximumVideoWindow(model);
                } else {
                    bringVideoToFront(model.id);
                }
                isGalleryWindow = true;
                break;
            }
        }
        return isGalleryWindow;
    }

    /**
     * Gives each window with this media id the media-overlay z-order and raises it, and takes the
     * overlay away from every other window, so only one media id is overlaid. The first pass
     * counts matches, so an unknown id changes no window at all.
     */
    private void bringVideoToFront(@NonNull String id) {
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(id);
        int num = 0;
        for (VideoContainerWindow window : videoWindows) {
            if (window.getVideoWindow().getMediaId().equals(mediaId)) {
                num++;
            }
        }
        if (num == 0) {
            return;
        }

        for (VideoContainerWindow window : videoWindows) {
            if (window.getVideoWindow().getMediaId().equals(mediaId)) {
                window.bringToForeground();
                if (!window.getVideoWindow().isOverlay()) {
                    window.getVideoWindow().setZOrderMediaOverlay(true);
                }
            } else {
                // if already bring to front
                if (window.getVideoWindow().isOverlay()) {
                    window.getVideoWindow().setZOrderMediaOverlay(false);
                }
            }
        }
    }

    /**
     * Takes the window out of full screen first, raises it, then maximizes it in the container.
     * Returns false when there is no entry or no window for the media id.
     */
    private boolean maximumVideoWindow(@NonNull LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition updatePosition = getCurrentUpdatedPosition(model);
        if (updatePosition == null) {
            return false;
        }
        boolean maximum = false;
        for (VideoContainerWindow window : videoWindows) {
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            if (window.getVideoWindow().getMediaId().equals(mediaId)) {
                if (window.isMaxInFull()) {
                    window.resetInFull();
                }
                bringVideoToFront(model.id);
                window.maxInSync();
                maximum = true;
                break;
            }
        }
        return maximum;
    }

    /**
     * Reverse of maximumVideoWindow: leaves maximized state, raises the window, then enters full
     * screen. Returns false when nothing matched.
     */
    private boolean fulledVideoWindow(@NonNull LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition updatePosition = getCurrentUpdatedPosition(model);
        if (updatePosition == null) {
            return false;
        }
        boolean fulled = false;
        for (VideoContainerWindow window : videoWindows) {
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            if (window.getVideoWindow().getMediaId().equals(mediaId)) {
                if (window.isMaxInSync()) {
                    window.resetInSync();
                }
                bringVideoToFront(model.id);
                window.maxInFull();
                fulled = true;
                break;
            }
        }
        return fulled;
    }

    /**
     * The loop has no break, so the last entry whose id equals model.id wins; the result is null
     * when none matches. model.all must not be null.
     */
    private LPPlayerViewUpdateModel.PlayerPosition getCurrentUpdatedPosition(@NonNull LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition updatePosition = null;
        for (LPPlayerViewUpdateModel.PlayerPosition p : model.all) {
            if (p.id.equals(model.id)) {
                updatePosition = p;
            }
        }
        return updatePosition;
    }

    /**
     * Brings full and max state in line with the entry, where 1 means on and 0 off, then applies
     * the rounded position and size and raises the window. Returns true whenever a window with the
     * media id exists; false tells the caller to cache the update.
     */
    private boolean repositionVideoWindow(@NonNull LPPlayerViewUpdateModel model) {
        LPPlayerViewUpdateModel.PlayerPosition updatePosition = getCurrentUpdatedPosition(model);
        boolean isGalleryWindow = false;
        if (updatePosition == null) {
            return isGalleryWindow;
        }
        for (VideoContainerWindow window : videoWindows) {
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            if (window.getVideoWindow().getMediaId().equals(mediaId)) {
                isGalleryWindow = true;
                if (window.isMaxInFull() && updatePosition.full == 0) {
                    window.resetInFull();
                } else if (!window.isMaxInFull() && updatePosition.full == 1) {
                    window.maxInFull();
                }
                if (window.isMaxInSync() && updatePosition.max == 0) {
                    window.resetInSync();
                } else if (!window.isMaxInSync() && updatePosition.max == 1) {
                    window.maxInSync();
                }
                window.moveTo(Math.round(getWidth() * Float.parseFloat(updatePosition.x)),
                        Math.round(getHeight() * Float.parseFloat(updatePosition.y)));
                window.scaleTo(Math.round(getWidth() * Float.parseFloat(updatePosition.width)),
                        Math.round(getHeight() * Float.parseFloat(updatePosition.height)));
                bringVideoToFront(model.id);
                break;
            }
        }
        return isGalleryWindow;
    }

    /**
     * Adds a window for a player view only when no window has its media id and that id appears in
     * model.all, which supplies the fractional geometry. An empty list returns first.
     */
    private void addVideoWindow(PlayerViewActionModel model) {
        LPPlayerViewUpdateModel lpPlayerViewUpdateModel = model.getLpPlayerViewUpdateModel();
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(lpPlayerViewUpdateModel.id);

        if (lpPlayerViewUpdateModel.all.isEmpty()) {
            return;
        }

        boolean ifExist = false;
        for (VideoContainerWindow w : videoWindows) {
            if (w.getVideoWindow().getMediaId().equals(mediaId)) {
                ifExist = true;
                break;
            }
        }
        if (ifExist) return;
        VideoWindow videoWindow = model.getVideoContainerWindow();
        VideoContainerWindow videoContainerWindow = new VideoContainerWindow(getContext(), videoWindow);

        // The group colour comes from the first group whose members contain the media id; without
        // a group list, no colour is set.
        Map<?, LPDivideGroupModel.GroupInfo> groupMap = (Map<?, LPDivideGroupModel.GroupInfo>) iRouter.getObjectByKey(EventKey.GroupList);
        if (null != groupMap && groupMap.size() > 0) {
            for (LPDivideGroupModel.GroupInfo info : groupMap.values()) {
                if (info.members.contains(mediaId)) {
                    videoContainerWindow.getVideoWindow().setGroupColor(info.color);
                    break;
                }
            }
        }

        int updatePositionIndex = -1;
        for (int i = 0; i < lpPlayerViewUpdateModel.all.size(); i++) {
            if (mediaId.equals(FECompatUtil.getMediaIdFromFEUserId(lpPlayerViewUpdateModel.all.get(i).id))) {
                updatePositionIndex = i;
                break;
            }
        }
        if (updatePositionIndex == -1) {
            return;
        }
        int width = Math.round(getWidth() * Float.parseFloat(lpPlayerViewUpdateModel.all.get(updatePositionIndex).width));
        int height = Math.round(getHeight() * Float.parseFloat(lpPlayerViewUpdateModel.all.get(updatePositionIndex).height));
        FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(width, height);
        videoViewLayoutParams.leftMargin = Math.round(getWidth() * Float.parseFloat(lpPlayerViewUpdateModel.all.get(updatePositionIndex).x));
        videoViewLayoutParams.topMargin = Math.round(getHeight() * Float.parseFloat(lpPlayerViewUpdateModel.all.get(updatePositionIndex).y));

        // The window is registered and raised before it joins the layer. max is applied before
        // full, so an entry with both flags ends in full screen, since fulledVideoWindow leaves
        // the maximized state first.
        videoWindows.add(videoContainerWindow);

        bringVideoToFront(lpPlayerViewUpdateModel.id);
        videoLayer.addWindow(videoContainerWindow, videoViewLayoutParams);
        if (lpPlayerViewUpdateModel.all.get(updatePositionIndex).max == 1) {
            maximumVideoWindow(lpPlayerViewUpdateModel);
        }
        if (lpPlayerViewUpdateModel.all.get(updatePositionIndex).full == 1) {
            fulledVideoWindow(lpPlayerViewUpdateModel);
        }
    }

    /**
     * Routes a stream that is not the main camera by its source type. A main screen share uses one
     * fullVideoWindow: it is created, maximized over the video layer and played on the first
     * update with video, then reused; both audio and video off releases it, and audio alone
     * changes nothing. External screen share and external camera go straight to handleVideoWindow.
     * Media with video also goes there; audio only shows the music icon and plays the audio; both
     * off hides the icon and closes the window or player.
     */
    private void handleExtStream(IMediaModel mediaModel) {
        switch (mediaModel.getMediaSourceType()) {
            case MainScreenShare:
                if (!mediaModel.isAudioOn() && !mediaModel.isVideoOn()) {
                    releaseFullVideoWindow();
                } else if (mediaModel.isVideoOn()) {
                    if (null == fullVideoWindow) {
                        fullVideoWindow = new VideoWindow(getContext());
                        fullVideoWindow.setMediaModel(mediaModel);
                        fullVideoWindow.setBottomVisibility(INVISIBLE);
                        fullVideoWindow.moveTo(videoLayer);
                        fullVideoWindow.maximize();
                        fullVideoWindow.playRemoteStream();
                    } else {
                        fullVideoWindow.setMediaModel(mediaModel);
                        fullVideoWindow.playRemoteStream();
                    }
                }
                break;
            case ExtScreenShare:
            case ExtCamera:
                handleVideoWindow(mediaModel);
                break;
            case Media:
                if ((!mediaModel.isAudioOn() && !mediaModel.isVideoOn())) {
                    videoLayer.hideMusicPlayIcon();
                    handleVideoWindow(mediaModel);
                } else if (mediaModel.isVideoOn()) {
                    handleVideoWindow(mediaModel);
                } else {
                    videoLayer.showMusicPlayIcon();
                    iRouter.getLiveRoom().getPlayer().playAudio(mediaModel.getMediaId());
                }
                break;
        }
    }

    private void handleVideoWindow(IMediaModel mediaModel) {
        // Windows are found by media id. With audio on and video off, nothing happens here. A new
        // window fills the video layer (-1, -1 params) with its bottom bar hidden; any update
        // cached for its id is then replayed through handleVideoWindowPosition and dropped.
        VideoContainerWindow currentWindow = null;
        for (VideoContainerWindow window : videoWindows) {
            if (window.getVideoWindow().getMediaId().equals(mediaModel.getMediaId())) {
                currentWindow = window;
                break;
            }
        }
        boolean audioOff = !mediaModel.isAudioOn();
        boolean videoOff = !mediaModel.isVideoOn();
        if (audioOff && videoOff) { // Audio and video were both off, remove audio player and live frame.
            if (null != currentWindow) {
                videoLayer.removeWindow(currentWindow);
                videoWindows.remove(currentWindow);
                currentWindow.getVideoWindow().playRemoteStreamClose();
                currentWindow.onDestroy();
            } else {
                iRouter.getLiveRoom().getPlayer().playAVClose(mediaModel.getMediaId());
            }
        } else if (mediaModel.isVideoOn()) { // video turned on, display the window, if don't have window before, add it
            if (null != currentWindow) {
                currentWindow.setMediaModel(mediaModel);
                currentWindow.getVideoWindow().playRemoteStream();
            } else {
                VideoContainerWindow videoContainerWindow = new VideoContainerWindow(getContext(), new VideoWindow(getContext()), true);
                videoContainerWindow.setMediaModel(mediaModel);
                videoContainerWindow.getVideoWindow().setBottomVisibility(INVISIBLE);
                videoLayer.addWindow(videoContainerWindow, new FrameLayout.LayoutParams(-1, -1));
                videoContainerWindow.getVideoWindow().playRemoteStream();
                videoWindows.add(videoContainerWindow);
                if (cachedViewPositions.containsKey(mediaModel.getMediaId())) {
                    handleVideoWindowPosition(cachedViewPositions.get(mediaModel.getMediaId()));
                    cachedViewPositions.remove(mediaModel.getMediaId());
                }
            }
        }
    }

    /**
     * Handles the update, then records model.all as AllPlayerViewList. On the first call only,
     * every other entry whose id does not end in "0" is replayed as a REPOSITION with the same
     * list and sender; e.g. ids "a1", "b0", "c2" with model.id "a1" also reposition "c2". The
     * replayed calls pass false too, so they also write the list.
     */
    private void handleVideoWindowPosition(LPPlayerViewUpdateModel model) {
        handleVideoWindowPosition(model, false);
        if (!isFirstCalledHandleVideoWindowPosition) {
            isFirstCalledHandleVideoWindowPosition = true;
            for (LPPlayerViewUpdateModel.PlayerPosition p : model.all) {
                if (!p.id.endsWith("0") && !model.id.equals(p.id)) {
                    LPPlayerViewUpdateModel modelchild = new LPPlayerViewUpdateModel();
                    modelchild.all = model.all;
                    modelchild.id = p.id;
                    modelchild.action = LPConstants.LPPlayerAction.REPOSITION;
                    modelchild.from = model.from;
                    modelchild.mediaId = p.mediaId;
                    handleVideoWindowPosition(modelchild, false);
                }
            }
        }
    }

    /**
     * Dispatches by action. A null action is logged, and nothing else happens, not even the list
     * update. ADD is treated exactly like REPOSITION; both, like STICK, are skipped when sent by
     * the current user or carrying an empty list. ADD, REPOSITION, MAX, FULL and NORMAL cache the
     * update under its media id when no window exists yet, for handleVideoWindow to replay. Unless
     * isFromGallery is true, model.all then replaces AllPlayerViewList.
     */
    private void handleVideoWindowPosition(LPPlayerViewUpdateModel model, boolean isFromGallery) {
        if (null == model.action) {
            LPLogger.e(TAG, "player_view_update: not found player_view_update action....");
            return;
        }

        switch (model.action) {
            case ADD:
            case REPOSITION:
                if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.from)
                        || null == model.all || model.all.size() == 0) {
                    return;
                }
                boolean isGalleryWindow = repositionVideoWindow(model);
                if (!isGalleryWindow) {
                    String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
                    cachedViewPositions.put(mediaId, model);
                }
                break;
            case STICK:
                if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.from)
                        || null == model.all || model.all.size() == 0) {
                    return;
                }
                bringVideoToFront(model.id);
                break;
            case REMOVE:
                removeVideoWindow(model.id);
                break;

            case MAX:
                boolean maximum = maximumVideoWindow(model);
                if (!maximum) {
                    String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
                    cachedViewPositions.put(mediaId, model);
                }
                break;
            case FULL:
                boolean fulled = fulledVideoWindow(model);
                if (!fulled) {
                    String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
                    cachedViewPositions.put(mediaId, model);
                }
                break;
            case NORMAL:
                boolean isNormal = normalVideoWindow(model);
                if (!isNormal) {
                    String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
                    cachedViewPositions.put(mediaId, model);
                }
                break;
            default:
                break;
        }

        if (!isFromGallery) {
            iRouter.setObjectByKey(EventKey.AllPlayerViewList, model.all);
        }
    }

    /**
     * Takes the first window with the media id out of full screen, removes it from the layer and
     * the list, and publishes its VideoWindow on PlayerViewRemove; the container window is not
     * destroyed here.
     */
    private void removeVideoWindow(@NonNull String id) {
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(id);
        for (VideoContainerWindow window : videoWindows) {
            if (window.getVideoWindow().getMediaId().equals(mediaId)) {
                if (window.isMaxInFull()) {
                    window.resetInFull();
                }
                videoLayer.removeWindow(window);
                videoWindows.remove(window);
                iRouter.getSubjectByKey(EventKey.PlayerViewRemove).onNext(window.getVideoWindow());
                break;
            }
        }
    }

    /**
     * Creates the video collections, then subscribes to class end, users leaving, player-view
     * updates, local add, close, stick and move events, layout switches, and media streams.
     */
    private void initVideo() {
        videoWindows = new ConcurrentLinkedQueue<>();
        cachedViewPositions = new ConcurrentHashMap<>();
        // Keeps only a class-end value of 0. Every video window is removed and reported on
        // PlayerViewRemove, the list is cleared, and the screen-share window is released.
        Disposable classStartDisposable = iRouter
                .getLiveRoom()
                .getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(integer -> 0 == integer)
                .subscribe(integer -> {
                    for (VideoContainerWindow window : videoWindows) {
                        videoLayer.removeWindow(window);
                        iRouter.getSubjectByKey(EventKey.PlayerViewRemove).onNext(window.getVideoWindow());
                    }
                    videoWindows.clear();
                    releaseFullVideoWindow();
                });

        // The leaving user's window is removed here only while the room reports no teacher user.
        // Teachers and assistants then drop that user's entry from the cached player list and send
        // the rest as REMOVE; if no entry matched, the request still goes out with a null media
        // id.
        Disposable subscriptionToRemoveWindow = iRouter.getLiveRoom().getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (null == iRouter.getLiveRoom().getTeacherUser()) {
                        removeVideoWindow(s);
                    }
                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
                    List<LPPlayerViewUpdateModel.PlayerPosition> playerList = (List<LPPlayerViewUpdateModel.PlayerPosition>) iRouter.getObjectByKey(EventKey.AllPlayerViewList);
                    if (null == playerList || playerList.isEmpty()) {
                        return;
                    }
                    String mediaId = null;
                    for (LPPlayerViewUpdateModel.PlayerPosition model : playerList) {
                        if (model.id.equals(s)) {
                            mediaId = model.mediaId;
                            playerList.remove(model);
                            break;
                        }
                    }
                    LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
                    lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.REMOVE;
                    lpPlayerViewUpdateModel.id = s;
                    lpPlayerViewUpdateModel.mediaId = mediaId;
                    lpPlayerViewUpdateModel.all = playerList;
                    iRouter.getLiveRoom().requestPlayerViewUpdate(lpPlayerViewUpdateModel);
                });

        // Server player-view updates go through the one-argument handler, so the first of them
        // also triggers the fan-out.
        Disposable subscriptionPlayerViewUpdate = iRouter
                .getLiveRoom()
                .getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> handleVideoWindowPosition(model));

        // Sends REMOVE for a locally closed video only when its id is in the cached list.
        Disposable subscriptionCloseVideoWindow = iRouter
                .getSubjectByKey(EventKey.CloseVideoWindow)
                .ofType(String.class)
                .subscribe(s -> {
                    List<LPPlayerViewUpdateModel.PlayerPosition> playerList = (List<LPPlayerViewUpdateModel.PlayerPosition>) iRouter.getObjectByKey(EventKey.AllPlayerViewList);
                    if (null == playerList) {
                        return;
                    }
                    LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
                    lpPlayerViewUpdateModel.id = s;
                    lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.REMOVE;
                    for (LPPlayerViewUpdateModel.PlayerPosition position : playerList) {
                        if (position.id.equals(s)) {
                            playerList.remove(position);
                            lpPlayerViewUpdateModel.mediaId = position.mediaId;
                            lpPlayerViewUpdateModel.all = playerList;
                            iRouter.getLiveRoom().requestPlayerViewUpdate(lpPlayerViewUpdateModel);
                            break;
                        }
                    }
                });

        Disposable subscriptionAddVideo = iRouter
                .getSubjectByKey(EventKey.PlayerViewAdd)
                .ofType(PlayerViewActionModel.class)
                .subscribe(playerViewActionModel -> addVideoWindow(playerViewActionModel));

        // The emitted position replaces the listed one and moves to the end of the list before
        // STICK is sent. If the id is not in the list, the list is unchanged but the request still
        // goes out.
        Disposable stickVideoWindow = iRouter
                .getSubjectByKey(EventKey.StickVideoWindow)
                .ofType(LPPlayerViewUpdateModel.PlayerPosition.class)
                .subscribe(videoWindowModel -> {
                    List<LPPlayerViewUpdateModel.PlayerPosition> playerList = (List<LPPlayerViewUpdateModel.PlayerPosition>) iRouter.getObjectByKey(EventKey.AllPlayerViewList);
                    if (null == playerList) {
                        return;
                    }

                    for (LPPlayerViewUpdateModel.PlayerPosition position : playerList) {
                        if (position.id.equals(videoWindowModel.id)) {
                            playerList.remove(position);
                            playerList.add(videoWindowModel);
                            break;
                        }
                    }

                    LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
                    lpPlayerViewUpdateModel.id = videoWindowModel.id;
                    lpPlayerViewUpdateModel.mediaId = videoWindowModel.mediaId;

                    lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.STICK;
                    lpPlayerViewUpdateModel.all = playerList;

                    iRouter.getLiveRoom().requestPlayerViewUpdate(lpPlayerViewUpdateModel);
                });

        // Throttled to the latest move per second. The emitted position replaces the listed one at
        // the end of the list, and the list is sent as REPOSITION.
        Disposable moveVideoWindow = iRouter
                .getSubjectByKey(EventKey.MoveVideoWindow)
                .ofType(LPPlayerViewUpdateModel.PlayerPosition.class)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(videoWindowModel -> {
                    List<LPPlayerViewUpdateModel.PlayerPosition> allList = (List<LPPlayerViewUpdateModel.PlayerPosition>) iRouter.getObjectByKey(EventKey.AllPlayerViewList);
                    if (null == allList) {
                        return;
                    }
                    for (LPPlayerViewUpdateModel.PlayerPosition p : allList) {
                        if (p.id.equals(videoWindowModel.id)) {
                            allList.remove(p);
                            allList.add(videoWindowModel);
                            break;
                        }
                    }

                    LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
                    lpPlayerViewUpdateModel.id = videoWindowModel.id;
                    lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.REPOSITION;
                    lpPlayerViewUpdateModel.all = allList;
                    iRouter.getLiveRoom().requestPlayerViewUpdate(lpPlayerViewUpdateModel);
                });
        //原大画面 与画面库切换的时候 处理
        Disposable switchDisposable = iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomLayoutMode -> {
                    // Only a switch to GALLERY does anything. Each cached entry is replayed as
                    // REMOVE through handleVideoWindowPosition with isFromGallery true, closing
                    // its window while AllPlayerViewList stays as it was. A copy of the list is
                    // iterated, and a single model object is reused, with its id and media id
                    // overwritten for each entry.
                    if (iRouter.getObjectByKey(EventKey.AllPlayerViewList) == null) {
                        return;
                    }
                    List<LPPlayerViewUpdateModel.PlayerPosition> list =
                            new ArrayList<>((Collection<LPPlayerViewUpdateModel.PlayerPosition>) iRouter.getObjectByKey(EventKey.AllPlayerViewList));
                    LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
                    if (roomLayoutMode == LPConstants.RoomLayoutMode.GALLERY) {
                        model.action = LPConstants.LPPlayerAction.REMOVE;
                        for (LPPlayerViewUpdateModel.PlayerPosition pos : list) {
                            model.all = list;
                            model.id = pos.id;
                            model.mediaId = pos.mediaId;
                            handleVideoWindowPosition(model, true);
                        }
                    }
                });

        // 老师的额外流（屏幕分享、外接摄像头、媒体等）
        Observable<? extends IMediaModel> extraStreamObservable = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfActiveUsers()
                .flatMap(lpUserModels -> Observable.fromIterable(lpUserModels))
                .filter(userModel -> userModel.getExtraStreams() != null)
                .flatMap(lpUserModel -> Observable.fromIterable(lpUserModel.getExtraStreams()))
                .filter(mediaModel -> mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher);

        // Merges media publishes with the extra streams of teacher users taken from each
        // active-users list, drops main-camera sources, and handles the rest on the main thread.
        // Each active-users emission repeats every teacher extra stream, so handleExtStream sees
        // the same stream many times; existing windows are updated rather than duplicated.
        Disposable mediaUpdate = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .mergeWith(extraStreamObservable)
                .filter(mediaModel -> mediaModel.getMediaSourceType() != LPConstants.MediaSourceType.MainCamera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaModel -> handleExtStream(mediaModel));
        disposables.add(switchDisposable);
        disposables.add(classStartDisposable);
        disposables.add(subscriptionToRemoveWindow);
        disposables.add(subscriptionPlayerViewUpdate);
        disposables.add(subscriptionAddVideo);
        disposables.add(subscriptionCloseVideoWindow);
        disposables.add(stickVideoWindow);
        disposables.add(moveVideoWindow);
        disposables.add(mediaUpdate);
    }

    /**
     * Overload for boards not yet published: isPublished is false.
     */
    private SmallBlackboardWindow initSmallBlackboardView(String layerId, float x, float y, float w, float h) {
        return initSmallBlackboardView(false, layerId, x, y, w, h);
    }

    /**
     * Turns fractions into pixels with truncating casts, unlike the rounding used for video; e.g.
     * w 0.3 in a 1200-px container is 360 px. The window shares shapePaint and is added to
     * smallBlackboardLayer but not to smallBlackboardWindows, so callers add it.
     */
    private SmallBlackboardWindow initSmallBlackboardView(boolean isPublished, String layerId, float x, float y, float w, float h) {
        FrameLayout.LayoutParams smallBlackboardViewLayoutParams = new FrameLayout.LayoutParams(
                (int) (getWidth() * w), (int) (getHeight() * h));
        smallBlackboardViewLayoutParams.topMargin = (int) (y * getHeight());
        smallBlackboardViewLayoutParams.leftMargin = (int) (x * getWidth());

        SmallBlackboardWindow smallBlackboardWindow = new SmallBlackboardWindow(getContext(), shapePaint, isPublished, true);
        smallBlackboardWindow.setCurrentLayer(layerId);
        smallBlackboardWindow.setWindowLayoutParams(smallBlackboardViewLayoutParams);

        smallBlackboardLayer.addWindow(smallBlackboardWindow, smallBlackboardViewLayoutParams);
        return smallBlackboardWindow;
    }

    /**
     * Wires the small blackboard. The queue is created first because every handler below reads it.
     * isOpenSbb and snippetPullResModel carry state between the open event, pull results and the
     * view-update cache.
     */
    private void startSbbObservable() {
        smallBlackboardWindows = new ConcurrentLinkedQueue<>();
        // Opening asks the server for the current round ("0") only when no board is shown;
        // isOpenSbb stays true afterwards.
        Disposable sbbSubscription = iRouter
                .getSubjectByKey(EventKey.SbbOpenWindow)
                .subscribe(o -> {
                    isOpenSbb = true;
                    if (smallBlackboardWindows.isEmpty()) {
                        iRouter.getLiveRoom().getToolBoxVM().requestSnippetPullReq("0");
                    }
                });

        // Handles the same actions as document windows, plus rename. The user-id check skips
        // changes the current user sent, except add, remove and rename.
        Disposable snippetSubscription = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    switch (model.action) {
                        case "add":
                            addSmallBlackboardView(model);
                            break;
                        case "remove":
                            removeAndDestroyBlackboardView(model.docId);
                            break;
                        case "stick":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            sbbBringToFront(model.docId);
                            break;
                        case "normal":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            sbbBackToNormal(model.docId);
                            break;
                        case "max":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            sbbMaximumWindow(model.docId);
                            break;
                        case "full":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            sbbFullscreenWindow(model.docId);
                            break;
                        case "reposition":
                            if (iRouter.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                                return;
                            }
                            sbbRepositionWindow(model);
                            break;
                        case "rename":
                            showSbbWindowName(model);
                            break;
                    }
                });

        // Replaces AllSnippetViewList with the server list and adds a published board for each
        // entry that has no window, with full taking precedence over max. It also notes whether
        // the teacher's board "s_0" is listed.
        Disposable snippetSubscriptionCache = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetViewUpdateCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    iRouter.setObjectByKey(EventKey.AllSnippetViewList, model.all);

                    boolean isWithTeacher = false;
                    for (LPDocViewElementModel docViewElementModel : model.all) {
                        if (docViewElementModel.docId.equals("s_0")) {
                            isWithTeacher = true;
                        }
                        boolean isExist = false;
                        for (SmallBlackboardWindow w : smallBlackboardWindows) {
                            if (docViewElementModel.docId.equals(w.getId())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            SmallBlackboardWindow window = initSmallBlackboardView(true, docViewElementModel.docId,
                                    Float.parseFloat(docViewElementModel.x),
                                    Float.parseFloat(docViewElementModel.y),
                                    Float.parseFloat(docViewElementModel.width),
                                    Float.parseFloat(docViewElementModel.height));
                            LPSnippetPullResModel lpSnippetPullResModel = new LPSnippetPullResModel();
                            lpSnippetPullResModel.id = docViewElementModel.docId;
                            window.initStatus(lpSnippetPullResModel, SmallBlackboardStatus.PUBLISH_TO_ALL);
                            if (docViewElementModel.full == 1) {
                                window.maxInFull();
                            } else if (docViewElementModel.max == 1) {
                                window.maxInSync();
                            }
                            smallBlackboardWindows.add(window);
                        }
                    }

                    // Then a teacher who opened the board and has a pending pull result (stored by
                    // showSmallBlackboardWindow) gets a review board. Submitters whose boards are
                    // now shown are dropped from its submitted list, the participated list is
                    // cleared, and the board is made at the top-left at default size. Clearing the
                    // pending result makes this run once per pull.
                    if (isOpenSbb && iRouter.getLiveRoom().isTeacher() && snippetPullResModel != null && snippetPullResModel.userSubmittedList != null) {
                        for (SmallBlackboardWindow window : smallBlackboardWindows) {
                            for (IUserModel userModel : snippetPullResModel.userSubmittedList) {
                                if (userModel.getNumber().equals(window.getId())) {
                                    snippetPullResModel.userSubmittedList.remove(userModel);
                                    break;
                                }
                            }
                        }
                        if (snippetPullResModel.userParticipatedList != null) {
                            snippetPullResModel.userParticipatedList.clear();
                        }
                        snippetPullResModel.isTeacherInPublishStatus = isWithTeacher;
                        SmallBlackboardWindow sbbWindow = initSmallBlackboardView(snippetPullResModel.id, 0, 0,
                                defaultSbbWidth * 1.0f / getWidth(), defaultSbbHeight * 1.0f / getHeight());
                        sbbWindow.initStatus(snippetPullResModel, SmallBlackboardStatus.ALL_COMMITTED);
                        smallBlackboardWindows.add(sbbWindow);
                        snippetPullResModel = null;
                    }
                });

        // Publishes a user's board. Nothing happens when an entry with their number exists.
        // Otherwise a new entry at 0,0, with the default size as fractions, is appended and the
        // list is sent as add; e.g. 360 px on a 1200-px-wide container is "0.3". A missing cached
        // list is replaced by a new local one.
        Disposable snippetAddWindow = iRouter.getSubjectByKey(EventKey.SbbAddWindow)
                .ofType(IUserModel.class)
                .subscribe(userModel -> {
                    List<LPDocViewElementModel> allModel = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllSnippetViewList);
                    if (allModel == null) {
                        allModel = new ArrayList<>();
                    }
                    for (LPDocViewElementModel m : allModel) {
                        if (m.docId.equals(userModel.getNumber()))
                            return;
                    }

                    LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel.docId = userModel.getNumber();
                    lpDocViewUpdateModel.action = "add";

                    LPDocViewElementModel docViewElementModel = new LPDocViewElementModel();
                    docViewElementModel.docId = userModel.getNumber();
                    docViewElementModel.full = 0;
                    docViewElementModel.height = String.valueOf(defaultSbbHeight * 1.0f / getHeight());
                    docViewElementModel.width = String.valueOf(defaultSbbWidth * 1.0f / getWidth());
                    docViewElementModel.max = 0;
                    docViewElementModel.x = "0";
                    docViewElementModel.y = "0";
                    docViewElementModel.name = "";
                    allModel.add(docViewElementModel);

                    lpDocViewUpdateModel.all = allModel;
                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(lpDocViewUpdateModel);
                });

        // The board is always removed locally. The server only hears about it when
        // shouldSendBroadcast is true and the entry is in the cached snippet list.
        Disposable snippetCloseWindow = iRouter.getSubjectByKey(EventKey.SbbCloseWindow)
                .ofType(SbbCloseWindowEvent.class)
                .subscribe(event -> {
                    removeAndDestroyBlackboardView(event.layer);
                    LPLogger.d("sbb_debug", "sbbCloseWindow " + event.layer + ", broadcast=" + event.shouldSendBroadcast);
                    if (!event.shouldSendBroadcast)
                        return;
                    LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel.docId = event.layer;
                    lpDocViewUpdateModel.action = "remove";

                    if (iRouter.getObjectByKey(EventKey.AllSnippetViewList) == null) {
                        return;
                    }

                    List<LPDocViewElementModel> viewElementModelList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllSnippetViewList);
                    for (LPDocViewElementModel model : viewElementModelList) {
                        if (model.docId.equals(event.layer)) {
                            viewElementModelList.remove(model);
                            lpDocViewUpdateModel.all = viewElementModelList;
                            iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(lpDocViewUpdateModel);
                            break;
                        }
                    }
                });

        // Same conversion as for PPT windows: throttled to one update per second, with pixels
        // divided by the container size; e.g. 240 on an 800-px-high container is "0.3".
        Disposable snippetRepositionWindow = iRouter.getSubjectByKey(EventKey.SbbRepositionWindow)
                .ofType(PPTWindow.Tuple.class)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(t -> {
                    LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel.docId = t.docId;
                    lpDocViewUpdateModel.action = "reposition";
                    List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllSnippetViewList);
                    if (null == t.docId || null == allDocViewList || allDocViewList.isEmpty()) {
                        return;
                    }

                    if (t.action.equals("move")) {
                        for (LPDocViewElementModel model : allDocViewList) {
                            if (model.docId.equals(t.docId)) {
                                model.x = String.valueOf(t.width / (float) getWidth());
                                model.y = String.valueOf(t.height / (float) getHeight());
                                lpDocViewUpdateModel.all = allDocViewList;
                                iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(lpDocViewUpdateModel);
                                break;
                            }
                        }
                    } else if (t.action.equals("scale")) {
                        for (LPDocViewElementModel model : allDocViewList) {
                            if (model.docId.equals(t.docId)) {
                                model.width = String.valueOf(t.width / (float) getWidth());
                                model.height = String.valueOf(t.height / (float) getHeight());
                                lpDocViewUpdateModel.all = allDocViewList;
                                iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(lpDocViewUpdateModel);
                                break;
                            }
                        }
                    }
                });

        // Teachers and assistants move the board's entry to the end of the snippet list and send
        // it as stick.
        Disposable bringSbbSubscription = iRouter
                .getSubjectByKey(EventKey.SbbBringToFront)
                .ofType(String.class)
                .subscribe(windowId -> {
                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
                    LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel.docId = windowId;
                    lpDocViewUpdateModel.action = "stick";
                    List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllSnippetViewList);
                    if (null == windowId || null == allDocViewList || allDocViewList.isEmpty()) {
                        return;
                    }
                    for (LPDocViewElementModel model : allDocViewList) {
                        if (model.docId.equals(windowId)) {
                            allDocViewList.remove(model);
                            allDocViewList.add(model);
                            lpDocViewUpdateModel.all = allDocViewList;
                            iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(lpDocViewUpdateModel);
                            return;
                        }
                    }
                });

        // Teachers and assistants set the entry's name to its owner's name from sbbAllUserSet when
        // the window should show it, or to "" otherwise, then send rename. If the owner is not in
        // the set, the old name stays.
        Disposable snippetWindowName = iRouter.getSubjectByKey(EventKey.SbbShowName)
                .ofType(SmallBlackboardWindow.class)
                .subscribe(window -> {
                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
                    LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel.docId = window.getId();
                    lpDocViewUpdateModel.action = "rename";
                    List<LPDocViewElementModel> allDocViewList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllSnippetViewList);
                    if (null == allDocViewList || allDocViewList.isEmpty()) {
                        return;
                    }
                    for (LPDocViewElementModel model : allDocViewList) {
                        if (model.docId.equals(lpDocViewUpdateModel.docId)) {
                            if (window.shouldShowOwnerName()) {
                                for (IUserModel userModel : sbbAllUserSet) {
                                    LPLogger.e("sbb_debug", "userModel= " + userModel.getNumber() + ", elementModel.docId=" + model.docId);
                                    if (userModel.getNumber().equals(model.docId)) {
                                        model.name = userModel.getName();
                                        break;
                                    }
                                }
                            } else {
                                model.name = "";
                            }
                            lpDocViewUpdateModel.all = allDocViewList;
                            iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(lpDocViewUpdateModel);
                            break;
                        }
                    }
                });

        // Pull results are shown only while the current user is an active user.
        Disposable snippetPullResSubscription = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(snippetPullResModel -> {
                    if (iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                        showSmallBlackboardWindow(snippetPullResModel);
                    }
                });

        // A publish with operate 1 starts a writing board for active users who are not teachers. A
        // local pull result is built as active, with the published duration, the current time in
        // seconds as its start, and the user's own number as its id.
        Disposable snippetPublishSubscription = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mSnippetPublishModel -> {
                    if (iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                        if (mSnippetPublishModel.operate == 1 && iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
                            LPSnippetPullResModel snippetPullResModel = new LPSnippetPullResModel();
                            snippetPullResModel.isActive = true;
                            snippetPullResModel.duration = mSnippetPublishModel.duration;
                            snippetPullResModel.timeStart = System.currentTimeMillis() / 1000;
                            snippetPullResModel.id = iRouter.getLiveRoom().getCurrentUser().getNumber();
                            showSmallBlackboardWindow(snippetPullResModel);
                        }
                    }
                });

        // When the current user becomes active and has no board, the current round is pulled.
        Disposable subscriptionOfActiveAdd = iRouter
                .getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .subscribe(model -> {
                    if (model.user.getNumber().equals(iRouter.getLiveRoom().getCurrentUser().getNumber())) {
                        if (smallBlackboardWindows.isEmpty()) {
                            iRouter.getLiveRoom().getToolBoxVM().requestSnippetPullReq("0");
                        }
                    }
                });

        disposables.add(snippetPullResSubscription);
        disposables.add(snippetSubscription);
        disposables.add(snippetRepositionWindow);
        disposables.add(bringSbbSubscription);
        disposables.add(snippetCloseWindow);
        disposables.add(snippetAddWindow);
        disposables.add(snippetPublishSubscription);
        disposables.add(snippetWindowName);
        disposables.add(sbbSubscription);
        disposables.add(snippetSubscriptionCache);
        disposables.add(subscriptionOfActiveAdd);
    }

    /**
     * Applies the rounded pixel position and size from the entry for model.docId to the matching
     * board; does nothing when either the entry or the board is missing.
     */
    private void sbbRepositionWindow(@NonNull LPDocViewUpdateModel model) {
        LPDocViewElementModel updatePosition = null;
        for (LPDocViewElementModel p : model.all) {
            if (model.docId.equals(p.docId)) {
                updatePosition = p;
                break;
            }
        }

        if (updatePosition == null) {
            return;
        }
        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            if (updatePosition.docId.equals(window.getId())) {
                window.moveTo(Math.round(Float.parseFloat(updatePosition.x) * getWidth()),
                        Math.round(Float.parseFloat(updatePosition.y) * getHeight()));
                window.scaleTo(Math.round(Float.parseFloat(updatePosition.width) * getWidth()),
                        Math.round(Float.parseFloat(updatePosition.height) * getHeight()));
                break;
            }
        }
    }

    /**
     * Casts the blackboard layer to BlackboardListener; returns null after onDestroy.
     */
    public BlackboardListener getBlackboardLayer() {
        return ((BlackboardListener) blackboardLayer);
    }

    /**
     * Removes the first board with that id through the queue's iterator and destroys it; boards
     * with other ids are left alone.
     */
    private void removeAndDestroyBlackboardView(@NonNull String toRemove) {
        for (Iterator<SmallBlackboardWindow> iterator = smallBlackboardWindows.iterator(); iterator.hasNext(); ) {
            SmallBlackboardWindow window = iterator.next();
            LPLogger.d(TAG, "removeAndDestroyBlackboardView " + window.getId() + ", toRemove=" + toRemove);
            if (toRemove.equals(window.getId())) {
                iterator.remove();
                window.onDestroy();
                break;
            }
        }
    }

    /**
     * Maximized state is checked before full screen, so only one of them is undone per call; the
     * store button and panel are taken down either way.
     */
    private void sbbBackToNormal(@NonNull String docId) {
        for (SmallBlackboardWindow pptWindow : smallBlackboardWindows) {
            if (docId.equals(pptWindow.getId())) {
                if (pptWindow.isMaxInSync()) {
                    pptWindow.resetInSync();
                } else if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull();
                }
                removePPTStoreWindow();
                break;
            }
        }
    }

    /**
     * No break, so every board with the id is raised.
     */
    private void sbbBringToFront(@NonNull String docId) {
        for (SmallBlackboardWindow pptWindow : smallBlackboardWindows) {
            if (docId.equals(pptWindow.getId())) {
                pptWindow.bringToForeground();
            }
        }
    }

    /**
     * Does nothing if the board is already full screen.
     */
    private void sbbFullscreenWindow(@NonNull String docId) {
        for (SmallBlackboardWindow pptWindow : smallBlackboardWindows) {
            if (docId.equals(pptWindow.getId())) {
                if (!pptWindow.isMaxInFull()) {
                    pptWindow.maxInFull();
                }
                break;
            }
        }
    }

    private void sbbMaximumWindow(@NonNull String docId) {
        for (SmallBlackboardWindow pptWindow : smallBlackboardWindows) {
            if (docId.equals(pptWindow.getId())) {
                // if fulled, remove it from full
                if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull();
                }
                // check if 'max' status
                if (!pptWindow.isMaxInSync()) {
                    pptWindow.maxInSync();
                }
                break;
            }
        }
    }

    /**
     * Shows the name carried by the entry for model.docId, which is "" when shouldShowOwnerName
     * was false for the sender.
     */
    private void showSbbWindowName(LPDocViewUpdateModel model) {
        LPDocViewElementModel updatePosition = null;
        for (LPDocViewElementModel p : model.all) {
            if (model.docId.equals(p.docId)) {
                updatePosition = p;
                break;
            }
        }

        if (updatePosition == null) {
            return;
        }

        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            if (updatePosition.docId.equals(window.getId())) {
                window.showWindowOwnerName(updatePosition.name);
                break;
            }
        }
    }

    /**
     * Set by SbbOpenWindow, and nothing here sets it back to false. It gates the teacher's empty
     * to-publish board and the review board built in the cache handler.
     */
    private boolean isOpenSbb;

    /**
     * Picks the board for a pull result. The incoming id is kept in _id, then replaced by the
     * board layer: "0" for a teacher, otherwise the user's own number. The user (a teacher as a
     * copy numbered "s_0") and each submitter join sbbAllUserSet. getCurrentUser must return an
     * LPUserModel for the cast below.
     */
    private void showSmallBlackboardWindow(LPSnippetPullResModel snippetPullResModel) {
        boolean isTeacher = iRouter.getLiveRoom().isTeacher();
        String windowLayer;
        String _id = snippetPullResModel.id;
        windowLayer = isTeacher ? "0" : iRouter.getLiveRoom().getCurrentUser().getNumber();
        snippetPullResModel.id = windowLayer;

        LPUserModel user = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        if (user.getType() == LPConstants.LPUserType.Teacher) {
            LPUserModel lpUserModel = new LPUserModel();
            lpUserModel.number = "s_0";
            lpUserModel.name = user.getName();
            lpUserModel.userId = user.getUserId();
            sbbAllUserSet.add(lpUserModel);
        } else {
            sbbAllUserSet.add(user);
        }
        if (snippetPullResModel.userSubmittedList != null) {
            sbbAllUserSet.addAll(snippetPullResModel.userSubmittedList);
        }

        // Active round: a teacher gets a review board. A student who has already submitted gets
        // nothing; otherwise the student gets a writing board, plus a participate request when not
        // yet in the participated list.
        if (snippetPullResModel.isActive) {
            if (isTeacher) {
                SmallBlackboardWindow window = initSmallBlackboardView(windowLayer, 0, 0,
                        defaultSbbWidth * 1.0f / getWidth(), defaultSbbHeight * 1.0f / getHeight());
                smallBlackboardWindows.add(window);
                window.initStatus(snippetPullResModel, SmallBlackboardStatus.TEACHER_REVIEW);
            } else {
                String currentUserNumber = iRouter.getLiveRoom().getCurrentUser().getNumber();
                boolean hasCommitted = false;
                if (snippetPullResModel.userSubmittedList != null) {
                    for (IUserModel userModel : snippetPullResModel.userSubmittedList) {
                        if (userModel.getNumber().equals(currentUserNumber)) {
                            hasCommitted = true;
                            break;
                        }
                    }
                }
                boolean hasRequestParticipated = false;
                if (!hasCommitted && snippetPullResModel.userParticipatedList != null) {
                    for (IUserModel userModel : snippetPullResModel.userParticipatedList) {
                        if (userModel.getNumber().equals(currentUserNumber)) {
                            hasRequestParticipated = true;
                            break;
                        }
                    }
                }

                if (hasCommitted) return;

                SmallBlackboardWindow window = initSmallBlackboardView(windowLayer, 0, 0,
                        defaultSbbWidth * 1.0f / getWidth(), defaultSbbHeight * 1.0f / getHeight());
                smallBlackboardWindows.add(window);
                window.initStatus(snippetPullResModel, SmallBlackboardStatus.STUDENT_WRITING);
                if (!hasRequestParticipated) {
                    LPSnippetSubmitModel submitModel = new LPSnippetSubmitModel();
                    submitModel.id = "0";
                    submitModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
                    submitModel.isActive = true;
                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetParticipate(submitModel);
                }
            }
        } else {
            // No active round: a teacher whose result had no id gets an empty to-publish board,
            // but only after the board was opened. A teacher whose result has an id stores it and
            // asks for the view cache, whose handler builds the review board. A student only asks
            // for the cache.
            if (isTeacher) {
                if (TextUtils.isEmpty(_id)) {
                    if (isOpenSbb) {
                        SmallBlackboardWindow window = initSmallBlackboardView(windowLayer, 0, 0,
                                defaultSbbWidth * 1.0f / getWidth(), defaultSbbHeight * 1.0f / getHeight());
                        smallBlackboardWindows.add(window);
                        window.initStatus(snippetPullResModel, SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                    }
                } else {
                    this.snippetPullResModel = snippetPullResModel;
                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdateCache();
                }
            } else {
                iRouter.getLiveRoom().getToolBoxVM().requestSnippetViewUpdateCache();
            }
        }
    }

    /**
     * Builds the published board for the entry matching model.docId, as active, with full taking
     * precedence over max; only the first match is used.
     */
    private void addSmallBlackboardView(LPDocViewUpdateModel model) {
        for (LPDocViewElementModel docViewElementModel : model.all) {
            if (docViewElementModel.docId.equals(model.docId)) {
                SmallBlackboardWindow window = initSmallBlackboardView(true, docViewElementModel.docId,
                        Float.parseFloat(docViewElementModel.x),
                        Float.parseFloat(docViewElementModel.y),
                        Float.parseFloat(docViewElementModel.width),
                        Float.parseFloat(docViewElementModel.height));
                LPSnippetPullResModel lpSnippetPullResModel = new LPSnippetPullResModel();
                lpSnippetPullResModel.id = model.docId;
                lpSnippetPullResModel.isActive = true;
                window.initStatus(lpSnippetPullResModel, SmallBlackboardStatus.PUBLISH_TO_ALL);
                if (docViewElementModel.full == 1) {
                    window.maxInFull();
                } else if (docViewElementModel.max == 1) {
                    window.maxInSync();
                }
                smallBlackboardWindows.add(window);
                return;
            }
        }
    }

    /**
     * Creates the window for the entry matching model.docId; the full and max flags are applied
     * with true, as for snapshots.
     */
    private void addPPTView(@NonNull LPDocViewUpdateModel model) {
        for (LPDocViewElementModel m : model.all) {
            if (m.docId.equals(model.docId)) {
                PPTWindow pptWindow = initPPTView(m.docId,
                        Float.parseFloat(m.x),
                        Float.parseFloat(m.y),
                        Float.parseFloat(m.width),
                        Float.parseFloat(m.height));
                if (m.full == 1) {
                    pptWindow.maxInFull(true);
                } else if (m.max == 1) {
                    pptWindow.maxInSync(true);
                }
                break;
            }
        }
    }

    /**
     * Fractions become pixels with truncating casts; e.g. y 0.1 in a 700-px-high container is a
     * 70-px top margin. Teachers and assistants always get the auth view, others only while
     * isPPTAuthOn is true. The window is added to pptWindows before the layer.
     */
    private PPTWindow initPPTView(String docId, float x, float y, float w, float h) {
        FrameLayout.LayoutParams docViewLayoutParams = new FrameLayout.LayoutParams(
                (int) (getWidth() * w), (int) (getHeight() * h));
        docViewLayoutParams.topMargin = (int) (y * getHeight());
        docViewLayoutParams.leftMargin = (int) (x * getWidth());

        PPTWindow pptWindow = new PPTWindow(getContext(), docId, shapePaint, iRouter.getLiveRoom().getCurrentUser().getType());
        pptWindow.setWindowLayoutParams(docViewLayoutParams);
        pptWindow.setPPTAuthView(iRouter.getLiveRoom().isTeacherOrAssistant() || isPPTAuthOn);
        pptWindows.add(pptWindow);
        documentLayer.addWindow(pptWindow, docViewLayoutParams);
        return pptWindow;
    }

    /**
     * Undoes max and full state before taking the view from its parent, then drops and destroys
     * the window, removes the store button and panel, and re-reports the laser tool state. Only
     * the first match is handled.
     */
    private void removeAndDestroyPPTView(@NonNull String toRemove) {
        for (PPTWindow pptWindow : pptWindows) {
            if (toRemove.equals(pptWindow.getDocId())) {
                if (pptWindow.isMaxInSync()) {
                    pptWindow.resetInSync();
                }
                if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull();
                }
                ViewGroup parent = pptWindow.getParentViewGroup();
                if (parent != null) {
                    parent.removeView(pptWindow.getView());
                }
                pptWindows.remove(pptWindow);
                pptWindow.onDestroy();
                removePPTStoreWindow();
                updateToolbarWindow();
                break;
            }
        }
    }

    /**
     * Each view is removed only when attached, so a second call does nothing.
     */
    private void removePPTStoreWindow() {
        if (pptStoreBtn != null && pptStoreBtn.getParent() != null) {
            ((ViewGroup) pptStoreBtn.getParent()).removeView(pptStoreBtn);
        }
        if (courseSwitchWindow != null && courseSwitchWindow.getParentViewGroup() != null) {
            courseSwitchWindow.getParentViewGroup().removeView(courseSwitchWindow.getView());
        }
    }

    /**
     * Undoes maximized state, or else full screen, passing true as every server-driven change
     * does, then removes the store controls.
     */
    private void backToNormal(@NonNull String docId) {
        for (PPTWindow pptWindow : pptWindows) {
            if (docId.equals(pptWindow.getDocId())) {
                if (pptWindow.isMaxInSync()) {
                    pptWindow.resetInSync(true);
                } else if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull(true);
                }
                removePPTStoreWindow();
                break;
            }
        }
    }

    /**
     * No break, so every window with the doc id is raised.
     */
    private void bringToFront(@NonNull String docId) {
        for (PPTWindow pptWindow : pptWindows) {
            if (docId.equals(pptWindow.getDocId())) {
                pptWindow.bringToForeground();
            }
        }
    }

    private void fullscreenWindow(@NonNull String docId) {
        for (PPTWindow pptWindow : pptWindows) {
            if (docId.equals(pptWindow.getDocId())) {
                if (!pptWindow.isMaxInFull()) {
                    pptWindow.maxInFull(true);
                }
                break;
            }
        }
    }

    private void maximumWindow(@NonNull String docId) {
        for (PPTWindow pptWindow : pptWindows) {
            if (docId.equals(pptWindow.getDocId())) {
                // if fulled, remove it from full
                if (pptWindow.isMaxInFull()) {
                    pptWindow.resetInFull(true);
                }
                // check if 'max' status
                if (!pptWindow.isMaxInSync()) {
                    pptWindow.maxInSync(true);
                }
                break;
            }
        }
    }

    /**
     * Looks up model.docId in model.all, then applies the rounded pixel position and size to the
     * first window with that doc id.
     */
    private void repositionWindow(@NonNull LPDocViewUpdateModel model) {
        LPDocViewElementModel updatePosition = null;
        for (LPDocViewElementModel p : model.all) {
            if (model.docId.equals(p.docId)) {
                updatePosition = p;
                break;
            }
        }

        if (updatePosition == null) {
            return;
        }
        for (PPTWindow pptWindow : pptWindows) {
            if (updatePosition.docId.equals(pptWindow.getDocId())) {
                pptWindow.moveTo(Math.round(Float.parseFloat(updatePosition.x) * getWidth()),
                        Math.round(Float.parseFloat(updatePosition.y) * getHeight()));
                pptWindow.scaleTo(Math.round(Float.parseFloat(updatePosition.width) * getWidth()),
                        Math.round(Float.parseFloat(updatePosition.height) * getHeight()));
                break;
            }
        }
    }

    /**
     * Adds a view directly to this container, above all layers added in init.
     */
    public void addWindow(View view, FrameLayout.LayoutParams params) {
        this.addView(view, params);
    }

    /**
     * The teacher timer is 320 dp wide and centred; a null model opens an empty timer.
     */
    private void initTeacherTimer(LPTimerModel model) {
        if (teacherTimerWindow == null) {
            if (model == null) {
                teacherTimerWindow = new TeacherTimerWindow(getContext());
            } else {
                teacherTimerWindow = new TeacherTimerWindow(getContext(), model);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DisplayUtils.dip2px(getContext(), 320), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            toolBoxLayer.addWindow(teacherTimerWindow, lp);
        }
    }

    private void initStudentTimer(LPTimerModel timerModel) {
        if (studentTimerWindow == null) {
            studentTimerWindow = new StudentTimerWindow(getContext(), timerModel);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DisplayUtils.dip2px(getContext(), 320), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            toolBoxLayer.addWindow(studentTimerWindow, lp);
        }
    }

    private void destroyTeacherAnswerer() {
        if (teacherAnswererWindow != null) {
            toolBoxLayer.removeWindow(teacherAnswererWindow);
            teacherAnswererWindow.onDestroy();
            teacherAnswererWindow = null;
        }
    }

    private void destroyStudentAnswerer() {
        if (studentAnswererWindow != null) {
            toolBoxLayer.removeWindow(studentAnswererWindow);
            studentAnswererWindow.onDestroy();
            studentAnswererWindow = null;
        }
    }

    /**
     * Three sources drive the answerer. A false StudentAnswererWindow closes the student window,
     * while true does nothing. Answer-start opens the window for the user's role.
     * TeacherAnswererWindow opens an empty teacher window or closes it.
     */
    private void initAnswerer() {
        disposables.add(iRouter.getSubjectByKey(EventKey.StudentAnswererWindow)
                .ofType(Boolean.class)
                .subscribe(integer -> {
                    if (!integer) {
                        destroyStudentAnswerer();
                    }
                }));

        disposables.add(iRouter.getLiveRoom().getToolBoxVM()
                .getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answerModel -> {
                    if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        initTeacherAnswerer(answerModel);
                    } else {
                        initStudentAnswerer(answerModel);
                    }
                }));

        disposables.add(iRouter.getSubjectByKey(EventKey.TeacherAnswererWindow)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teacherAnswererOn -> {
                    if (teacherAnswererOn) {
                        initTeacherAnswerer(null);
                    } else {
                        destroyTeacherAnswerer();
                    }
                }));
    }

    private void initStudentAnswerer(LPAnswerModel answerModel) {
        if (studentAnswererWindow == null) {
            studentAnswererWindow = new StudentAnswererWindow(getContext(), answerModel);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    answererStudentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            toolBoxLayer.addWindow(studentAnswererWindow, lp);
        }
    }

    private void initTeacherAnswerer(LPAnswerModel answerModel) {
        if (teacherAnswererWindow == null) {
            if (answerModel == null) {
                teacherAnswererWindow = new TeacherAnswererWindow(getContext());
            } else {
                teacherAnswererWindow = new TeacherAnswererWindow(getContext(), answerModel);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    answererTeacherWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            toolBoxLayer.addWindow(teacherAnswererWindow, lp);
        }
    }

    private void destroyTeacherTimer() {
        if (teacherTimerWindow != null) {
            toolBoxLayer.removeWindow(teacherTimerWindow);
            teacherTimerWindow.onDestroy();
            teacherTimerWindow = null;
        }
    }

    private boolean hasTeacherActiveUserAddReceived = false;

    private void destroyStudentTimer() {
        if (studentTimerWindow != null) {
            toolBoxLayer.removeWindow(studentTimerWindow);
            studentTimerWindow.onDestroy();
            studentTimerWindow = null;
        }
    }

    /**
     * Class end here reacts to any value, unlike the video handler, which keeps only 0. The
     * student timer and answerer close, the responder stops, and its button is removed; the
     * teacher timer and answerer are left open.
     */
    private void initTimer() {
        disposables.add(iRouter.getLiveRoom()
                .getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    destroyStudentTimer();
                    destroyStudentAnswerer();
                    cancelResponder();
                    if (null != responderRobButton) {
                        ((FrameLayout) toolBoxLayer).removeView(responderRobButton);
                    }
                }));

        // Timer start opens the window for the user's role; an existing window is kept, not
        // replaced.
        disposables.add(iRouter
                .getLiveRoom()
                .getToolBoxVM()
                .getObservableOfTimerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpTimerModel -> {
                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        initStudentTimer(lpTimerModel);
                    } else {
                        initTeacherTimer(lpTimerModel);
                    }
                }));

        // Revoke closes only a student's timer.
        disposables.add(iRouter.getLiveRoom()
                .getToolBoxVM()
                .getObservableOfTimerRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpRevokeModel -> {
                    if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        destroyStudentTimer();
                    }
                }));

        disposables.add(iRouter.getSubjectByKey(EventKey.TeacherTimerWindow)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(teacherTimerOn -> {
                            if (teacherTimerOn) {
                                initTeacherTimer(null);
                            } else {
                                destroyTeacherTimer();
                            }
                        }));

    }


    /**
     * Shows a countdown of time seconds: interval ticks run from 0 to time (take time + 1), and
     * the text shows time minus the tick, e.g. time 3 shows 3, 2, 1, 0. At the last tick the tip
     * is removed and the rob button shown, and the text "0" is then set on the detached tip. The
     * inflated tip is reused, so it is detached before being added again.
     */
    private void showResponderPrepare(int time) {
        if (responderPrepareView == null) {
            responderPrepareView = LayoutInflater.from(getContext()).inflate(R.layout.layout_responder_student_prepare_tip, null);
        }
        if (responderPrepareView.getParent() != null) {
            ((FrameLayout) toolBoxLayer).removeView(responderPrepareView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.CENTER;
        ((FrameLayout) toolBoxLayer).addView(responderPrepareView, lp);
        responderIntervalDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(
                time + 1).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (aLong == time) {
                ((FrameLayout) toolBoxLayer).removeView(responderPrepareView);
                showResponderButton();
            }
            QueryPlus.with(responderPrepareView).id(R.id.responder_student_counting_down).text(String.valueOf(time - aLong));
        });
        disposables.add(responderIntervalDisposable);
    }

    /**
     * The 80-dp rob button is made once and, when detached, placed at random margins inside the
     * toolbox layer; if the layer has not been laid out yet (width 0), placement waits for post.
     * Random.nextInt needs a positive bound, so the layer must exceed 80 dp in both directions.
     * Each call resets the button to NORMAL, subscribes to its clicks, and starts a timer that
     * moves it every 2 s, first after 2 s.
     */
    private void showResponderButton() {
        if (responderRobButton == null) {
            responderRobButton = new ResponderRobButton(getContext());
            responderRobButton.setDefaultSize(80);
        }
        if (responderRobButton.getParent() == null) {
            final int width = DisplayUtils.dip2px(getContext(), 80);
            final FrameLayout.LayoutParams robButtonLayoutParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final Random random = new Random();
            final FrameLayout parent = (FrameLayout) (toolBoxLayer);
            if (parent.getWidth() == 0) {
                SyncContainer.this.post(() -> {
                    robButtonLayoutParam.leftMargin = random.nextInt(parent.getWidth() - width);
                    robButtonLayoutParam.topMargin = random.nextInt(parent.getHeight() - width);
                    ((FrameLayout) (toolBoxLayer)).addView(responderRobButton, robButtonLayoutParam);
                });
            } else {
                robButtonLayoutParam.leftMargin = random.nextInt(parent.getWidth() - width);
                robButtonLayoutParam.topMargin = random.nextInt(parent.getHeight() - width);
                ((FrameLayout) (toolBoxLayer)).addView(responderRobButton, robButtonLayoutParam);
            }
        }

        responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.NORMAL);

        // throttleFirst passes the first click in each second. The button switches to
        // READY_TO_SUBMIT, stops taking clicks, the participation request is sent, and the move
        // timer is handed to RxUtil.dispose.
        disposables.add(RxView
                .clicks(responderRobButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.READY_TO_SUBMIT);
                    responderRobButton.setClickable(false);
                    iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerParticipate(iRouter.getLiveRoom().getCurrentUser());
                    RxUtil.dispose(responderButtonDisposable);
                })
        );

        responderButtonDisposable = Observable.interval(2, 2, TimeUnit.SECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (null == responderRobButton) {
                RxUtil.dispose(responderButtonDisposable);
            } else {
                responderRobButton.changePositionRandom((FrameLayout) toolBoxLayer);
            }
        });
        disposables.add(responderButtonDisposable);
    }

    /**
     * Removes the prepare tip if attached and hands the countdown and move timers to the dispose
     * helpers; the button itself stays.
     */
    private void cancelResponder() {
        if (null != responderPrepareView && null != responderPrepareView.getParent()) {
            ((FrameLayout) toolBoxLayer).removeView(responderPrepareView);
        }
        LPRxUtils.dispose(responderIntervalDisposable);
        RxUtil.dispose(responderButtonDisposable);
    }

    private void startResponderObservable() {

        // Only teachers react to the local Responder event, opening or closing the responder
        // window.
        disposables.add(iRouter
                .getSubjectByKey(EventKey.Responder)
                .ofType(Boolean.class)
                .filter(appear -> iRouter.getLiveRoom().isTeacher())
                .subscribe(appear -> showResponderWindow(appear)));

        // A revoked round stops everything, removes the button and shows a cancel message. For
        // users who are not teachers or assistants, the button shows a win or a loss compared with
        // the current user, a message appears when nobody won, and the button is removed 3 s
        // later.
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerEnd()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpAnswerRacerEndModel -> {
                    if (lpAnswerRacerEndModel.isRevoke) {
                        cancelResponder();
                        ((FrameLayout) toolBoxLayer).removeView(responderRobButton);
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.responder_cancel));
                    } else if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        if (null != lpAnswerRacerEndModel.winner) {
                            if (null == responderRobButton) {
                                // No rob button was shown in this round, so there is no state to update.
                            } else if (lpAnswerRacerEndModel.winner.equals(iRouter.getLiveRoom().getCurrentUser())) {
                                responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.ROBED);
                            } else {
                                responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.ROB_FAIL);
                            }
                        } else {
                            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.responder_nobody_rob_student));
                        }
                        // The removal is kept in a field so that the next round's start can cancel
                        // it before a new button is shown.
                        responderButtonDelayDisposable = Observable.just("").delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> ((FrameLayout) toolBoxLayer).removeView(responderRobButton));
                        disposables.add(responderButtonDelayDisposable);
                        cancelResponder();
                    }
                }));

        // Cancelling the pending removal first stops the previous round's 3 s timer from taking
        // away this round's button. Teachers and assistants see the responder window in publishing
        // state; others see the prepare countdown when prepareTime is positive, or the button at
        // once.
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerStart()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpAnswerRacerStartModel -> {
                    LPRxUtils.dispose(responderButtonDelayDisposable);
                    if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        showResponderWindow(true);
                        responderWindow.changeStatus(ResponderWindow.ResponderStatus.PUBLISHING, "");
                    } else {
                        if (lpAnswerRacerStartModel.prepareTime > 0) {
                            showResponderPrepare(lpAnswerRacerStartModel.prepareTime);
                        } else {
                            showResponderButton();
                        }
                    }
                }));

        // Only for teachers and assistants: closing the responder or answerer component closes its
        // window. A timer close from another user closes the teacher timer, while one the current
        // user sent is ignored.
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfComponentDestroy()
                .filter(componentClose -> iRouter.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(componentClose -> {
                    if (LPConstants.ComponentType.Responder.getComponentType().equals(componentClose.value.component)) {
                        showResponderWindow(false);
                    } else if (LPConstants.ComponentType.Answerer.getComponentType().equals(componentClose.value.component)) {
                        destroyTeacherAnswerer();
                    } else if (LPConstants.ComponentType.Timer.getComponentType().equals(componentClose.value.component)) {
                        if (!TextUtils.equals(iRouter.getLiveRoom().getCurrentUser().getUserId(), componentClose.userId)) {
                            destroyTeacherTimer();
                        }
                    }
                }));

        // Finds the video window whose user number matches the award's user, sets its award count
        // when positive, and stores the window's on-screen centre as the end point; e.g. a window
        // at (100, 200) measuring 160 by 90 gives (180, 245). The model always goes on to
        // ShowAward, without an end point when no window matched.
        disposables.add(iRouter.getSubjectByKey(EventKey.ShowAwardTransfer)
                .ofType(NotifyAwardModel.class)
                .subscribe(awardModel -> {
                    VideoContainerWindow curWindow = null;
                    for (Iterator<VideoContainerWindow> iterator = videoWindows.iterator(); iterator.hasNext(); ) {
                        VideoContainerWindow window = iterator.next();
                        IUserModel userModel = window.getVideoWindow().getUserModel();
                        if (userModel != null && userModel.getNumber().equals(awardModel.userModel.getNumber())) {
                            curWindow = window;
                            break;
                        }
                    }
                    if (null != curWindow) {
                        if (awardModel.awardCount > 0) {
                            curWindow.getVideoWindow().setAwardCount(awardModel.awardCount);
                        }
                        int[] location = new int[2];
                        curWindow.getView().getLocationOnScreen(location);
                        location[0] = location[0] + curWindow.getView().getMeasuredWidth() / 2;
                        location[1] = location[1] + curWindow.getView().getMeasuredHeight() / 2;
                        awardModel.endPointLocation = location;
                    }
                    iRouter.getSubjectByKey(EventKey.ShowAward).onNext(awardModel);
                }));
    }

    /**
     * The responder window is 480 by 240 dp and centred. Showing twice keeps the first window;
     * hiding removes and destroys it.
     */
    private void showResponderWindow(boolean appear) {
        if (appear) {
            if (responderWindow == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        DisplayUtils.dip2px(getContext(), 480), DisplayUtils.dip2px(getContext(), 240));
                lp.gravity = Gravity.CENTER;
                responderWindow = new ResponderWindow(getContext());
                toolBoxLayer.addWindow(responderWindow, lp);
            }
        } else {
            if (responderWindow != null) {
                toolBoxLayer.removeWindow(responderWindow);
                responderWindow.onDestroy();
                responderWindow = null;
            }
        }
    }

    /**
     * Everything live starts here, and each call subscribes everything again, so call it once per
     * container. Order matters: initPPT creates pptWindows, which later handlers read, and
     * AllSnippetViewList gets an empty list before the small blackboard handlers use it. When
     * getLiveRoom is null, nothing is subscribed and the collections stay null, which onDestroy
     * allows for.
     */
    public void setRouter(IRouter router) {
        iRouter = router;
        if (iRouter.getLiveRoom() != null) {
            initWhiteboardBackground();
            initPPT();
            initBrowser();
            initVideo();
            initTimer();
            initAnswerer();
            iRouter.setObjectByKey(EventKey.AllSnippetViewList, new ArrayList<LPDocViewElementModel>());
            startSbbObservable();
            startResponderObservable();
        }
    }

    /**
     * The first call builds the store button (open state, 34 by 64 dp, left centre) and the 140-dp
     * course switch panel, with a click handler that toggles the panel. Later calls only match the
     * button's state to whether the panel is attached.
     */
    private void openPPTStoreBtn() {
        if (pptStoreBtn == null) {// open
            pptStoreBtn = new ImageView(getContext());
            pptStoreBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_interactive_open_ppt_store));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 34), DisplayUtils.dip2px(getContext(), 64));
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            pptStoreBtn.setLayoutParams(lp);
            pptStoreBtn.setTag("open");

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 140), ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            lp2.topMargin = DisplayUtils.dip2px(getContext(), 20);
            lp2.bottomMargin = DisplayUtils.dip2px(getContext(), 20);

            courseSwitchWindow = new CourseSwitchWindow(getContext());
            courseSwitchWindow.isMaximumWindow();

            // The panel is added with 20-dp top and bottom margins and raised, and the button
            // switches to close; a second click removes the panel and switches the button back.
            pptStoreBtn.setOnClickListener(v -> {
                if (courseSwitchWindow.getParentViewGroup() == null) {
                    addView(courseSwitchWindow.getView(), lp2);
                    courseSwitchWindow.getView().bringToFront();
                    switchPPTStoreBtn("close");
                } else {
                    courseSwitchWindow.getParentViewGroup().removeView(courseSwitchWindow.getView());
                    switchPPTStoreBtn("open");
                }
            });
        } else {
            if (null == courseSwitchWindow) return;
            if (courseSwitchWindow.getParentViewGroup() == null) {
                switchPPTStoreBtn("open");
            } else {
                switchPPTStoreBtn("close");
            }
        }
    }

    /**
     * The tag holds the current state, so asking for the same state does nothing. The button is
     * detached and re-added as the last child, which draws it over everything. Close is 20 by 60
     * dp at a 120-dp left margin, next to the 140-dp panel; open is 34 by 60 dp at the left edge.
     */
    private void switchPPTStoreBtn(String btnState) {
        if (null == pptStoreBtn) return;
        if (btnState.equals(pptStoreBtn.getTag())) {
            return;
        }
        if (pptStoreBtn.getParent() != null && pptStoreBtn.getParent() instanceof ViewGroup) {
            ((ViewGroup) pptStoreBtn.getParent()).removeView(pptStoreBtn);
        }
        if ("close".equals(btnState)) {
            pptStoreBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_interactive_close_ppt_store));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 20), DisplayUtils.dip2px(getContext(), 60));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = DisplayUtils.dip2px(getContext(), 120);
            pptStoreBtn.setLayoutParams(lp);
        } else if ("open".equals(btnState)) {
            pptStoreBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_interactive_open_ppt_store));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 34), DisplayUtils.dip2px(getContext(), 60));
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            pptStoreBtn.setLayoutParams(lp);
        }
        pptStoreBtn.setTag(btnState);
        addView(pptStoreBtn);
    }

    private void showBlackboardPage(float h) {
        iRouter.getSubjectByKey(EventKey.ReminderBlackboardPage).onNext(h);
    }

    /**
     * Teachers and assistants only: the laser tool is reported hidden while any PPT window is
     * maximized or full screen, and shown otherwise. With no PPT windows, nothing is sent.
     */
    private void updateToolbarWindow() {
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            return;
        }
        if (null == pptWindows || pptWindows.size() == 0) {
            return;
        }
        for (PPTWindow pptWindow : this.pptWindows) {
            if (pptWindow.isMaxInFull() || pptWindow.isMaxInSync()) {
                iRouter.getSubjectByKey(EventKey.LaserShowState).onNext(false);
                return;
            }
        }
        iRouter.getSubjectByKey(EventKey.LaserShowState).onNext(true);
    }

    /**
     * Acts only when the screen-share window is attached; it is then removed, destroyed and
     * forgotten.
     */
    public void releaseFullVideoWindow() {
        if (null != fullVideoWindow && null != fullVideoWindow.getParentViewGroup()) {
            fullVideoWindow.getParentViewGroup().removeView(fullVideoWindow.getView());
            fullVideoWindow.onDestroy();
            fullVideoWindow = null;
        }
    }

    /**
     * Starts the blackboard listener again, as the doc-all handler does for document "0".
     */
    public void reStore() {
        ((BlackboardLayer) blackboardLayer).initBlackboardListener();
    }

    /**
     * Feeds the gesture detector without consuming anything: the FrameLayout result decides
     * interception. The detector is null after onDestroy.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
