/*
 * Callbacks the presenter uses to redraw the bottom menu: button states for chat, user list,
 * layout, mic, camera and forbidding hands, the cloud record panel and its dialogs, and one hint
 * for each speak apply outcome.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.base.BaseView;

public interface BottomMenuContract$View extends BaseView<BottomMenuContract$Presenter> {

    void showChatWindowShowingStatus(boolean showStatus);

    /**
     * Receives the presenter's current status each time the cloud record stream emits.
     */
    void showRecordingStatus(CloudRecordStatus cloudRecordStatus);

    void showPanelButtonContinue();

    void showPanelButtonPaused();

    void showStudentView();

    void showTeacherView();

    void hideControlPanel();

    void showCloudRecordHint();

    void showCloudRecordControlPanel();

    void showShortTermClassAlreadyHasPlayback();

    void showCloudRecordRestartDialog();

    void showAssistantView();

    void showUserListWindowShowingStatus(boolean visible);

    void showGalleryModel(boolean isShowGalleryMode);

    void showForbidHandsUpStatus(boolean forbidStatus);

    void showChatWindowRedPoint(boolean isShowRedPoint);

    /**
     * countDown is the part of totalTime that is left; SpeakApplyCountDownHandler passes total
     * minus elapsed.
     */
    void showSpeakApplyCountDown(int countDown, int totalTime);

    void showMicStatus(boolean isOpen);

    void showCameraStatus(boolean isOpen);

    void showSpeakApplyForbid();

    void showSpeakApplyTimeout();

    void showSpeakApplyAgreed();

    void showSpeakApplyDisagreed();

    void showSpeakApplyCanceled();

    void showSpeakApplyClassStartError();

    void showSpeakOpenByTeacher();

    void showSpeakApplyWaitingTeacherAgree();

    void showSpeakApplyCountExceed();
}
