/*
 * Drives the bottom menu bar: subscribe wires live-room and router event streams to view updates,
 * and the button methods turn clicks into router events or live-room requests. Call setRouter
 * before subscribe, since subscribe and every action read iRouter. destroy disposes the
 * subscriptions and clears iRouter and view. The fields cloudRecordStatus, speakApplyStatus and
 * currLayoutCategory hold the local state that each toggle is decided from, and
 * SpeakApplyCountDownHandler also writes speakApplyStatus directly.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class BottomMenuPresenter implements BottomMenuContract$Presenter {

    BottomMenuContract$View view;

    IRouter iRouter;
    /**
     * Default until subscribe reads the room's current layout; navigateToGalleryMode requests the
     * opposite of this value.
     */
    private LPConstants.RoomLayoutMode currLayoutCategory = LPConstants.RoomLayoutMode.BOARD;
    /**
     * Becomes Recording only through the cloud record stream; pauseCloudRecord and stopCloudRecord
     * set Paused and Stopped locally, and changeRecordStatus opens the control panel for any value
     * but Stopped.
     */
    private CloudRecordStatus cloudRecordStatus = CloudRecordStatus.Stopped;
    private Disposable disposableOfChat;
    private Disposable disposableOfUserList;
    private Disposable disposableOfCloudRecord;
    private Disposable disposableOfCloudRecordProcess;
    private Disposable disposableOfCloudRecordAllowed;
    private Disposable disposableOfForbidHandsUp;
    private Disposable disposableOfRoomLayoutSwitch;
    private Disposable disposableOfSpeakResponse;
    private Disposable disposableOfSpeakApplyDeny;
    private Disposable disposableOfMicOn;
    private Disposable disposableOfCameraOn;
    private Disposable disposableOfMsgReceived;

    // 上麦申请状态
    SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;
    // 是否是第一次录制
    private boolean isFirstCallRecordStatus = true;

    BottomMenuPresenter(BottomMenuContract$View view) {
        this.view = view;
    }

    private void cancelSpeakApplySpeaking() {
        speakApplyStatus = SpeakApplyStatus.None;
        view.showSpeakApplyCanceled();
    }

    @Override
    public void subscribe() {

        // Mirrors the DisplayChat router subject into the chat button, so the button stays in step
        // whatever opened or closed the chat window.
        disposableOfChat = iRouter.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class).observeOn(AndroidSchedulers.mainThread()).subscribe(showStatus -> view.showChatWindowShowingStatus(showStatus));

        // 只有老师或助教拥有以下功能
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            disposableOfUserList = iRouter.getSubjectByKey(EventKey.DisplayUserList).ofType(Boolean.class).observeOn(AndroidSchedulers.mainThread()).subscribe(visible -> view.showUserListWindowShowingStatus(visible));

            disposableOfCloudRecord = iRouter
                    .getLiveRoom()
                    .getObservableOfCloudRecordStatus()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isStart -> {
                        // A true emission marks recording; a false one leaves cloudRecordStatus
                        // unchanged, so the view is redrawn with whatever pause or stop last set.
                        if (isStart) {
                            cloudRecordStatus = CloudRecordStatus.Recording;
                            // 第一次录制时，弹提示
                            if (isFirstCallRecordStatus) {
                                // Cleared before the hint so it shows once per presenter, not
                                // again on each later resume.
                                isFirstCallRecordStatus = false;
                                view.showCloudRecordHint();
                            }
                        }
                        view.showRecordingStatus(cloudRecordStatus);
                    });
        }

        // 禁举手状态变化
        disposableOfForbidHandsUp = iRouter.getLiveRoom().getObservableOfForbidRaiseHand().observeOn(AndroidSchedulers.mainThread()).subscribe(isForbid -> {
            // Republished on the router so changeForbidHandsUpStatus can read the latest value
            // from the ForbidHandsUp subject.
            iRouter.getSubjectByKey(EventKey.ForbidHandsUp).onNext(isForbid);
            view.showForbidHandsUpStatus(isForbid);
        });

        // 布局模式变化(画廊、白板)
        disposableOfRoomLayoutSwitch = iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch().observeOn(AndroidSchedulers.mainThread()).subscribe(currLayoutCategory -> {
            this.currLayoutCategory = currLayoutCategory;
            view.showGalleryModel(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY);
        });
        // Read after subscribing so the button shows the current layout at once, before any switch
        // is emitted.
        currLayoutCategory = iRouter.getLiveRoom().getRoomLayoutSwitchSubscribe();
        view.showGalleryModel(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY);

        // 接收并处理开麦(同意或不同意)事件
        disposableOfSpeakResponse = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(lpResMsgSpeakResponseModel -> {
                    // 响应的用户是当前用户
                    return (lpResMsgSpeakResponseModel.getUser().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId()))
                            && !iRouter.getLiveRoom().isTeacherOrAssistant();    // 只有学生进入
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResMsgSpeakResponseModel -> {
                    // Reached only for the current user's own responses, and only when that user
                    // is neither teacher nor assistant.
                    if (lpResMsgSpeakResponseModel.isApplyAgreed()) {
                        view.showSpeakApplyAgreed();
                        speakApplyStatus = SpeakApplyStatus.Speaking;
                    } else {
                        // Any refusal returns to None, so the next speakApply starts a fresh
                        // apply.
                        speakApplyStatus = SpeakApplyStatus.None;
                        // 主动取消上麦的情况(senderUserId == currUserId)，不弹出提示
                        if (!lpResMsgSpeakResponseModel.getSenderUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                            view.showSpeakApplyDisagreed();
                        }
                    }
                });

        // 举手上麦申请次数达到最大限制
        disposableOfSpeakApplyDeny = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Clears the local state and cancels the pending apply on the queue before
                    // telling the student the apply limit was hit.
                    speakApplyStatus = SpeakApplyStatus.None;
                    iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                    view.showSpeakApplyCountExceed();
                });

        // 打开麦克风状态变化
        disposableOfMicOn = iRouter.getLiveRoom().getRecorder().getObservableOfMicOn().observeOn(AndroidSchedulers.mainThread())
                .subscribe(isOpen -> {
                    view.showMicStatus(isOpen);
                    // The mic icon updates for every role, but only a student's apply state
                    // follows the mic; for example, a student whose mic the teacher opens moves to
                    // Speaking without applying.
                    if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Student) {
                        return;
                    }
                    if (isOpen) {
                        speakApplyStatus = SpeakApplyStatus.Speaking;
                        view.showSpeakOpenByTeacher();
                    } else {
                        // Closing the mic ends speaking, so the next speakApply starts a new
                        // apply.
                        speakApplyStatus = SpeakApplyStatus.None;
                        view.showSpeakApplyCanceled();
                    }
                });

        disposableOfCameraOn = iRouter.getLiveRoom().getRecorder().getObservableOfCameraOn().observeOn(AndroidSchedulers.mainThread()).subscribe(isOpen -> {
            view.showCameraStatus(isOpen);
        });

        disposableOfMsgReceived = iRouter.getSubjectByKey(EventKey.ChatMessageReceived).ofType(Boolean.class).subscribe(hasNewMsg -> {
            // Drives the chat button's red point from the ChatMessageReceived router subject.
            view.showChatWindowRedPoint(hasNewMsg);
        });

    }

    @Override
    public void destroy() {
        // Each subscription field is passed here, including ones subscribe never set, such as the
        // user list and cloud record ones for students.
        RxUtil.dispose(disposableOfChat);
        RxUtil.dispose(disposableOfUserList);
        RxUtil.dispose(disposableOfCloudRecord);
        RxUtil.dispose(disposableOfCloudRecordProcess);
        RxUtil.dispose(disposableOfForbidHandsUp);
        RxUtil.dispose(disposableOfMsgReceived);
        RxUtil.dispose(disposableOfRoomLayoutSwitch);
        RxUtil.dispose(disposableOfSpeakResponse);
        RxUtil.dispose(disposableOfMicOn);
        RxUtil.dispose(disposableOfCameraOn);
        RxUtil.dispose(disposableOfCloudRecordAllowed);
        RxUtil.dispose(disposableOfSpeakApplyDeny);

        // Once these are null, subscribe and the button methods must not be called, since they
        // dereference iRouter or view.
        this.iRouter = null;
        this.view = null;
    }

    @Override
    public void navigateToChat() {
        // Toggles the chat window: an unset (null) or false value opens it, and any other value
        // closes it; the subscription in subscribe then updates the button.
        if (iRouter.getSubjectByKey(EventKey.DisplayChat).getValue() != null && !iRouter.getSubjectByKey(EventKey.DisplayChat).getValue().equals(false)) {
            iRouter.getSubjectByKey(EventKey.DisplayChat).onNext(false);
        } else {
            iRouter.getSubjectByKey(EventKey.DisplayChat).onNext(true);
        }
    }

    @Override
    public void navigateToUserList() {
        // Same toggle as navigateToChat; the button only reflects it for teachers and assistants,
        // the only roles subscribed to DisplayUserList.
        if (iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue() != null && !iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue().equals(false)) {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(false);
        } else {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(true);
        }
    }

    @Override
    public void navigateToGalleryMode() {
        // Only requests the switch; currLayoutCategory is not flipped here but changes when the
        // room layout stream emits the new mode.
        iRouter.getLiveRoom().requestRoomLayoutSwitch(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY ? LPConstants.RoomLayoutMode.BOARD : LPConstants.RoomLayoutMode.GALLERY);
    }

    @Override
    public void changeForbidHandsUpStatus() {
        // The value comes from the router subject that subscribe fills from the forbid-raise-hand
        // stream; null, meaning nothing received yet, counts as not forbidden, so the first tap
        // requests forbidding.
        Object forbid = iRouter.getSubjectByKey(EventKey.ForbidHandsUp).getValue();
        if (forbid == null || forbid.equals(false)) {
            iRouter.getLiveRoom().requestForbidRaiseHand(true);
        } else {
            iRouter.getLiveRoom().requestForbidRaiseHand(false);
        }
    }

    @Override
    public CloudRecordStatus getCloudRecordStatus() {
        return cloudRecordStatus;
    }

    @Override
    public void changeRecordStatus() {
        // Only from Stopped does a tap ask the server for the playback process status; while
        // Recording or Paused it opens the control panel instead.
        if (cloudRecordStatus == CloudRecordStatus.Stopped) {

            disposableOfCloudRecordAllowed = iRouter.getLiveRoom()
                    .requestPlaybackProcessStatus()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(lpPlaybackProcessStatusModel -> {
                        // Decided by status and class term: 0 starts recording; 1 shows the
                        // restart dialog for a long-term class and starts otherwise; 2 starts for
                        // a long-term class and otherwise reports that the short-term class
                        // already has a playback; any other value does nothing. throttleFirst
                        // keeps only the first status in each one-second window.
                        if (lpPlaybackProcessStatusModel.status == 0) {
                            iRouter.getLiveRoom().requestCloudRecord(true);
                        } else if (lpPlaybackProcessStatusModel.status == 1) {
                            if (lpPlaybackProcessStatusModel.isLongTermClass()) {
                                view.showCloudRecordRestartDialog();
                            } else {
                                iRouter.getLiveRoom().requestCloudRecord(true);
                            }
                        } else if (lpPlaybackProcessStatusModel.status == 2) {
                            if (lpPlaybackProcessStatusModel.isLongTermClass()) {
                                iRouter.getLiveRoom().requestCloudRecord(true);
                            } else {
                                view.showShortTermClassAlreadyHasPlayback();
                            }
                        }
                    });
        } else {
            view.showCloudRecordControlPanel();
        }
    }

    @Override
    public void startNewCloudRecord() {
        // Asks the server to start processing first, and requests recording only once that
        // response arrives.
        disposableOfCloudRecordProcess = iRouter.getLiveRoom().requestCloudRecordStartProcessing().subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                lpResRoomCloudRecordStartProcessingModel -> {
                    // Disposed on the first response, so later emissions cannot request recording
                    // again.
                    LPRxUtils.dispose(disposableOfCloudRecordProcess);
                    iRouter.getLiveRoom().requestCloudRecord(true);
                }
        );
    }

    @Override
    public void continueCloudRecord() {
        // The status is left as it is here and becomes Recording when the cloud record stream
        // reports the start; the panel button flips to pause.
        iRouter.getLiveRoom().requestCloudRecord(true);
        view.showPanelButtonPaused();
    }

    @Override
    public void pauseCloudRecord() {
        // Set locally before the request because false emissions from the cloud record stream do
        // not change cloudRecordStatus.
        cloudRecordStatus = CloudRecordStatus.Paused;
        iRouter.getLiveRoom().requestCloudRecord(false);
        view.showPanelButtonContinue();
    }

    @Override
    public void stopCloudRecord() {
        // Back to Stopped, so the next changeRecordStatus tap checks the playback process status
        // again instead of opening the panel.
        cloudRecordStatus = CloudRecordStatus.Stopped;
        iRouter.getLiveRoom().requestCloudRecord(false);
        view.hideControlPanel();
    }

    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    @Override
    public void quickMuteAllStudentMic(boolean isMuteAll) {
        iRouter.getLiveRoom().quickMuteAllStudentMic(isMuteAll);
    }

    @Override
    public void speakApply() {
        // Checked before the apply state, so before class starts every tap shows the error and
        // changes nothing.
        if (!iRouter.getLiveRoom().isClassStarted()) {
            view.showSpeakApplyClassStartError();
            return;
        }
        // None goes to Applying unless raising hands is forbidden, Applying goes back to None with
        // the apply cancelled, and Speaking ignores the tap.
        if (speakApplyStatus == SpeakApplyStatus.None) {
            if (iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                view.showSpeakApplyForbid();
                return;
            } else {
                // The handler shows the countdown and, on timeout, cancels the apply and resets
                // the state to None.
                iRouter.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new SpeakApplyCountDownHandler(this));
                speakApplyStatus = SpeakApplyStatus.Applying;
                view.showSpeakApplyWaitingTeacherAgree();
            }
        } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
            speakApplyStatus = SpeakApplyStatus.None;
            iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
            view.showSpeakApplyCanceled();
        }
    }
}
