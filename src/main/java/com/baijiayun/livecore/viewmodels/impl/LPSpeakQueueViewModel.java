/*
 * Keeps a live-class speak queue in step with room-server and media events: who has raised a hand,
 * which users are publishing media, which user is the presenter, which students may draw, and
 * whether one mixed stream stands in for everyone's media. start() fetches the player and
 * subscribes every handler, and most handlers hop to the Android main thread before touching the
 * shared lists. Updates go out to the UI through the Rx subjects held here, and destroy()
 * completes those subjects and disposes the subscriptions. Requests such as raising a hand,
 * answering an application or switching the presenter are sent to the room server after checks on
 * role and configuration.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPPlayerBase;
import com.baijiayun.livecore.wrapper.impl.LPRecorderImpl;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {
    /**
     * Placeholder id and number given to the synthetic mixed-stream user, and the presenter id set
     * while mixing is on.
     */
    public static final String noUserId = "-1";

    /**
     * Students with a pending raise-hand application. It is a synchronized list, so single calls
     * are atomic, but iterating it needs a synchronized block on the list, as agreeSpeakApply and
     * disagreeSpeakApply use.
     */
    private List<LPUserModel> applyUsers;

    /**
     * Media entries currently publishing, each user's main stream plus any extra streams. It is
     * rebuilt in full on each active-user list and patched by onMediaChanged and onUserIn.
     */
    private List<IMediaModel> activeMediaList;
    /**
     * One shared instance that is mutated and re-emitted whenever the mixed stream's audio or
     * video state changes, so subscribers see the same object each time.
     */
    private LPResRoomActiveUserModel mixedStreamingModel;

    /**
     * Each subscription is kept so unSubscribeObservers can dispose it; the countdown one is
     * replaced each time a timed raise-hand request starts.
     */
    private Disposable subscriptionOfMediaStreaming;
    private Disposable subscriptionOfReLogin;
    private Disposable subscriptionOfStuSpeakApply;
    private Disposable subscriptionOfStuSpeakApplyDeny;
    private Disposable subscriptionOfSpeakApplyRes;
    private Disposable subscriptionOfPresenterChange;
    private Disposable subscriptionOfRaiseHandCountDown;
    private Disposable subscriptionOfSpeakApplyResResult;
    private Disposable subscriptionOfStudentDrawingAuth;
    private Disposable subscriptionOfUserIn;
    private Disposable subscriptionOfUserOut;
    private Disposable subscriptionOfSpeakQueue;
    private Disposable subscriptionOfMediaPublishDeny;
    private Disposable subscriptionOfMediaRepublishDeny;
    private Disposable subscriptionOfUserActive;
    private Disposable subscriptionOfMediaStatus;


    /**
     * activeUsers, speakApply, speakApplyDeny and mediaPublish are created in subscribeObservers;
     * the others are created by their getters on first call, and each publisher checks for null
     * before emitting.
     */
    private PublishSubject<List<IMediaModel>> activeUsersSubject;
    private PublishSubject<IMediaModel> speakApplySubject;
    private PublishSubject<IMediaModel> speakApplyDenySubject;
    private PublishSubject<IMediaModel> mediaPublishSubject;
    private PublishSubject<IMediaModel> mediaDenySubject;
    private PublishSubject<IMediaControlModel> speakApplyResResultSubject;
    /**
     * A ReplaySubject, so a late subscriber first receives every earlier drawing-permission value
     * before new ones.
     */
    private io.reactivex.subjects.ReplaySubject<Boolean> drawingAuthSubject;
    private PublishSubject<IMediaControlModel> speakResponseSubject;

    /**
     * Student numbers, not user ids, that currently hold drawing permission.
     */
    private List<String> studentsDrawingAuth;
    /**
     * Last real presenter id. During mixing the global presenter holds the mixed user's id, so
     * this is what exitMixedStreaming restores.
     */
    private String currentPresenterId;

    /**
     * True while the single mixed stream stands in for the individual media entries; it decides
     * whether onMediaChanged emits per-user or aggregate updates.
     */
    private boolean mixStreamingOn = false;
    /**
     * Set in start() and cleared in destroy(); every handler that reads the player's media map
     * needs it set.
     */
    private LPPlayer player;


    /**
     * applyUsers and activeMediaList are wrapped as synchronized because some upstream streams
     * deliver on threads other than main.
     */
    public LPSpeakQueueViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        applyUsers = Collections.synchronizedList(new Vector<LPUserModel>());
        activeMediaList = Collections.synchronizedList(new ArrayList<>());
        studentsDrawingAuth = new ArrayList<>();
        mixedStreamingModel = new LPResRoomActiveUserModel();
    }

    /**
     * Records the server's presenter without going through the notifying setter, keeps it as
     * currentPresenterId for a later exit from mixing, and returns a copy of the user list.
     */
    private List extractActiveUsers(LPResRoomActiveUserListModel model) {
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(model.presenterId);
        currentPresenterId = model.presenterId;
        return new ArrayList<LPResRoomActiveUserModel>(model.user_list);
    }

    /**
     * Switches the UI over to the mixed stream: it emits the mixed model with the aggregate audio
     * and video state, then emits each active user with both turned off so per-user views stop
     * showing them.
     */
    private void enterMixedStreaming() {
        mixStreamingOn = true;

        // Aggregate over the current entries and their extras; for example, if one entry has video
        // and none have audio, the mixed model gets videoOn true and audioOn false.
        mixedStreamingModel.audioOn = hasAudioOn(activeMediaList);
        mixedStreamingModel.videoOn = hasVideoOn(activeMediaList);
        mediaPublishSubject.onNext(mixedStreamingModel);
        for (IMediaModel p : activeMediaList) {
            LPMediaModel lpMediaModel = new LPMediaModel();
            lpMediaModel.user = (LPUserModel) p.getUser();
            lpMediaModel.videoOn = false;
            lpMediaModel.audioOn = false;
            mediaPublishSubject.onNext(lpMediaModel);
        }

        // The presenter moves to the mixed user one second later, on the main looper, after the
        // per-user "off" models above have been emitted.
        new Handler(Looper.getMainLooper()).postDelayed(this::setPresenterToMixedUser, 1000);
    }

    /**
     * Undoes enterMixedStreaming: it emits the mixed model as off, re-emits every active entry in
     * its real state, then restores a real presenter.
     */
    private void exitMixedStreaming() {
        mixStreamingOn = false;
        LPMediaModel mixMediaModel = mixedStreamingModel.getMediaModel();
        mixMediaModel.audioOn = false;
        mixMediaModel.videoOn = false;
        mediaPublishSubject.onNext(mixMediaModel);
        for (IMediaModel p : activeMediaList) {
            mediaPublishSubject.onNext(p);
        }
        // If the presenter now differs from the mixed user, a presenter change was recorded while
        // mixing, and that value replaces the saved currentPresenterId.
        if (!((String) getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter()).equals(mixMediaModel.getUser().getUserId())) {
            currentPresenterId = (String) getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
        }
        // Uses the notifying setter here, unlike the silent one used while mixing, so
        // presenter-change subscribers hear the restored value.
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(currentPresenterId);
    }

    /**
     * Runs from the delayed handler in enterMixedStreaming and reads the mixed model's user at
     * that moment.
     */
    private void setPresenterToMixedUser() {
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(mixedStreamingModel.getUserModel().getUserId());
    }

    /**
     * A departing user who is still in the apply list is only dropped from it. Otherwise, if the
     * player map holds an entry under the sender's user id, that stream is closed and announced as
     * off.
     */
    private void onUserOut(LPResRoomUserOutModel user) {
        Iterator<LPUserModel> ite = applyUsers.iterator();
        while (ite.hasNext()) {
            LPUserModel model = ite.next();
            if (model.getUserModel().getUserId().equals(user.getSenderUserId())) {
                ite.remove();
                //如果正在举手，取消举手动画
                if (speakResponseSubject != null) {
                    LPResRoomMediaControlModel lpResRoomMediaControlModel = new LPResRoomMediaControlModel();
                    lpResRoomMediaControlModel.user = model;
                    // A speak_state of 1 goes out as the same signal closeOtherSpeak sends, so
                    // listeners clear that user's raised hand.
                    lpResRoomMediaControlModel.speak_state = 1;
                    speakResponseSubject.onNext(lpResRoomMediaControlModel);
                }
                // Returns early, so a user found in the apply list never reaches the player-map
                // cleanup below.
                return;
            }
        }

        // The lookup uses the sender's user id as the map key, while other handlers here remove by
        // media id.
        if (player.getChmUserMediaModel().containsKey(user.getSenderUserId())) {
            LPMediaModel pm = player.getChmUserMediaModel().get(user.getSenderUserId());
            //关流
            player.playAVClose(pm.getUser().getUserId());
            player.getChmUserMediaModel().remove(user.getSenderUserId());

            pm.videoOn = false;
            pm.audioOn = false;
            pm.keepAlive = false;
            if (mediaPublishSubject != null) {
                mediaPublishSubject.onNext(pm);
            }
        }
    }

    /**
     * Replaces local state with the server's full active-user list. It rebuilds activeMediaList,
     * closes and forgets every stream the player had, then hands each user's main model and live
     * extra streams back to the player.
     */
    private void updateActiveUsers(LPResRoomActiveUserListModel arum) {
        activeMediaList.clear();
        for (LPResRoomActiveUserModel aum : arum.user_list) {
            activeMediaList.add(aum);
            if (aum.hasExtraStreams()) {
                for (IMediaModel am : aum.getExtraStreams()) {
                    activeMediaList.add(am);
                }
            }
        }

        // All old streams are closed before the new models are registered, so a user missing from
        // the new list is not left playing.
        if (!player.getChmUserMediaModel().isEmpty()) {
            for (LPMediaModel m : player.getChmUserMediaModel().values()) {
                player.playAVClose(m.getUser().getUserId());
            }
            player.getChmUserMediaModel().clear();
        }

        for (LPResRoomActiveUserModel aum : arum.user_list) {
            ((LPPlayerBase) player).updateMediaModel(aum.getMediaModel());

            if (aum.hasExtraStreams()) {
                // Walks extMedia with an iterator because dead extras are removed from the server
                // model while it is walked.
                Iterator<LPResRoomActiveUserModel> ite = aum.extMedia.iterator();
                while (ite.hasNext()) {
                    LPResRoomActiveUserModel material = ite.next();
                    // An extra stream that has both audio and video off is dropped from
                    // aum.extMedia. It was already added to activeMediaList above.
                    if (material.videoOn || material.audioOn) {
                        // The media id is computed from the extra's own userId before the next
                        // lines overwrite userId with the owner's; swapping that order would give
                        // the extra the owner's media id.
                        material.mediaId = LPMediaIdUtils.transferMediaId(material.userId);
                        material.number = aum.number;
                        material.avatar = aum.avatar;
                        material.name = aum.name;
                        material.userId = aum.userId;
                        material.type = aum.type;
                        ((LPPlayerBase) player).updateMediaModel(material.getMediaModel());
                    } else {
                        ite.remove();
                    }
                }
            }
        }
    }

    /**
     * After a reconnect the whole active-user list is fetched again, and updateActiveUsers then
     * resets the player and the media list from it.
     */
    private void onReLogin(Integer integer) {
        requestActiveUsers();
    }

    /**
     * True as soon as any entry, or any extra stream of an entry, has video on; false for an empty
     * list.
     */
    private boolean hasVideoOn(List<IMediaModel> activeMediaList) {
        for (IMediaModel user : activeMediaList) {
            if (user.isVideoOn()) {
                return true;
            }
            if (user.hasExtraStreams()) {
                for (IMediaModel extra : user.getExtraStreams()) {
                    if (extra.isVideoOn()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same walk as hasVideoOn, for audio.
     */
    private boolean hasAudioOn(List<IMediaModel> activeMediaList) {
        for (IMediaModel user : activeMediaList) {
            if (user.isAudioOn()) {
                return true;
            }
            if (user.hasExtraStreams()) {
                for (IMediaModel extra : user.getExtraStreams()) {
                    if (extra.isAudioOn()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Last step of the active-user pipeline in subscribeObservers; the list is either the server's
     * users or the mixed-only list from buildMixStreamList.
     */
    private void publishActiveUsers(List list) {
        activeUsersSubject.onNext(list);
    }

    /**
     * First looks for a player entry with the same number as the incoming user but a different
     * user id; it closes, removes and announces only the first such entry, then returns. If none
     * is found, every activeMediaList entry sharing the incoming number is removed.
     */
    private void onUserIn(LPResRoomUserInModel user) {
        for (LPMediaModel m : player.getChmUserMediaModel().values()) {
            if (!m.getUser().getUserId().equals(user.getUser().getUserId())
                    && m.getUser().getNumber().equals(user.getUser().getNumber())) {
                player.playAVClose(m.getUser().getUserId());
                player.getChmUserMediaModel().remove(m.getMediaId());

                m.audioOn = false;
                m.videoOn = false;
                if (mediaPublishSubject != null) {
                    mediaPublishSubject.onNext(m);
                }
                // Returning right after removing from the map also stops the walk over that map's
                // values.
                return;
            }
        }

        // When the first loop found nothing, the code goes on to drop activeMediaList entries with
        // the incoming user's number, including ones with the same user id.
        if (activeMediaList == null) return;

        for (Iterator<IMediaModel> ite = activeMediaList.iterator(); ite.hasNext(); ) {
            IMediaModel m = ite.next();
            if (user.getUser().getNumber().equals(m.getUser().getNumber())) {
                ite.remove();
            }
        }
    }

    /**
     * Patches activeMediaList from one media-status event. It updates the matching entry by media
     * id, removes it when audio and video are both off, or adds the event model when no entry
     * matches.
     */
    private void onMediaChanged(LPMediaModel m) {
        // Aggregate state before the change, compared below to decide whether mixed subscribers
        // need an update.
        boolean hadVideo = hasVideoOn(activeMediaList);
        boolean hadAudio = hasAudioOn(activeMediaList);

        boolean contained = false;
        for (Iterator<IMediaModel> ite = activeMediaList.iterator(); ite.hasNext(); ) {
            IMediaModel pm = ite.next();
            if (pm.getMediaId().equals(m.getMediaId())) {
                contained = true;
                if (!m.videoOn && !m.audioOn) {
                    // Removes through the list, not the iterator, so the break below must follow
                    // right away; another iterator step after the removal would hit a changed
                    // list.
                    activeMediaList.remove(pm);
                } else {
                    if (pm instanceof LPResRoomActiveUserModel) {
                        ((LPResRoomActiveUserModel) pm).videoOn = m.videoOn;
                        ((LPResRoomActiveUserModel) pm).audioOn = m.audioOn;
                    } else if (pm instanceof LPMediaModel) {
                        ((LPMediaModel) pm).videoOn = m.videoOn;
                        ((LPMediaModel) pm).audioOn = m.audioOn;
                    }
                }
                break;
            }
        }

        // An unmatched model is added as it arrived.
        if (!contained) {
            activeMediaList.add(m);
        }

        boolean currentHasVideo = hasVideoOn(activeMediaList);
        boolean currentHasAudio = hasAudioOn(activeMediaList);

        if (mediaPublishSubject == null) {
            return;
        }

        // While mixing, only the aggregate matters. For example, with A on video only, if B starts
        // audio, hadAudio false becomes true and the mixed model is emitted once; a second audio
        // stream would change nothing and emit nothing.
        if (mixStreamingOn) {
            mixedStreamingModel.audioOn = currentHasAudio;
            mixedStreamingModel.videoOn = currentHasVideo;
            if (hadVideo != currentHasVideo || hadAudio != currentHasAudio) {
                mediaPublishSubject.onNext(mixedStreamingModel);
            }
        } else {
            mediaPublishSubject.onNext(m);
        }
    }

    /**
     * A mixed-stream event with both audio and video off switches into mixed mode, and one with
     * either on switches out. Each branch acts only if the flag is not already in that state.
     */
    private void onMixedStreamingChange(LPMediaModel mediaModel) {
        if (!mediaModel.audioOn && !mediaModel.videoOn) {
            if (!mixStreamingOn) {
                enterMixedStreaming();
            }
        } else {
            if (mixStreamingOn) {
                exitMixedStreaming();
            }
        }
    }

    /**
     * Used as a stream filter; the result depends only on the context's setting, not on the event.
     */
    private boolean isMixStreamingSupported(LPMediaModel m) {
        return getLPSDKContext().isSupportMixStreaming();
    }

    /**
     * The denied media is dropped from the player map if present, and the deny is forwarded in
     * both branches.
     */
    private void onMediaRepublishDeny(LPMediaModel mediaModel) {
        if (player.getChmUserMediaModel().containsKey(mediaModel.getMediaId())) {
            player.getChmUserMediaModel().remove(mediaModel.getMediaId());
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        } else {
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        }
    }

    /**
     * Like onMediaRepublishDeny, but the map is touched only when the model carries a user.
     */
    private void onMediaPublishDeny(LPMediaModel mediaModel) {
        if (mediaModel.getUser() != null && player.getChmUserMediaModel().containsKey(mediaModel.getMediaId())) {
            player.getChmUserMediaModel().remove(mediaModel.getMediaId());
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        } else {
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        }
    }

    /**
     * Wires every room-server, media and global stream to its handler. start() calls it after
     * setting player because several handlers read the player.
     */
    private void subscribeObservers() {

        // These subjects are recreated here, so any subject a getter made before start() is
        // replaced and its earlier subscribers get nothing; subscribe after start().
        activeUsersSubject = PublishSubject.create();
        speakApplySubject = PublishSubject.create();
        speakApplyDenySubject = PublishSubject.create();
        drawingAuthSubject = io.reactivex.subjects.ReplaySubject.create();
        mediaPublishSubject = PublishSubject.create();

        // Most streams move to the main thread before their handler, keeping list and player
        // changes on one thread.
        subscriptionOfMediaStatus = getLPSDKContext().getMediaVM().getObservableOfMediaStatus()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMediaChanged);

        subscriptionOfMediaPublishDeny = getLPSDKContext().getRoomServer().getObservableOfMediaPublishDeny()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMediaPublishDeny);

        subscriptionOfMediaRepublishDeny = getLPSDKContext().getRoomServer().getObservableOfMediaRepublishDeny()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMediaRepublishDeny);

        subscriptionOfUserIn = getLPSDKContext().getGlobalVM().getPublishSubjectUserIn()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onUserIn);

        subscriptionOfUserOut = getLPSDKContext().getGlobalVM().getPublishSubjectUserOut()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onUserOut);

        // Order matters in this chain: the player and media list are reset first, then the teacher
        // is synced, then the presenter is read, then the list is swapped for the mixed version if
        // supported.
        subscriptionOfUserActive = getLPSDKContext().getRoomServer().getObservableOfUserActive()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(this::updateActiveUsers)
                .doOnNext(this::updateTeacherUser)
                .map(this::extractActiveUsers)
                .map(this::buildMixStreamList)
                .subscribe(this::publishActiveUsers);

        // addApplyUser runs before observeOn, so the apply list is changed on the upstream thread
        // and only the publish happens on main.
        subscriptionOfStuSpeakApply = getLPSDKContext().getRoomServer().getObservableOfStuSpeakApply()
                .map(this::addApplyUser)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::publishSpeakApply);

        // This chain and the next have no observeOn, so they run on whatever thread the room
        // server emits from; applyUsers being synchronized covers the single add and remove calls.
        subscriptionOfStuSpeakApplyDeny = getLPSDKContext().getRoomServer().getObservableOfStuSpeakApplyDeny()
                .map(this::removeSpeakApply)
                .subscribe(this::publishSpeakApplyDeny);

        // Each server response to an application goes through onSpeakResponse, which drops the
        // applicant and stops the caller's countdown when it answers the current user.
        subscriptionOfSpeakApplyRes = getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
                .map(m -> asSpeakResponseControl(m))
                .subscribe(m -> onSpeakResponse(m));

        /**
         * 学生画笔授权
         */
        subscriptionOfStudentDrawingAuth = getLPSDKContext().getRoomServer().getObservableOfStudentDrawingAuth()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onStudentDrawingAuth);

        subscriptionOfPresenterChange = getLPSDKContext().getRoomServer().getObservableOfPresenterChange()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onPresenterChange);

        // Reconnects trigger a fresh active-user request on the emitting thread.
        subscriptionOfReLogin = getLPSDKContext().getReLoginPublishSubject()
                .subscribe(this::onReLogin);

        subscriptionOfSpeakApplyResResult = getLPSDKContext().getRoomServer().getObservableOfSpeakApplyResResult()
                .map(m -> asSpeakApplyControl(m))
                .subscribe(m -> onSpeakApplyResResult(m));

        // Mixed-stream events pass only when the room supports mixing, so onMixedStreamingChange
        // never toggles mode otherwise.
        subscriptionOfMediaStreaming = getLPSDKContext().getMediaVM().getObservableOfMixedStreaming()
                .filter(this::isMixStreamingSupported)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMixedStreamingChange);

    }


    /**
     * Completes each subject that exists so UI subscribers get onComplete, then disposes every
     * stored subscription, the raise-hand countdown included.
     */
    private void unSubscribeObservers() {

        if (activeUsersSubject != null) {
            activeUsersSubject.onComplete();
        }

        if (speakApplySubject != null) {
            speakApplySubject.onComplete();
        }

        if (speakResponseSubject != null) {
            speakResponseSubject.onComplete();
        }

        if (speakApplyDenySubject != null) {
            speakApplyDenySubject.onComplete();
        }

        if (mediaDenySubject != null) {
            mediaDenySubject.onComplete();
        }

        if (drawingAuthSubject != null) {
            drawingAuthSubject.onComplete();
        }

        if (mediaPublishSubject != null) {
            mediaPublishSubject.onComplete();
        }

        if (speakApplyResResultSubject != null) {
            speakApplyResResultSubject.onComplete();
        }

        // LPRxUtils.dispose is given fields that may never have been assigned, such as the
        // countdown when no timed request was made.
        LPRxUtils.dispose(subscriptionOfRaiseHandCountDown);
        LPRxUtils.dispose(subscriptionOfUserActive);
        LPRxUtils.dispose(subscriptionOfMediaStatus);

        LPRxUtils.dispose(subscriptionOfMediaPublishDeny);

        LPRxUtils.dispose(subscriptionOfUserOut);
        LPRxUtils.dispose(subscriptionOfSpeakQueue);
        LPRxUtils.dispose(subscriptionOfMediaRepublishDeny);
        LPRxUtils.dispose(subscriptionOfReLogin);

        LPRxUtils.dispose(subscriptionOfStuSpeakApply);
        LPRxUtils.dispose(subscriptionOfStuSpeakApplyDeny);
        LPRxUtils.dispose(subscriptionOfSpeakApplyRes);
        LPRxUtils.dispose(subscriptionOfPresenterChange);
        LPRxUtils.dispose(subscriptionOfUserIn);
        LPRxUtils.dispose(subscriptionOfStudentDrawingAuth);
        LPRxUtils.dispose(subscriptionOfSpeakApplyResResult);
        LPRxUtils.dispose(subscriptionOfMediaStreaming);
    }

    /**
     * Returns the player's model stored under this user id, or null when there is none.
     */
    private LPMediaModel getPlayerMediaModel(String userId) {
        if (player.getChmUserMediaModel().containsKey(userId)) {
            return player.getChmUserMediaModel().get(userId);
        }
        return null;
    }

    // ================= public =================
    @Override
    public void agreeSpeakApply(String userId) {
        // Iterating a synchronized list needs the lock held by hand; only the first applicant with
        // this id is answered, and an unknown id sends nothing.
        synchronized (applyUsers) {
            for (LPUserModel user : applyUsers) {
                if (user.getUserId().equals(userId)) {
                    getLPSDKContext().getRoomServer().responseStuSpeakApply(user, true);
                    break;
                }
            }
        }
    }

    /**
     * Withdraws the current user's own application: it stops the local countdown and sends a
     * negative response for that user. Audition users are skipped.
     */
    @Override
    public void cancelSpeakApply() {
        if (getLPSDKContext().isAudition()) {
            return;
        }
        LPRxUtils.dispose(subscriptionOfRaiseHandCountDown);
        getLPSDKContext().getRoomServer().responseStuSpeakApply(getLPSDKContext().getCurrentUser(), false);
    }

    /**
     * Asks the server to turn off another user's audio and video. Empty ids, the teacher's id and
     * users without a player entry are ignored.
     */
    @Override
    public void closeOtherSpeak(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            //老师不控制老师
            if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
                return;
            }
            LPResRoomMediaControlModel mediaControlModel = new LPResRoomMediaControlModel();
            LPMediaModel userMediaModel = getPlayerMediaModel(userId);
            if (userMediaModel == null) {
                return;
            }
            mediaControlModel.user = userMediaModel.user;
            mediaControlModel.audio_on = false;
            mediaControlModel.video_on = false;
            // speak_state 1 is the same value onUserOut uses to clear a raised hand, unlike the 0
            // sent by controlRemoteSpeak.
            mediaControlModel.speak_state = 1;
            getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger((mediaControlModel));
        }
    }

    /**
     * Asks the server to set another user's audio and video to the given values; unlike
     * closeOtherSpeak, it does not need the user to be in the player map.
     */
    @Override
    public void controlRemoteSpeak(String userId, boolean videoOn, boolean audioOn) {
        if (!TextUtils.isEmpty(userId)) {
            //老师不控制老师
            if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
                return;
            }
            LPResRoomMediaControlModel mediaControlModel = new LPResRoomMediaControlModel();
            // Only the user id is filled in; no other user fields are looked up.
            mediaControlModel.user = new LPUserModel(userId);
            mediaControlModel.audio_on = audioOn;
            mediaControlModel.video_on = videoOn;
            mediaControlModel.speak_state = 0;
            getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger((mediaControlModel));
        }
    }

    /**
     * Subscriptions are torn down before player is cleared, so no queued handler reads a null
     * player; start() must run again before any player-based method.
     */
    @Override
    public void destroy() {
        unSubscribeObservers();
        player = null;
        applyUsers.clear();
        activeMediaList.clear();
    }

    @Override
    public void disagreeSpeakApply(String userId) {
        // Same locked walk as agreeSpeakApply, sending a refusal instead.
        synchronized (applyUsers) {
            for (LPUserModel user : applyUsers) {
                if (user.getUserId().equals(userId)) {
                    getLPSDKContext().getRoomServer().responseStuSpeakApply(user, false);
                    break;
                }
            }
        }
    }

    /**
     * A snapshot copy, so callers can keep it while the apply list changes.
     */
    @Override
    public List<IUserModel> getApplyList() {
        return new ArrayList<>(applyUsers);
    }

    /**
     * The live shared instance, whose fields change as mixing state changes.
     */
    @Override
    public IMediaModel getMixedStreamingModel() {
        return mixedStreamingModel;
    }

    /**
     * Reads a subject made in subscribeObservers, so it needs start() to have run.
     */
    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return activeUsersSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Passes the recorder's media-control events through as the interface type.
     */
    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControl() {
        return getLPSDKContext().getAVManager().getRecorder().getMediaControlModelPublishSubject().map(m -> asSpeakControl(m));
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControlDeny() {
        return ((LPRecorderImpl) getLPSDKContext().getAVManager().getRecorder()).getLinkControlSubject().map(new MediaControlMapper(this));
    }

    /**
     * Made on first call; the deny handlers emit nothing until it exists.
     */
    @Override
    public Observable<IMediaModel> getObservableOfMediaDeny() {
        if (mediaDenySubject == null) {
            mediaDenySubject = PublishSubject.create();
        }
        return mediaDenySubject;
    }

    /**
     * Returns the subject itself, which exists only after start().
     */
    @Override
    public PublishSubject<IMediaModel> getObservableOfMediaPublish() {
        return mediaPublishSubject;
    }

    /**
     * Each call builds a new Flowable from the global presenter holder, which this class writes
     * with both the notifying and silent setters.
     */
    @Override
    public Flowable<String> getObservableOfPresenterChange() {
        return getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().newObservableOfParameterChanged();
    }

    /**
     * Made here if absent, but subscribeObservers replaces it, so call this after start().
     */
    @Override
    public Observable<IMediaModel> getObservableOfSpeakApply() {
        if (speakApplySubject == null) {
            speakApplySubject = PublishSubject.create();
        }
        return speakApplySubject;
    }

    @Override
    @Deprecated
    public Observable<IMediaModel> getObservableOfSpeakApplyDeny() {
        if (speakApplyDenySubject == null) {
            speakApplyDenySubject = PublishSubject.create();
        }
        return speakApplyDenySubject;
    }

    /**
     * Made on first call; onSpeakApplyResResult forwards only once it exists.
     */
    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakApplyResResult() {
        if (speakApplyResResultSubject == null) {
            speakApplyResResultSubject = PublishSubject.create();
        }
        return speakApplyResResultSubject;
    }

    /**
     * Made on first call; onUserOut and onSpeakResponse emit into it only once it exists.
     */
    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        if (speakResponseSubject == null) {
            speakResponseSubject = PublishSubject.create();
        }
        return speakResponseSubject;
    }

    /**
     * Returns the mixed user's id while mixing is on, and may be null before any presenter is
     * known.
     */
    @Override
    @Nullable
    public String getPresenter() {
        return (String) getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
    }

    @Override
    public io.reactivex.subjects.ReplaySubject<Boolean> getPublishSubjectOfStudentDrawingAuth() {
        return drawingAuthSubject;
    }

    /**
     * A snapshot of the player's models, or an empty list before start() or after destroy().
     */
    @Override
    public List<IMediaModel> getSpeakQueueList() {
        if (player == null || player.getChmUserMediaModel() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<IMediaModel>(player.getChmUserMediaModel().values());
    }

    /**
     * Returns the live list, which onStudentDrawingAuth replaces in place on each server update.
     */
    @Override
    public List<String> getStudentsDrawingAuthList() {
        return studentsDrawingAuth;
    }

    /**
     * A liveMaxSpeakers of -1 means no limit. For example, with a limit of 6 and 6 entries in the
     * player map, this returns true.
     */
    @Override
    public boolean isSpeakersFull() {
        if (getLPSDKContext().getPartnerConfig().liveMaxSpeakers == -1) {
            return false;
        }
        return player.getChmUserMediaModel().size() >= getLPSDKContext().getPartnerConfig().liveMaxSpeakers;
    }

    @Override
    public void requestActiveUsers() {
        getLPSDKContext().getRoomServer().requestUserActive();
    }

    /**
     * Sends the current user's raise-hand request after three checks: audition users do nothing, a
     * full speaker count reports error -20, and a raise-hand ban reports error -22.
     */
    @Override
    public void requestSpeakApply() {
        if (getLPSDKContext().isAudition()) {
            return;
        }
        if (getLPSDKContext().getPartnerConfig().liveMaxSpeakers != -1
                && player.getChmUserMediaModel().size() >= getLPSDKContext().getPartnerConfig().liveMaxSpeakers) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-20, "超出最大上麦人数"));
            return;
        }
        if (!getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus()) {
            getLPSDKContext().getRoomServer().requestStuSpeakApply(getLPSDKContext().getCurrentUser());
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-22, "已禁止举手"));
        }
    }

    /**
     * Teacher or assistant only, else error -28. It changes the local list by student number, and
     * a request that would change nothing returns error -29. On success it sends the whole list
     * and returns null.
     */
    @Override
    public LPError requestStudentDrawingAuthChange(boolean authorized, String studentNumber) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-28L);
        }

        LPReRoomStudentAuthModel model = new LPReRoomStudentAuthModel();

        // For example, with [A], authorizing B sends [A, B]; authorizing A again, or revoking C,
        // returns error -29 and sends nothing.
        if (authorized && !studentsDrawingAuth.contains(studentNumber)) {
            studentsDrawingAuth.add(studentNumber);
        } else if (!authorized && studentsDrawingAuth.contains(studentNumber)) {
            studentsDrawingAuth.remove(studentNumber);
        } else {
            return LPError.getNewError(-29L);
        }

        // The list is changed here before the server confirms; onStudentDrawingAuth later replaces
        // it with the server's copy.
        model.studentsPaintAuth = studentsDrawingAuth;
        getLPSDKContext().getRoomServer().requestStudentDrawingAuth(true, model);

        return null;
    }

    /**
     * Sent only when the caller is a teacher, the target id is non-empty and not already the
     * presenter, and the partner config allows switching.
     */
    @Override
    public void requestSwitchPresenter(String targetUserId) {
        if (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            return;
        }
        if (TextUtils.isEmpty(targetUserId) || targetUserId.equals(getPresenter())) {
            return;
        }
        if (getLPSDKContext().getPartnerConfig().isEnableSwitchPresenter == 0) {
            return;
        }
        getLPSDKContext().getRoomServer().requestSwitchPresenter(targetUserId);
    }

    @Override
    public void start() {
        // The player must be set before subscribing because handlers such as updateActiveUsers use
        // it right away.
        player = getLPSDKContext().getAVManager().getPlayer();
        subscribeObservers();
    }

    /**
     * Matches with LPUserModel.equals rather than by user id, and returns the sender whether or
     * not it was found.
     */
    private IMediaModel removeSpeakApply(LPResRoomStuSpeakApplyModel userModel) {
        for (LPUserModel user : applyUsers) {
            if (user.equals(userModel.from)) {
                applyUsers.remove(userModel.from);
                // Breaking right after the removal stops the for-each from stepping on the changed
                // list.
                break;
            }
        }
        return userModel.from;
    }

    /**
     * Timed raise-hand request: after sending, it reports elapsed time every 100 ms until the
     * configured timeout ends and then runs SpeakApplyTimeoutTask. When hand-raising is forbidden,
     * it calls onTimeOut at once and reports error -22.
     */
    @Override
    public void requestSpeakApply(OnSpeakApplyCountDownListener speakApplyCountDownListener) {
        if (getLPSDKContext().isAudition()) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus()) {
            getLPSDKContext().getRoomServer().requestStuSpeakApply(getLPSDKContext().getCurrentUser());
            int raiseHandTimeout = getLPSDKContext().getPartnerConfig().getRaiseHandTimeout();
            // interval(0, 100 ms) ticks from 0, and taking timeout*10 ticks covers the timeout.
            // For example, a timeout of 5 gives 50 ticks, t = 0..49, reported as 0..4900 of 5000
            // ms, and the completion task runs after the last tick.
            subscriptionOfRaiseHandCountDown = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .take(raiseHandTimeout * 10)//取raiseHandTimeout*10个数字
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            t -> notifyCountDown(speakApplyCountDownListener, raiseHandTimeout, t),
                            Throwable::printStackTrace,
                            new SpeakApplyTimeoutTask(this, speakApplyCountDownListener)
                    );
        } else {
            // The listener is told at once so its UI does not wait for a countdown that never
            // starts.
            if (speakApplyCountDownListener != null) {
                speakApplyCountDownListener.onTimeOut();
            }
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-22));
        }
    }

    /**
     * Replaces the local drawing list with the server's; only students then get a value on the
     * replay subject.
     */
    private void onStudentDrawingAuth(LPReRoomStudentAuthModel data) {
        // A null list from the server leaves the local list empty.
        studentsDrawingAuth.clear();
        if (data.studentsPaintAuth != null) {
            studentsDrawingAuth.addAll(data.studentsPaintAuth);
        }

        if (getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }

        // 判断自己是否被画笔授权
        drawingAuthSubject.onNext(studentsDrawingAuth.contains(getLPSDKContext().getCurrentUser().getNumber()));
    }

    /**
     * While mixing, the presenter holder must keep showing the mixed user, so the real presenter
     * is stored silently for exitMixedStreaming to restore later.
     */
    private void onPresenterChange(LPPresenterChangeModel presenterChangeModel) {
        if (mixStreamingOn) {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(presenterChangeModel.presenterId);
        } else {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(presenterChangeModel.presenterId);
        }
    }

    /**
     * When the room supports mixing, it turns mixing on and replaces the whole list with one
     * synthetic mixed user. That user is listed only if some stream has audio or video, otherwise
     * the list is empty. Without support, the list is passed through and mixing is turned off.
     */
    private List buildMixStreamList(List activeUsers) {
        if (getLPSDKContext().isSupportMixStreaming()) {
            mixStreamingOn = true;

            // The mixed user borrows the teacher's avatar and name when a teacher is known; its id
            // and number are both noUserId.
            LPUserModel muu = new LPUserModel();
            muu.userId = noUserId;
            muu.number = noUserId;
            if (getLPSDKContext().getTeacherUser() != null) {
                muu.avatar = getLPSDKContext().getTeacherUser().avatar;
                muu.name = getLPSDKContext().getTeacherUser().name;
                muu.type = LPConstants.LPUserType.Teacher;
            }

            mixedStreamingModel.setUser(muu);

            mixedStreamingModel.audioOn = hasAudioOn(activeUsers);
            mixedStreamingModel.videoOn = hasVideoOn(activeUsers);
            mixedStreamingModel.isMixedStream = true;

            // Overrides, without notifying, the presenter that extractActiveUsers just stored, so
            // the mixed user shows as presenter.
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(noUserId);

            List mixActiveUser = new ArrayList();
            if (mixedStreamingModel.audioOn || mixedStreamingModel.videoOn) {
                mixActiveUser.add(mixedStreamingModel);
            }
            return mixActiveUser;

        } else {
            mixStreamingOn = false;
            return activeUsers;
        }
    }

    /**
     * Only teachers and assistants forward these results; other roles drop them.
     */
    private void onSpeakApplyResResult(IMediaControlModel m) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        // The subject is made by its first observer, as for the other speak subjects.
        if (speakApplyResResultSubject != null) {
            speakApplyResResultSubject.onNext(m);
        }
    }

    /**
     * Each teacher entry is written to the context in list order, so with more than one the last
     * wins.
     */
    private void updateTeacherUser(LPResRoomActiveUserListModel m) {
        for (LPResRoomActiveUserModel user : m.user_list) {
            if (user.getType() == LPConstants.LPUserType.Teacher) {
                getLPSDKContext().setTeacherUser(user);//同步老师信息
            }
        }
    }

    /**
     * Converts the tick index to elapsed milliseconds and the timeout from seconds to
     * milliseconds.
     */
    private static void notifyCountDown(OnSpeakApplyCountDownListener speakApplyCountDownListener, int timeout, Long t) {
        if (speakApplyCountDownListener != null) {
            speakApplyCountDownListener.onTimeCountDown((t.intValue()) * 100, timeout * 1000);
        }
    }

    /**
     * Adds the sender unless an applicant with the same user id is already listed, and returns the
     * sender in both cases, so a repeated application is still published.
     */
    private IMediaModel addApplyUser(LPResRoomStuSpeakApplyModel model) {
        for (LPUserModel user : applyUsers) {
            if (user.getUserId().equals(model.from.getUserId())) {
                return model.from;
            }
        }
        applyUsers.add(model.from);
        return model.from;
    }

    /**
     * Called on the main thread after addApplyUser.
     */
    private void publishSpeakApply(IMediaModel speakUser) {
        if (speakApplySubject != null) {
            speakApplySubject.onNext(speakUser);
        }
    }

    /**
     * Called on the upstream thread, since that chain has no observeOn.
     */
    private void publishSpeakApplyDeny(IMediaModel speakUser) {
        if (speakApplyDenySubject != null) {
            speakApplyDenySubject.onNext(speakUser);
        }
    }

    /**
     * Drops the answered applicant by user id, forwards the response, and stops the raise-hand
     * countdown when the answer is for the current user.
     */
    private void onSpeakResponse(IMediaControlModel model) {
        for (LPUserModel u : applyUsers) {
            if (u.getUserId().equals(model.getUser().getUserId())) {
                applyUsers.remove(u);
                break;
            }
        }

        if (speakResponseSubject != null) {
            speakResponseSubject.onNext(model);
        }
        // Compares by user id, so the countdown stops on a response whether it accepts or refuses.
        if (getLPSDKContext().getCurrentUser().getUserId().equals(model.getUser().getUserId())) {
            LPRxUtils.dispose(subscriptionOfRaiseHandCountDown);
        }
    }

    /**
     * These three helpers only widen the room model to IMediaControlModel so the streams can map
     * to the interface type.
     */
    private static IMediaControlModel asSpeakControl(LPResRoomMediaControlModel model) {
        return model;
    }

    private static IMediaControlModel asSpeakApplyControl(LPResRoomMediaControlModel model) {
        return model;
    }

    private static IMediaControlModel asSpeakResponseControl(LPResRoomMediaControlModel model) {
        return model;
    }
}
