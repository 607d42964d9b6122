/*
 * Keeps the room-wide state of a live class and turns room-server signals into streams the UI can
 * observe. The constructor seeds the broadcast whitelist and calls subscribeObservers, which
 * creates every subject and subscribes to the room server's streams. Live broadcasts pass through
 * handleBroadcast and cached ones through handleBroadcastCache, which route each message by key
 * into LPKVOSubject holders or Rx subjects. The request methods check the caller's role, then send
 * broadcasts or commands through the room server, whose replies return through the same
 * subscriptions. onRoomLaunchSuccess and onPostRoomLaunchSuccess run after entering the room and
 * again on each relogin, and onDestroy disposes subscriptions and completes the subjects.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.SDKContextImpl;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullListItem;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassSwitchModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.network.ChatServerImpl;
import com.baijiayun.livecore.network.RoomServerImpl;
import com.baijiayun.livecore.utils.LPBroadcastWhiteListUtil;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.log.BJFileLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every room-server subscription is made during construction through getLPSDKContext(), so the
 * context must already supply its room server, context and error listener when this class is
 * built.
 */
public class LPGlobalViewModel extends LPBaseViewModel {

    private static final String SNIPPET_VIEW_UPDATE = "snippet_view_update";
    /**
     * Created anew on each onRoomLaunchSuccess call, so it is null until the first launch and
     * anything that reaches through it depends on that call having run.
     */
    private LPDebugViewModel debugViewModel;

    /**
     * These four holders are read here only through their getObservableOf... methods, which hand
     * out change streams built by newObservableOfParameterChanged().
     */
    private LPKVOSubject<LPConstants.LPPPTShowWay> pptShowWay = new LPKVOSubject<>(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
    private LPKVOSubject<String> pageInfo = new LPKVOSubject<>("");
    private LPKVOSubject<String> messageContent = new LPKVOSubject<>("");

    private LPKVOSubject<LPMessageModel> mNewMessage = new LPKVOSubject<>(null);

    /**
     * Filled from quiz_cache_list broadcasts, live or cached, and only when the broadcast value is
     * a JSON object.
     */
    private LPKVOSubject<LPQuizCacheModel> lpQuizCacheModelLPKVOSubject = new LPKVOSubject<>();
    // push
    private PublishSubject<LPTimerModel> publishSubjectTimerStart;
    private PublishSubject<LPDataUserModel> publishSubjectTimerRevoke;
    private PublishSubject<LPSpeakInviteModel> publishSubjectOfSpeakInvite;
    private PublishSubject<LPAnswerModel> publishSubjectAnswerStart;
    private PublishSubject<LPAnswerModel> publishSubjectAnswerUpdate;
    private PublishSubject<LPAnswerEndModel> publishSubjectAnswerEnd;
    /**
     * Keyed by whatever keys appear in the answer-pull "record" object; Gson builds the map from
     * the generic type that AnswerRecordTypeToken supplies.
     */
    private PublishSubject<Map<Object, LPAnswerRecordModel>> publishSubjectAnswerPullRes;
    private PublishSubject<LPResRoomForbidListModel> publishSubjectGetForbidList;
    private PublishSubject<LPResRoomBlockedUserModel> publishSubjectBlockedUser;
    /**
     * Two families of answer streams exist: publishSubjectOfAnswerStart and
     * publishSubjectOfAnswerEnd carry answer_start and answer_end broadcasts, while
     * publishSubjectAnswerStart, End and Update carry the room server's own answer-sheet streams.
     */
    private PublishSubject<LPAnswerModel> publishSubjectOfAnswerStart;
    private PublishSubject<LPAnswerEndModel> publishSubjectOfAnswerEnd;
    private PublishSubject<Integer> publishSubjectClassSwitch;
    private PublishSubject<Integer> publishSubjectClassEnd;
    private PublishSubject<Integer> publishSubjectClassStart;
    private PublishSubject<LPResRoomUserOutModel> publishSubjectUserOut;
    private PublishSubject<LPResRoomUserInModel> publishSubjectUserIn;
    private PublishSubject<IAnnouncementModel> publishSubjectAnnouncement;
    private PublishSubject<Integer> publishSubjectUserCount;
    private PublishSubject<LPResRoomDebugModel> publishSubjectDebug;
    private PublishSubject<LPResRoomLoginConflictModel> publishSubjectOfLoginConflict;

    private PublishSubject<Boolean> publishSubjectOfShareDesktop;
    private PublishSubject<Boolean> publishSubjectOfPlayMedia;
    private PublishSubject<LPComponentDestroyModel> publishSubjectComponentDestroy;
    /**
     * ReplaySubject, so every award emitted so far, including cached ones replayed after a
     * three-second delay, is delivered again to each new subscriber until onDestroy completes it.
     */
    private io.reactivex.subjects.ReplaySubject<LPInteractionAwardModel> publishSubjectOfAward;
    private PublishSubject<LPResRoomCloudRecordStartProcessingModel> publishSubjectOfCloudRecordProcess;

    private PublishSubject<String> publishSubjectMuteAllMic;
    private PublishSubject<Boolean> publishSubjectQuickMute;

    private PublishSubject<LPPresenterLossRateModel> publishSubjectOfPresenterLossRateModel;
    private PublishSubject<LPRedPacketModel> publishSubjectOfRedPacket;

    /**
     * Doc and snippet view updates replay their whole history to late subscribers; the cache
     * variant keeps snippet updates that came from the broadcast cache apart from live ones.
     */
    private io.reactivex.subjects.ReplaySubject<LPDocViewUpdateModel> publishSubjectOfDocViewUpdate;
    private io.reactivex.subjects.ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdate;
    private io.reactivex.subjects.ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdateCache;

    // push broadcast
    private PublishSubject<LPKVModel> publishSubjectForBroadcastRev;

    /**
     * Whitelisted broadcasts with no dedicated case land on publishSubjectForBroadcastRev when
     * live and on this subject when they come from the cache.
     */
    private PublishSubject<LPKVModel> publishSubjectForBroadcastCacheRev;

    /**
     * Replays each change of the current user's own chat-mute state: true while a timed mute runs,
     * false when its timer ends or a reply shows no restriction.
     */
    private io.reactivex.subjects.ReplaySubject<Boolean> publishSubjectForbidChatSelf;
    private PublishSubject<LPRoomForbidChatModel> publishSubjectForbidChatUser;
    /**
     * One subject per interaction_effect value found in cached broadcasts: gold, like and bomb;
     * any other value is not emitted.
     */
    private PublishSubject<LPDualTeacherInteractionModel> dualTeacherGoldSubject;
    private PublishSubject<LPDualTeacherInteractionModel> dualTeacherLikeSubject;
    private PublishSubject<LPDualTeacherInteractionModel> dualTeacherBombSubject;

    /**
     * The Boolean holders start at false so the boolean getters below always have a value to unbox
     * before any broadcast has set them.
     */
    private // user click
            LPKVOSubject<Boolean> forbidAllChatSubscribe = new LPKVOSubject<>(Boolean.valueOf(false));

    private LPKVOSubject<Boolean> forbidAllAudioSubscribe = new LPKVOSubject<>(Boolean.valueOf(false));

    private LPKVOSubject<Boolean> cloudRecordSubscribe = new LPKVOSubject<>(Boolean.valueOf(false));

    private LPKVOSubject<Boolean> forbidRaiseHandSubscribe = new LPKVOSubject<>(Boolean.valueOf(false));

    private LPKVOSubject<LPDivideGroupModel> divideGroupSubscribe = new LPKVOSubject<>();

    /**
     * Stays at BOARD until a room_layout broadcast, live or cached, maps an integer through
     * RoomLayoutMode.from.
     */
    private LPKVOSubject<LPConstants.RoomLayoutMode> roomLayoutSwitchSubscribe = new LPKVOSubject<>(LPConstants.RoomLayoutMode.BOARD);

    private LPKVOSubject<LPPlayerViewUpdateModel> playerViewUpdateSubscribe = new LPKVOSubject<>();
    /**
     * Starts as an empty map; each paint_color broadcast replaces it with the value object as Gson
     * parses it into a Map.
     */
    private LPKVOSubject<Map<String, String>> authPaintColorSubscribe = new LPKVOSubject<>(new HashMap<>());
    private LPKVOSubject<LPWebPageInfoModel> webPageInfoSubscribe = new LPKVOSubject<>();

    /**
     * Replays every question-forbid status to new subscribers; isQuestionForbidStatus mirrors the
     * latest value so sendQuestion can check it synchronously.
     */
    private io.reactivex.subjects.ReplaySubject<Boolean> publishSubjectOfQuestionForbidStatus;
    private PublishSubject<List<LPQuestionPullResItem>> publishSubjectOfQuestionQueue;
    private PublishSubject<LPQuestionPubModel> publishSubjectOfQuestionPub;

    private boolean isQuestionForbidStatus = false;

    /**
     * BehaviorSubject, so a new subscriber immediately receives the last user id taken from a
     * user_star_change broadcast.
     */
    private BehaviorSubject<String> publishSubjectOfDualTeacherInteraction;

    private LPKVOSubject<LPAdminAuthModel> subjectAdminAuth = new LPKVOSubject<>();
    /**
     * Set from is_student_can_change_ppt broadcasts, where forbid 1 or true stores true; read
     * synchronously through getStudentSwitchPPTState.
     */
    private LPKVOSubject<Boolean> forbidOfStudentSwitchPPT = new LPKVOSubject<>(false);

    /**
     * Created in subscribeObservers with an empty string and handed out unchanged by
     * getSubjectObjectOfPresenter.
     */
    private LPKVOSubject<String> subjectObjectOfPresenter;

    /**
     * Last distinct user count seen on the room-server stream; each launch resets it from the
     * login model.
     */
    private int currentUserCount;
    /**
     * Single scratch key-value model used only for whitelist lookups; see getReusedKVModel for why
     * it must not be kept.
     */
    private LPKVModel reusedModel;
    /**
     * Starts true and is changed by the connectivity subscription on the main thread;
     * AtomicBoolean lets other threads read it through isNetworkConnected.
     */
    private AtomicBoolean isNetworkConnected = new AtomicBoolean(true);

    private Disposable networkSubscription;
    private Disposable subscriptionOfUserOut;
    private Disposable subscriptionOfUserIn;
    private Disposable broadcastSubscription;
    private Disposable cacheBroadcastSubscription;
    private Disposable subscriptionOfUserCount;
    private Disposable announcementSubscription;
    private Disposable subscriptionOfForbidChat;
    private Disposable subscriptionOfUserStatus;
    private Disposable subscriptionOfForbidChatTimer;
    private Disposable subscriptionOfReconnectSuccess;
    private Disposable subscriptionOfRollCall;
    private Disposable subscriptionOfClassStart;
    private Disposable subscriptionOfClassEnd;
    private Disposable subscriptionOfDebug;
    private Disposable subscriptionOfLoginConflict;
    private Disposable subscriptionOfSpeakInvite;
    private Disposable subscriptionOfClassSwitch;
    private Disposable subscriptionOfForbidList;
    private Disposable subscriptionOfBlockedUser;
    private Disposable disposableOfCloudRecordProcess;

    /**
     * isClassStarted follows class start and end events and is reset from the login model on each
     * launch; isForbidAll and isForbidMe change only through their setters and sendSpeakInviteRes.
     */
    private boolean isClassStarted = false;
    private boolean isForbidAll = false;
    private boolean isForbidMe = false;
    private Gson gson;

    private OnPhoneRollCallListener rollCallListener;
    /**
     * Question paging shared by the pull, send and publish handlers and requestPullQuestions:
     * questionPageLoaded becomes questionList.size() / 10 after a pull or send, maxQuestionPage is
     * the ceiling of total / 10 from the latest reply, and questionPages records pages already
     * merged so they are not requested twice. Example: 23 held questions give page 2, and a total
     * of 23 gives 3 pages.
     */
    private int questionPageLoaded = 0;
    private int maxQuestionPage = 1;
    private HashSet<Integer> questionPages = new HashSet<>();
    /**
     * Re-sorted by numeric id after every insert; each handler emits this same list instance, so
     * subscribers holding it see later changes.
     */
    private List<LPQuestionPullResItem> questionList = new ArrayList<>();
    private Disposable subscriptionOfQuestionPullRes;
    private Disposable subscriptionOfQuestionSendRes;
    private Disposable subscriptionOfQuestionPubRes;
    private Disposable subscriptionOfQuestionForbidRes;

    private PublishSubject<LPResRoomModel> publishSubjectPersonalSeek;

    // frequency control
    private final static long _1secondMaxSignal = 5;
    private final static long _1second = 1000;
    private final static long _1minuteMaxSignal = 60;
    private final static long _1minute = 60 * 1000;
    /**
     * Timestamps of accepted custom broadcasts within the last minute. Being static, the window is
     * shared by every instance of this class and outlives onDestroy.
     */
    private static ArrayList<Long> frequencyControlList;
    /**
     * Collects the admin-auth and answer-stream subscriptions so unSubscribeObservers can dispose
     * them as one group.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Zero until onRoomLaunchSuccess copies the partner limit, so before launch any value whose
     * JSON text is non-empty fails the length check in sendBroadCast.
     */
    private int maxCustomerBroadcastLength;
    /**
     * Keys allowed for custom broadcasts, each stored with value "*"; seeded from
     * LPBroadcastWhiteListUtil and extended with partner keys by makeCustomBroadcastList.
     */
    private List<LPKVModel> whiteList;
    // 保存上一次设置的管理员权限, 用于对比权限变化
    private LPAdminAuthModel lpAdminAuthModelCache;

    /**
     * The whitelist is filled before subscribeObservers so broadcasts arriving as soon as the
     * subscriptions exist can already be matched in the default branches.
     */
    public LPGlobalViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        gson = new Gson();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        whiteList = new ArrayList<>();
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        subscribeObservers();
    }

    private Resources getResources() {
        return getLPSDKContext().getContext().getResources();
    }

    /**
     * Reuses one model instead of allocating one per lookup: the value stays "*" and only the key
     * changes, so the returned object is overwritten by the next call and must not be stored.
     * Matching it against whitelist entries depends on how LPKVModel compares entries.
     */
    private LPKVModel getReusedKVModel(String key) {
        if (reusedModel == null) {
            reusedModel = new LPKVModel();
            reusedModel.value = "*";
        }
        reusedModel.key = key;
        return reusedModel;
    }

    /**
     * Dispatches one live broadcast by its "key" field to the matching holder or subject. Each
     * case parses "value" on its own and catches its own parse errors, so a malformed message only
     * drops that one update. Keys without a case fall to the default branch, which forwards only
     * whitelisted keys.
     */
    private void handleBroadcast(LPJsonModel lpJsonModel) {
        switch (lpJsonModel.data.get("key").getAsString()) {
            case "forbid_all_change":
                try {
                    // Returns early only for an empty string value; for an object value
                    // getAsString throws, and the catch lets parsing continue below.
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Number form first: {forbidAll:1} as sent by requestForbidAllChat gives true.
                    // If forbidAll is a boolean, getAsInt throws NumberFormatException and the
                    // catch reads it with getAsBoolean instead.
                    boolean isForbidAll = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsInt() == 1;
                    forbidAllChatSubscribe.setParameter(isForbidAll);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) {
                            return;
                        }
                        Boolean isForbidAllChat = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsBoolean();
                        forbidAllChatSubscribe.setParameter(isForbidAllChat);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }


                break;
            case "forbid_mic_change":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // requestForbidAllAudio sends {forbid:true} or {forbid:false}, so its
                    // broadcasts take the fallback: getAsInt on "true" throws, and getAsBoolean
                    // yields the state stored in forbidAllAudioSubscribe.
                    boolean isForbidAll = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt() == 1;
                    forbidAllAudioSubscribe.setParameter(isForbidAll);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) {
                            return;
                        }
                        Boolean isForbidAllAudio = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidAllAudioSubscribe.setParameter(isForbidAllAudio);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                break;
            case "cloud_record":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {

                }

                try {
                    // Same two-step parse on the status field: status 1 or true sets
                    // cloudRecordSubscribe to true, any other number to false.
                    boolean status = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsInt() == 1;
                    cloudRecordSubscribe.setParameter(status);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) {
                            return;
                        }
                        Boolean findStatus = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsBoolean();
                        cloudRecordSubscribe.setParameter(findStatus);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "forbid_raise_hand_change":
                try {
                    // Unlike the cached raise-hand case, there is no empty-string precheck here; a
                    // value that is not an object just ends in the two caught exceptions and
                    // changes nothing.
                    boolean isForbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt() == 1;
                    forbidRaiseHandSubscribe.setParameter(isForbid);
                } catch (Exception e) {
                    try {
                        Boolean isForbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidRaiseHandSubscribe.setParameter(isForbid);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                break;
            case "divide_group":
                try {
                    JsonObject jsonObject = lpJsonModel.data.get("value").getAsJsonObject();
                    // A fresh Gson parses the value object into LPDivideGroupModel; a value that
                    // is not an object throws in getAsJsonObject and is only logged.
                    LPDivideGroupModel groupModel = new Gson().fromJson(jsonObject, LPDivideGroupModel.class);
                    divideGroupSubscribe.setParameter(groupModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "room_layout":
                try {
                    // Integer read first, then the string form parsed with Integer.valueOf; either
                    // result is mapped through RoomLayoutMode.from.
                    int value = lpJsonModel.data.get("value").getAsInt();
                    roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(value));
                } catch (Exception e1) {
                    try {
                        String value = lpJsonModel.data.get("value").getAsString();
                        roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(Integer.valueOf(value)));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            case "player_view_update":
                try {
                    LPPlayerViewUpdateModel playerViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPPlayerViewUpdateModel.class);
                    // Stamps the sender's user_id into from; the cached case does not, so cached
                    // models keep whatever from the JSON carries.
                    playerViewUpdateModel.from = lpJsonModel.data.get("user_id").getAsString();
                    playerViewUpdateSubscribe.setParameter(playerViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "share_desktop":
                try {
                    // The cache handler has no share_desktop case, so only live broadcasts reach
                    // publishSubjectOfShareDesktop with the sharing flag.
                    boolean value = lpJsonModel.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                    publishSubjectOfShareDesktop.onNext(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "play_media":
                try {
                    boolean value = lpJsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                    publishSubjectOfPlayMedia.onNext(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "answer_start":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {

                }

                try {
                    // Builds LPAnswerModel by hand: each option's isRight fills both isCorrect and
                    // isRight, isJudgement picks the type, countDownTime and startCountDownTime
                    // become duration and timeStart, and the sender's user_id becomes userId,
                    // which submitAnswers later uses as the reply target. A missing required field
                    // aborts the whole model; only description falls back to an empty string.
                    JsonArray answerArray = lpJsonModel.data.get("value").getAsJsonObject().get("options").getAsJsonArray();
                    LPAnswerModel lpAnswerModel = new LPAnswerModel();
                    List<LPAnswerSheetOptionModel> answerSheets = new ArrayList<>();
                    for (JsonElement jsonElement : answerArray) {
                        LPAnswerSheetOptionModel sheetOptionModel = new LPAnswerSheetOptionModel();
                        sheetOptionModel.isCorrect = jsonElement.getAsJsonObject().get("isRight").getAsBoolean();
                        sheetOptionModel.isRight = sheetOptionModel.isCorrect;
                        sheetOptionModel.text = jsonElement.getAsJsonObject().get("text").getAsString();
                        answerSheets.add(sheetOptionModel);
                    }
                    lpAnswerModel.options = answerSheets;
                    lpAnswerModel.setType(lpJsonModel.data.get("value").getAsJsonObject().get("isJudgement").getAsBoolean());
                    lpAnswerModel.duration = lpJsonModel.data.get("value").getAsJsonObject().get("countDownTime").getAsLong();
                    lpAnswerModel.timeStart = lpJsonModel.data.get("value").getAsJsonObject().get("startCountDownTime").getAsLong();
                    lpAnswerModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    String description = "";
                    try {
                        description = lpJsonModel.data.get("value").getAsJsonObject().get("description").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lpAnswerModel.setDescription(description);
                    publishSubjectOfAnswerStart.onNext(lpAnswerModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "answer_end":
                // No payload is read; every answer_end produces a fresh model with isRevoke false.
                LPAnswerEndModel lpAnswerEndModel = new LPAnswerEndModel();
                lpAnswerEndModel.isRevoke = false;
                publishSubjectOfAnswerEnd.onNext(lpAnswerEndModel);
                break;
            case "tool_timer_start":
                try {
                    // The whole data object, not just its value, is mapped into LPTimerModel, so
                    // the model is filled from key, value and user_id together.
                    publishSubjectTimerStart.onNext(gson.fromJson(lpJsonModel.data, LPTimerModel.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "tool_timer_revoke":
                try {
                    publishSubjectTimerRevoke.onNext(gson.fromJson(lpJsonModel.data, LPDataUserModel.class));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case "component_destroy":
                try {
                    LPComponentDestroyModel componentDestroyModel = gson.fromJson(lpJsonModel.data, LPComponentDestroyModel.class);
                    publishSubjectComponentDestroy.onNext(componentDestroyModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "doc_view_update":
                try {
                    // A value that is not an object, such as null or a string, becomes an update
                    // with an empty all list, so subscribers still receive an update carrying the
                    // sender's id.
                    LPDocViewUpdateModel lpDocViewUpdateModel;
                    if (lpJsonModel.data.get("value").isJsonObject()) {
                        lpDocViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        lpDocViewUpdateModel = new LPDocViewUpdateModel();
                        lpDocViewUpdateModel.all = new ArrayList<>();
                    }
                    lpDocViewUpdateModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    publishSubjectOfDocViewUpdate.onNext(lpDocViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "snippet_view_update":
                try {
                    // Parsed exactly like doc_view_update but emitted on the live snippet subject;
                    // cached snippet updates go to publishSubjectOfSnippetViewUpdateCache instead.
                    LPDocViewUpdateModel lpDocViewUpdateModel;
                    if (lpJsonModel.data.get("value").isJsonObject()) {
                        lpDocViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        lpDocViewUpdateModel = new LPDocViewUpdateModel();
                        lpDocViewUpdateModel.all = new ArrayList<>();
                    }
                    lpDocViewUpdateModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    publishSubjectOfSnippetViewUpdate.onNext(lpDocViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "interaction":
                try {
                    // Only value.type "award" is handled: the whole data object becomes
                    // LPInteractionAwardModel and is emitted at once, whereas the cache handler
                    // delays it and marks it as cached.
                    String type = lpJsonModel.data.get("value").getAsJsonObject().get("type").getAsString();
                    if ("award".equals(type)) {
                        LPInteractionAwardModel redPaperModel = new Gson().fromJson(lpJsonModel.data, LPInteractionAwardModel.class);
                        publishSubjectOfAward.onNext(redPaperModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "user_star_change":
                try {
                    //很多值校验
                    if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                        return;
                    }
                    // Forwards value.user_id to the BehaviorSubject, so late subscribers still get
                    // the latest id sent under this key.
                    String userId = lpJsonModel.data.get("value").getAsJsonObject().get("user_id").getAsString();
                    publishSubjectOfDualTeacherInteraction.onNext(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "paint_color":
                try {
                    if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                        return;
                    }
                    // Gson parses the object into a raw Map: JSON strings stay strings and JSON
                    // numbers come out as Double, and the map replaces the previous one whole.
                    Map map = new Gson().fromJson(lpJsonModel.data.get("value").getAsJsonObject(), Map.class);
                    authPaintColorSubscribe.setParameter(map);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case "mute_all_mic":
                boolean  isMute = false;
                try {
                    // Reads mute as a boolean; the numeric fallback, where any non-zero counts as
                    // muted, runs only when that read throws, and isMute stays false if both fail.
                    isMute = lpJsonModel.data.get("value").getAsJsonObject().get("mute").getAsBoolean();
                } catch (Exception e) {
                    try {
                        isMute =  lpJsonModel.data.get("value").getAsJsonObject().get("mute").getAsInt() != 0;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // Order matters: on a mute the empty-string reset goes out before the state
                // update, while an unmute emits only the quick-mute state.
                if(isMute){
                    //1.重置学生静音状态
                    publishSubjectMuteAllMic.onNext("");
                }
                //2.通知一键静音状态
                publishSubjectQuickMute.onNext(isMute);

                break;
            case "web_page_info":
                if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                    return;
                }
                // Requires an object value; anything else returns before parsing, leaving
                // webPageInfoSubscribe unchanged.
                LPWebPageInfoModel pageInfoModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPWebPageInfoModel.class);
                webPageInfoSubscribe.setParameter(pageInfoModel);
                break;
            case "quiz_cache_list":
                try {
                    if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                        return;
                    }
                    // Only object values are parsed; the parsed model replaces the previous quiz
                    // cache held in the holder.
                    LPQuizCacheModel lpQuizCacheModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPQuizCacheModel.class);
                    lpQuizCacheModelLPKVOSubject.setParameter(lpQuizCacheModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "presenter_uplink_loss_rate":
                if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                    return;
                }
                // Loss-rate reports sent by sendPresenterUplinkLossRate arrive here and are passed
                // on as LPPresenterLossRateModel; the cache handler has no case for them.
                LPPresenterLossRateModel presenterLossRateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPPresenterLossRateModel.class);
                publishSubjectOfPresenterLossRateModel.onNext(presenterLossRateModel);
                break;
            case "interaction_red_packet":
                if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                    return;
                }
                // Emitted to every subscriber of the subject; getObservableOfRedPacket filters out
                // audition users as each packet passes.
                LPRedPacketModel lpRedPacketModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPRedPacketModel.class);
                publishSubjectOfRedPacket.onNext(lpRedPacketModel);
                break;
            case "is_student_can_change_ppt":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //用forbid命名不科学
                    boolean isForbidAll = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt() == 1;
                    forbidOfStudentSwitchPPT.setParameter(isForbidAll);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) {
                            return;
                        }
                        Boolean isForbidAllChat = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidOfStudentSwitchPPT.setParameter(isForbidAllChat);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "admin_auth":
                try {

                    // The value object holds one entry per user number; only the entry keyed by
                    // the current user's number is parsed, so other users' entries never reach
                    // subjectAdminAuth.
                    LPAdminAuthModel lpAdminAuthModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject().getAsJsonObject(getLPSDKContext().getCurrentUser().getNumber()), LPAdminAuthModel.class);
                    subjectAdminAuth.setParameter(lpAdminAuthModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    // Builds a key-value model and forwards it only when the whitelist holds a
                    // matching entry; unknown keys outside the whitelist are dropped without
                    // notice.
                    String key = lpJsonModel.data.get("key").getAsString();
                    JsonElement value = lpJsonModel.data.get("value");
                    LPKVModel lpkvModel = new LPKVModel(key, value);
                    if (whiteList.contains(lpkvModel)) {
                        publishSubjectForBroadcastRev.onNext(lpkvModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    //拦截缓存广播
    private void handleBroadcastCache(LPJsonModel lpJsonModel) {
        // Handles replies to requestBroadcastCache, the stored last value of each key. Most cases
        // mirror handleBroadcast, but cached snippet updates and awards go to their own subject or
        // delay, admin-auth models are marked as cached, interaction_effect is handled only here,
        // and share_desktop, answer_start, answer_end, timers, component_destroy, mute_all_mic,
        // loss rate and red packets have no case and fall to the whitelist default.
        switch (lpJsonModel.data.get("key").getAsString()) {
            case "forbid_all_change":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {

                }

                try {
                    boolean isForbidAll = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsInt() == 1;
                    forbidAllChatSubscribe.setParameter(isForbidAll);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) {
                            return;
                        }
                        Boolean isForbidAllChat = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsBoolean();
                        forbidAllChatSubscribe.setParameter(isForbidAllChat);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "forbid_mic_change":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {

                }

                try {
                    boolean isForbidAll = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt() == 1;
                    forbidAllAudioSubscribe.setParameter(isForbidAll);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) {
                            return;
                        }
                        Boolean isForbidAllAudio = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidAllAudioSubscribe.setParameter(isForbidAllAudio);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "cloud_record":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    boolean status = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsInt() == 1;
                    cloudRecordSubscribe.setParameter(status);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) {
                            return;
                        }
                        Boolean findStatus = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsBoolean();
                        cloudRecordSubscribe.setParameter(findStatus);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "divide_group":
                try {
                    // Checks for an object before parsing, so a cached value that is not an object
                    // leaves divideGroupSubscribe unchanged.
                    if (lpJsonModel.data.get("value").isJsonObject()) {
                        JsonObject jsonObject = lpJsonModel.data.get("value").getAsJsonObject();
                        LPDivideGroupModel groupModel = new Gson().fromJson(jsonObject, LPDivideGroupModel.class);
                        divideGroupSubscribe.setParameter(groupModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "room_layout":
                try {
                    int value = lpJsonModel.data.get("value").getAsInt();
                    roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(value));
                } catch (Exception e) {
                    try {
                        String value = lpJsonModel.data.get("value").getAsString();
                        // getAsString succeeds only for primitives, and an empty cached string
                        // returns before Integer.valueOf could throw on it.
                        if (TextUtils.isEmpty(value)) return;
                        roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(Integer.valueOf(value)));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            case "player_view_update":
                try {
                    // Unlike the live case, from is not filled in from user_id.
                    LPPlayerViewUpdateModel playerViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPPlayerViewUpdateModel.class);
                    playerViewUpdateSubscribe.setParameter(playerViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "forbid_raise_hand_change":
                try {
                    // Adds the empty-string precheck the live raise-hand case lacks; an object
                    // value makes getAsString throw and parsing continues below.
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {

                }
                try {
                    boolean isForbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt() == 1;
                    forbidRaiseHandSubscribe.setParameter(isForbid);
                } catch (Exception e) {
                    try {
                        boolean isForbid = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidRaiseHandSubscribe.setParameter(isForbid);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                break;
            case "play_media":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {

                }
                try {
                    // Cached play_media flags go to the same subject as live ones, so subscribers
                    // cannot tell the two apart.
                    boolean value = lpJsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                    publishSubjectOfPlayMedia.onNext(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "doc_view_update":
                try {
                    LPDocViewUpdateModel lpDocViewUpdateModel;
                    if (lpJsonModel.data.get("value").isJsonObject()) {
                        lpDocViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        lpDocViewUpdateModel = new LPDocViewUpdateModel();
                        lpDocViewUpdateModel.all = new ArrayList<>();
                    }
                    lpDocViewUpdateModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    publishSubjectOfDocViewUpdate.onNext(lpDocViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "snippet_view_update":
                try {
                    LPDocViewUpdateModel lpDocViewUpdateModel;
                    if (lpJsonModel.data.get("value").isJsonObject()) {
                        lpDocViewUpdateModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        lpDocViewUpdateModel = new LPDocViewUpdateModel();
                        lpDocViewUpdateModel.all = new ArrayList<>();
                    }
                    lpDocViewUpdateModel.userId = lpJsonModel.data.get("user_id").getAsString();
                    // Cached snippet updates go to their own ReplaySubject so consumers can handle
                    // them separately from live ones.
                    publishSubjectOfSnippetViewUpdateCache.onNext(lpDocViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "interaction":
                try {
                    // Returns early when value or its type is absent; a value that is not an
                    // object makes getAsJsonObject throw into the catch.
                    if (lpJsonModel.data.get("value") == null || lpJsonModel.data.get("value").getAsJsonObject().get("type") == null) {
                        return;
                    }
                    String type = lpJsonModel.data.get("value").getAsJsonObject().get("type").getAsString();
                    if ("award".equals(type)) {
                        // The model is built inside the timer callback, three seconds after the
                        // cached message arrives, and marked isFromCache so subscribers can tell
                        // it from a live award.
                        Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                            LPInteractionAwardModel redPaperModel = new Gson().fromJson(lpJsonModel.data, LPInteractionAwardModel.class);
                            redPaperModel.isFromCache = true;
                            publishSubjectOfAward.onNext(redPaperModel);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "interaction_effect":
                //            金币（gold） 点赞（like） 炸弹（bomb）
                try {
                    if (!lpJsonModel.data.get("value").isJsonObject()) {
                        return;
                    }
                    LPDualTeacherInteractionModel interactionModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject(), LPDualTeacherInteractionModel.class);
                    // value.value selects the subject: gold, like or bomb; any other value is not
                    // emitted anywhere.
                    if ("gold".equals(interactionModel.value)) {
                        dualTeacherGoldSubject.onNext(interactionModel);
                    } else if ("like".equals(interactionModel.value)) {
                        dualTeacherLikeSubject.onNext(interactionModel);
                    } else if ("bomb".equals(interactionModel.value)) {
                        dualTeacherBombSubject.onNext(interactionModel);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "user_star_change":
                try {
                    //很多值校验
                    if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                        return;
                    }
                    String userId = lpJsonModel.data.get("value").getAsJsonObject().get("user_id").getAsString();
                    publishSubjectOfDualTeacherInteraction.onNext(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "paint_color":
                try {
                    if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                        return;
                    }
                    Map map = new Gson().fromJson(lpJsonModel.data.get("value").getAsJsonObject(), Map.class);
                    authPaintColorSubscribe.setParameter(map);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case "web_page_info":
                if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                    return;
                }
                LPWebPageInfoModel pageInfoModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPWebPageInfoModel.class);
                webPageInfoSubscribe.setParameter(pageInfoModel);
                break;
            case "quiz_cache_list":
                try {
                    if (lpJsonModel.data.get("value") == null || !lpJsonModel.data.get("value").isJsonObject()) {
                        return;
                    }
                    LPQuizCacheModel lpQuizCacheModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.getAsJsonObject("value"), LPQuizCacheModel.class);
                    lpQuizCacheModelLPKVOSubject.setParameter(lpQuizCacheModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "is_student_can_change_ppt":
                try {
                    if (TextUtils.isEmpty(lpJsonModel.data.get("value").getAsString())) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //用forbid命名不科学
                    boolean isForbidAll = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt() == 1;
                    forbidOfStudentSwitchPPT.setParameter(isForbidAll);
                } catch (Exception e) {
                    try {
                        if (lpJsonModel.data.get("value") == null) {
                            return;
                        }
                        Boolean isForbidAllChat = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidOfStudentSwitchPPT.setParameter(isForbidAllChat);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "admin_auth":
                try {

                    LPAdminAuthModel lpAdminAuthModel = LPJsonUtils.parseJsonObject(lpJsonModel.data.get("value").getAsJsonObject().getAsJsonObject(getLPSDKContext().getCurrentUser().getNumber()), LPAdminAuthModel.class);
                    // 此处为了区分广播是否是要当作新设置的权限来应用，否者用户进教室时，每次都会弹出提示“助教权限更新”
                    lpAdminAuthModel.isCache = true;
                    subjectAdminAuth.setParameter(lpAdminAuthModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    String key = lpJsonModel.data.get("key").getAsString();
                    JsonElement value = lpJsonModel.data.get("value");
                    LPKVModel lpkvModel = new LPKVModel(key, value);
                    if (whiteList.contains(lpkvModel)) {
                        // Whitelisted cached keys without a dedicated case reach callers through
                        // publishSubjectForBroadcastCacheRev rather than the live subject.
                        publishSubjectForBroadcastCacheRev.onNext(lpkvModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }


    /**
     * 单位是秒，0表示解禁
     *
     * @param duration 禁言时长
     */
    private void handleSelfForbidChatWithTime(long duration) {
        // Example: duration 60 emits true, cancels any earlier timer and schedules false 60
        // seconds later on the computation scheduler; duration 0 or negative emits false and only
        // cancels the pending timer, so a later unmute overrides an earlier mute.
        boolean isSelfForbid = duration > 0;
        BJFileLog.d(LPGlobalViewModel.class, "handleSelfForbidChatWithTime isForbid=" + isSelfForbid);
        publishSubjectForbidChatSelf.onNext(isSelfForbid);
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        if (isSelfForbid) {
            subscriptionOfForbidChatTimer = Observable.timer(duration, TimeUnit.SECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(aLong -> {
                        publishSubjectForbidChatSelf.onNext(false);
                        BJFileLog.d(LPGlobalViewModel.class, "timer forbid chat duration is reach");
                    });
        }
    }

    /**
     * Sliding-window rate limit for custom broadcasts: returns true, meaning refuse, when the last
     * minute already holds 60 accepted sends or when at least 5 of the newest timestamps fall
     * within the last second; otherwise records the current time and returns false. Refused calls
     * are not recorded, so they do not lengthen the block.
     */
    private synchronized boolean isRobot() {
        long currentTimeMillis = System.currentTimeMillis();
        if (frequencyControlList == null) {
            frequencyControlList = new ArrayList<>();
        }
        // Drops timestamps older than one minute before any counting.
        Iterator<Long> iterator = frequencyControlList.iterator();
        while (iterator.hasNext()) {
            long ft = iterator.next();
            if (currentTimeMillis - ft > _1minute) {
                iterator.remove();
            }
        }
        // Fewer than 5 entries can exceed neither limit, so the call is accepted without the
        // per-second scan.
        if (frequencyControlList.size() < _1secondMaxSignal) {
            frequencyControlList.add(currentTimeMillis);
            return false;
        } else if (frequencyControlList.size() >= _1minuteMaxSignal) {
            return true;
        } else {
            int c = 0;
            // Walks back from the newest timestamp and stops at the first one a second or more
            // old; the list is in insertion order, so c counts the sends in the last second.
            // Example: sends at 0, 100, 200, 300 and 400 ms and a call at 900 ms count 5 and are
            // refused; the same call at 1050 ms counts 4 and is accepted.
            ListIterator<Long> listIterator = frequencyControlList.listIterator(frequencyControlList.size());
            while (listIterator.hasPrevious()) {
                if (currentTimeMillis - listIterator.previous() < _1second) {
                    c++;
                } else {
                    break;
                }
            }
            if (c >= _1secondMaxSignal) {
                return true;
            } else {
                frequencyControlList.add(currentTimeMillis);
                return false;
            }
        }
    }

    private void makeCustomBroadcastList() {
        // Rebuilds from the built-in list each time, so keys from an earlier partner config do not
        // accumulate across relaunches, then appends each comma-separated partner key with value
        // "*". Example: keys "a,b" add a and b; keys are not trimmed, so "a, b" adds " b".
        whiteList.clear();
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        // No partner config, no customerBroadcast block or empty keys leaves only the built-in
        // whitelist.
        if (getLPSDKContext().getPartnerConfig() == null || getLPSDKContext().getPartnerConfig().customerBroadcast == null) {
            return;
        }
        if (TextUtils.isEmpty(getLPSDKContext().getPartnerConfig().customerBroadcast.keys)) {
            return;
        }
        String[] split = getLPSDKContext().getPartnerConfig().customerBroadcast.keys.split(",");
        for (String key :
                split) {
            whiteList.add(new LPKVModel(key, "*"));
        }
    }

    // 进教室后第一批缓存请求
    private void requestBroadcastCache() {
        // Asks the server for the stored last value of each key; replies come back through
        // getObservableOfBroadcastCache into handleBroadcastCache. Whitelisted custom keys are
        // requested too; during a launch this runs before makeCustomBroadcastList, so the loop
        // sees the whitelist as it stood before that rebuild.
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_all_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("cloud_record");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_raise_hand_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("play_media");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_mic_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("answer_start");
        getLPSDKContext().getRoomServer().requestBroadcastCache("divide_group");
        getLPSDKContext().getRoomServer().requestBroadcastCache("room_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("interaction");
        getLPSDKContext().getRoomServer().requestBroadcastCache("user_star_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("paint_color");
        getLPSDKContext().getRoomServer().requestBroadcastCache("web_page_info");
        getLPSDKContext().getRoomServer().requestBroadcastCache("quiz_cache_list");
        getLPSDKContext().getRoomServer().requestBroadcastCache("is_student_can_change_ppt");
        getLPSDKContext().getRoomServer().requestBroadcastCache("admin_auth");
        getLPSDKContext().getRoomServer().requestBroadcastCache("player_view_update");

        for (LPKVModel lpkvModel : whiteList) {
            getLPSDKContext().getRoomServer().requestBroadcastCache(lpkvModel.key);
        }
    }

    // 进教室后第二批缓存请求
    private void requestBroadcastCachePost() {
        // Second batch, sent from onPostRoomLaunchSuccess; player_view_update is requested in both
        // batches.
        getLPSDKContext().getRoomServer().requestBroadcastCache("player_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("doc_view_update");
    }

    private void unSubscribeObservers() {
        // Disposes every stored subscription before completing the subjects, so no source can push
        // into a subject after it is completed.
        LPRxUtils.dispose(networkSubscription);
        LPRxUtils.dispose(subscriptionOfUserOut);
        LPRxUtils.dispose(subscriptionOfUserIn);
        LPRxUtils.dispose(broadcastSubscription);
        LPRxUtils.dispose(cacheBroadcastSubscription);
        LPRxUtils.dispose(subscriptionOfUserCount);
        LPRxUtils.dispose(announcementSubscription);
        LPRxUtils.dispose(subscriptionOfForbidChat);
        LPRxUtils.dispose(subscriptionOfUserStatus);
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfReconnectSuccess);
        LPRxUtils.dispose(subscriptionOfRollCall);
        LPRxUtils.dispose(subscriptionOfClassStart);
        LPRxUtils.dispose(subscriptionOfClassEnd);
        LPRxUtils.dispose(subscriptionOfDebug);
        LPRxUtils.dispose(subscriptionOfLoginConflict);
        LPRxUtils.dispose(subscriptionOfSpeakInvite);
        LPRxUtils.dispose(subscriptionOfClassSwitch);
        LPRxUtils.dispose(subscriptionOfForbidList);
        LPRxUtils.dispose(subscriptionOfBlockedUser);
        LPRxUtils.dispose(disposableOfCloudRecordProcess);
        LPRxUtils.dispose(subscriptionOfQuestionPullRes);
        LPRxUtils.dispose(subscriptionOfQuestionSendRes);
        LPRxUtils.dispose(subscriptionOfQuestionPubRes);
        LPRxUtils.dispose(subscriptionOfQuestionForbidRes);
        // Completing sends onComplete to current subscribers; RxJava subjects ignore onNext after
        // that, so this view model cannot be reused after onDestroy.
        publishSubjectUserOut.onComplete();
        publishSubjectUserIn.onComplete();
        publishSubjectUserCount.onComplete();
        publishSubjectAnnouncement.onComplete();
        publishSubjectPersonalSeek.onComplete();
        publishSubjectForbidChatUser.onComplete();
        publishSubjectForbidChatSelf.onComplete();
        publishSubjectForBroadcastRev.onComplete();
        publishSubjectForBroadcastCacheRev.onComplete();
        publishSubjectClassStart.onComplete();
        publishSubjectClassEnd.onComplete();
        publishSubjectDebug.onComplete();
        publishSubjectOfLoginConflict.onComplete();
        publishSubjectOfPlayMedia.onComplete();
        publishSubjectOfShareDesktop.onComplete();
        publishSubjectOfSpeakInvite.onComplete();
        publishSubjectClassSwitch.onComplete();
        publishSubjectOfAnswerStart.onComplete();
        publishSubjectOfAnswerEnd.onComplete();
        publishSubjectTimerStart.onComplete();
        publishSubjectTimerRevoke.onComplete();
        publishSubjectComponentDestroy.onComplete();
        publishSubjectAnswerStart.onComplete();
        publishSubjectAnswerEnd.onComplete();
        publishSubjectAnswerUpdate.onComplete();
        publishSubjectAnswerPullRes.onComplete();
        publishSubjectGetForbidList.onComplete();
        publishSubjectBlockedUser.onComplete();
        publishSubjectOfDocViewUpdate.onComplete();
        publishSubjectOfAward.onComplete();
        dualTeacherGoldSubject.onComplete();
        dualTeacherLikeSubject.onComplete();
        dualTeacherBombSubject.onComplete();
        publishSubjectMuteAllMic.onComplete();
        publishSubjectQuickMute.onComplete();
        publishSubjectOfDualTeacherInteraction.onComplete();
        publishSubjectOfQuestionQueue.onComplete();
        publishSubjectOfQuestionPub.onComplete();

        if (this.publishSubjectOfQuestionForbidStatus != null) {
            this.publishSubjectOfQuestionForbidStatus.onComplete();
        }

        if (this.publishSubjectOfCloudRecordProcess != null) {
            this.publishSubjectOfCloudRecordProcess.onComplete();
        }
        publishSubjectOfPresenterLossRateModel.onComplete();
        publishSubjectOfRedPacket.onComplete();
        // A disposed CompositeDisposable also disposes anything added to it later, so the
        // admin-auth and answer subscriptions cannot be revived on this instance.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        publishSubjectOfSnippetViewUpdate.onComplete();
        publishSubjectOfSnippetViewUpdateCache.onComplete();
    }

    public LPError sendBroadCast(String key, Object value, boolean isCache) {
        // Checks run in order: key whitelist, serialized length against
        // maxCustomerBroadcastLength, then the rate limit, so a call refused by the first two
        // never reaches isRobot and is not recorded there. Returns null on success and passes the
        // caller's isCache flag to the room server.
        if (!whiteList.contains(getReusedKVModel(key))) {
            return LPError.getNewError(-25L);
        }
        if (LPJsonUtils.toString(value).length() > maxCustomerBroadcastLength) {
            return LPError.getNewError(-26L);
        }
        if (isRobot()) {
            return LPError.getNewError(-27L);
        }
        getLPSDKContext().getRoomServer().requestBroadcastSend(key, LPJsonUtils.toJsonObject(value), isCache, true);
        return null;
    }

    public LPError requestBroadcastCache(String key) {
        // Only whitelisted keys may be queried; the reply arrives later through
        // handleBroadcastCache, and for keys without a dedicated case it reaches
        // publishSubjectForBroadcastCacheRev.
        if (whiteList.contains(getReusedKVModel(key))) {
            getLPSDKContext().getRoomServer().requestBroadcastCache(key);
            return null;
        }
        return LPError.getNewError(-25L);
    }

    /**
     * 返回最新一条消息的监听
     */
    public Observable<LPMessageModel> getObservableOfNewMessage() {
        return mNewMessage.newObservableOfParameterChanged().toObservable();
    }

    public Observable<String> getObservableOfPageInfo() {
        return pageInfo.newObservableOfParameterChanged().toObservable();
    }

    public Observable<String> getObservableOfMessageContent() {
        return messageContent.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPConstants.LPPPTShowWay> getObservableOfPPTShowWay() {
        return pptShowWay.newObservableOfParameterChanged().toObservable();
    }

    public boolean getForbidAllStatus() {
        return forbidAllChatSubscribe.getParameter();
    }

    public boolean getForbidAllAudioStatus() {
        return forbidAllAudioSubscribe.getParameter();
    }

    public boolean getCloudRecordStatus() {
        return cloudRecordSubscribe.getParameter();
    }

    public boolean getForbidRaiseHandStatus() {
        return forbidRaiseHandSubscribe.getParameter();
    }

    public boolean getStudentSwitchPPTState() {
        return forbidOfStudentSwitchPPT.getParameter();
    }

    public Observable<Boolean> getObservableOfForbidAllChatStatus() {
        return forbidAllChatSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return forbidOfStudentSwitchPPT.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfForbidAllAudioSubscribe() {
        return forbidAllAudioSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return cloudRecordSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return forbidRaiseHandSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        return divideGroupSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return roomLayoutSwitchSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe() {
        return roomLayoutSwitchSubscribe.getParameter();
    }

    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return webPageInfoSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public LPWebPageInfoModel getWebPageInfo() {
        return webPageInfoSubscribe.getParameter();
    }

    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return playerViewUpdateSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return playerViewUpdateSubscribe.getParameter();
    }

    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return authPaintColorSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Map<String, String> getAuthPaintColor() {
        return authPaintColorSubscribe.getParameter();
    }

    public void requestAuthPaintColor(Map<String, String> paintColor) {
        // Teachers and assistants broadcast the colour map as paint_color with the cache flag set,
        // the same flag sendBroadCast passes as isCache; other roles get an error through the room
        // error listener and nothing is sent.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(paintColor);
            getLPSDKContext().getRoomServer().requestBroadcastSend("paint_color", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    /**
     * 全体静音时发出，用于重置学生静音状态
     */
    public Observable<String> getPublishSubjectMuteAllMic() {
        return publishSubjectMuteAllMic;
    }

    /**
     * 一键静音状态变化
     */
    public Observable<Boolean> getObservableOfQuickMute() {
        return publishSubjectQuickMute;
    }

    public Observable<LPQuizCacheModel> getObservableOfLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.newObservableOfParameterChanged().toObservable();
    }

    public LPQuizCacheModel getLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.getParameter();
    }

    public Observable<LPPresenterLossRateModel> getObservableOfPresenterLossRate() {
        return publishSubjectOfPresenterLossRateModel;
    }

    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel lossRateModel) {
        // Sent with the cache flag false and without any role check.
        JsonObject jsonObject = LPJsonUtils.toJsonObject(lossRateModel);
        getLPSDKContext().getRoomServer().requestBroadcastSend("presenter_uplink_loss_rate", jsonObject, false, true);
    }

    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        // The filter runs for each emission, so audition status is checked when each red packet
        // arrives rather than at subscription time.
        return publishSubjectOfRedPacket.filter(lpRedPacketModel -> !getLPSDKContext().isAudition());
    }

    public void requestForbidAllChat(boolean isForbidAll) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Builds lenient JSON with an unquoted key, {forbidAll:1} or {forbidAll:0}; the
            // forbid_all_change cases read this number form on their first attempt.
            String data = "{forbidAll:" + (isForbidAll ? 1 : 0) + "}";
            JsonElement broadCastVal = LPJsonUtils.jsonParser.parse(data);
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_all_change", broadCastVal, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_forbid_chat_hint, getResources().getString(R.string.lp_override_role_teacher_or_assistant))));
        }
    }

    public void requestForbidAllAudio(boolean isForbidAudio) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Unlike the chat and raise-hand requests, the flag is written as a boolean,
            // {forbid:true}, so receivers take the boolean fallback path.
            String data = "{forbid:" + isForbidAudio + "}";
            JsonElement broadCastVal = LPJsonUtils.jsonParser.parse(data);
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_mic_change", broadCastVal, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L));
        }
    }

    public void requestCloudRecord(boolean isRecord) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Map<String, Object> params = new HashMap<>();
            // Recording is toggled by a room-server request rather than a broadcast, passing the
            // room's WebRTC type and record signal along with the current user's type.
            params.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            params.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            getLPSDKContext().getRoomServer().requestRecordCourse(isRecord, getLPSDKContext().getCurrentUser().type, params);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(
                    new LPError(-13L,
                            getResources().getString(R.string.lp_recorder_hint,
                                    getResources().getString(R.string.lp_override_role_teacher_or_assistant),
                                    getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        // Sends the request and returns the shared subject; the subscription in subscribeObservers
        // passes each response on one second after it arrives, on the main thread.
        getLPSDKContext().getRoomServer().requestCloudRecordStartProcessing();
        return publishSubjectOfCloudRecordProcess;
    }

    public void requestForbidRaiseHand(boolean isForbid) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Number form, {forbid:1} or {forbid:0}, which the raise-hand cases read with getAsInt
            // first.
            String data = "{forbid:" + (isForbid ? 1 : 0) + "}";
            JsonElement broadCastVal = LPJsonUtils.jsonParser.parse(data);
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_raise_hand_change", broadCastVal, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L));
        }

    }

    public void requestDivideGroup(LPDivideGroupModel groupModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Round-trips through a JSON string to turn the model into the JsonElement
            // requestBroadcastSend expects.
            Gson gson = new Gson();
            String json = gson.toJson(groupModel);
            JsonElement jsonElement = gson.fromJson(json, JsonElement.class);
            getLPSDKContext().getRoomServer().requestBroadcastSend("divide_group", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode mode) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sent as a bare integer primitive, not an object, matching the getAsInt read in both
            // room_layout cases.
            JsonElement jsonElement = new JsonPrimitive(Integer.valueOf(mode.getLayoutMode()));
            getLPSDKContext().getRoomServer().requestBroadcastSend("room_layout", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    public void requestOpenWebPage(LPWebPageInfoModel pageInfoModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(pageInfoModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("web_page_info", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(lpPlayerViewUpdateModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("player_view_update", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    public boolean isForbidAll() {
        return isForbidAll;
    }

    public void setForbidAll(boolean forbidAll) {
        isForbidAll = forbidAll;
    }

    public boolean isForbidMe() {
        return isForbidMe;
    }

    public void setForbidMe(boolean forbidMe) {
        isForbidMe = forbidMe;
    }

    public void requestComponentDestory(LPConstants.ComponentType type) {

        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPComponentDestroyModel.ValueBean valueBean = new LPComponentDestroyModel.ValueBean();
            // The component type goes out inside value.component; the user-out handler builds the
            // same model locally with tool_answer, tool_answer_racer and tool_timer.
            valueBean.component = type.getComponentType();
            JsonObject jsonObject = LPJsonUtils.toJsonObject(valueBean);
            getLPSDKContext().getRoomServer().requestBroadcastSend("component_destroy", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    public void requestForbidList() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestForbidList();
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }

    }

    public boolean requestAnswerSheetStart(LPAnswerSheetModel answerSheet) {
        // Returns true once the broadcast is handed to the room server, not when others receive
        // it; other roles get false and an error report.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(answerSheet);
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_start", jsonObject, false, true);
            return true;
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
            return false;
        }
    }

    public boolean requestAnswerSheetEnd() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // An empty Object serializes to {}, giving answer_end an empty value;
            // handleBroadcast's answer_end case reads no payload.
            Object object = new Object();
            JsonObject jsonObject = LPJsonUtils.toJsonObject(object);
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_end", jsonObject, false, true);
            return true;
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
            return false;
        }
    }

    public LPDebugViewModel getDebugViewModel() {
        return debugViewModel;
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        // Needs onRoomLaunchSuccess to have run, since debugViewModel is only created there.
        return debugViewModel.getPublishSubjectOfDebugVideo();
    }

    public void requestTimerStart(LPTimerModel timerModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Only timerModel.value is sent; receivers parse the whole received data object back
            // into LPTimerModel.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(timerModel.value);
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_start", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    public void requestTimerRevoke() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Object object = new Object();
            JsonObject jsonObject = LPJsonUtils.toJsonObject(object);
            // Empty {} value; receivers map the whole received data object into LPDataUserModel.
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_revoke", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }


    public void sendSpeakInviteRes(int agree) {
        // While everyone is muted from chat, accepting (agree 1) clears isForbidMe and any other
        // answer sets it; when isForbidAll is false the flag is left as it is. The answer is sent
        // to the server either way.
        if (isForbidAll()) {
            setForbidMe(agree != 1 && isForbidAll());
        }
        getLPSDKContext().getRoomServer().sendSpeakInviteRes(agree);
    }

    public boolean submitAnswers(LPAnswerModel answerModel, long time) {
        // Replies to the user who started the sheet, answerModel.userId taken from answer_start,
        // with the options as the answers and the elapsed time; returns false only for a null
        // model.
        if (answerModel == null)
            return false;
        LPReRoomAnswerSendModel sendModel = new LPReRoomAnswerSendModel();
        sendModel.commandType = "submit_answer";
        sendModel.toUserId = answerModel.userId;
        sendModel.answers = answerModel.options;
        sendModel.timeUsed = time;
        getLPSDKContext().getRoomServer().sendAnswerResponse(sendModel, getLPSDKContext().getCurrentUser().getUserId(), sendModel.toUserId);
        return true;
    }

    public void subscribeObservers() {
        // Every subject is created before any subscription below, because those subscriptions emit
        // into them; the constructor calls this once.
        publishSubjectUserOut = PublishSubject.create();
        publishSubjectUserIn = PublishSubject.create();
        publishSubjectUserCount = PublishSubject.create();
        publishSubjectAnnouncement = PublishSubject.create();
        // ReplaySubject here, so a screen subscribing late still learns the current user's
        // chat-mute history.
        publishSubjectForbidChatSelf = io.reactivex.subjects.ReplaySubject.create();
        publishSubjectForbidChatUser = PublishSubject.create();
        publishSubjectForBroadcastRev = PublishSubject.create();
        publishSubjectForBroadcastCacheRev = PublishSubject.create();
        publishSubjectClassStart = PublishSubject.create();
        publishSubjectClassEnd = PublishSubject.create();
        publishSubjectDebug = PublishSubject.create();
        publishSubjectOfLoginConflict = PublishSubject.create();
        publishSubjectOfShareDesktop = PublishSubject.create();
        publishSubjectOfPlayMedia = PublishSubject.create();
        publishSubjectOfSpeakInvite = PublishSubject.create();
        publishSubjectClassSwitch = PublishSubject.create();
        publishSubjectPersonalSeek = PublishSubject.create();
        publishSubjectOfAnswerStart = PublishSubject.create();
        publishSubjectOfAnswerEnd = PublishSubject.create();
        publishSubjectTimerStart = PublishSubject.create();
        publishSubjectTimerRevoke = PublishSubject.create();
        publishSubjectComponentDestroy = PublishSubject.create();
        publishSubjectAnswerStart = PublishSubject.create();
        publishSubjectAnswerEnd = PublishSubject.create();
        publishSubjectAnswerUpdate = PublishSubject.create();
        publishSubjectAnswerPullRes = PublishSubject.create();
        publishSubjectGetForbidList = PublishSubject.create();
        publishSubjectBlockedUser = PublishSubject.create();
        publishSubjectOfDocViewUpdate = io.reactivex.subjects.ReplaySubject.create();
        publishSubjectOfSnippetViewUpdate = io.reactivex.subjects.ReplaySubject.create();
        publishSubjectOfSnippetViewUpdateCache = io.reactivex.subjects.ReplaySubject.create();
        publishSubjectOfAward = io.reactivex.subjects.ReplaySubject.create();
        publishSubjectOfCloudRecordProcess = PublishSubject.create();
        dualTeacherGoldSubject = PublishSubject.create();
        dualTeacherLikeSubject = PublishSubject.create();
        dualTeacherBombSubject = PublishSubject.create();
        publishSubjectMuteAllMic = PublishSubject.create();
        publishSubjectQuickMute = PublishSubject.create();
        publishSubjectOfDualTeacherInteraction = BehaviorSubject.create();
        publishSubjectOfQuestionQueue = PublishSubject.create();
        publishSubjectOfQuestionForbidStatus = io.reactivex.subjects.ReplaySubject.create();
        publishSubjectOfQuestionPub = PublishSubject.create();
        publishSubjectOfPresenterLossRateModel = PublishSubject.create();
        publishSubjectOfRedPacket = PublishSubject.create();

        subjectObjectOfPresenter = new LPKVOSubject<>("");

        // ReactiveNetwork watches connectivity on the io scheduler and reports on the main thread.
        // A connected mobile network reports error -2, and only the DISCONNECTED state reports -1
        // with a message; other states such as CONNECTING just mark the network as down. A thrown
        // IllegalArgumentException is only logged, so the subscriptions below are still set up.
        try {
            //监听网络状况
            networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getLPSDKContext().getContext())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(networkInfo -> {
                        if (networkInfo.state() == NetworkInfo.State.CONNECTED) {
                            isNetworkConnected.set(true);
                            int networkType = networkInfo.type();
                            if (networkType == ConnectivityManager.TYPE_MOBILE ||
                                    networkType == ConnectivityManager.TYPE_MOBILE_DUN) {
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(-2L));
                            }
                        } else {
                            isNetworkConnected.set(false);
                            if (networkInfo.state() == NetworkInfo.State.DISCONNECTED)
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(-1L, "请检查手机网络是否连接"));
                        }
                    });
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }


        // Live and cached broadcasts are handled on whatever thread the room server emits on, with
        // no observeOn; an error from either source is printed and ends that subscription.
        broadcastSubscription = getLPSDKContext()
                .getRoomServer()
                .getObservableOfBroadcastReceive()
                .subscribe((Consumer<LPJsonModel>) lpJsonModel -> handleBroadcast(lpJsonModel)
                        , (Consumer<Throwable>) Throwable::printStackTrace);

        cacheBroadcastSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfBroadcastCache()
                .subscribe((Consumer<LPJsonModel>) lpJsonModel -> handleBroadcastCache(lpJsonModel)
                        , (Consumer<Throwable>) Throwable::printStackTrace);

        subscriptionOfUserIn = getLPSDKContext()
                .getRoomServer()
                .getObservableOfUserIn()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPResRoomUserInModel>) lpResRoomUserInModel -> {
                    // When a teacher joins while a teacher user is already known, a synthetic
                    // user_out for the known teacher's id is emitted first, so subscribers see the
                    // previous teacher leave before the new join.
                    if (lpResRoomUserInModel.getUser().getType() == LPConstants.LPUserType.Teacher
                            && getLPSDKContext().getTeacherUser() != null
                    ) {
                        LPResRoomUserOutModel resRoomUserInModel = new LPResRoomUserOutModel();
                        if (getLPSDKContext().getRoomLoginModel() != null) {
                            resRoomUserInModel.classId = getLPSDKContext().getRoomLoginModel().classId;
                        }
                        resRoomUserInModel.userId = getLPSDKContext().getTeacherUser().userId;
                        resRoomUserInModel.messageType = "user_out";
                        publishSubjectUserOut.onNext(resRoomUserInModel);
                    }
                    publishSubjectUserIn.onNext(lpResRoomUserInModel);
                });

        subscriptionOfUserOut = getLPSDKContext()
                .getRoomServer()
                .getObservableOfUserOut()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPResRoomUserOutModel>) lpResRoomUserOutModel -> {
                    // When the known teacher leaves, the teacher's tools are torn down locally:
                    // timer revoke, component destroy for tool_answer, tool_answer_racer and
                    // tool_timer, an answer-end event, and an answer-end request to the server.
                    // The three destroy events reuse one model and change component between
                    // emissions, so subscribers must read it during onNext.
                    if (getLPSDKContext().getTeacherUser() != null
                            && getLPSDKContext().getTeacherUser().getUserId().equals(lpResRoomUserOutModel.userId)
                    ) {
                        publishSubjectTimerRevoke.onNext(new LPDataUserModel());

                        LPComponentDestroyModel lpComponentDestroyModel = new LPComponentDestroyModel();
                        LPComponentDestroyModel.ValueBean vb = new LPComponentDestroyModel.ValueBean();
                        lpComponentDestroyModel.value = vb;

                        vb.component = "tool_answer";
                        publishSubjectComponentDestroy.onNext(lpComponentDestroyModel);

                        vb.component = "tool_answer_racer";
                        publishSubjectComponentDestroy.onNext(lpComponentDestroyModel);

                        vb.component = "tool_timer";
                        publishSubjectComponentDestroy.onNext(lpComponentDestroyModel);

                        LPAnswerEndModel lpAnswerEndModel = new LPAnswerEndModel();
                        lpAnswerEndModel.isRevoke = false;
                        publishSubjectOfAnswerEnd.onNext(lpAnswerEndModel);

                        //清除答题器
                        getLPSDKContext().getRoomServer().requestAnswerEnd(false, 0L);
                    }
                    if (lpResRoomUserOutModel != null)
                        publishSubjectUserOut.onNext(lpResRoomUserOutModel);
                });

        // distinctUntilChanged on userCount drops repeats, so 30, 30, 31 emits 30 and 31; emission
        // runs on the io scheduler, not the main thread.
        subscriptionOfUserCount = getLPSDKContext()
                .getRoomServer()
                .getObservableOfUserCountChange()
                .distinctUntilChanged(lpResRoomUserCountModel -> lpResRoomUserCountModel.userCount)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(lpResRoomUserCountModel -> {
                    currentUserCount = lpResRoomUserCountModel.userCount;
                    publishSubjectUserCount.onNext(currentUserCount);
                });

        // Notice changes and the notice stream are merged; sticky notices are dropped before
        // publishSubjectAnnouncement, and emission runs on the io scheduler.
        announcementSubscription = getLPSDKContext()
                .getRoomServer()
                .getObservableOfNoticeChange()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(resRoomNoticeModel -> !resRoomNoticeModel.isSticky) // 忽略 sticky 公告
                .subscribe(resRoomNoticeModel -> {
                    publishSubjectAnnouncement.onNext(resRoomNoticeModel);
                });

        //助教权限变化提醒
        disposables.add(getObservableOfAdminAuth()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpAdminAuthModel -> {
                    // Relies on LPAdminAuthModel.equals: an unchanged model shows nothing, and a
                    // changed one shows the toast only to assistants and only for live broadcasts.
                    // The cache is updated for every model, cached ones included, so the first
                    // live change after entering is compared against the cached permissions.
                    if (!lpAdminAuthModel.equals(lpAdminAuthModelCache)) {
                        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                        && !lpAdminAuthModel.isCache) {
                            //说明设置了新的权限,当前用户是助教
                            Toast.makeText(getLPSDKContext().getContext(), getLPSDKContext().getContext().getString(R.string.lp_class_assistant_permission_update), Toast.LENGTH_SHORT).show();
                        }
                    }
                    lpAdminAuthModelCache = lpAdminAuthModel;
                }));

        subscriptionOfForbidChat = getLPSDKContext()
                .getRoomServer()
                .getObservableOfForbidChat()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resRoomForbidChatModel -> {
                    // Compares the target with the current user through the model's equals; only
                    // self-targeted commands start or cancel the mute timer, but every command is
                    // forwarded.
                    if (resRoomForbidChatModel.to.equals(getLPSDKContext().getCurrentUser())) {
                        handleSelfForbidChatWithTime(resRoomForbidChatModel.duration);
                    }
                    publishSubjectForbidChatUser.onNext(resRoomForbidChatModel);
                });

        subscriptionOfUserStatus = getLPSDKContext()
                .getRoomServer()
                .getObservableOfUserState()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resRoomUserStateModel -> {
                    // A reply carrying forbidSendMessage restarts the mute timer with its
                    // duration; any other reply emits false without cancelling a timer already
                    // running.
                    if (resRoomUserStateModel.userState != null
                            && resRoomUserStateModel.userState.forbidSendMessage != null) {
                        handleSelfForbidChatWithTime(resRoomUserStateModel.userState.forbidSendMessage.duration);
                        return;
                    }
                    publishSubjectForbidChatSelf.onNext(false);
                });

        // On relogin both launch steps run back to back, so the launch-time requests and both
        // cache batches are sent again.
        subscriptionOfReconnectSuccess = getLPSDKContext().getReLoginPublishSubject().subscribe((integer) -> {
            onRoomLaunchSuccess();
            onPostRoomLaunchSuccess();
        });

        // Ignored for audition users or when no listener is set. A timer of duration seconds calls
        // onRollCallTimeOut, and the callback handed to onRollCall answers the server and disposes
        // that timer. Example: duration 30 and an answer after 10 s send responseRollCall and no
        // timeout fires; the timer re-checks the listener because onDestroy clears it.
        subscriptionOfRollCall = getLPSDKContext().getRoomServer().getObservableOfRollCall()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpRoomRollCallModel -> !getLPSDKContext().isAudition())
                .subscribe(lpRoomRollCallModel -> {
                    if (rollCallListener == null) {
                        return;
                    }
                    Disposable subscription = Observable.timer(lpRoomRollCallModel.duration, TimeUnit.SECONDS)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                if (rollCallListener != null) {
                                    rollCallListener.onRollCallTimeOut();
                                }
                            });
                    rollCallListener.onRollCall(lpRoomRollCallModel.duration, () -> {
                        getLPSDKContext().getRoomServer().responseRollCall();
                        LPRxUtils.dispose(subscription);
                    });
                });

        subscriptionOfClassStart = getLPSDKContext().getRoomServer().getObservableOfClassStart()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    isClassStarted = true;
                    publishSubjectClassStart.onNext(0);
                });

        subscriptionOfClassEnd = getLPSDKContext().getRoomServer().getObservableOfClassEnd()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(classEndModel -> {
                    // Video is detached and publishing stopped before subscribers hear of the
                    // class end, so they react with the recorder already stopped.
                    isClassStarted = false;
                    if (getLPSDKContext().getAVManager().getRecorder().isVideoAttached())
                        getLPSDKContext().getAVManager().getRecorder().detachVideo();
                    if (getLPSDKContext().getAVManager().getRecorder().isPublishing())
                        getLPSDKContext().getAVManager().getRecorder().stopPublishing();
                    publishSubjectClassEnd.onNext(0);
                });

        subscriptionOfDebug = getLPSDKContext().getRoomServer().getObservableOfCommandReceive()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpResRoomDebugModel -> {
                    publishSubjectDebug.onNext(lpResRoomDebugModel);
                });

        // Tears the session down before reporting: disconnects room and chat servers through their
        // implementation classes, stops publishing, closes each stream in the player's user-stream
        // map by its key, then reports error -12 and emits the conflict model.
        subscriptionOfLoginConflict = getLPSDKContext().getRoomServer().getObservableOfLoginConfict()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpResRoomLoginConflictModel -> {
                    ((RoomServerImpl) getLPSDKContext().getRoomServer()).disconnect();
                    ((ChatServerImpl) getLPSDKContext().getChatServer()).disconnect();
                    if (getLPSDKContext().getAVManager().getRecorder().isPublishing())
                        getLPSDKContext().getAVManager().getRecorder().stopPublishing();
                    Set set = getLPSDKContext().getAVManager().getPlayer().getChmUserStream().keySet();
                    for (Object numStr : set) {
                        getLPSDKContext().getAVManager().getPlayer().playAVClose((String) numStr);
                    }
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-12L, "login conflict"));
                    publishSubjectOfLoginConflict.onNext(lpResRoomLoginConflictModel);
                });

        subscriptionOfSpeakInvite = getLPSDKContext()
                .getRoomServer()
                .getObservableOfSpeakInvite()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpSpeakInviteModel -> {
                    publishSubjectOfSpeakInvite.onNext(lpSpeakInviteModel);
                });

        subscriptionOfClassSwitch = getLPSDKContext()
                .getRoomServer()
                .getObservableOfClassSwitch()
                .filter((LPResRoomClassSwitchModel lpResRoomClassSwitchModel) -> getLPSDKContext().getEnterRoomConfig().parentRoomInfo != null)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((LPResRoomClassSwitchModel lpResRoomClassSwitchModel) -> {
                    // The filter above drops every switch when the enter-room config has no parent
                    // room info. Inside a parent room, a switch naming another class is ignored:
                    // roomId 1001 with classId "2002" returns, while "1001" or an empty classId
                    // reloads the user from config, disconnects both servers and emits.
                    long number = ((SDKContextImpl) getLPSDKContext()).getEnterRoomConfig().roomInfo.roomId;
                    if (!TextUtils.isEmpty(lpResRoomClassSwitchModel.classId)
                            && ((SDKContextImpl) getLPSDKContext()).isParentRoom() && !String.valueOf(number).equals(lpResRoomClassSwitchModel.classId)) {
                        return;
                    }
                    ((SDKContextImpl) getLPSDKContext()).loadUserFromConfig();
                    ((RoomServerImpl) getLPSDKContext().getRoomServer()).disconnect();
                    ((ChatServerImpl) getLPSDKContext().getChatServer()).disconnect();
                    publishSubjectClassSwitch.onNext(0);
                });

        subscriptionOfForbidList = getLPSDKContext()
                .getRoomServer()
                .getObservableOfForbidList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resRoomForbidListModel -> {
                    publishSubjectGetForbidList.onNext(resRoomForbidListModel);
                });

        subscriptionOfBlockedUser = getLPSDKContext()
                .getRoomServer()
                .getObservableOfBlockedUser()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resRoomBlockedUserModel -> {
                    publishSubjectBlockedUser.onNext(resRoomBlockedUserModel);
                });

        subscriptionOfQuestionPullRes = getLPSDKContext()
                .getRoomServer()
                .getObservableOfQuestionPullRes()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpQuestionPullResModel -> {

                    // Forbid status is applied from every pull reply, even one that carries no
                    // questions.
                    publishSubjectOfQuestionForbidStatus.onNext(lpQuestionPullResModel.forbidStatus);
                    isQuestionForbidStatus = lpQuestionPullResModel.forbidStatus;

                    if (lpQuestionPullResModel.list == null || lpQuestionPullResModel.list.isEmpty())
                        return;

                    // A page already in questionPages is not merged again; the held list is
                    // re-emitted instead, so a repeated reply adds no duplicates.
                    if (questionPages.contains(questionPageLoaded)) {
                        publishSubjectOfQuestionQueue.onNext(questionList);
                        return;
                    }

                    questionPages.add(questionPageLoaded);

                    // Example: starting empty, a 10-question reply marks page 0, holds 10 and sets
                    // questionPageLoaded to 1; a further 3-question reply marks page 1, holds 13
                    // and leaves it at 1, so requestPullQuestions then re-emits instead of asking
                    // again.
                    questionList.addAll(lpQuestionPullResModel.list);
                    questionPageLoaded = questionList.size() / 10;

                    Collections.sort(questionList, new Comparator<LPQuestionPullResItem>() {
                        @Override
                        public int compare(LPQuestionPullResItem o1, LPQuestionPullResItem o2) {
                            // Ascending numeric id order; every id must parse as an integer or
                            // sorting throws out of the handler.
                            return Integer.parseInt(o1.id) - Integer.parseInt(o2.id);
                        }
                    });

                    // Ceiling of total / 10: total 23 gives 3 pages, total 20 gives 2, total 0
                    // gives 0.
                    if (lpQuestionPullResModel.lpQuestionCategoryModel.total % 10 != 0) {
                        maxQuestionPage = lpQuestionPullResModel.lpQuestionCategoryModel.total / 10 + 1;
                    } else {
                        maxQuestionPage = lpQuestionPullResModel.lpQuestionCategoryModel.total / 10;
                    }
                    publishSubjectOfQuestionQueue.onNext(questionList);
                });

        subscriptionOfQuestionSendRes = getLPSDKContext()
                .getRoomServer()
                .getObservableOfQuestionSendRes()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpQuestionSendModel -> !getLPSDKContext().isAudition())
                .subscribe(lpQuestionSendModel -> {

                    // A newly sent question is appended as a one-entry item with its content,
                    // sender and time, then the list is re-sorted and emitted; page state is
                    // updated after the emission, so a list growing to 20 sets page 2 and marks it
                    // loaded.
                    if (lpQuestionSendModel.lpQuestionCategoryModel.total % 10 != 0) {
                        maxQuestionPage = lpQuestionSendModel.lpQuestionCategoryModel.total / 10 + 1;
                    } else {
                        maxQuestionPage = lpQuestionSendModel.lpQuestionCategoryModel.total / 10;
                    }

                    LPQuestionPullResItem item = new LPQuestionPullResItem();
                    item.id = lpQuestionSendModel.id;
                    item.status = lpQuestionSendModel.status;

                    LPQuestionPullListItem item1 = new LPQuestionPullListItem();
                    item1.content = lpQuestionSendModel.content;
                    item1.from = lpQuestionSendModel.from;
                    item1.time = lpQuestionSendModel.time;
                    List<LPQuestionPullListItem> listitem = new ArrayList<LPQuestionPullListItem>();
                    listitem.add(item1);
                    item.itemList = listitem;

                    questionList.add(item);
                    Collections.sort(questionList, new Comparator<LPQuestionPullResItem>() {
                        @Override
                        public int compare(LPQuestionPullResItem o1, LPQuestionPullResItem o2) {
                            return Integer.parseInt(o1.id) - Integer.parseInt(o2.id);
                        }
                    });
                    publishSubjectOfQuestionQueue.onNext(questionList);
                    questionPageLoaded = questionList.size() / 10;
                    questionPages.add(questionPageLoaded);
                });

        subscriptionOfQuestionPubRes = getLPSDKContext()
                .getRoomServer()
                .getObservableOfQuestionPub()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpQuestionPubModel -> !getLPSDKContext().isAudition())
                .subscribe(lpQuestionPubModel -> {
                    // For other owners any item with this id is removed; for the current user's
                    // own question it is removed only when new content replaces it. With content,
                    // a fresh item carrying the published status and content is added and the list
                    // re-sorted, so a pub without content from another owner just removes the
                    // item. Each loop breaks right after remove, before the iterator advances
                    // again.
                    if (!getLPSDKContext().getCurrentUser().getNumber().equals(lpQuestionPubModel.owner)) {
                        for (LPQuestionPullResItem item : questionList) {
                            if (lpQuestionPubModel.id.equals(item.id)) {
                                questionList.remove(item);
                                break;
                            }
                        }
                    }
                    List<LPQuestionPullListItem> contentNum = lpQuestionPubModel.content;
                    if (contentNum != null && !contentNum.isEmpty()) {
                        if (getLPSDKContext().getCurrentUser().getNumber().equals(lpQuestionPubModel.owner)) {
                            for (LPQuestionPullResItem item : questionList) {
                                if (lpQuestionPubModel.id.equals(item.id)) {
                                    questionList.remove(item);
                                    break;
                                }
                            }
                        }
                        LPQuestionPullResItem lpQuestionPullResItem = new LPQuestionPullResItem();
                        lpQuestionPullResItem.id = lpQuestionPubModel.id;
                        lpQuestionPullResItem.status = lpQuestionPubModel.status;
                        lpQuestionPullResItem.itemList = lpQuestionPubModel.content;
                        questionList.add(lpQuestionPullResItem);
                        Collections.sort(questionList, new Comparator<LPQuestionPullResItem>() {
                            @Override
                            public int compare(LPQuestionPullResItem o1, LPQuestionPullResItem o2) {
                                return Integer.parseInt(o1.id) - Integer.parseInt(o2.id);
                            }
                        });
                    }
                    // Same ceiling of total / 10 as in the pull handler, taken from the publish
                    // reply's category model.
                    if (lpQuestionPubModel.categoryModel.total % 10 != 0) {
                        maxQuestionPage = lpQuestionPubModel.categoryModel.total / 10 + 1;
                    } else {
                        maxQuestionPage = lpQuestionPubModel.categoryModel.total / 10;
                    }
                    questionPages.add(questionPageLoaded);
                    publishSubjectOfQuestionPub.onNext(lpQuestionPubModel);
                    publishSubjectOfQuestionQueue.onNext(questionList);
                });

        subscriptionOfQuestionForbidRes = getLPSDKContext()
                .getRoomServer()
                .getObservableOfQuestionForbidRes()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpQuestionForbidResModel -> {

                    // Matches the target by user id first, then by user number; forbid replies for
                    // other users are ignored.
                    if (getLPSDKContext().getCurrentUser().getUserId().equals(lpQuestionForbidResModel.to.getUserId())) {
                        publishSubjectOfQuestionForbidStatus.onNext(lpQuestionForbidResModel.isForbid);
                        isQuestionForbidStatus = lpQuestionForbidResModel.isForbid;
                    } else if (getLPSDKContext().getCurrentUser().getNumber().equals(lpQuestionForbidResModel.to.getNumber())) {
                        publishSubjectOfQuestionForbidStatus.onNext(lpQuestionForbidResModel.isForbid);
                        isQuestionForbidStatus = lpQuestionForbidResModel.isForbid;
                    }
                });


        // Cloud-record processing replies are delayed by one second and delivered on the main
        // thread to the subject returned by requestCloudRecordStartProcessing.
        disposableOfCloudRecordProcess = getLPSDKContext().getRoomServer()
                .getObservableOfCloudRecordStartProcessing()
                .delay(1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpResRoomCloudRecordStartProcessingModel ->
                        publishSubjectOfCloudRecordProcess.onNext(lpResRoomCloudRecordStartProcessingModel));

        // Answer start and end from the room server skip audition users here; updates and pull
        // results are not filtered here, and getObservableOfAnswerPullRes filters at read time
        // instead.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerStart().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpResAnswerStart -> !getLPSDKContext().isAudition())
                .subscribe(lpResAnswerStart -> {
                    publishSubjectAnswerStart.onNext(lpResAnswerStart);
                }));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerEnd().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpResAnswerEnd -> !getLPSDKContext().isAudition())
                .subscribe(lpResAnswerEnd -> {
                    publishSubjectAnswerEnd.onNext(lpResAnswerEnd);
                }));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerUpdate().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpResAnswerUpdate -> {
                    publishSubjectAnswerUpdate.onNext(lpResAnswerUpdate);
                }));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerPullRes().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpReRoomAnswerPullResModel -> {
                    try {
                        // Parses data.record into a map using the generic type from
                        // AnswerRecordTypeToken; a missing or malformed record is only logged and
                        // nothing is emitted.
                        JsonObject recordModelJSONObject = lpReRoomAnswerPullResModel.data.get("record").getAsJsonObject();
                        Type type = new AnswerRecordTypeToken(this).getType();
                        Map<Object, LPAnswerRecordModel> map = gson.fromJson(recordModelJSONObject, type);
                        publishSubjectAnswerPullRes.onNext(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));
    }
    /* ==================================================== push event ==================================================== */


    /**
     * 领取赏金推送
     */
    public io.reactivex.subjects.ReplaySubject<LPInteractionAwardModel> getPublishSubjectOfAward() {
        return publishSubjectOfAward;
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        return publishSubjectOfPlayMedia;
    }

    public Observable<Boolean> getObservableOfShareDesktop() {
        return publishSubjectOfShareDesktop;
    }

    public Observable<LPSpeakInviteModel> getPublishSubjectOfSpeakInvite() {
        return publishSubjectOfSpeakInvite;
    }

    public PublishSubject<Integer> getPublishSubjectUserCount() {
        return publishSubjectUserCount;
    }

    public PublishSubject<LPResRoomUserInModel> getPublishSubjectUserIn() {
        return publishSubjectUserIn;
    }

    public PublishSubject<LPResRoomUserOutModel> getPublishSubjectUserOut() {
        return publishSubjectUserOut;
    }

    public PublishSubject<IAnnouncementModel> getPublishSubjectAnnouncement() {
        return publishSubjectAnnouncement;
    }

    public io.reactivex.subjects.ReplaySubject<Boolean> getPublishSubjectForbidChatSelf() {
        return publishSubjectForbidChatSelf;
    }

    public PublishSubject<LPRoomForbidChatModel> getPublishSubjectForbidChatUser() {
        return publishSubjectForbidChatUser;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        return publishSubjectForBroadcastRev;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastCacheRev() {
        return publishSubjectForBroadcastCacheRev;
    }

    public PublishSubject<Integer> getPublishSubjectClassStart() {
        return publishSubjectClassStart;
    }

    public PublishSubject<Integer> getPublishSubjectClassEnd() {
        return publishSubjectClassEnd;
    }

    public PublishSubject<Integer> getPublishSubjectClassSwitch() {
        return publishSubjectClassSwitch;
    }

    public PublishSubject<LPResRoomDebugModel> getPublishSubjectDebug() {
        return publishSubjectDebug;
    }

    public PublishSubject<LPResRoomLoginConflictModel> getPublishSubjectOfLoginConflict() {
        return publishSubjectOfLoginConflict;
    }

    public PublishSubject<LPAnswerModel> getPublishSubjectOfAnswerStart() {
        return publishSubjectOfAnswerStart;
    }

    public PublishSubject<LPAnswerEndModel> getPublishSubjectOfAnswerEnd() {
        return publishSubjectOfAnswerEnd;
    }

    /**
     * Room-server answer-sheet stream, separate from getPublishSubjectOfAnswerEnd, which carries
     * answer_end broadcasts.
     */
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return publishSubjectAnswerEnd;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return publishSubjectAnswerStart;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return publishSubjectAnswerUpdate;
    }

    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        // Audition users get nothing; the check runs as each result passes through.
        return publishSubjectAnswerPullRes.filter(map -> !getLPSDKContext().isAudition());
    }

    public PublishSubject<LPResRoomForbidListModel> getPublishSubjectForbidList() {
        return publishSubjectGetForbidList;
    }

    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return publishSubjectBlockedUser;
    }

    public Observable<LPDualTeacherInteractionModel> getDualTeacherGold() {
        return dualTeacherGoldSubject;
    }

    public Observable<LPDualTeacherInteractionModel> getDualTeacherLike() {
        return dualTeacherLikeSubject;
    }

    public Observable<LPDualTeacherInteractionModel> getDualTeacherBomb() {
        return dualTeacherBombSubject;
    }

    public Observable<String> getDualTeacherInteraction() {
        return publishSubjectOfDualTeacherInteraction;
    }

    public io.reactivex.subjects.ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfDocViewUpdate() {
        return publishSubjectOfDocViewUpdate;
    }

    public io.reactivex.subjects.ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdate() {
        return publishSubjectOfSnippetViewUpdate;
    }

    public io.reactivex.subjects.ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdateCache() {
        return publishSubjectOfSnippetViewUpdateCache;
    }

    public LPError requestPullQuestions() {

        // Refuses when every page is loaded or live Q&A is disabled in the partner config, which
        // must be non-null here; a page already loaded re-emits the held list but still returns
        // the same error. Otherwise it requests page questionPageLoaded with 10 per page, and the
        // reply goes through the pull handler in subscribeObservers.
        if (questionPageLoaded >= this.maxQuestionPage
                || getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer != 1) {
            return new LPError(-29L, "没有更多问题信息");
        }
        if (questionPages.contains(questionPageLoaded)) {
            publishSubjectOfQuestionQueue.onNext(questionList);
            return new LPError(-29L, "没有更多问题信息");
        }
        LPQuestionPullReqModel lpQuestionPullReqModel = new LPQuestionPullReqModel();
        lpQuestionPullReqModel.page = questionPageLoaded;
        lpQuestionPullReqModel.countPerPage = 10;
        // Students request status 1 only; other roles request the combined mask 1 | 2 | 4 | 8,
        // which is 15.
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            lpQuestionPullReqModel.status = 1;
        } else {
            lpQuestionPullReqModel.status = 1 | 2 | 4 | 8;
        }
        lpQuestionPullReqModel.number = getLPSDKContext().getCurrentUser().getNumber();
        getLPSDKContext().getRoomServer().requestQuestionPullReq(lpQuestionPullReqModel);
        return null;
    }

    public void setOnRollCallListener(OnPhoneRollCallListener listener) {
        rollCallListener = listener;
    }

    public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return publishSubjectOfQuestionQueue;
    }

    public Observable<LPQuestionPubModel> getObservableOfQuestionPublish() {
        return publishSubjectOfQuestionPub;
    }

    public Observable<Boolean> getQuestionForbidStatus() {
        return publishSubjectOfQuestionForbidStatus;
    }

    /**
     * Also feeds the admin-auth subscription in subscribeObservers, which compares each new model
     * with lpAdminAuthModelCache.
     */
    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return subjectAdminAuth.newObservableOfParameterChanged().toObservable();
    }

    public LPAdminAuthModel getAdminAuth() {
        return subjectAdminAuth.getParameter();
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }

    public LPError sendQuestion(String questionContent) {

        // Forbidden status and disabled Q&A share one error and are checked before audition; a
        // sent question comes back through the question-send handler, which appends it to
        // questionList.
        if (isQuestionForbidStatus || getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer != 1) {
            return new LPError(-36L, "已被老师禁止提问");
        }
        if (getLPSDKContext().isAudition()) {
            return new LPError(-36L, "试听不支持该功能");
        }
        getLPSDKContext().getRoomServer().requestQuestionSend(getLPSDKContext().getCurrentUser(), questionContent);
        return null;
    }

    public void forbidSingleChat(IUserModel userModel, long duration) {
        // Group teachers and group assistants may mute only users in their own group, while
        // teachers and assistants may mute anyone; all others get an error report.
        if ((getLPSDKContext().isGroupTeacherOrAssistant() && userModel.getGroup() == getLPSDKContext().getCurrentUser().getGroup()) || getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestForbidChat(getLPSDKContext().getCurrentUser(), LPUserModel.newLPUserModel(userModel), duration);

        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_forbid_chat_hint, getResources().getString(R.string.lp_override_role_teacher_or_assistant))));
        }
    }

    public void requestKickOutUser(String userNumber) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestKickOutUser(userNumber);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    public PublishSubject<LPTimerModel> getObservableOfTimerStart() {
        return publishSubjectTimerStart;
    }

    public PublishSubject<LPDataUserModel> getObservableOfTimerRevoke() {
        return publishSubjectTimerRevoke;
    }

    public PublishSubject<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return publishSubjectComponentDestroy;
    }

    public boolean isClassStarted() {
        return isClassStarted;
    }

    public boolean isHasMoreQuestions() {
        // True while fewer pages are loaded than the latest total implies, for example 2 loaded of
        // 3.
        return maxQuestionPage > questionPageLoaded;
    }

    public LPKVOSubject<String> getSubjectObjectOfPresenter() {
        return subjectObjectOfPresenter;
    }

    /**
     * Package-private, so only classes in this package can read the connectivity flag.
     */
    boolean isNetworkConnected() {
        return isNetworkConnected.get();
    }

    public void requestQuickMuteAllStudentMic(boolean isQuickMuted) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sends {"mute": true} or {"mute": false} uncached; the live mute_all_mic case reads
            // it back with getAsBoolean.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mute", isQuickMuted);
            getLPSDKContext().getRoomServer().requestBroadcastSend("mute_all_mic", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13L, getResources().getString(R.string.lp_override_role_teacher_or_assistant)));
        }
    }

    public void onDestroy() {
        // Subscriptions and subjects go first, then the debug view model, and the roll-call
        // listener is cleared last so a pending roll-call timer finds no listener.
        unSubscribeObservers();
        if (debugViewModel != null) {
            debugViewModel.onDestroy();
        }
        rollCallListener = null;
    }

    public void onRoomLaunchSuccess() {
        // Runs after entering the room and again after every relogin: requests the own user state,
        // asks for the first cache batch, rebuilds the whitelist, resets class-started and user
        // count from the login model, sends class time when the current user is the teacher, sends
        // the student PPT and drawing auth requests with fresh models, copies the custom broadcast
        // length limit and creates a new LPDebugViewModel.
        getLPSDKContext().getRoomServer().requestUserState(getLPSDKContext().getCurrentUser().getNumber());
        requestBroadcastCache();
        makeCustomBroadcastList();
        isClassStarted = getLPSDKContext().getRoomLoginModel().started;
        if (getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher) {
            getLPSDKContext().getRoomServer().sendClassTime(getLPSDKContext().getRoomInfo().startTime, getLPSDKContext().getRoomInfo().endTime);
        }
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(false, new LPResRoomStudentPPTAuthModel());
        getLPSDKContext().getRoomServer().requestStudentDrawingAuth(false, new LPReRoomStudentAuthModel());
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            // Only roles other than teacher and assistant ask for quizzes.
            getLPSDKContext().getRoomServer().sendQuizReq(getLPSDKContext().getCurrentUser().getNumber());
        }
        if (getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().customerBroadcast != null) {
            // Without partner broadcast config the limit keeps its previous value, which is zero
            // on the first launch.
            maxCustomerBroadcastLength = getLPSDKContext().getPartnerConfig().customerBroadcast.maxLength;
        }
        debugViewModel = new LPDebugViewModel(getLPSDKContext());

        currentUserCount = getLPSDKContext().getRoomLoginModel().userCount;
        // The count is emitted even when unchanged, unlike the room-server stream, which passes
        // through distinctUntilChanged.
        publishSubjectUserCount.onNext(getLPSDKContext().getRoomLoginModel().userCount);
    }

    public void onPostRoomLaunchSuccess() {
        // Second batch of cache requests; callers run it after onRoomLaunchSuccess, as the relogin
        // subscription does.
        requestBroadcastCachePost();
    }
}
