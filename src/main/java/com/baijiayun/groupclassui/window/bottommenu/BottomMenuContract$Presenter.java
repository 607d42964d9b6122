/*
 * Actions the bottom menu view can call on its presenter: cloud record control, the chat, user
 * list and layout toggles, forbidding raised hands, muting students and the student's speak apply.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.base.BasePresenter;

public interface BottomMenuContract$Presenter extends BasePresenter {

    void startNewCloudRecord();

    void continueCloudRecord();

    void pauseCloudRecord();

    void stopCloudRecord();

    void navigateToChat();

    void navigateToUserList();

    void navigateToGalleryMode();

    void changeForbidHandsUpStatus();

    CloudRecordStatus getCloudRecordStatus();

    void changeRecordStatus();

    void quickMuteAllStudentMic(boolean isMuteAll);

    void speakApply();
}
