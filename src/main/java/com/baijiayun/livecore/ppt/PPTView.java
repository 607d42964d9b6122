/*
 * Shows a live room's document pages in a RelativeLayout, using either a static renderer
 * (PPTController) or an animated one (PPTWhiteboardHelper), with a page label and a remarks panel
 * overlaid at the bottom. attachLiveRoom must run first: it creates the anim presenter, PPTVM and
 * ShapeVM, subscribes to permission and whiteboard streams, and then attaches the chosen renderer.
 * Most public calls branch on pptViewType and forward to whichever renderer is active, while
 * docList, currentPageIndex and maxIndex are kept here and pushed into each renderer when it is
 * attached. Shape edits made on the board come back through the send and update callbacks, are
 * turned into room models keyed by doc id and page, and go to ShapeVM. destroy releases the
 * renderers, view models and subscriptions.
 */
package com.baijiayun.livecore.ppt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.listener.OnPPTStateListener;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTReceivePresenter;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRequestListener;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback target for page selection, shape sending, window size, anim PPT requests
 * and the PPTVM fragment interface, so the renderers and view models report back into this view
 * rather than to each other.
 */
public class PPTView extends RelativeLayout
        implements Whiteboard.OnPageSelectedListener,
        WhiteboardView.LPShapeSendListener, WhiteboardView.OnWindowSizeListener, LPAnimPPTRequestListener, PPTVM.LPPPTFragmentInterface {

    /**
     * Starts as STATIC in init and changes only in initDocList and setAnimPPTEnable, both of which
     * tear down and rebuild the child views; every branch on this field assumes the matching
     * renderer field is non-null.
     */
    private PPTMode pptViewType;

    /**
     * Created only when the room is a live room. ANIM mode is only ever chosen for live rooms, so
     * attachPPT can hand it to the anim renderer.
     */
    private LPAnimPPTReceivePresenter pptReceivePresenter;
    // 主要分为两个部分，pptvm shapeVM，其中shapeVM 主要是白板功能，pptvm用来控制ppt功能
    private PPTVM pptvm;
    /**
     * Built in init, registered with ShapeVM in attachLiveRoom, removed from it and nulled in
     * destroy.
     */
    private ShapeDispatcher shapeDispatcher;
    //白板功能主要是负责标注的操作
    private ShapeVM shapeVM;

    private LiveRoomImpl liveRoom;

    /**
     * At most one of these two is meant to be in use, matching pptViewType; destroyChildViews
     * releases and nulls both.
     */
    private PPTWhiteboardHelper animPPT;
    private PPTController staticPPT;

    OnPPTStateListener mPPTStateListener;

    // flag of can display animppt,set by external
    private boolean isAnimPPTEnable = true;  // default enable

    /**
     * Mirrored into the active renderer by changeTouchAble.
     */
    public boolean isTouchable = true;   // default enable

    /**
     * Written by setPPTCanvasMode and by the student drawing-auth subscription; the renderers are
     * told to re-read it through refreshEditMode or updateEditMode.
     */
    public boolean isEditable = false;//是否可编辑

    // if the ppt can slide to the next page
    public boolean isFlingable = true;  // default enable

    public boolean isArrowShow = true; // default enable

    public boolean isDoubleTapScaleEnable = true; // default enable

    /**
     * One-shot flag: updatePage and updatePCPage set it before moving the renderer, so a page
     * change that came from the room is not sent back to PPTVM. In static mode, onPageSelected
     * reads it and then resets it to true.
     */
    public boolean isNeedRequest = true; // whether need to request changePage api | default request
    //页码控制信息
    private int maxIndex = Integer.MAX_VALUE;
    /**
     * Position within docList, which is the filtered list when docId is set, not a page number of
     * the whole room.
     */
    private int currentPageIndex = 0;
    //用于判断是否有权限
    private boolean pptAuth;
    //当前待显示的ppt list
    protected List<LPDocListViewModel.DocModel> docList = new ArrayList<>();

    /**
     * Set by initPCParams or updatePCPage. While it is non-empty, setMaxPage and updatePage ignore
     * their calls and only updatePCPage moves pages.
     */
    protected String docId = ""; //不为空时只显示对应docId的页

    private boolean mZoomEnable = true; //双指缩放开关状态

    // ppt编辑模式
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;

    /**
     * 备注页码界面相关变量
     * 备注默认关闭
     */
    private LinearLayout mllInfoView;
    protected PageTitleView mPageTv;
    private TextView mRemarksView;
    private boolean mRemarksEnable = false;
    private LinearLayout.LayoutParams lp;
    private LinearLayout.LayoutParams mRemarksParams;
    private RelativeLayout.LayoutParams mLLInfoParams;

    /**
     * internal class listener
     */
    public interface OnDocPageChangeListener {
        void onDocPageChanged(String doc, int page);
    }

    /**
     * Notified only from the second-template branch of updatePCPage.
     */
    private OnDocPageChangeListener onPageChangeListener;


    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    /**
     * Outer listener called from refreshPageTagInfo with the index and the remarks text of each
     * page shown.
     */
    private Whiteboard.OnPageSelectedListener onPageSelectedListener;

    private boolean isShowPaintOwnerEnable = false;//是否画笔显示主人

    /**
     * subscriptions
     */
    private Disposable subscriptionOfStudentDrawingAuth, subscriptionOfAssistantDrawingAuth,
            subscriptionOfPPTCan,
            disposableOfPPTAssistant,
            subscriptionOfPPTWhiteboardAdd,
            subscriptionOfPPTWhiteboardDelete;

    private OnPPTErrorListener onPPTErrorListener;

    /**
     * Becomes true once the page of the document filtered by docId has been applied.
     */
    private boolean isInitDocList = false;

    public PPTView(@NonNull Context context) {
        this(context, null);
    }

    public PPTView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends in init; no renderer exists until attachLiveRoom calls attachPPT.
     */
    public PPTView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PPTView(@NonNull Context context, @Nullable AttributeSet attrs,
                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sets up only the dispatcher and the label views. The renderer waits for a room because its
     * type depends on the room's documents.
     */
    private void init() {
        shapeDispatcher = new ShapeDispatcher();
        shapeDispatcher.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        pptViewType = PPTMode.STATIC;
        initPageView();
    }

    // 页码界面 备注页面
    @SuppressLint("ResourceType")
    private void initPageView() {
        // Container for the remarks and the page label. attachPPT adds it after the renderer so it
        // draws on top.
        mllInfoView = new LinearLayout(getContext());
        mllInfoView.setOrientation(LinearLayout.VERTICAL);
        mllInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Spans the full width, sits at the bottom with a 7dp margin.
        mLLInfoParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLLInfoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLLInfoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLLInfoParams.bottomMargin = DisplayUtils.dip2px(getContext(), 7);

        mPageTv = new PageTitleView(getContext());
        // Placeholder until refreshPageTagInfo sets real text.
        mPageTv.setPageText(" ");
        lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 48), DisplayUtils.dip2px(getContext(), 22));
        mPageTv.setLayoutParams(lp);

        int padding = DisplayUtils.dip2px(getContext(), 6);
        mRemarksView = new TextView(getContext());
        mRemarksView.setTextColor(Color.WHITE);
        mRemarksView.setTextSize(12);
        mRemarksView.setPadding(padding, 0, padding, 0);


        mRemarksView.setBackground(getResources().getDrawable(R.drawable.shape_rinfo_bg));
        // Lets remarks taller than the fixed 66dp height scroll; refreshPageTagInfo scrolls back
        // to the top on each page change.
        mRemarksView.setMovementMethod(new ScrollingMovementMethod());
        mRemarksParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 66));
        mRemarksParams.bottomMargin = DisplayUtils.dip2px(getContext(), 5);
        mRemarksParams.leftMargin = DisplayUtils.dip2px(getContext(), 4);
        mRemarksParams.rightMargin = DisplayUtils.dip2px(getContext(), 4);
        mRemarksView.setLayoutParams(mRemarksParams);

        mllInfoView.addView(mRemarksView);
        mllInfoView.addView(mPageTv);

        // Remarks start hidden, because they are off by default and there is no text yet.
        setRemarksEnable(mRemarksEnable);
    }

    /**
     * The result is true in either of two cases: the student switch state is on and the user is
     * not a teacher or assistant, or the user is an assistant whose admin auth has documentControl
     * off. The value is pushed into the active renderer on every call, and onInterceptTouchEvent
     * calls it before each touch.
     */
    private boolean loadPPTCanEnable() {
        boolean pptCanEnable = false;
        if (pptvm != null && pptvm.getStudentSwitchPPTState() && liveRoom != null && !liveRoom.isTeacherOrAssistant()) {
            pptCanEnable = true;
        }

        // 助教没有文档控制权限
        if (liveRoom != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                && liveRoom.getAdminAuth() != null && !liveRoom.getAdminAuth().documentControl) {
            pptCanEnable = true;
        }

        if (pptViewType == PPTMode.ANIM) {
            animPPT.setCanState(pptCanEnable);
        } else {
            staticPPT.setPPTCanState(pptCanEnable);
        }
        return pptCanEnable;
    }

    /**
     * Drops the message when it is empty or no listener is set. wrongType is passed through
     * unchanged; the whiteboard page calls here use 1 for adding and 2 for deleting.
     */
    final void sendPPTStateMessage(int wrongType, boolean isRight, String msg) {
        if (mPPTStateListener != null && !TextUtils.isEmpty(msg)) {
            if (isRight) {
                mPPTStateListener.onSuccess(wrongType, msg);
            } else {
                mPPTStateListener.onError(wrongType, msg);
            }
        }
    }

    /**
     * Reuses or creates the renderer for the current mode, then pushes the cached state (list,
     * page, max page, listeners and flags) into it, so settings made before attach still take
     * effect. In static mode init must run before getView is added; -1, -1 are MATCH_PARENT. In
     * anim mode the presenter gets docId before it is handed to the helper and the room is
     * entered. The label overlay is added last and refreshed for the current page.
     */
    private void attachPPT() {
        if (pptViewType == PPTMode.STATIC) {
            if (staticPPT == null)
                staticPPT = new PPTController(this);

            staticPPT.init();
            addView(staticPPT.getView(), -1, -1);
            staticPPT.setDocList(docList);
            staticPPT.setCurrentPageIndex(currentPageIndex);
            staticPPT.refreshEditMode();
            staticPPT.setMaxPage(maxIndex);
            staticPPT.setOnViewTapListener(onViewTapListener);
            staticPPT.setFlipEnable(isFlingEnable());//是否可滑动
            staticPPT.setCanvasEnable(isDoubleTapScaleEnable);//双击是否可放大
            staticPPT.setOnDoubleTapListener(onDoubleTapListener);
            staticPPT.setZoomable(mZoomEnable);
            if (liveRoom != null) {
                staticPPT.setShapeIds(liveRoom.getDefaultPicHost(), liveRoom.getBackupPicHosts());
            }
        } else {
            if (animPPT == null)
                animPPT = new PPTWhiteboardHelper(this);
            if (!TextUtils.isEmpty(docId))
                pptReceivePresenter.setDocId(docId, currentPageIndex);
            animPPT.setAnimPPTPresenter(pptReceivePresenter);
            animPPT.enterAnimPPT(liveRoom);
            animPPT.setDocList(docList);
            animPPT.setCurrentPage(currentPageIndex);
            animPPT.setMaxPage(maxIndex);
            animPPT.setFlipEnabled(isFlingEnable());
            animPPT.setOnViewTapListener(onViewTapListener);
            animPPT.setOnDoubleTapListener(onDoubleTapListener);
            animPPT.setArrowsVisible(isArrowShow);
        }
        addView(mllInfoView, mLLInfoParams);
        refreshPageTagInfo(currentPageIndex);
    }

    /**
     * Also removes the label overlay, since removeAllViews takes every child; attachPPT adds it
     * back.
     */
    private void destroyChildViews() {
        if (animPPT != null) {
            animPPT.release();
            animPPT = null;
        }
        if (staticPPT != null) {
            staticPPT.destroy();
            staticPPT = null;
        }
        // remove all view
        this.removeAllViews();
    }

    /*************************** public method ***************************/

    public void addPPTWhiteboardPage() {
        // Reports type 1 when multi-whiteboard is off (including before attachLiveRoom, when pptvm
        // is null) or when PPTVM refuses the add.
        if (!isMultiWhiteboardEnable()) {
            sendPPTStateMessage(1, false, getResources().getString(R.string.string_core_ppt_whiteboard_not_support));
            return;
        }
        if (!pptvm.addPPTWhiteboardPage()) {
            sendPPTStateMessage(1, false, getResources().getString(R.string.string_core_ppt_whiteboard_limit_add));
        }
    }

    /**
     * Navigation forwards to the active renderer; the resulting page comes back through
     * onPageSelected.
     */
    public void gotoPrevPage() {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.previousPage();
        } else {
            staticPPT.gotoPrevPage();
        }
    }

    public void gotoNextPage() {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.nextPage();
        } else {
            staticPPT.gotoNextPage();
        }
    }

    /**
     * Stores the flag before forwarding, so a renderer attached later picks it up in attachPPT;
     * the null checks allow calling before attach.
     */
    public void setFlingEnable(boolean flingEnable) {
        isFlingable = flingEnable;
        if (pptViewType == PPTMode.ANIM) {
            if (animPPT != null) animPPT.setFlipEnabled(flingEnable);
        } else {
            if (staticPPT != null) staticPPT.setFlipEnable(flingEnable);
        }
    }

    public boolean isFlingEnable() {
        return isFlingable;
    }

    /**
     * False until attachLiveRoom has created pptvm.
     */
    public boolean isMultiWhiteboardEnable() {
        if (pptvm == null) {
            return false;
        }
        return pptvm.isMultiWhiteboardEnable();
    }

    public void changePPTCanvasMode() {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.changePPTCanvasMode();
        } else {
            staticPPT.changePPTCanvasMode();
        }
    }

    /**
     * Unlike setFlingEnable there is no null check, so a renderer must already be attached.
     */
    public void changeTouchAble(boolean isTouchable) {
        this.isTouchable = isTouchable;
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setTouchAble(isTouchable);
        } else {
            staticPPT.changeTouchAble(isTouchable);
        }
    }

    public boolean isTouchAble() {
        return isTouchable;
    }

    public void setShapeStrokeWidth(float width) {
        if (pptViewType == PPTMode.STATIC) {
            staticPPT.setShapeStrokeWidth(width);
        } else {
            animPPT.setShapeStrokeWidth(width);
        }
    }

    public void setCustomShapeStrokeWidth(float width) {
        if (pptViewType == PPTMode.STATIC) {
            staticPPT.setCustomShapeStrokeWidth(width);
        } else {
            animPPT.setCustomStrokeWidth(width);
        }
    }

    // only for animPPT
    public void showArrowView(boolean show) {
        // The flag is stored either way, so the next anim attach applies it.
        if (animPPT != null) {
            animPPT.setArrowsVisible(show);
        }
        this.isArrowShow = show;
    }

    public void setPaintColor(int color) {
        if (pptViewType == PPTMode.ANIM) {
            // 动板的设置
            animPPT.setShapeColor(color);
        } else {
            staticPPT.setPaintColor(color);
        }
    }

    public void setPaintTextSize(int textSize) {
        // Sizes outside 12..80 are ignored without a message: 10 or 90 do nothing, while 12 and 80
        // are applied.
        if (textSize < 12 || textSize > 80) {
            return;
        }
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setTextSize(textSize);
        } else {
            staticPPT.setPaintTextSize(textSize);
        }
    }

    public void eraseShapes() {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.eraseCurrentShapes();
        } else {
            staticPPT.eraseShapes();
        }
    }

    public void eraseAllShapes() {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.eraseAllShapes();
        } else {
            staticPPT.eraseAllShapes();
        }
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setShapeType(LPConstants.ShapeType type) {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setShapeType(type);
        } else {
            staticPPT.setCustomShapeType(type);
        }
    }


    /**
     * Accepts only a LiveRoomImpl; any other room is ignored. The order matters: the presenter
     * must exist before attachPPT can use it in ANIM mode, and pptvm must exist before
     * startSubscription reads its streams.
     */
    public void attachLiveRoom(LiveRoom room) {

        if (!(room instanceof LiveRoomImpl)) return;

        liveRoom = (LiveRoomImpl) room;

        if (liveRoom.isLiveRoom()) {
            pptReceivePresenter = new LPAnimPPTReceivePresenter(liveRoom);
            pptReceivePresenter.start();
        }

        // 设置当前用户的信息
        LPShapeConverter.setUserInfo(
                room.getCurrentUser().getName(),
                room.getCurrentUser().getNumber());
        // PPTVM receives this view as its fragment interface, which is how the overridden page
        // methods below are called.
        pptvm = liveRoom.newPPTVM(this);
        pptvm.start();

        shapeVM = liveRoom.newShapeVM(shapeDispatcher);//白板相关功能处理

        startSubscription();
        attachPPT();
    }

    // when activity or fragment destroy please call it.
    public void destroy() {
        if (animPPT != null) {
            animPPT.release();
        }
        if (staticPPT != null) {
            staticPPT.destroy();
        }
        animPPT = null;
        staticPPT = null;
        liveRoom = null;

        // reset outer listeners
        onPageSelectedListener = null;
        onViewTapListener = null;
        onDoubleTapListener = null;

        if (pptReceivePresenter != null) {
            pptReceivePresenter.onDestroy();
            pptReceivePresenter = null;
        }
        if (shapeVM != null) {
            ((LPShapeViewModel) shapeVM).removeShapeReceiver(shapeDispatcher);
            shapeVM = null;
        }
        if (pptvm != null) {
            pptvm.stop();
            pptvm = null;
        }
        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
        }
        shapeDispatcher = null;
        // The student drawing-auth subscription may be null when the room had no speak queue,
        // hence the check; the others go through LPRxUtils.dispose.
        if (subscriptionOfStudentDrawingAuth != null && !subscriptionOfStudentDrawingAuth.isDisposed()) {
            subscriptionOfStudentDrawingAuth.dispose();
        }
        LPRxUtils.dispose(subscriptionOfAssistantDrawingAuth);
        LPRxUtils.dispose(subscriptionOfPPTCan);
        LPRxUtils.dispose(disposableOfPPTAssistant);
        LPRxUtils.dispose(subscriptionOfPPTWhiteboardAdd);
        LPRxUtils.dispose(subscriptionOfPPTWhiteboardDelete);
    }

    public void setOnPageChangeListener(OnDocPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void setOnPageSelectedListener(Whiteboard.OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    public Whiteboard.OnPageSelectedListener getOnPageSelectedListener() {
        return this.onPageSelectedListener;
    }

    public String getPCDocId() {
        return docId;
    }

    @Override
    public void onPageSelected(final int index, String remarkInfo) {  // notice fragment

        if (pptViewType == PPTMode.ANIM)
            animPPT.updatePageIndex(index);
        else {
            if (docList.size() == 0)
                return;
            // Assumes the renderer reports an index within docList.
            LPDocListViewModel.DocModel currentDocModel = docList.get(index);
            if (!isNeedRequest) {
                // not need request changePage
            } else {
                if ("0".equals(currentDocModel.docId)) {
                    pptvm.changePage(currentDocModel.docId, currentDocModel.pageId);
                } else {
                    pptvm.changePage(currentDocModel.docId, currentDocModel.index);
                }
            }
            isNeedRequest = true;
        }

        // Out-of-range indexes leave currentPageIndex unchanged but still refresh the label.
        if (index < docList.size()) {
            if (currentPageIndex != index) {
                currentPageIndex = index;
            }
        }
        refreshPageTagInfo(index);
    }

    public int getMaxPage() {
        return maxIndex;
    }

    @Override
    public void setMaxPage(int page) {
        if (!TextUtils.isEmpty(docId))
            return;
        maxIndex = page;
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setMaxPage(page);
        } else {
            if (staticPPT != null) {
                staticPPT.setMaxPage(page);
            }
        }
    }

    public void setCurrentPageIndex(int index) {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setCurrentPage(index);
        } else {
            staticPPT.setCurrentPageIndex(index);
        }
    }

    public int getCurrentPageIndex() {
        if (pptViewType == PPTMode.ANIM) {
            return animPPT.getCurrentPageIndex();
        }
        return staticPPT.getCurrentPageIndex();
    }

    /**
     * Compares with maxIndex; while maxIndex is still Integer.MAX_VALUE this is never true.
     */
    public boolean isCurrentMaxPage() {
        if (pptViewType == PPTMode.ANIM) {
            return animPPT.getCurrentPageIndex() == getMaxPage();
        }
        return staticPPT.getCurrentPageIndex() == getMaxPage();
    }

    public void getPPTPagePositionInfo(LaserShapeLayer.PositionInfo info) {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.getPagePositionInfo(info);
        } else {
            staticPPT.getPagePositionInfo(info);
        }
    }

    @Override
    public void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        if (pptViewType == PPTMode.ANIM) {
            return;
        }
        staticPPT.setPPTShowWay(pptShowWay);
    }

    public LPConstants.LPPPTShowWay getPPTShowWay() {
        if (pptViewType == PPTMode.ANIM) {
            return null;
        } else {
            return staticPPT.getPPTShowWay();
        }
    }

    /**
     * Affects only the page label; remarks visibility is controlled by setRemarksEnable.
     */
    public void showPageView() {
        mPageTv.setVisibility(View.VISIBLE);
    }

    public void hidePageView() {
        mPageTv.setVisibility(View.GONE);
    }

    public ImageView getPageTv() {
        return mPageTv;
    }

    /**
     * Applies to whichever renderer is active despite the name, and caches the value for
     * getPPTAuth.
     */
    public void setAnimPPTAuth(boolean auth) {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setAuth(auth);
        } else {
            staticPPT.setPPTAuth(auth);
        }
        pptAuth = auth;
    }

    public boolean getPPTAuth() {
        return pptAuth;
    }

    /**
     * Cached for attachPPT; the forwarding call has no null check, so a renderer must be attached.
     */
    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setOnViewTapListener(listener);
        } else {
            staticPPT.setOnViewTapListener(listener);
        }
    }

    public OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setOnDoubleTapListener(listener);
        } else {
            staticPPT.setOnDoubleTapListener(listener);
        }
    }

    public OnDoubleTapListener getOnDoubleTapListener() {
        return onDoubleTapListener;
    }


    // only for animPPT
    public void onPause() {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.pause();
        }
    }

    @Override
    public void initDocList(final List<LPDocListViewModel.DocModel> docList) {
        if (docList == null || docList.size() == 0)
            return;
        // Checked against the list held before replacement, so an index beyond that list restarts
        // at page 0.
        if (this.docList.size() <= currentPageIndex) {
            currentPageIndex = 0;
        }
        // 如果docId为空 走默认操作 否则只保留该docId的页
        if (TextUtils.isEmpty(docId)) {
            this.docList = docList;
        } else {
            if (this.docList == null) {
                this.docList = new ArrayList<LPDocListViewModel.DocModel>();
            } else {
                this.docList.clear();
            }
            for (LPDocListViewModel.DocModel model : docList) {
                if (docId.equals(model.docId)) {
                    this.docList.add(model);
                }
            }
        }

        // Shadows the field so the new target can be compared with the current mode before
        // switching.
        PPTMode pptViewType = getTargetPPTViewType();
        // Having children is taken to mean a renderer is already attached.
        if (getChildCount() > 0) {
            if (this.pptViewType != pptViewType) {
                this.pptViewType = pptViewType;
                destroyChildViews(); // 重新生成 pptView
                attachPPT();
            } else {
                if (this.pptViewType == PPTMode.STATIC) {
                    staticPPT.currentPageIndex = currentPageIndex;
                    staticPPT.setDocList(this.docList);
                } else {
                    animPPT.setDocList(this.docList);
                }
            }
        } else {
            attachPPT();
        }

        // Applied once the document's pages have come; a picture document has no extra model and
        // opens on its one page.
        if (!TextUtils.isEmpty(docId) && !isInitDocList && !this.docList.isEmpty()) {
            isInitDocList = true;
            LPResRoomPageChangeModel pageChangeModel = new LPResRoomPageChangeModel();
            pageChangeModel.docId = docId;
            if (pptvm.getCurrentPage(docId) < 0) {
                pageChangeModel.page = this.docList.get(0).docExtraModel == null ? 0 : this.docList.get(0).docExtraModel.page;
            } else {
                pageChangeModel.page = pptvm.getCurrentPage(docId);
            }
            updatePCPage(pageChangeModel, false);
        }
    }

    protected ShapeVM getShapeVM() {
        return shapeVM;
    }

    protected ShapeDispatcher getShapeDispatcher() {
        return shapeDispatcher;
    }

    // util
    protected void refreshPageTagInfo(int index) {
        int totalNumber = docList.size();
        String text;
        String remarks;
        if (docList.size() <= 0) {
            mPageTv.setPageText("白板1");
            return;
        }
        if (TextUtils.isEmpty(docId) || "0".equals(docId)) {
            LPDocListViewModel.DocModel model = docList.get(index);
            if ("0".equals(model.docId)) {
                text = "白板" + (model.page + 1);
                remarks = "";
            } else {
                //文档
                int boardCount = getBoardNumber();
                text = (index - boardCount + 1) + "/" + (docList.size() - boardCount);
                remarks = docList.get(index).remarkInfo;
            }
        } else {
            // The index is made one-based here, so in single-document mode the outer listener
            // receives a one-based index, while in multi-document mode it receives the zero-based
            // one.
            index++;
            text = index + "/" + totalNumber;
            remarks = docList.get(index - 1).remarkInfo;
        }
        mPageTv.setPageText(text);
        // Null remarks become empty, and each "*bj_r" marker becomes a newline.
        remarks = (TextUtils.isEmpty(remarks) ? "" : remarks).replace("*bj_r", "\n"); //换行符匹配
        mRemarksView.setText(remarks);
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onPageSelected(index, remarks);
        }
        // Scrolls back to the top so a new page's remarks do not open at the previous scroll
        // offset.
        mRemarksView.scrollTo(0, 0);
        if (mRemarksEnable && !TextUtils.isEmpty(remarks)) {
            mRemarksView.setVisibility(View.VISIBLE);
        } else {
            mRemarksView.setVisibility(View.GONE);
        }
    }

    public void invalidateCurrentPage() {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.refreshTextBoundary();
        } else {
            staticPPT.invalidateCurrentPage();
        }
    }

    // 列表开头的白板页数量
    private int getBoardNumber() {
        int count = 0;
        for (int i = 0; i < docList.size(); i++) {
            if ("0".equals(docList.get(i).docId)) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Taken from the renderer, not from docList.size().
     */
    public int getTotalPageNumber() {
        int number = 0;
        if (pptViewType == PPTMode.ANIM) {
            number = animPPT.getDocCount();
        } else {
            number = staticPPT.getDocCount();
        }
        return number;
    }

    public interface OnBitmapShapeListener {
        void onBitmapSelected(Shape shape);
    }

    public boolean isSecondTemplate() {
        return liveRoom != null && liveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.SECOND;
    }

    /**
     * Reports the mode actually in use, not the requested isAnimPPTEnable flag.
     */
    public boolean isAnimPPTEnable() {
        return pptViewType == PPTMode.ANIM;
    }

    public void onSizeChange() {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.resizeAnimPPT();
        }
    }

    /**
     * set animPPT enable
     *
     * @return true if the ppt view was rebuilt
     */
    public boolean setAnimPPTEnable(boolean isEnable) {
        this.isAnimPPTEnable = isEnable;
        PPTMode pptViewType = getTargetPPTViewType();
        if (this.pptViewType != pptViewType) {
            if (getChildCount() > 0) { // 改变view容器的类型
                destroyChildViews();
            }
            this.pptViewType = pptViewType;
            if (liveRoom != null) {
                attachPPT();
                return true;
            }
        }
        return false;
    }

    /**
     * @return 文档列表中有动态ppt时为true
     */
    private boolean didRoomContainsAnimPPT() {
        // When the local list is empty it is filled from the room's DocListVM as a side effect, so
        // this needs liveRoom to be non-null. Any single document with a pptUrl makes the room
        // count as animated.
        if (docList == null || docList.isEmpty()) {
            docList = liveRoom.getDocListVM().getDocList();
        }
        if (docList == null || docList.size() == 0) {
            return false;
        }
        for (LPDocListViewModel.DocModel docModel : docList) {
            if (!TextUtils.isEmpty(docModel.pptUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * STATIC unless the room is a live room, the device runs API 21 or later, animation is enabled
     * and a document has a pptUrl.
     */
    private PPTMode getTargetPPTViewType() {
        if (liveRoom == null || !liveRoom.isLiveRoom()) {
            return PPTMode.STATIC;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return PPTMode.STATIC;
        }
        if (liveRoom == null) {
            return isAnimPPTEnable ? PPTMode.ANIM : PPTMode.STATIC;
        } else {
            return isAnimPPTEnable && didRoomContainsAnimPPT() ? PPTMode.ANIM : PPTMode.STATIC;
        }
    }

    @Override
    public void sendShape(Shape adjustShape, int viewWidth, int viewHeight, int initWidth, int initHeight, int index, int translateX, int dashType) {
        // Delegates with drawRectTop set to 0.
        sendShape(adjustShape, viewWidth, viewHeight, initWidth, initHeight, index, translateX, 0, dashType);
    }

    @Override
    public void sendShape(Shape adjustShape, int viewWidth, int viewHeight, int initWidth, int initHeight, int index, int translateX, int drawRectTop, int dashType) {
        if (index < 0) return;
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        final LPDocListViewModel.DocModel docModel = docList.get(index);
        model.shape = LPShapeConverter.getModelFromShape(adjustShape, viewWidth, viewHeight, initWidth, initHeight, adjustShape instanceof DoodleShape ? 0 : 1);

        model.shape.dashType = dashType;
        model.docId = docModel.docId;
        if ("0".equals(model.docId)) {
            model.page = docModel.pageId;
        } else {
            model.page = docModel.index;
        }
        shapeVM.requestShapeAdd(model, drawRectTop);
    }

    @Override
    public void sendShapeAppend(Shape currentAdjustShape, int viewWidth, int viewHeight, int initWidth, int initHeight, int pageIndex, int translateX, int index) {
        if (pageIndex < 0) return;
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.shape = LPShapeConverter.getModelFromShape(currentAdjustShape, viewWidth, viewHeight, initWidth, initHeight, 0);
        model.docId = docList.get(pageIndex).docId;
        if ("0".equals(model.docId)) {
            model.page = docList.get(pageIndex).pageId;
        } else {
            model.page = docList.get(pageIndex).index;
        }
        model.shape.index = index;
        shapeVM.requestShapeAppend(model);
    }

    @Override
    public void shapeUpdate(List<Shape> shapesAdjust, int viewWidth, int viewHeight, int initWidth, int initHeight, int index, int translateX) {
        if (index < 0 || shapesAdjust == null) return;
        LPResRoomShapeMultipleModel model = new LPResRoomShapeMultipleModel();
        List<LPShapeModel> list = new ArrayList<>();
        for (Shape shape : shapesAdjust) {
            list.add(LPShapeConverter.getModelFromShape(shape, viewWidth, viewHeight, initWidth, initHeight, 1));
        }

        model.shapeList = list;
        model.docId = docList.get(index).docId;
        model.page = "0".equals(model.docId) ? docList.get(index).pageId : docList.get(index).index;
        shapeVM.requestShapeUpdate(model);
    }

    @Override
    public void shapeUpdate(Shape currentAdjustShape, int viewWidth, int viewHeight, int initWidth, int initHeight, int index, int translateX) {
        if (currentAdjustShape == null) return;
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.shape = LPShapeConverter.getModelFromShape(currentAdjustShape, viewWidth, viewHeight, initWidth, initHeight, 1);
        model.docId = docList.get(index).docId;
        model.page = "0".equals(model.docId) ? docList.get(index).pageId : docList.get(index).index;

        if (currentAdjustShape instanceof LaserShape) {
            shapeVM.requestShapeLaserUpdate(model);
        } else {
            shapeVM.requestShapeUpdate(model);
        }
    }

    @Override
    public void eraseShape(Shape currentAdjustShape, int index) {
    }

    public void sendDrawTextConfirmed(String text) {
        if (pptViewType == PPTMode.ANIM) {
            animPPT.sendDrawTextConfirmed(text);
        } else {
            staticPPT.sendDrawTextConfirmed(text);
        }
    }

    /**
     * An assistant whose admin auth has painter off is forced out of canvas mode. Touch then
     * follows editability, and the renderer refreshes its edit mode. Requires an attached room.
     */
    public void setPPTCanvasMode(boolean isCanvas) {
        // 助教没有画笔权限时不可编辑
        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant && liveRoom.getAdminAuth() != null
                && !liveRoom.getAdminAuth().painter) {
            isCanvas = false;
        }
        isEditable = isCanvas;
        changeTouchAble(isEditable);
        if (pptViewType == PPTMode.ANIM) {
            animPPT.updateEditMode();
        } else {
            staticPPT.refreshEditMode();
        }
    }

    public void setOnPPTStateListener(OnPPTStateListener pptStateListener) {
        mPPTStateListener = pptStateListener;
    }

    public LPConstants.PPTEditMode getPPTEditMode() {
        return pptEditMode;
    }

    public void initPCParams(String PCDocId) {
        docId = PCDocId;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Recomputes the switch lock before every touch sequence; the event itself is not consumed
        // here.
        loadPPTCanEnable(); //根据房间信息判断
        return super.onInterceptTouchEvent(ev);
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        pptEditMode = mode;
        if (pptViewType == PPTMode.ANIM) {
            animPPT.setEditMode(pptEditMode);
        } else {
            staticPPT.setPPTEditMode(pptEditMode);
        }
    }

    @Override
    public void setPCMaxPage(int PCMaxPage) {
    }

    /**
     * Remarks show only when enabled and the current text is non-empty; refreshPageTagInfo applies
     * the same rule on each page change.
     */
    public void setRemarksEnable(boolean enable) {
        mRemarksEnable = enable;
        if (mRemarksEnable && mRemarksView.getText() != null && !TextUtils.isEmpty(mRemarksView.getText().toString())) {
            mRemarksView.setVisibility(View.VISIBLE);
        } else {
            mRemarksView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestPageAllShapes(int page) {
        if (animPPT != null) {
            animPPT.requestPageShapes(page);
        }
    }

    /**
     * Every stream is observed on the main thread because the handlers touch views. When the room
     * has no speak queue VM, the method returns early and the drawing-auth and whiteboard
     * add/delete subscriptions are never made.
     */
    private void startSubscription() {
        subscriptionOfPPTCan = pptvm.getStudentSwitchPPTStateSubscribe().observeOn(AndroidSchedulers.mainThread()).subscribe(canSwitch -> {
            if (canSwitch) {
                if (maxIndex == Integer.MAX_VALUE) return;
                // force bypasses the student and assistant guards in updatePage, but
                // single-document mode and an unchanged page still make it do nothing.
                updatePage(maxIndex, true, true);
            }
        });
        disposableOfPPTAssistant = liveRoom.getObservableOfAdminAuth().observeOn(AndroidSchedulers.mainThread()).subscribe(adminAuth -> {
            // Losing documentControl moves to maxIndex. In ANIM mode gotoPage is also called with
            // a request, and the label is refreshed.
            if (!adminAuth.documentControl) { // 判断权限
                if (maxIndex == Integer.MAX_VALUE) return;
                setCurrentPageIndex(maxIndex);

                if (pptViewType == PPTMode.ANIM) {
                    animPPT.gotoPage(true, maxIndex);
                }
                refreshPageTagInfo(maxIndex);
            }
        });
        if (liveRoom.getSpeakQueueVM() == null) {
            return;
        }
        subscriptionOfStudentDrawingAuth = liveRoom.getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth().observeOn(AndroidSchedulers.mainThread()).subscribe(isDrawingAuth -> {
            // Losing drawing auth also clears editability; touch follows the auth value either
            // way.
            if (!isDrawingAuth) {
                isEditable = isDrawingAuth;
                if (pptViewType == PPTMode.ANIM)
                    animPPT.updateEditMode();
                else
                    staticPPT.refreshEditMode();
            }
            changeTouchAble(isDrawingAuth);
        });
        subscriptionOfAssistantDrawingAuth = liveRoom.getObservableOfAdminAuth().observeOn(AndroidSchedulers.mainThread()).subscribe(adminAuth -> {
            if (!adminAuth.painter) {
                setPPTCanvasMode(false);
            }
        });
        // The add and delete result consumers are given this view so they can act on it.
        subscriptionOfPPTWhiteboardAdd =
                liveRoom.getDocListVM().getKVOSubjectPPTWhiteboardAdd().newObservableOfParameterChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new WhiteboardAddResultConsumer(this));

        subscriptionOfPPTWhiteboardDelete =
                liveRoom.getDocListVM().getKVOSubjectPPTWhiteboardDelete().newObservableOfParameterChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new WhiteboardDeleteResultConsumer(this));
    }

    /**
     * Requires an attached room.
     */
    DocListVM getDocListVM() {
        return liveRoom.getDocListVM();
    }

    /*************************** interface ***************************/

    @Override
    public void requestAddPageTv() {
    }

    /**
     * Same checks as addPPTWhiteboardPage, reported with type 2.
     */
    public void deletePPTWhiteboardPage(int page) {
        if (!isMultiWhiteboardEnable()) {
            sendPPTStateMessage(2, false, getResources().getString(R.string.string_core_ppt_whiteboard_not_support));
            return;
        }
        if (!pptvm.deletePPTWhiteboardPage(page)) {
            sendPPTStateMessage(2, false, getResources().getString(R.string.string_core_ppt_whiteboard_limit_delete));
        }
    }

    /**
     * Only asks PPTVM to change page and does not move the renderer itself; it is ignored before
     * attachLiveRoom.
     */
    public void switchPPTPage(String docId, int page) {
        if (pptvm == null) {
            return;
        }
        pptvm.changePage(docId, page);
    }

    @Override
    public void updatePCPage(final LPResRoomPageChangeModel model, boolean isNeedRequest) {
        if (liveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.SECOND) {
            int nextIndex = model.page;
            if (docId.equals(model.docId) && currentPageIndex == model.page) {
                return;
            }
            // An out-of-range page leaves currentPageIndex as it was, but the renderer is still
            // asked to go there.
            if (nextIndex < docList.size()) {
                currentPageIndex = nextIndex;
            }

            if (!docId.equals(model.docId)) {
                docId = model.docId; // 为docList过滤做标记
                initDocList(liveRoom.getDocListVM().getDocList());
            }

            this.isNeedRequest = isNeedRequest;
            if (pptViewType == PPTMode.ANIM) {
                animPPT.gotoPage(isNeedRequest, nextIndex);
            } else {
                staticPPT.showPage(nextIndex);
            }

            refreshPageTagInfo(nextIndex);
            if (onPageChangeListener != null) {
                onPageChangeListener.onDocPageChanged(model.docId, model.page);
            }

        } else {
            if (TextUtils.isEmpty(docId) || !docId.equals(model.docId) || docList.isEmpty()) return; // nothing to do

            int nextIndex = model.page;

            // the page shown already (the room's echo of one's own turn) selects no page, which
            // would leave the flag for the next turn
            if (nextIndex != currentPageIndex) this.isNeedRequest = isNeedRequest;
            if (pptViewType == PPTMode.ANIM) {
                animPPT.gotoPage(isNeedRequest, nextIndex);
            } else {
                staticPPT.showPage(nextIndex);
            }

            if (nextIndex < docList.size()) {
                if (currentPageIndex != nextIndex) {
                    currentPageIndex = nextIndex;
                }
            }
            refreshPageTagInfo(nextIndex);
        }
    }

    @Override
    public void updatePage(int index, boolean isNeedRequest, boolean force) {

        if ((pptvm != null && pptvm.getStudentSwitchPPTState() && !force)
                && liveRoom != null && !liveRoom.isTeacherOrAssistant()) {
            return;
        }

        // 助教没有文档控制权限时不切页
        if (!force && liveRoom != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant && liveRoom.getAdminAuth() != null && !liveRoom.getAdminAuth().documentControl) {
            return;
        }
        if (!TextUtils.isEmpty(docId)) return;
        if (index != currentPageIndex && !docList.isEmpty()) {
            this.isNeedRequest = isNeedRequest;
            if (pptViewType == PPTMode.ANIM) {
                animPPT.gotoPage(isNeedRequest, index);
            } else {
                staticPPT.showPage(index);
            }
            if (index < docList.size()) {
                if (currentPageIndex != index) {
                    currentPageIndex = index;
                }
            }
            refreshPageTagInfo(index);
        } else {
            this.currentPageIndex = index;
        }
    }

    public interface OnPPTErrorListener {
        void onAnimPPTLoadError(int code, String msg);
    }

    public void setPPTErrorListener(OnPPTErrorListener onPPTErrorListener) {
        this.onPPTErrorListener = onPPTErrorListener;
    }

    @Override
    public void animPPTErrorFeedBack(int errorCode, String msg) {
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadError(errorCode, msg);
        }
    }

    @Override
    public void setCurrentWhiteboard(final int pageIndex) {
        if (animPPT != null) {
            animPPT.syncIdentity(pageIndex);
        }
    }

    @Override
    public void onDoubleTapEnableChange(boolean enable) {
        isDoubleTapScaleEnable = enable;
        setDoubleTapScaleEnable(enable);
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        isDoubleTapScaleEnable = enable;
        if (staticPPT != null) {
            staticPPT.setCanvasEnable(isDoubleTapScaleEnable);
        }
    }

    /**
     * Stored for the next attachPPT; applied immediately only to an attached static renderer.
     */
    public void setZoomable(boolean zoomable) {
        mZoomEnable = zoomable;
        if (pptViewType == PPTMode.STATIC && staticPPT != null) {
            staticPPT.setZoomable(zoomable);
        }
    }

    /**
     * The dispatcher exists from init until destroy, so the flag is forwarded whenever it is
     * non-null.
     */
    public void setShowPaintOwnerEnable(boolean flag) {
        isShowPaintOwnerEnable = flag;
        if (shapeDispatcher != null) {
            shapeDispatcher.setShowPaintOwnerEnable(flag);
        }
    }
}
