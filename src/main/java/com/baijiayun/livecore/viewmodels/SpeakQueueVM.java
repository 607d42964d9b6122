/*
 * Declares the hand-raise and co-speaking contract. Speak applications are sent or cancelled,
 * agreed to by user number or refused by id, and remote speakers can be closed, controlled or
 * switched to presenter. Media publish, deny, control and apply events arrive as RxJava2 streams.
 * Getters expose the apply list, speak queue, presenter, mixed-stream model and drawing-auth list,
 * and start and destroy are declared for setup and teardown.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Observable;

import java.util.List;

/**
 * 举手连麦 viewmodel
 * <p>
 */
public interface SpeakQueueVM {
    /***获取request_list 中的数据***/
    void requestActiveUsers();

    void requestSpeakApply();

    /**
     * The same apply request, with an OnSpeakApplyCountDownListener for a count-down.
     */
    void requestSpeakApply(OnSpeakApplyCountDownListener onSpeakApplyCountDownListener);

    void cancelSpeakApply();

    void agreeSpeakApply(String userNumber);

    void disagreeSpeakApply(String userParterId);

    LPError requestStudentDrawingAuthChange(boolean enable, String userId);

    void closeOtherSpeak(String closeMe);

    void controlRemoteSpeak(String targetNumber, boolean isVideoOff, boolean needSpeakApply);

    void requestSwitchPresenter(String presenterNumber);

    void start();

    boolean isSpeakersFull();

    /**
     * Returns a ReplaySubject, so late subscribers can also receive drawing-auth values it has
     * already buffered.
     */
    ReplaySubject<Boolean> getPublishSubjectOfStudentDrawingAuth();

    void destroy();

    /** 申请连麦接口 */
    PublishSubject<IMediaModel> getObservableOfMediaPublish(); //上麦

    Observable<IMediaModel> getObservableOfMediaDeny();      //上麦失败

    /***多人连麦接口***/
    Observable<IMediaControlModel> getObservableOfMediaControl();   //下麦

    Observable<IMediaControlModel> getObservableOfMediaControlDeny();

    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    /** 申请连麦申请接口 */
    Observable<IMediaModel> getObservableOfSpeakApply();

    Observable<IMediaModel> getObservableOfSpeakApplyDeny();

    String getPresenter();

    /**
     * 同意或拒绝上麦后返回结果
     */
    Observable<IMediaControlModel> getObservableOfSpeakApplyResResult();
    /*常规麦已经全部主动下线返回*/
    Observable<IMediaControlModel> getObservableOfSpeakResponse();

    Flowable<String> getObservableOfPresenterChange();

    List<IUserModel> getApplyList();

    List<IMediaModel> getSpeakQueueList();

    IMediaModel getMixedStreamingModel();

    List<String> getStudentsDrawingAuthList();

}
