/*
 * A floating, fixed-ratio window shows a paged small blackboard whose pages are keyed by layer
 * strings, in one of two modes chosen at construction: a per-student review flow when the current
 * user is a teacher and isPublishToAll is false, or a single shared board otherwise. Each
 * WhiteboardView page created by SmallBlackboardView reports strokes back through the send, append
 * and update callbacks, which stamp them with the current layer and pass them to ShapeVM, while
 * ShapePaint toolbar changes are forwarded to the ShapeDispatcher. Server snippet events
 * (participate, submit, publish) and router close events, subscribed in startObservable, drive
 * changeSbbStatus, which rewires the footer for each SmallBlackboardStatus. layerList, sbbAllList
 * and sbbAllSubmitSet are seeded by initStatus, which needs layer already set, and the timer and
 * all subscriptions are released in onDestroy.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.model.SbbStatusModel;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseFixedRatioTitledWindow;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.smallblackboard.IWhiteboardViewCallback;
import com.baijiayun.livecore.ppt.smallblackboard.SmallBlackboardView;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * <p>
 * 小黑板
 */

public class SmallBlackboardWindow extends BaseFixedRatioTitledWindow
        implements IWhiteboardViewCallback, ShapePaint.IShapePaintListener, WhiteboardView.LPShapeSendListener {

    /**
     * Created in attachLiveRoom in small-blackboard mode; every page registers with it, so paint
     * settings reach all pages at once. onDestroy nulls it, and deferred size callbacks do not
     * reach it after that.
     */
    private ShapeDispatcher shapeDispatcher;
    private LiveRoom liveRoom;
    /**
     * Assigned only by setCurrentLayer together with layer; getId and equals both read it, so two
     * windows compare equal when their ids match.
     */
    private String windowId;
    private ShapeVM shapeVM;
    private ShapePaint shapePaint;
    /**
     * Layer of the page now shown. onPageChange and the review actions change it, and every shape
     * add, update, append or erase request is stamped with it. Requests for shapes map "s_0" back
     * to "0" before sending.
     */
    String layer;
    private SmallBlackboardView smallBlackboardView;
    /**
     * Holds at most one running countdown; startCountingDown disposes the previous one before
     * creating another, and cancelCountDown stops it.
     */
    private Disposable timerDisposable;
    EditText inputCountDownTimeEt;

    private FrameLayout commitReviewToggleView;
    private RecyclerView commitRecyclerView;
    private SbbCommitStatusAdapter adapter;
    private ImageView prePageIV, nextPageIv, deleteIv, publishSbbToAllIv;
    private ImageView captureIv;
    private TextView currentReviewPageTv;
    /**
     * Seconds left in the countdown, recomputed from duration and timeStart on each start and
     * decremented once per timer tick.
     */
    private int countDownLeftTime;
    private TextView pageTipTv;
    private TextView takeBackCountingDownTv;
    private Button publishBtn;
    private Button revokeBtn, takeBackBtn;
    private ImageView uploadImgIv;
    private CompositeDisposable disposables = new CompositeDisposable();
    private LinearLayout inputTimeLl, pageContainer;
    private RelativeLayout contentTopRl;
    /**
     * Start of the countdown in whole seconds since the epoch, taken either from the server
     * snapshot or from the local clock when the teacher publishes.
     */
    private long timeStart;
    /**
     * Countdown length in seconds; the publish click stores minutes times 60 here.
     */
    private int duration;
    /**
     * Once set, submit events are filtered out of the submit subscription, so late submissions no
     * longer change the list or trigger the close countdown.
     */
    private boolean isCloseByTeacher;
    private Button commitBtn;
    private CheckBox showNickNameCheckbox;
    /**
     * Rows of the commit status list. The code treats a row's index as the page index of the same
     * user, in onPageChange and in the item click. Being copy-on-write, the publish-to-all click
     * can remove from it inside its for-each loop without a ConcurrentModificationException.
     */
    private List<SbbStatusModel> sbbAllList = new CopyOnWriteArrayList<>();

    /**
     * Users whose boards can be brought back into the review pages when their shared window
     * closes; initStatus seeds it with a copy of the teacher numbered "0".
     */
    private Set<IUserModel> sbbAllSubmitSet = new HashSet<>();
    private SmallBlackboardStatus windowStatus;
    /**
     * Page order given to SmallBlackboardView.initData: page i shows layer layerList.get(i). Every
     * change to it is followed by initData so pages match the list.
     */
    private List<String> layerList = new ArrayList<>();
    private boolean isShowPaintOwnerEnable = true;
    /**
     * Makes the zero-minutes toast on the countdown input appear only once per window.
     */
    private boolean hasNotice = false;
    /**
     * Set by the republish button so the next TEACHER_REVIEW switch skips the countdown;
     * TEACHER_REVIEW clears it again after reading it.
     */
    private boolean isRePublish = false;
    /**
     * One-based page number shown in the footer tip, stored by updateFooterPageTips.
     */
    private int currentPage = 1;
    private TextView sbbOwnerTv;
    boolean isPublishToAll;
    private View ssbReviewStudentFl;

    /**
     * isShowPaintOwnerEnable is assigned before attachLiveRoom because attachLiveRoom passes it to
     * the new ShapeDispatcher. The teacher footer is used only in review mode; a teacher on a
     * shared board gets the student footer, which is what provides commitBtn and
     * showNickNameCheckbox for PUBLISH_TO_ALL.
     */
    public SmallBlackboardWindow(Context context, ShapePaint toolBarWindow, boolean isPublishToAll, boolean isShowWindowOwnerEnable) {
        super(context);
        this.shapePaint = toolBarWindow;
        this.shapePaint.registerShapePaintListener(this);
        this.isPublishToAll = isPublishToAll;
        isShowPaintOwnerEnable = isShowWindowOwnerEnable;
        getView().addOnAttachStateChangeListener(new WindowAttachListener(this));
        attachLiveRoom();
        sbbOwnerTv = getView().findViewById(R.id.sbb_window_owner_tv);
        if (iRouter.getLiveRoom().isTeacher() && !isPublishToAll) {
            initFooterView(LayoutInflater.from(context).inflate(R.layout.layout_small_blackboard_teacher_footer,
                    rlFooterContainer), true);
        } else {
            initFooterView(LayoutInflater.from(context).inflate(R.layout.layout_small_blackboard_student_footer, rlFooterContainer), false);
        }
    }

    /**
     * Stops the countdown timer without hiding its text; callers hide takeBackCountingDownTv
     * themselves where needed.
     */
    private void cancelCountDown() {
        LPRxUtils.dispose(timerDisposable);
    }

    /**
     * Records the status and reconfigures visibility, touch and click handlers for it.
     * setOnClickListener replaces earlier handlers, so calling this again for a new status swaps
     * button behaviour. Each status only touches views from one footer layout, which must match
     * the footer chosen in the constructor, because views from the other layout stay null.
     */
    private void changeSbbStatus(SmallBlackboardStatus windowStatus) {
        this.windowStatus = windowStatus;
        switch (windowStatus) {
            // A student's writing state: the close button is hidden and the max-in-sync button is
            // aligned to the parent's right edge in its place.
            case STUDENT_WRITING:
                ivClose.setVisibility(View.GONE);
                RelativeLayout.LayoutParams attachParamsToMaxInSync = (RelativeLayout.LayoutParams) ivMaxSync.getLayoutParams();
                attachParamsToMaxInSync.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                deleteIv.setOnClickListener(view -> clearAllShapeWithDialog());
                // The button is disabled first so a second tap cannot submit twice; the countdown
                // is cancelled so it cannot submit again on expiry, and the drawing toolbar is
                // hidden and reset.
                commitBtn.setOnClickListener(v -> {
                    commitBtn.setEnabled(false);
                    LPSnippetSubmitModel snippetSubmitModel = new LPSnippetSubmitModel();
                    snippetSubmitModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
                    snippetSubmitModel.id = "0";
                    cancelCountDown();
                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetSubmit(snippetSubmitModel);
                    iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(false);
                    iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                });
                setAllowTouch(true);
                shapeDispatcher.setTouchAble(true);
                break;
            // Shared board: image upload, delete and countdown are removed and the countdown is
            // stopped.
            case PUBLISH_TO_ALL:
                uploadImgIv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.GONE);
                takeBackCountingDownTv.setVisibility(View.GONE);
                cancelCountDown();
                shapeDispatcher.setTouchAble(true);
                if (iRouter.getLiveRoom().isTeacher()) {
                    // Close and commit both send a close event; a layer of "0" is sent as "s_0",
                    // so for example the teacher's own shared board closes with layer "s_0", which
                    // the review window's close handler maps back to "0".
                    View.OnClickListener listener = v -> iRouter.getSubjectByKey(EventKey.SbbCloseWindow)
                            .onNext(new SbbCloseWindowEvent(!layer.equals("0") ? layer : "s_0", true));
                    ivClose.setOnClickListener(listener);
                    commitBtn.setOnClickListener(listener);
                    commitBtn.setText(getView().getContext().getString(R.string.sbb_close));
                    showNickNameCheckbox.setVisibility(View.VISIBLE);
                    showNickNameCheckbox.setOnClickListener(v ->
                            iRouter.getSubjectByKey(EventKey.SbbShowName).onNext(SmallBlackboardWindow.this));
                    // A tap raises this shared window above the others by posting its id.
                    setOnSingleTapListener(params -> {
                        if (iRouter == null) {
                            return;
                        }
                        iRouter.getSubjectByKey(EventKey.SbbBringToFront).onNext(getId());
                    });
                } else {
                    ivClose.setVisibility(View.GONE);
                    ivMaxSync.setVisibility(View.GONE);
                    rlFooterContainer.setVisibility(View.GONE);
                }

                break;
            // Review of collected boards after take-back: page navigation, publish-to-all,
            // capture, republish and edit-again become available.
            case ALL_COMMITTED:
                revokeBtn.setVisibility(View.VISIBLE);
                takeBackBtn.setVisibility(View.VISIBLE);
                contentTopRl.setVisibility(View.VISIBLE);
                ssbReviewStudentFl.setVisibility(View.VISIBLE);
                updateCurrentReviewTips();
                updateFooterPageTips(currentPage);
                publishSbbToAllIv.setVisibility(View.VISIBLE);
                // Moves the current page into its own shared window. Example: layerList
                // ["0","12","15"] with layer "12" gives position 1; after removal the list is
                // ["0","15"] and the view steps back one page. With layer "0", position is 0, the
                // list becomes ["12","15"], page 0 is shown and layer is set to "12" here
                // directly.
                publishSbbToAllIv.setOnClickListener(v -> {
                    int position = 0;
                    for (position = 0; position < layerList.size(); position++) {
                        if ((layer).equals(layerList.get(position))) {
                            break;
                        }
                    }
                    // -1 when the current layer is not in the list
                    if (position == layerList.size()) {
                        position = -1;
                    }

                    IUserModel userModel = null;
                    // Finds the owner row by number, removes it and refreshes the list; the
                    // removed user is later used to open the shared window.
                    for (SbbStatusModel sbbStatusModel : sbbAllList) {
                        if (sbbStatusModel.user.getNumber().equals(layer)) {
                            userModel = sbbStatusModel.user;
                            sbbAllList.remove(sbbStatusModel);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    layerList.remove(layer);
                    smallBlackboardView.initData(layerList);
                    // After initData the first page is shown again, so layer and both tips are set
                    // here from the new first entry.
                    if (position == 0 && layerList.size() > 0) {
                        smallBlackboardView.goToPage(0);
                        layer = layerList.get(0);
                        updateCurrentReviewTips();
                        updateFooterPageTips(position + 1);
                    }
                    if (position > 0) {
                        smallBlackboardView.prePage();
                    }

                    // The teacher's own row carries number "0"; the shared window is opened for a
                    // copy numbered "s_0" with the same id and name, while other users are posted
                    // unchanged.
                    if (userModel != null) {
                        if (userModel.getNumber().equals("0")) {
                            LPUserModel me = new LPUserModel();
                            me.number = "s_0";
                            me.userId = userModel.getUserId();
                            me.name = userModel.getName();
                            iRouter.getSubjectByKey(EventKey.SbbAddWindow).onNext(me);
                        } else {
                            iRouter.getSubjectByKey(EventKey.SbbAddWindow).onNext(userModel);
                        }
                    }

                    // When the last page leaves, the review controls are hidden by the EMPTY
                    // status.
                    if (layerList.size() == 0) {
                        changeSbbStatus(SmallBlackboardStatus.EMPTY);
                    }
                });
                takeBackBtn.setText(getView().getContext().getString(R.string.sbb_republish));
                revokeBtn.setText(getView().getContext().getString(R.string.sbb_edit_again));
                // Republishes with operate 1 and no duration. The server echo of operate 1 reaches
                // the publish subscription, which switches the teacher to TEACHER_REVIEW;
                // isRePublish makes that switch skip the countdown.
                takeBackBtn.setOnClickListener(v -> {
                    isRePublish = true;
                    LPSnippetPublishModel snippetPublishModel = new LPSnippetPublishModel();
                    snippetPublishModel.id = "0";
                    snippetPublishModel.duration = 0;
                    snippetPublishModel.operate = 1;
                    snippetPublishModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(snippetPublishModel);
                });
                // Returns to page 0, restores the publish controls locally and erases shapes on
                // every layer, without sending a publish request.
                revokeBtn.setOnClickListener(v -> {
                    smallBlackboardView.goToPage(0);
                    changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                    eraseAllShape();
                });
                shapeDispatcher.setTouchAble(true);
                // The close event carries the window id and this window's isPublishToAll value.
                ivClose.setOnClickListener(v -> iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), isPublishToAll)));
                prePageIV.setOnClickListener(v -> smallBlackboardView.prePage());
                nextPageIv.setOnClickListener(v -> smallBlackboardView.nextPage());
                // Saves a capture of the window into the public Pictures directory and shows a tip
                // for 3 seconds.
                captureIv.setOnClickListener(v -> {
                    Utils.saveViewCapture(getView(),
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                    SmallBlackboardDialogUtil.showTips(getView(), getString(R.string.sbb_capture_tip), 3);
                });

                break;

            // The boards are out with students: publishing controls are hidden, drawing is turned
            // off for the teacher, and take-back, revoke and capture are offered.
            case TEACHER_REVIEW:
                uploadImgIv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.GONE);
                inputCountDownTimeEt.setVisibility(View.GONE);
                publishBtn.setVisibility(View.GONE);
                inputTimeLl.setVisibility(View.GONE);
                publishSbbToAllIv.setVisibility(View.GONE);
                revokeBtn.setVisibility(View.VISIBLE);
                takeBackBtn.setVisibility(View.VISIBLE);
                ssbReviewStudentFl.setVisibility(View.VISIBLE);
                contentTopRl.setVisibility(View.VISIBLE);
                shapeDispatcher.setTouchAble(false);
                updateCurrentReviewTips();
                updateFooterPageTips(currentPage);
                takeBackBtn.setText(getView().getContext().getString(R.string.sbb_take_back));
                revokeBtn.setText(getView().getContext().getString(R.string.sbb_revoke));
                // Closing while published first takes all boards back with operate 0 and then
                // closes with the current layer, after the user confirms.
                ivClose.setOnClickListener(v -> SmallBlackboardDialogUtil.showDialog(getView(),
                        getString(R.string.sbb_close_all_window_in_publish_status),
                        view ->
                        {
                            requestSnippetPublish(0);
                            iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(layer, true));
                        }));
                captureIv.setOnClickListener(v -> {
                    Utils.saveViewCapture(getView(),
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                    SmallBlackboardDialogUtil.showTips(getView(), getString(R.string.sbb_capture_tip), 3);
                });
                // Revoke after confirmation: operate 2 is sent, the countdown stops and its text
                // is hidden, and all layers are erased.
                revokeBtn.setOnClickListener(v -> SmallBlackboardDialogUtil.showDialog(view,
                        getString(R.string.sbb_revoke_hint), view ->
                        {
                            requestSnippetPublish(2);
                            cancelCountDown();
                            takeBackCountingDownTv.setVisibility(View.GONE);
                            eraseAllShape();
                        }));
                // Take-back after confirmation: operate 0 is sent and the window moves to
                // ALL_COMMITTED locally without waiting for the server echo.
                takeBackBtn.setOnClickListener(v -> SmallBlackboardDialogUtil.showDialog(getView(),
                        getString(R.string.sbb_close_confirm),
                        view ->
                        {
                            requestSnippetPublish(0);
                            cancelCountDown();
                            takeBackCountingDownTv.setVisibility(View.GONE);
                            changeSbbStatus(SmallBlackboardStatus.ALL_COMMITTED);
                        }
                ));

                prePageIV.setOnClickListener(v -> smallBlackboardView.prePage());
                nextPageIv.setOnClickListener(v -> smallBlackboardView.nextPage());
                // A fresh publish restarts the countdown from duration and timeStart; a republish
                // leaves it off.
                if (!isRePublish) {
                    startCountingDown(duration, timeStart);
                    takeBackCountingDownTv.setVisibility(View.VISIBLE);
                } else {
                    takeBackCountingDownTv.setVisibility(View.GONE);
                }
                isRePublish = false;
                break;

            // Preparing a board to publish: the teacher can draw and clear, enter a time and
            // publish, and review parts are hidden.
            case TEACHER_TO_PUBLISH:
                deleteIv.setVisibility(View.VISIBLE);
                inputCountDownTimeEt.setVisibility(View.VISIBLE);
                publishBtn.setVisibility(View.VISIBLE);
                inputTimeLl.setVisibility(View.VISIBLE);
                pageContainer.setVisibility(View.GONE);
                revokeBtn.setVisibility(View.GONE);
                takeBackBtn.setVisibility(View.GONE);
                takeBackCountingDownTv.setVisibility(View.GONE);
                ssbReviewStudentFl.setVisibility(View.GONE);
                contentTopRl.setVisibility(View.GONE);
                shapeDispatcher.setTouchAble(true);
                // The close event carries the current layer and this window's isPublishToAll
                // value.
                ivClose.setOnClickListener(v -> iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(layer, isPublishToAll)));
                deleteIv.setOnClickListener(v -> clearAllShapeWithDialog());

                // When the input gains focus while holding "0", a hint toast is shown, but only
                // the first time in this window.
                inputCountDownTimeEt.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && "0".equals(inputCountDownTimeEt.getText().toString()) && !hasNotice) {
                        Toast.makeText(getView().getContext(),
                                getString(R.string.sbb_input_count_down_tip), Toast.LENGTH_LONG).show();
                        hasNotice = true;
                    }
                });
                inputCountDownTimeEt.addTextChangedListener(new CountDownTextWatcher(this));
                // Clicks on the publish button are throttled to one per second. The input is read
                // as minutes: 5 gives duration 300, sent as the publish duration and used to start
                // the local countdown from the current second.
                Disposable publishDisposable = QueryPlus.with(rlFooterContainer).id(R.id.sbb_publish_btn)
                        .clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(reviewPlusViewClicksEvent -> {
                            LPSnippetPublishModel snippetPublishModel = new LPSnippetPublishModel();
                            int time = Integer.parseInt(inputCountDownTimeEt.getText().toString());
                            snippetPublishModel.id = "0";
                            int publishDuration = snippetPublishModel.duration = time * 60;
                            snippetPublishModel.operate = 1;
                            snippetPublishModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
                            iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(snippetPublishModel);
                            timeStart = System.currentTimeMillis() / 1000;
                            duration = publishDuration;
                            startCountingDown(duration, timeStart);
                        });
                disposables.add(publishDisposable);
                break;
            // No pages remain, so review list, top bar and the take-back and revoke buttons are
            // hidden.
            case EMPTY:
                ssbReviewStudentFl.setVisibility(View.GONE);
                contentTopRl.setVisibility(View.GONE);
                takeBackBtn.setVisibility(View.GONE);
                revokeBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * After confirmation, erases every shape on the current layer only, leaving other pages
     * untouched.
     */
    private void clearAllShapeWithDialog() {
        SmallBlackboardDialogUtil.showDialog(getView(), getString(R.string.sbb_clear_all_shape_tip),
                view -> {
                    LPResRoomShapeDelModel lpResRoomShapeDelModel = new LPResRoomShapeDelModel();
                    lpResRoomShapeDelModel.docId = "0";
                    lpResRoomShapeDelModel.layer = layer;
                    shapeVM.eraseAllShape(lpResRoomShapeDelModel, true);
                });
    }


    /**
     * Linear search of the rows by user number; returns null when no row owns the layer.
     */
    private LPUserModel getUserByLayer(String layer) {
        for (SbbStatusModel sbbStatusModel : sbbAllList) {
            if (sbbStatusModel.user.getNumber().equals(layer)) {
                return (LPUserModel) sbbStatusModel.user;
            }
        }
        return null;
    }

    /**
     * The toggle flips the list between shown and hidden and swaps its icon. Tapping a row marks a
     * committed board as read and opens the page at the same index, relying on rows and pages
     * sharing order.
     */
    private void initCommitStatusView(View contentRoot) {
        commitReviewToggleView = contentRoot.findViewById(R.id.sbb_window_commit_status_toggle_fl);
        commitRecyclerView = contentRoot.findViewById(R.id.sbb_window_commit_status_rl);
        commitReviewToggleView.setOnClickListener(v -> {
            boolean isOpen = commitRecyclerView.getVisibility() == View.VISIBLE;
            commitRecyclerView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
            $.id(R.id.sbb_window_commit_status_icon).image(isOpen ? R.drawable.ic_sbb_open : R.drawable.ic_sbb_close);
        });
        adapter = new SbbCommitStatusAdapter();
        commitRecyclerView.setLayoutManager(new LinearLayoutManager(contentRoot.getContext()));
        LPRecyclerItemClickSupport.addTo(commitRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            if (position < 0 || position > sbbAllList.size()) {
                return;
            }

            if (sbbAllList.get(position).sbbStatu == SbbStatusModel.SbbStatu.COMMIT) {
                sbbAllList.get(position).sbbStatu = SbbStatusModel.SbbStatu.READ;
                adapter.notifyItemChanged(position);
            }
            smallBlackboardView.goToPage(position);
        });

        contentTopRl = contentRoot.findViewById(R.id.sbb_window_content_top_rl);
        currentReviewPageTv = contentRoot.findViewById(R.id.sbb_current_page_owner_tv);
        publishSbbToAllIv = contentRoot.findViewById(R.id.sbb_publish_iv);
        captureIv = contentRoot.findViewById(R.id.sbb_capture_iv);

    }

    /**
     * Teacher footer holds the review and publish controls; student footer holds commit and the
     * show-name checkbox. Fields from the layout not inflated are left unassigned, so they remain
     * null.
     */
    private void initFooterView(View footerRoot, boolean isTeacher) {
        if (isTeacher) {
            uploadImgIv = footerRoot.findViewById(R.id.window_sbb_teacher_upload_image_iv);
            deleteIv = footerRoot.findViewById(R.id.window_sbb_teacher_delete_iv);
            prePageIV = footerRoot.findViewById(R.id.window_titled_prev_page);
            nextPageIv = footerRoot.findViewById(R.id.window_titled_next_page);
            inputCountDownTimeEt = footerRoot.findViewById(R.id.ssb_count_down_et);
            pageContainer = footerRoot.findViewById(R.id.sbb_page_tip_ll);
            takeBackCountingDownTv = footerRoot.findViewById(R.id.sbb_counting_down_iv);
            pageTipTv = footerRoot.findViewById(R.id.window_center_pageNumber);
            publishBtn = footerRoot.findViewById(R.id.sbb_publish_btn);
            revokeBtn = footerRoot.findViewById(R.id.sbb_revoke_btn);
            takeBackBtn = footerRoot.findViewById(R.id.sbb_take_back_btn);
            inputTimeLl = footerRoot.findViewById(R.id.sbb_count_down_ll);
        } else {
            uploadImgIv = footerRoot.findViewById(R.id.window_sbb_student_upload_image_iv);
            deleteIv = footerRoot.findViewById(R.id.window_sbb_student_delete_iv);
            takeBackCountingDownTv = footerRoot.findViewById(R.id.sbb_student_counting_down_tv);
            showNickNameCheckbox = footerRoot.findViewById(R.id.sbb_show_nickname_cb);
            commitBtn = footerRoot.findViewById(R.id.sbb_commit_btn);
        }


    }

    /**
     * If the page view has not been laid out yet (width 0), the size is applied after layout via
     * post. The null check skips it when onDestroy ran first, since onDestroy nulls
     * smallBlackboardView and the dispatcher.
     */
    private void initWhiteboardViewWidthHeight(int width, int height) {
        if (smallBlackboardView.getView().getWidth() == 0) {
            smallBlackboardView.getView().post(() -> {
                if (smallBlackboardView != null) {
                    shapeDispatcher.setWhiteboardWidthAndHeight(width, height);
                }
            });
        } else {
            shapeDispatcher.setWhiteboardWidthAndHeight(width, height);
        }
    }

    /**
     * Called when the countdown reaches zero. A teacher takes all boards back with operate 0, a
     * student submits their own board, and in both cases later submit events are ignored.
     */
    private void onTimeToSubmit() {
        isCloseByTeacher = true;
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            requestSnippetPublish(0);
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            LPSnippetSubmitModel lpSnippetSubmitModel = new LPSnippetSubmitModel();
            lpSnippetSubmitModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
            lpSnippetSubmitModel.id = "0";
            iRouter.getLiveRoom().getToolBoxVM().requestSnippetSubmit(lpSnippetSubmitModel);
        }
    }

    /**
     * Sends a publish request with the given operate; this class uses 0 for take-back and 2 for
     * revoke, and builds operate 1 requests itself when publishing.
     */
    private void requestSnippetPublish(int operate) {
        LPSnippetPublishModel snippetPublishModel = new LPSnippetPublishModel();
        snippetPublishModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        snippetPublishModel.operate = operate;
        snippetPublishModel.id = "0";
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(snippetPublishModel);
    }

    /**
     * Submits the current user's board, as the student does when the teacher takes boards back.
     */
    private void requestSnippetSubmit() {
        LPSnippetSubmitModel lpSnippetSubmitModel = new LPSnippetSubmitModel();
        lpSnippetSubmitModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        lpSnippetSubmitModel.id = "0";
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetSubmit(lpSnippetSubmitModel);
    }

    /**
     * Remaining time is duration minus seconds already elapsed since beginTimeStamp: duration 300,
     * start 1000, now 1060 gives 240. A duration of 0 means no countdown and hides the text; a
     * remaining time at or below zero submits at once.
     */
    private void startCountingDown(int timeCount, long beginTimeStamp) {
        LPRxUtils.dispose(timerDisposable);
        if (timeCount == 0) {
            takeBackCountingDownTv.setVisibility(View.GONE);
        } else {
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            countDownLeftTime = (int) (timeCount - (currentTimeStamp - beginTimeStamp));

            if (countDownLeftTime <= 0) {
                onTimeToSubmit();
            } else {
                // The interval fires its first tick immediately, so the first value shown is one
                // less than computed, 239 in the example above. At zero the text is hidden, the
                // timeout action runs and the timer disposes itself.
                timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            countDownLeftTime--;
                            if (countDownLeftTime == 0) {
                                takeBackCountingDownTv.setVisibility(View.GONE);
                                onTimeToSubmit();
                                timerDisposable.dispose();
                                return;
                            }
                            // Teachers see the time inside a formatted sentence; students see the
                            // bare formatted time.
                            if (iRouter.getLiveRoom().isTeacher()) {
                                takeBackCountingDownTv.setText(getView().getContext().getString(R.string.sbb_counting_down_sec_time, Utils.formatTime(countDownLeftTime)));
                            } else {
                                takeBackCountingDownTv.setText(Utils.formatTime(countDownLeftTime));
                            }
                        });

            }
            takeBackCountingDownTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subscribes to the four event streams that drive this window; all are added to disposables so
     * onDestroy can drop them together.
     */
    private void startObservable() {
        // Only a teacher's review window reacts to participation. A new participant gets a page
        // appended, and their row is replaced or inserted as NORMAL, matched through
        // SbbStatusModel equality.
        Disposable participateDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetParticipate()
                .filter(lpSbbModel -> iRouter.getLiveRoom().isTeacher() && !isPublishToAll)
                .subscribe(lpSbbModel -> {
                    SbbStatusModel sbbStatusModel = new SbbStatusModel(lpSbbModel.from, SbbStatusModel.SbbStatu.NORMAL);
                    if (!layerList.contains(lpSbbModel.from.number)) {
                        layerList.add(lpSbbModel.from.number);
                        smallBlackboardView.initData(layerList);
                        updateFooterPageTips(currentPage);
                    }

                    if (sbbAllList.contains(sbbStatusModel)) {
                        sbbAllList.set(sbbAllList.indexOf(sbbStatusModel), sbbStatusModel);
                        adapter.notifyItemChanged(sbbAllList.indexOf(sbbStatusModel));
                    } else {
                        sbbAllList.add(sbbStatusModel);
                        adapter.notifyItemInserted(sbbAllList.indexOf(sbbStatusModel));
                    }

                });

        // Submissions are ignored on shared boards and after isCloseByTeacher is set.
        Disposable submitDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetSubmit()
                .filter(lpSbbModel -> !isPublishToAll && !isCloseByTeacher)
                .subscribe(lpSbbModel -> {
                    // The teacher marks an existing row as COMMIT, adds a page for a new layer,
                    // and remembers the user so the board can return to the pages later.
                    if (iRouter.getLiveRoom().isTeacher()) {
                        SbbStatusModel sbbStatusModel = new SbbStatusModel(lpSbbModel.from, SbbStatusModel.SbbStatu.COMMIT);

                        if (sbbAllList.contains(sbbStatusModel)) {
                            sbbAllList.set(sbbAllList.indexOf(sbbStatusModel), sbbStatusModel);
                            adapter.notifyDataSetChanged();//整个列表刷新一次

                        }

                        if (!layerList.contains(lpSbbModel.from.number)) {
                            layerList.add(lpSbbModel.from.number);
                            smallBlackboardView.initData(layerList);
                            updateFooterPageTips(currentPage);
                        }
                        sbbAllSubmitSet.add(lpSbbModel.from);
                    } else {
                        // A student reacts only to their own submission: a tip counting down from
                        // 3 is shown, the interval emits 0, 1 and 2 one second apart so the text
                        // reads 2, 1, 0, and on the third tick the window closes.
                        if (lpSbbModel.from.getNumber().equals(iRouter.getLiveRoom().getCurrentUser().getNumber())) {
                            TextView textView = SmallBlackboardDialogUtil.showTips(getView(), getView().getContext().getString(R.string.sbb_submit_close_tip, 3))
                                    .findViewById(R.id.lp_sbb_tip_content_tv);
                            Disposable countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                                    .take(3)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        textView.setText(getView().getContext().getString(R.string.sbb_submit_close_tip, 2 - aLong));
                                        if (aLong == 2) {
                                            iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(layer, true));
                                        }
                                    });
                            disposables.add(countdownDisposable);
                        }
                    }
                });


        // Publish events. A shared board closes when a new publish with operate 1 arrives.
        Disposable publishDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetPublish()
                .subscribe(lpSbbPublishModel -> {
                    if (isPublishToAll) {
                        if (lpSbbPublishModel.operate == 1) {
                            iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(layer, true));
                        }
                    } else {
                        // Teacher review window: operate 0 shows a take-back tip and goes to
                        // ALL_COMMITTED, 1 goes to TEACHER_REVIEW, 2 returns to page 0 and
                        // TEACHER_TO_PUBLISH.
                        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                            switch (lpSbbPublishModel.operate) {
                                case 0:
                                    SmallBlackboardDialogUtil.showTips(getView(), getString(R.string.sbb_all_take_back), 1);
                                    changeSbbStatus(SmallBlackboardStatus.ALL_COMMITTED);
                                    break;
                                case 1:
                                    changeSbbStatus(SmallBlackboardStatus.TEACHER_REVIEW);
                                    break;
                                case 2:
                                    smallBlackboardView.goToPage(0);
                                    changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                                    break;
                            }
                        } else {
                            // Student window: operate 0 disables commit, stops the countdown,
                            // submits the board and closes after 3 seconds with the toolbar reset;
                            // operate 2 closes at once. Other values are ignored here.
                            switch (lpSbbPublishModel.operate) {
                                case 0:
                                    commitBtn.setEnabled(false);
                                    isCloseByTeacher = true;
                                    cancelCountDown();
                                    requestSnippetSubmit();
                                    SmallBlackboardDialogUtil.showTips(getView(), getString(R.string.sbb_student_revoke_tip), 3);
                                    Disposable countdownDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(aLong -> {
                                                // The delayed close checks iRouter because the
                                                // window may be torn down during the 3-second wait.
                                                if (iRouter != null) {
                                                    iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(false);
                                                    iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                                                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(layer, true));
                                                }
                                            });

                                    disposables.add(countdownDisposable);

                                    break;
                                case 2:

                                    cancelCountDown();
                                    iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(false);
                                    iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(layer, true));

                                    break;
                            }
                        }
                    }
                });

        // When a shared window closes, a teacher's review window takes that board back as a page.
        // Events with layer "0" are filtered out, and the rest are handled only in ALL_COMMITTED
        // or EMPTY.
        Disposable closeDisposable = iRouter.getSubjectByKey(EventKey.SbbCloseWindow)
                .ofType(SbbCloseWindowEvent.class)
                .filter(sbbCloseWindowEvent -> iRouter.getLiveRoom().isTeacher() && !isPublishToAll && !"0".equals(sbbCloseWindowEvent.layer))
                .subscribe(sbbCloseWindowEvent -> {
                    if (windowStatus == SmallBlackboardStatus.ALL_COMMITTED || windowStatus == SmallBlackboardStatus.EMPTY) {
                        String sbbLayer = sbbCloseWindowEvent.layer;
                        // Shared copies of the teacher's board use "s_0"; inside the review pages
                        // it is "0". A layer already present returns early, so repeated close
                        // events add no duplicate page.
                        if (sbbLayer.equals("s_0")) {
                            sbbLayer = "0";
                        }
                        if (layerList.contains(sbbLayer)) {
                            return;
                        }
                        // The teacher's board goes back to the front, matching its first position
                        // from initStatus; other boards are appended.
                        if (sbbLayer.equals("0")) {
                            layerList.add(0, sbbLayer);
                        } else {
                            layerList.add(sbbLayer);
                        }
                        smallBlackboardView.initData(layerList);
                        updateFooterPageTips(currentPage);

                        IUserModel userModel = null;
                        for (IUserModel user : sbbAllSubmitSet) {
                            // The teacher's board matches either the "0" copy seeded in initStatus
                            // or a user numbered "s_0".
                            if (user.getNumber().equals(sbbLayer) || (sbbLayer.equals("0") && "s_0".equals(user.getNumber())) ) {
                                userModel = user;
                                break;
                            }
                        }
                        // The teacher's row is restored at index 0 as NORMAL; any other user's row
                        // is appended as READ, since it was already reviewed.
                        if (userModel != null) {
                            if (sbbLayer.equals("0")) {
                                sbbAllList.add(0, new SbbStatusModel(userModel, SbbStatusModel.SbbStatu.NORMAL));
                                adapter.notifyDataSetChanged();
                            } else {
                                sbbAllList.add(new SbbStatusModel(userModel, SbbStatusModel.SbbStatu.READ));
                                adapter.notifyItemChanged(sbbAllList.size() - 1);
                            }
                        }


                        // An empty window gets its review controls back, because a page now exists
                        // again.
                        if (windowStatus == SmallBlackboardStatus.EMPTY) {
                            windowStatus = SmallBlackboardStatus.ALL_COMMITTED;
                        }
                        changeSbbStatus(windowStatus);


                    }
                });
        disposables.add(participateDisposable);
        disposables.add(submitDisposable);
        disposables.add(publishDisposable);
        disposables.add(closeDisposable);
    }

    /**
     * Layer "0" is labelled with the current user's name; other layers use the owner's row, and
     * when none is found the label keeps its previous text.
     */
    private void updateCurrentReviewTips() {
        if ("0".equals(layer)) {
            if (currentReviewPageTv.getVisibility() == View.GONE) {
                currentReviewPageTv.setVisibility(View.VISIBLE);
            }
            currentReviewPageTv.setText(getView().getContext().getString(R.string.sbb_current_page_owner, iRouter.getLiveRoom().getCurrentUser().getName()));
        } else {
            LPUserModel lpUserModel = getUserByLayer(layer);
            if (lpUserModel != null) {
                if (currentReviewPageTv.getVisibility() == View.GONE) {
                    currentReviewPageTv.setVisibility(View.VISIBLE);
                }
                currentReviewPageTv.setText(getView().getContext().getString(R.string.sbb_current_page_owner, lpUserModel.getName()));
            }

        }

    }

    /**
     * Stores the one-based position and hides the tip when there is at most one page; position 2
     * of 3 pages shows "2/3".
     */
    private void updateFooterPageTips(int position) {
        currentPage = position;
        if (smallBlackboardView.getItemCount() <= 1) {
            pageContainer.setVisibility(View.GONE);
        } else {
            pageContainer.setVisibility(View.VISIBLE);
            pageTipTv.setText(position + "/" + smallBlackboardView.getItemCount());
        }
    }

    /**
     * Binds a new ShapeVM to a new dispatcher, then subscribes to events and registers the
     * reposition listener.
     */
    public void attachLiveRoom() {
        liveRoom = iRouter.getLiveRoom();
        shapeDispatcher = new ShapeDispatcher();
        shapeDispatcher.setIsInSbbMode(true);
        shapeDispatcher.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        shapeVM = liveRoom.newShapeVM(shapeDispatcher);
        startObservable();
        setOnWindowRepositionListener(new RepositionListener(this));
    }

    @Override
    public void destroyWhiteboardView(WhiteboardView whiteboardView) {
        shapeDispatcher.removeWhiteboard(whiteboardView);
    }

    /**
     * Equality uses windowId only, so a window matches any other window holding the same id from
     * setCurrentLayer.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SmallBlackboardWindow)) return false;
        return this.windowId.equals(((SmallBlackboardWindow) o).windowId);
    }

    /**
     * Erases on page 0 with layer "all" and an empty shape id, covering all pages' layers in one
     * request.
     */
    public void eraseAllShape() {
        LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel();
        shapeDelModel.docId = "0";
        shapeDelModel.page = 0;
        shapeDelModel.layer = "all";
        shapeDelModel.shapeId = "";
        shapeVM.eraseShape(shapeDelModel, true);
    }

    @Override
    public void eraseShape(Shape shape, int shapeType) {
    }

    /**
     * The dispatcher reports the ids of shapes erased in this window on page 0; an empty result
     * means nothing was erased, so no request is sent.
     */
    public void eraseShapes() {
        String result = shapeDispatcher.eraseShapes(getId(), 0);
        if (TextUtils.isEmpty(result)) return;
        LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel();
        shapeDelModel.docId = "0";
        shapeDelModel.page = 0;
        shapeDelModel.shapeId = result;
        shapeDelModel.layer = layer;
        shapeVM.eraseShape(shapeDelModel, true);
    }

    public String getCurrentLayer() {
        return this.layer;
    }

    @Override
    public String getId() {
        return windowId;
    }

    /**
     * Rebuilds the lists from a server snapshot. For a teacher's review window not already
     * publishing, the teacher's own board becomes layer "0" on the first page and the object from
     * getCurrentUser gets number "0". A separate copy numbered "0" goes into sbbAllSubmitSet so
     * the close handler can restore it.
     */
    public void initStatus(LPSnippetPullResModel lpSnippetPullResModel, SmallBlackboardStatus windowStatus) {
        layerList.clear();
        sbbAllList.clear();
        sbbAllSubmitSet.clear();
        if (iRouter.getLiveRoom().isTeacher() && !isPublishToAll) {
            LPUserModel me = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
            if (!lpSnippetPullResModel.isTeacherInPublishStatus) {
                layerList.add("0");
                me.number = "0";
                sbbAllList.add(new SbbStatusModel(me, SbbStatusModel.SbbStatu.NORMAL));
            }
            LPUserModel user = new LPUserModel();
            user.number = "0";
            user.name = me.name;
            user.userId = me.userId;
            sbbAllSubmitSet.add(user);
            if (lpSnippetPullResModel.userSubmittedList != null) {
                sbbAllSubmitSet.addAll(lpSnippetPullResModel.userSubmittedList);
            }

        } else {
            layerList.add(lpSnippetPullResModel.id);
        }
        if (!isPublishToAll) {
            // An active snippet resumes its countdown from the server's start time, so time
            // already spent is subtracted.
            if (lpSnippetPullResModel.isActive) {
                duration = lpSnippetPullResModel.duration;
                timeStart = lpSnippetPullResModel.timeStart;
                startCountingDown(duration, timeStart);
            }

            // Submitted users become COMMIT rows and participants NORMAL rows, each with a page.
            // With no publish in progress, submitted [A] and participated [A, B] give pages ["0",
            // A, B], since participants are only added when their layer is new.
            if (iRouter.getLiveRoom().isTeacher()) {
                if (lpSnippetPullResModel.userSubmittedList != null) {
                    for (IUserModel userModel : lpSnippetPullResModel.userSubmittedList) {
                        SbbStatusModel commitUser = new SbbStatusModel(userModel, SbbStatusModel.SbbStatu.COMMIT);
                        if (!sbbAllList.contains(commitUser)) {
                            sbbAllList.add(commitUser);
                        }
                        layerList.add(userModel.getNumber());
                    }
                }

                if (lpSnippetPullResModel.userParticipatedList != null) {
                    for (IUserModel userModel : lpSnippetPullResModel.userParticipatedList) {
                        SbbStatusModel user = new SbbStatusModel(userModel, SbbStatusModel.SbbStatu.NORMAL);
                        if (!sbbAllList.contains(user)) {
                            sbbAllList.add(user);
                        }
                        if (!layerList.contains(userModel.getNumber())) {
                            layerList.add(userModel.getNumber());
                        }
                    }
                }
            }
        }
        smallBlackboardView.initData(layerList);
        adapter.setData(sbbAllList);
        commitRecyclerView.setAdapter(adapter);
        // While publishing, "0" is not in the list, so the first listed board becomes current;
        // otherwise layer keeps the value from setCurrentLayer.
        if (lpSnippetPullResModel.isTeacherInPublishStatus && layerList.size() > 0) {
            layer = layerList.get(0);
        }
        shapeVM.requestPageAllShape("0", 0, layer.equals("s_0") ? "0" : layer, true);
        // With no pages the requested status is replaced by EMPTY before being applied.
        if (layerList.isEmpty()) {
            windowStatus = SmallBlackboardStatus.EMPTY;
        }
        changeSbbStatus(windowStatus);
        // The drawing toolbar is requested for every status except the shared board.
        if (windowStatus != SmallBlackboardStatus.PUBLISH_TO_ALL) {
            iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(true);
        }


    }

    /**
     * The max-in-sync button toggles between maximized and restored and sets isReceiveOrder to
     * false before doing so.
     */
    @Override
    protected void initTopTitleView() {
        ivClose = dragScaleRelativeLayout.findViewById(R.id.window_titled_close);
        ivMaxSync = dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_sync_layer);
        ivMaxSync.setOnClickListener(v -> {
            isReceiveOrder = false;
            if (isMaxInSync) {
                resetInSync();
            } else {
                maxInSync();
            }
        });
    }

    /**
     * Called for each new page. Layer "0" draws under identity "s_0". Pages created during
     * TEACHER_REVIEW start read-only. Current ShapePaint settings are copied so a new page matches
     * the toolbar before it registers with the dispatcher and fetches its shapes.
     */
    @Override
    public void instantiateWhiteboardView(WhiteboardView whiteboardView, String layer, int whiteboardViewWidth, int whiteboardViewHeight) {
        whiteboardView.setShapeSendListener(this);
        if (layer.equals("0")) {
            whiteboardView.setIdentity("s_0", 0, 0);
        } else {
            whiteboardView.setIdentity(layer, 0, 0);
        }
        if (windowStatus == SmallBlackboardStatus.TEACHER_REVIEW) {
            whiteboardView.setTouchAble(false);
        }
        whiteboardView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
        whiteboardView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
        whiteboardView.setShapeColor(shapePaint.getShapeColor());
        whiteboardView.setPaintTextSize(shapePaint.getTextSize());
        whiteboardView.setCustomShapeType(shapePaint.getShapeType());
        whiteboardView.setPPTEditMode(shapePaint.getPPtEditMode());
        shapeDispatcher.addWhiteboard(whiteboardView);
        initWhiteboardViewWidthHeight(whiteboardViewWidth, whiteboardViewHeight);
        shapeVM.requestPageAllShape("0", 0, "s_0".equals(layer) ? "0" : layer, true);
    }

    @Override
    protected View onCreateContentView(Context context) {
        // The blackboard view fills the content container; the commit status views are looked up
        // afterwards from the same content root.
        View contentRoot = LayoutInflater.from(context).inflate(R.layout.layout_sbb_window_content, rlContentContainer);
        smallBlackboardView = new SmallBlackboardView(context, this);
        smallBlackboardView.initViewpager(R.drawable.blackboard_bg);
        smallBlackboardView.setMaxPage(2);
        FrameLayout container = contentRoot.findViewById(R.id.sbb_window_content_container);
        container.addView(smallBlackboardView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initCommitStatusView(contentRoot);
        return contentRoot;
    }

    @Override
    protected View onCreateFooterView(Context context) {
        return null;
    }

    @Override
    protected View onCreateTopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_sbb_top_title, rlTitleContainer);

    }

    /**
     * The minimum window size is written into static fields of BaseTitledWindow before
     * super.onCreateView, and static fields are shared by every instance. The content root is
     * pushed down 30dp.
     */
    @Override
    protected View onCreateView(Context context) {
        BaseTitledWindow.DEFAULT_MIN_WIDTH_IN_DP = 360;
        BaseTitledWindow.DEFAULT_MIN_HEIGHT_IN_DP = 192;
        View view = super.onCreateView(context);
        View root = view.findViewById(R.id.sbb_window_content_root_rl);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        params.topMargin = DisplayUtils.dip2px(context, 30);
        root.setLayoutParams(params);
        ssbReviewStudentFl = view.findViewById(R.id.sbb_window_commit_status_root_ll);
        return view;
    }

    /**
     * smallBlackboardView is nulled so deferred size callbacks skip work; the dispatcher is
     * destroyed, and the countdown plus all subscriptions are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        smallBlackboardView = null;
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }
        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
            shapeDispatcher = null;
        }
        if (liveRoom != null) {
            liveRoom = null;
        }

        cancelCountDown();
        disposables.clear();

    }

    /**
     * position is zero-based and the footer shows position + 1. The row at the same index is
     * marked read if it was committed, and the new layer's shapes are requested with "s_0" mapped
     * to "0".
     */
    @Override
    public void onPageChange(int position, String layer) {
        Log.e("SmallBlackboardWindow", "onPageChange position=" + position + ", layer=" + layer);
        this.layer = layer;
        updateCurrentReviewTips();
        updateFooterPageTips(position + 1);
        if (position < sbbAllList.size()) {
            if (sbbAllList.get(position).sbbStatu == SbbStatusModel.SbbStatu.COMMIT) {
                sbbAllList.get(position).sbbStatu = SbbStatusModel.SbbStatu.READ;
                adapter.notifyItemChanged(position);
            }
        }
        shapeVM.requestPageAllShape("0", 0, "s_0".equals(layer) ? "0" : layer, true);
    }

    @Override
    public void onSendDrawTextConfirmed(String text) {
        shapeDispatcher.sendDrawTextConfirmed(text);
    }

    /**
     * Toolbar changes are forwarded to the dispatcher, which applies them to all registered pages.
     */
    @Override
    public void onShapeColorChange(int color) {
        shapeDispatcher.setPaintColor(color);

    }

    @Override
    public void onShapeCustomStrokeWidthChange(float strokeWidth) {
        shapeDispatcher.setCustomShapeStrokeWidth(strokeWidth);

    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float strokeWidth) {
        shapeDispatcher.setShapeStrokeWidth(strokeWidth);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode mode) {
        shapeDispatcher.setPPTEditMode(mode);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        shapeDispatcher.setPaintTextSize(textSize);
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType type) {
        shapeDispatcher.setCustomShapeType(type);
    }

    /**
     * The shorter overload forwards with type 0 to the full sendShape below.
     */
    @Override
    public void sendShape(Shape shape, int visibleWidth, int visibleHeight, int displayWidth, int displayHeight, int xOffset, int yOffset, int shapeType) {
        sendShape(shape, visibleWidth, visibleHeight, displayWidth, displayHeight, xOffset, yOffset, 0, shapeType);
    }

    /**
     * Appends to an existing shape on the current layer, carrying the index supplied by the page.
     */
    @Override
    public void sendShapeAppend(Shape shape, int visibleWidth, int visibleHeight, int displayWidth, int displayHeight, int xOffset, int yOffset, int index) {
        LPResRoomShapeSingleModel shapeModel = new LPResRoomShapeSingleModel();
        shapeModel.docId = "0";
        shapeModel.layer = layer;
        shapeModel.shape = LPShapeConverter.getModelFromShape(shape, visibleWidth, visibleHeight, displayWidth, displayHeight, 0);
        shapeModel.shape.index = index;
        shapeVM.requestShapeAppend(shapeModel, true);
    }

    /**
     * Sets both the window id and the current layer; initStatus reads layer, so this is needed
     * first unless the snapshot sets it.
     */
    public void setCurrentLayer(String layer) {
        this.windowId = layer;
        this.layer = layer;
    }

    /**
     * A negative index or null list sends nothing; each shape is converted with flag 1 and the
     * batch goes in one update request.
     */
    @Override
    public void shapeUpdate(List<Shape> shapes, int visibleWidth, int visibleHeight, int displayWidth, int displayHeight, int index, int offsetY) {
        if (index < 0 || shapes == null) return;
        LPResRoomShapeMultipleModel shapeModel = new LPResRoomShapeMultipleModel();
        shapeModel.docId = "0";
        shapeModel.layer = layer;
        List<LPShapeModel> models = new ArrayList<>();
        for (Shape shape : shapes) {
            models.add(LPShapeConverter.getModelFromShape(shape, visibleWidth, visibleHeight, displayWidth, displayHeight, 1));
        }
        shapeModel.shapeList = models;
        shapeVM.requestShapeUpdate(shapeModel, true);
    }


    /**
     * Only a shared board with the checkbox inflated can ask to show the owner's name.
     */
    public boolean shouldShowOwnerName() {
        if (isPublishToAll && showNickNameCheckbox != null) {
            return showNickNameCheckbox.isChecked();
        } else {
            return false;
        }
    }

    /**
     * An empty name falls back to the generic blackboard title.
     */
    public void showWindowOwnerName(String windowOwnerName) {
        if (TextUtils.isEmpty(windowOwnerName)) {
            sbbOwnerTv.setText(getString(R.string.small_blackboard));
        } else {
            sbbOwnerTv.setText(getView().getContext().getString(R.string.sbb_owner_name, windowOwnerName));
        }
    }


    /**
     * Doodles convert with flag 0 and other shapes with flag 1; the shape's dash type comes from
     * shapeType and the request goes to page 0 of the current layer.
     */
    @Override
    public void sendShape(Shape shape, int visibleWidth, int visibleHeight, int displayWidth, int displayHeight, int xOffset, int yOffset, int type, int shapeType) {
        LPResRoomShapeSingleModel shapeModel = new LPResRoomShapeSingleModel();
        shapeModel.shape = LPShapeConverter.getModelFromShape(shape, visibleWidth, visibleHeight, displayWidth, displayHeight, shape instanceof DoodleShape ? 0 : 1);
        shapeModel.docId = "0";
        shapeModel.page = 0;
        shapeModel.layer = layer;
        shapeModel.shape.dashType = shapeType;
        shapeVM.requestShapeAdd(shapeModel, type, true);
    }

    /**
     * Laser pointer moves use a separate update request from other shapes; a null shape sends
     * nothing.
     */
    @Override
    public void shapeUpdate(Shape shape, int visibleWidth, int visibleHeight, int displayWidth, int displayHeight, int index, int offsetY) {
        if (shape == null) return;
        LPResRoomShapeSingleModel shapeModel = new LPResRoomShapeSingleModel();
        shapeModel.docId = "0";
        shapeModel.layer = layer;
        shapeModel.shape = LPShapeConverter.getModelFromShape(shape, visibleWidth, visibleHeight, displayWidth, displayHeight, 1);
        if (shape instanceof LaserShape) {
            shapeVM.requestShapeLaserUpdate(shapeModel, true);
        } else {
            shapeVM.requestShapeUpdate(shapeModel, true);
        }
    }

}
