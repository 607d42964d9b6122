/*
 * Holds the state of one live-room session on Android and runs its login. It keeps the entry
 * settings (enter code or room id, user, password), the room and partner configuration returned by
 * the web server, and the master, room and chat server connections built from them. Callers build
 * task queues whose items run in order: network check, room entry, master login, then room login.
 * Each item writes its result into shared fields (enterRoomConfig, partnerConfig, roomInfo,
 * currentUser, masterInfo) that later items and most getters read, so those getters need room
 * entry to have succeeded first. View models, the audio-video manager, statistics and servers are
 * created lazily and released by onDestroy, reconnect or resetSessions; a room login that signals
 * a class switch moves the session to the parent room and queues a new master and room login.
 */
package com.baijiayun.livecore.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixtavan.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPSignalUserLoginModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.ChatServerImpl;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.MasterServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.network.RoomServerImpl;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.impl.LPAVManagerImpl;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LPSDKContext by keeping one session's mutable state in instance fields with no
 * synchronization; the task callbacks that write those fields are moved onto the Android main
 * thread with observeOn, except the master login reply.
 */
public class SDKContextImpl implements LPSDKContext {

    /***
     * context
     */
    private Context context;
    /***
     * 部署环境
     */
    private LPConstants.LPDeployType deployType;
    /***
     * 合作方id
     */
    private String partnerId;
    /***
     * 授权码
     */
    private String enterCode;
    /***
     * 房间token
     */
    private String roomToken;
    /***
     * 密码
     */
    private String password;
    /***
     * 当前用户类
     */
    private LPSignalUserLoginModel currentUser;
    /***
     * 课程信息
     */
    private LPRoomInfo roomInfo;
    /***
     * 父课程信息
     */
    private LPEnterRoomNative.LPParentRoomInfo parentRoomInfo;

    /***
     * 媒体信息
     */
    private LPMediaModel mediaInfo;
    /***
     * master server
     */
    private LPIpAddress masterServerIpAddress;
    /***
     * master server ip address
     */
    private String masterServerAddress;
    /***
     * sdk 版本
     */
    private String version;
    /**
     * Append-only list of "millis#message" lines written by the login tasks; getDebugLog hands out
     * a copy, updateDebugLog adds caller text and onDestroy clears it.
     */
    private ArrayList<String> debugLog;
    /***
     * 初始登录队列 task queue
     */
    private LPSDKTaskQueue initialTaskQueue;
    /***
     * 回调接口
     */
    private LPSDKTaskQueue.LPTaskQueueListener taskQueueListener;
    /***
     * 进教室返回的config实体
     */
    private LPEnterRoomNative enterRoomConfig;
    /***
     * 合作方个性化相关配置
     */
    private LPEnterRoomNative.LPPartnerConfig partnerConfig;

    /***
     * 指向当前ppt url
     */
    private String currentPPTUrl = "";

    /**
     * Starts as true; only setCommentAvailable changes it.
     */
    private boolean commentAvailable = true;

    /**
     * Set by RoomLoginTask to whether the room being logged into differs from the room in
     * enterRoomConfig, so it turns true once the session has switched to the parent room;
     * loadUserFromConfig and handleRoomLogin branch on it.
     */
    private boolean parentRoom = false;

    /*** sub view model ***/
    private LPMediaViewModel mediaVM;
    /**
     * Created lazily by getGlobalVM and rebuilt by RoomLoginTask when the session switches rooms.
     */
    private LPGlobalViewModel globalViewModel;

    /*** socket connection ***/
    // chat server
    private ChatServerImpl chatServer;
    // room server
    private RoomServerImpl roomServer;
    // web server
    private LPWebServer webServer;
    /*** 统计 ***/
    private LPHubbleManager hubbleManager;
    /*** 音视频控制 ***/
    private LPAVManager avManager;
    /*** 监听 ***/
    private OnLiveRoomListener roomErrorListener;
    private LPLaunchListener launchListener;
    /**
     * Created on the first getReLoginPublishSubject call; this class only hands it out and never
     * emits on it.
     */
    private io.reactivex.subjects.PublishSubject<Integer> reLoginPublishSubject;
    /*** 保存数据 ***/
    private LPLoginModel masterInfo;
    private LPResRoomLoginModel roomLoginModel;
    private LPResChatLoginModel chatLoginModel;
    /**
     * Disposable of the room server's connection-event subscription made in createRoomServer; each
     * path that drops roomServer disposes it so the old disconnect handler stops receiving events.
     */
    private io.reactivex.disposables.Disposable subscription;


    /**
     * Only stored and returned here; setTeacherUser is its sole writer.
     */
    private LPUserModel teacherUser;
    /**
     * Per-URL count of page load failures, filled by addPPTLoadFailUrl; getPPTLoadFailRecord
     * returns this map itself, so callers see and can change the live counts.
     */
    private HashMap<String, Integer> pptLoadFailRecord;

    /**
     * Package-private. Besides seeding the empty log and failure map, it rebuilds the static
     * LPConstants.HOSTS_WEB from LiveSDK's custom settings, so those settings must be set before
     * the context is built, and each new context rewrites the table for all code that reads it.
     */
    SDKContextImpl(Context context, LPConstants.LPDeployType deployType) {
        this.context = context;
        this.deployType = deployType;
        debugLog = new ArrayList<>();
        pptLoadFailRecord = new HashMap<>();
        initHostsWeb();
    }

    @Override
    public void addPPTLoadFailUrl(String pptUrl) {
        if (TextUtils.isEmpty(pptUrl)) {
            return;
        }
        // Example: three failures of the same URL leave it mapped to 3. The first failure puts 1
        // rather than reading a missing entry, because unboxing a missing value would throw.
        if (pptLoadFailRecord.containsKey(pptUrl)) {
            int failCount = pptLoadFailRecord.get(pptUrl);
            pptLoadFailRecord.put(pptUrl, failCount + 1);
        } else {
            pptLoadFailRecord.put(pptUrl, 1);
        }
    }

    /**
     * 创建聊天室登录queue
     */
    @Override
    public LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        // A chat queue holds only the chat login; ChatLoginTask reads masterInfo, so it can run
        // only after a master login in another queue has stored it.
        LPSDKTaskQueue chatTaskQueue = new LPSDKTaskQueue(listener);
        chatTaskQueue.addTaskItem(new ChatLoginTask(null));
        return chatTaskQueue;
    }

    /**
     * 创建初始登录queue
     */
    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        // The listener is kept in a field so reconnect and onDestroy can drop it.
        this.taskQueueListener = listener;
        initialTaskQueue = new LPSDKTaskQueue(listener);
        // Order matters because each task reads what the ones before it stored: entry fills
        // partnerConfig, roomInfo and masterServerIpAddress for the master login, and the master
        // login fills masterInfo for the room login.
        initialTaskQueue.addTaskItem(new NetworkCheckTask(null));
        // With an enter code (an empty one too, which the server refuses as it does a wrong one),
        // the room is entered by code. Otherwise it is entered by room id, which needs roomInfo
        // and currentUser to be set already.
        if (enterCode != null) {
            initialTaskQueue.addTaskItem(new EnterRoomByCodeTask(null));
        } else {
            initialTaskQueue.addTaskItem(new EnterRoomByIdTask(null));
        }
        initialTaskQueue.addTaskItem(new MasterLoginTask(null));
        initialTaskQueue.addTaskItem(new RoomLoginTask(null));
        return initialTaskQueue;
    }

    /**
     * 创建房间登录queue
     */
    @Override
    public LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        // Skips the network check and room entry; it reuses the stored entry config and only logs
        // into the master and room servers again.
        LPSDKTaskQueue roomTaskQueue = new LPSDKTaskQueue(listener);
        roomTaskQueue.addTaskItem(new MasterLoginTask(null));
        roomTaskQueue.addTaskItem(new RoomLoginTask(null));
        return roomTaskQueue;
    }

    /**
     * Needs roomInfo and partnerConfig from room entry. Example: isGroupLive 0, newGroupLive 2
     * with liveClassSwitchKeepGroup 1, enableGroupUsersPublic 1 and liveClassSwitchKeepGroupNew 1
     * gives true; any non-zero isGroupLive gives false at once.
     */
    @Override
    public boolean enableGroupUsersPublic() {
        // 是否是组互动
        if (roomInfo.isGroupLive != 0)
            return false;
        // newGroupLive 2 also needs the partner's keep-group switch to be 1; the value 1 passes
        // without that check, and any other value, such as 0, returns false.
        if (roomInfo.newGroupLive == 2) {
            if (partnerConfig.liveClassSwitchKeepGroup != 1)
                return false;
        } else if (roomInfo.newGroupLive != 1) {
            return false;
        }
        // 当前课节是否支持区分课组
        if (roomInfo.enableGroupUsersPublic != 1)
            return false;
        // 是否后台配置支持
        return partnerConfig.liveClassSwitchKeepGroupNew == 1;
    }

    @Override
    public boolean enableMultiWhiteboard() {
        // Any value other than the string "0", null included, turns multiple whiteboards on;
        // partnerConfig must already be set.
        return !"0".equals(partnerConfig.enableMultiWhiteboard);
    }

    @Override
    public LPAVManager getAVManager() {
        // Built once and reused; onDestroy, reconnect and resetSessions destroy it and clear the
        // field, so the next call builds a new one.
        if (avManager == null)
            avManager = new LPAVManagerImpl(this);
        return avManager;
    }

    @Override
    public String[] getAuditionEndInfo() {
        // Index 0 is the tip text and index 1 the link, the same pair the audition-expired room
        // login error carries.
        return new String[]{partnerConfig.auditionEndTip, partnerConfig.auditionEndLink};
    }

    @Override
    public List<String> getBackupPicHosts() {
        //也可能为null
        return partnerConfig.backupPicHosts;
    }

    @Override
    public LPResChatLoginModel getChatLoginModel() {
        // Returns an empty model until a chat login stores the real one; reconnect and
        // resetSessions clear it, so a call after them gets a new empty model.
        if (chatLoginModel == null) {
            chatLoginModel = new LPResChatLoginModel();
        }
        return chatLoginModel;
    }

    @Override
    public ChatServer getChatServer() {
        // Creates the shared chat server on first use; it is the same instance ChatLoginTask
        // connects.
        return createChatServer();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getCurrentPPTUrl() {
        return currentPPTUrl;
    }

    @Override
    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    @Override
    public ArrayList<String> getDebugLog() {
        // Returns a copy so callers can iterate it while tasks keep appending to the log.
        ArrayList<String> tempArr = new ArrayList<>();
        tempArr.addAll(debugLog);
        return tempArr;
    }

    @Override
    public String getDefaultPicHost() {
        return partnerConfig.defaultPicHost;
    }

    @Override
    public LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    @Override
    public LPEnterRoomNative getEnterRoomConfig() {
        return enterRoomConfig;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        // Before room entry partnerConfig is null and a new empty list is returned instead of
        // failing; afterwards the parsed list is returned directly.
        return partnerConfig == null ? new ArrayList<LPExpressionModel>() : partnerConfig.expressions;
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        // Needs enterRoomConfig, which handleEnterRoomConfig stores.
        return enterRoomConfig.featureConfig;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        if (globalViewModel == null) {
            globalViewModel = new LPGlobalViewModel(this);
        }
        return globalViewModel;
    }

    @Override
    public int getGroupId() {
        // Needs currentUser, which createCurrentUser builds.
        return currentUser.groupId;
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        if (hubbleManager == null) {
            hubbleManager = new LPHubbleManager(context, this);
        }
        return hubbleManager;
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return masterInfo;
    }

    @Override
    public LPIpAddress getMasterServerIpAddress() {
        LPIpAddress address = new LPIpAddress();
        if (!TextUtils.isEmpty(masterServerAddress)) {
            String[] ipAddress = masterServerAddress.split(":");
            if (ipAddress.length == 3) {
                address.ipAddr = ipAddress[1].replace("//", "");
                address.port = Integer.valueOf(ipAddress[2]);
            } else if (ipAddress.length == 2) {
                address.ipAddr = ipAddress[0];
                address.port = Integer.valueOf(ipAddress[1]);
            }
        }
        return address;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        // Returns an empty model until something fills it, then keeps returning the same instance.
        if (mediaInfo == null) {
            mediaInfo = new LPMediaModel();
        }

        return mediaInfo;
    }

    @Override
    public LPMediaViewModel getMediaVM() {
        if (mediaVM == null) {
            mediaVM = new LPMediaViewModel(this);
        }
        return mediaVM;
    }

    @Override
    public HashMap<String, Integer> getPPTLoadFailRecord() {
        return pptLoadFailRecord;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    @Override
    public io.reactivex.subjects.PublishSubject<Integer> getReLoginPublishSubject() {
        // Created on first request so every caller shares one subject.
        if (reLoginPublishSubject == null) {
            reLoginPublishSubject = io.reactivex.subjects.PublishSubject.create();
        }
        return reLoginPublishSubject;
    }

    @Override
    public LPConstants.LPUserType getRole() {
        // Needs currentUser to be set.
        return getCurrentUser().type;
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        // Falls back to an ErrorLogListener when none is set; setErrorListener may replace it,
        // null included, after which the fallback is created again on the next call.
        if (roomErrorListener == null) {
            roomErrorListener = new ErrorLogListener(this);
        }
        return roomErrorListener;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        // Returns an empty model until a room login stores the real one; onDestroy clears it.
        if (roomLoginModel == null) {
            roomLoginModel = new LPResRoomLoginModel();
        }
        return roomLoginModel;
    }

    @Override
    public RoomServer getRoomServer() {
        // Creates the shared room server on first use, with its disconnect handler already
        // subscribed.
        return createRoomServer();
    }

    @Override
    public String getRoomToken() {
        return roomToken;
    }

    @Override
    public LPUserModel getTeacherUser() {
        return teacherUser;
    }

    public LPConstants.TemplateType getTemplateType() {
        // Needs partnerConfig from room entry.
        return partnerConfig.templateName;
    }

    @Override
    public String getVersion() {
        // Reads the version once from the app's manifest meta-data and caches it. While the key is
        // absent the field stays empty and each call reads the manifest again; a missing package
        // only prints the stack trace and returns the cached value, which is null at first.
        if (TextUtils.isEmpty(this.version)) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                this.version = appInfo.metaData.getString("BJHLLivePlayerCoreVersion");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public LPWebServer getWebServer() {
        if (webServer == null) {
            // The web server is built once, with the host for the deploy type at the time of first
            // use. Later changes to deployType or HOSTS_WEB do not affect it.
            // The liveroom.server.url setting points the web server at another host (a local stand-in).
            webServer = LPWebServer.getNewInstance(context, System.getProperty("liveroom.server.url", LPConstants.HOSTS_WEB[deployType.getType()]), getVersion());
        }
        // Logs the host for the current deploy type on every call, even when a system property
        // chose a different host for the cached server.
        LPLogger.d("WebServerHost", LPConstants.HOSTS_WEB[deployType.getType()]);
        return webServer;
    }

    public boolean isAssistant() {
        // Counts only an assistant with groupId 0; an assistant with a non-zero group returns
        // false here and true from isGroupTeacherOrAssistant. Returns false before
        // createCurrentUser.
        if (currentUser == null) {
            return false;
        }
        return currentUser.getType() == LPConstants.LPUserType.Assistant && currentUser.groupId == 0;
    }

    @Override
    public boolean isAudition() {
        // Set to true by handleEnterRoomConfig when the entry config marks the user as audition;
        // needs currentUser.
        return currentUser.isAudition;
    }

    @Override
    public boolean isCommentAvailable() {
        return commentAvailable;
    }

    @Override
    public boolean isGenerateCourseReport() {
        // Only the value 1 enables it; partnerConfig must be set.
        return partnerConfig.enableGenerateCourseExp == 1;
    }

    @Override
    public boolean isGroupLive() {
        // True when either the older flag or the newer group mode is non-zero; needs roomInfo.
        return roomInfo.isGroupLive != 0 || roomInfo.newGroupLive != 0;
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        if (currentUser == null) {
            return false;
        }
        // The counterpart of isTeacherOrAssistant for users with a non-zero groupId; returns false
        // before createCurrentUser.
        return (currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant) && currentUser.groupId != 0;
    }

    public boolean isParentRoom() {
        return parentRoom;
    }

    @Override
    public boolean isSupportMixStreaming() {
        // All four conditions must hold: pure WebRTC large class off (0), a Multi room, a non-zero
        // WebRTC type and a student user. Needs partnerConfig, roomInfo and currentUser.
        if (partnerConfig.pureWebrtcLargeClass == 0 && roomInfo.roomType == LPConstants.LPRoomType.Multi && roomInfo.webRTCType != 0 && currentUser.type == LPConstants.LPUserType.Student) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTeacher() {
        if (currentUser == null) {
            return false;
        }
        // Only a teacher with groupId 0 counts; a teacher with a non-zero group returns false.
        return currentUser.getType() == LPConstants.LPUserType.Teacher && currentUser.groupId == 0;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        if (currentUser == null) {
            return false;
        }
        // A teacher or assistant with groupId 0; returns false before createCurrentUser.
        return (currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant) && currentUser.groupId == 0;
    }

    @Override
    public void onDestroy() {
        // Releases state in this order: the initial queue, view models, the room server and its
        // disconnect subscription, the chat server, the log and login models, statistics, then
        // audio-video. The initial queue is stopped only when its state is no longer Initial.
        pptLoadFailRecord.clear();
        //关闭所有connection
        taskQueueListener = null;
        if (initialTaskQueue != null && initialTaskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            initialTaskQueue.stop();
        }

        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }

        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }
        LPRxUtils.dispose(subscription);
        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }
        if (debugLog != null) {
            debugLog.clear();
        }

        masterInfo = null;
        roomLoginModel = null;
        // The room exit is reported before the statistics manager is destroyed and dropped.
        if (hubbleManager != null) {
            hubbleManager.exitRoom();
            hubbleManager.onDestroy();
            hubbleManager = null;
        }

        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
        // enterRoomConfig, partnerConfig, roomInfo and currentUser are left as they are.
        launchListener = null;
    }

    /**
     * 重连前释放连接、view model和音视频
     */
    void reconnect() {
        // Unlike resetSessions, it also stops the initial queue and drops its listener. Unlike
        // onDestroy, it keeps the debug log, masterInfo, roomLoginModel, statistics and the launch
        // listener, so createReconnectTaskQueue can log in again with the stored entry config.
        taskQueueListener = null;
        if (initialTaskQueue != null && initialTaskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            initialTaskQueue.stop();
        }

        LPRxUtils.dispose(subscription);

        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }

        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }

        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }

        // Cleared so getChatLoginModel returns a new empty model until the next chat login.
        if (chatLoginModel != null) {
            chatLoginModel = null;
        }
    }

    @Override
    public void setCurrentPPTUrl(String newPPT) {
        this.currentPPTUrl = newPPT;
    }

    @Override
    public void setErrorListener(OnLiveRoomListener errorListener) {
        this.roomErrorListener = errorListener;
    }

    @Override
    public void setLaunchListener(LPLaunchListener listener) {
        this.launchListener = listener;
    }

    /**
     * 设置当前讲师用户
     *
     * @param user
     */
    @Override
    public void setTeacherUser(LPUserModel user) {
        this.teacherUser = user;
    }

    @Override
    public void updateDebugLog(String logStr) {
        if (debugLog != null) {
            debugLog.add(logStr);
        }
    }

    /**
     * chat server init
     */
    public ChatServerImpl createChatServer() {
        if (chatServer == null) {
            chatServer = new ChatServerImpl(this);
        }
        return chatServer;
    }

    /**
     * 销毁socket
     */
    void resetSessions() {
        // Drops every connection, both view models and the audio-video manager, but leaves the
        // initial queue, its listener, masterInfo and all entry state untouched.
        LPRxUtils.dispose(subscription);

        if (chatLoginModel != null) {
            chatLoginModel = null;
        }

        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }
        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }

        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }

        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }

    }

    /**
     * 根据进教室config加载用户信息
     */
    public void loadUserFromConfig() {
        // Overwrites the user's identity, roomInfo and roomToken from the stored entry config.
        // With parentRoom false it takes the parent-room user and room, otherwise the top-level
        // userData and roomInfo. Needs enterRoomConfig and currentUser; the false branch also
        // needs parentRoomInfo.
        if (!parentRoom) {
            currentUser.groupId = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.groupId;
            currentUser.name = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.name;
            // The config's number is kept unless it is empty or "0"; in that case
            // resolveUserNumber returns the current number if it is usable, or a cached or newly
            // made one.
            currentUser.number = TextUtils.isEmpty(getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number) || "0".equals(getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number)
                    ? resolveUserNumber(currentUser.number) : getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number;
            currentUser.avatar = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.avatar;
            currentUser.type = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.type;
            roomInfo = getEnterRoomConfig().parentRoomInfo.parentRoomInfo;
            roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
        } else {
            currentUser.groupId = getEnterRoomConfig().userData.groupId;
            currentUser.name = getEnterRoomConfig().userData.name;
            currentUser.number = resolveUserNumber(getEnterRoomConfig().userData.number);
            currentUser.avatar = getEnterRoomConfig().userData.avatar;
            currentUser.type = getEnterRoomConfig().userData.type;
            roomInfo = getEnterRoomConfig().roomInfo;
            roomToken = getEnterRoomConfig().token;
        }
    }

    /**
     * Writes the static LPConstants.BASE_ANIM_PPT_URL shared by every context. It uses the
     * partner's webview URL when one is given, else a default whiteboard page whose host gets a
     * "test-" prefix for the Test deploy type. The deploy type comes from LiveSDK.getDeployType,
     * not from this context's deployType.
     */
    private void updateAnimPptUrl() {
        if (TextUtils.isEmpty(partnerConfig.livePPTWebviewUrl)) {
            String deployPrefix = "www";
            String suffix = "";
            switch (LiveSDK.getDeployType()) {
                case Test:
                    suffix = "test-";
                    break;
                default:
                    break;
            }
            deployPrefix = suffix + deployPrefix;
            LPConstants.BASE_ANIM_PPT_URL = "https://" + deployPrefix + ".liveservice.example/js-sdk/latest/whiteboard/webview.html";
        } else {
            LPConstants.BASE_ANIM_PPT_URL = partnerConfig.livePPTWebviewUrl;
        }
    }

    /**
     * 创建roomServer channel
     */
    public RoomServerImpl createRoomServer() {
        // The connection-event stream is subscribed right after creation so disconnect events from
        // this server reach WebSocketDisconnectHandler on the main thread; the disposable goes
        // into the outer subscription field, which each path that drops roomServer disposes.
        if (roomServer == null) {
            roomServer = new RoomServerImpl();
            subscription = roomServer
                    .getObservableOfConnectionEvent()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new WebSocketDisconnectHandler(this));
            // Signalling events are forwarded to a DebugSignallingForwarder bound to this context.
            roomServer.setEventListener(new DebugSignallingForwarder(this));

        }
        return roomServer;
    }

    /**
     * 设置课程码
     *
     * @param enterCode
     */
    public void setEnterCode(String enterCode) {
        // Must be set before createInitialTaskQueue; a non-null value there selects room entry by
        // code.
        this.enterCode = enterCode;
    }

    /**
     * Returns userNumber when it is non-empty and not "0". Otherwise it reuses the number cached
     * in shared preferences if that number was made less than 24 hours (86,400,000 ms) ago, or
     * makes and caches a new one.
     */
    private String resolveUserNumber(String userNumber) {
        // use timestamp as user number
        if (!TextUtils.isEmpty(userNumber) && !userNumber.equals("0")) {
            return userNumber;
        }
        String USER_SP_NAME = "liveplayer_sp_usernumber";
        SharePreferenceUtil sp = null;
        sp = new SharePreferenceUtil(context, USER_SP_NAME);
        long lastTimeStamp = sp.getLongValue("timeStamp", 0);
        String lastUserId = sp.getStringValue("userNumber", "");
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp - lastTimeStamp < 1 * 24 * 3600 * 1000 && lastTimeStamp != 0) {
            return lastUserId;
        }
        // Example: at time 5000 ms with a random draw of 42 the number is 5000 * 100 + 42 =
        // 500042; the two extra digits make it less likely that two devices starting in the same
        // millisecond get the same number.
        userNumber = String.valueOf(currentTimeStamp * 100 + new Random().nextInt(100));
        sp.putLong("timeStamp", currentTimeStamp);
        sp.putString("userNumber", userNumber);
        return userNumber;
    }

    /**
     * Rebuilds the three-entry LPConstants.HOSTS_WEB that getWebServer indexes with
     * deployType.getType(), entries in test, beta, production order; an empty custom suffix falls
     * back to the default domain.
     */
    private static void initHostsWeb() {
        String suffix = LiveSDK.customEnvironmentSuffix;
        if (TextUtils.isEmpty(LiveSDK.customEnvironmentSuffix)) {
            suffix = "liveservice.example";
        }
        if (TextUtils.isEmpty(LiveSDK.customEnvironmentPrefix)) {
            if ("www".equals(LiveSDK.customAPIPrefix)) {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://" + "test-" + LiveSDK.customAPIPrefix + "." + suffix + "/",
                        "https://" + "beta-" + LiveSDK.customAPIPrefix + "." + suffix + "/",
                        "https://" + LiveSDK.customAPIPrefix + "." + suffix + "/"
                };
            } else {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://" + LiveSDK.customAPIPrefix + "." + suffix + "/",
                        "https://" + LiveSDK.customAPIPrefix + "." + suffix + "/",
                        "https://" + LiveSDK.customAPIPrefix + "." + suffix + "/"
                };
            }
        } else {
            // With a custom environment prefix the host is prefix.infix.suffix; only the infix
            // "at" gets test- and beta- variants, and any other infix gives three equal entries.
            if ("at".equals(LiveSDK.customEnvironmentInfix)) {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://" + LiveSDK.customEnvironmentPrefix + "." + "test-" + LiveSDK.customEnvironmentInfix + "." + suffix + "/",
                        "https://" + LiveSDK.customEnvironmentPrefix + "." + "beta-" + LiveSDK.customEnvironmentInfix + "." + suffix + "/",
                        "https://" + LiveSDK.customEnvironmentPrefix + "." + LiveSDK.customEnvironmentInfix + "." + suffix + "/"
                };

            } else {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://" + LiveSDK.customEnvironmentPrefix + "." + LiveSDK.customEnvironmentInfix + "." + suffix + "/",
                        "https://" + LiveSDK.customEnvironmentPrefix + "." + LiveSDK.customEnvironmentInfix + "." + suffix + "/",
                        "https://" + LiveSDK.customEnvironmentPrefix + "." + LiveSDK.customEnvironmentInfix + "." + suffix + "/"
                };
            }
        }
    }

    public void setRoomInfo(LPRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 设置当前用户
     *
     * @param groupId
     * @param userId
     * @param userName
     * @param userAvatar
     * @param userRole
     */
    public void createCurrentUser(int groupId, String userId, String userName, String userAvatar, LPConstants.LPUserType userRole) {
        // Builds a new user object rather than updating the old one, marked as an Android end,
        // Online, joined now. It must run before the initial queue, whose entry task reads its
        // name and avatar and then overwrites its fields from the entry config.
        currentUser = new LPSignalUserLoginModel();
        currentUser.name = userName;
        currentUser.number = userId;
        currentUser.avatar = userAvatar;
        currentUser.endType = LPConstants.LPEndType.Android;
        currentUser.joinTime = new Date();
        currentUser.status = LPConstants.LPUserState.Online;
        currentUser.type = userRole;
        currentUser.groupId = groupId;
    }

    public void setCommentAvailable(boolean noComment) {
        // Stored as given and returned by isCommentAvailable.
        this.commentAvailable = noComment;
    }

    /**
     * 创建重连queue
     */
    LPSDKTaskQueue createReconnectTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {

        // Checks the network and logs into the master and room servers again. Room entry is not
        // repeated, so roomInfo, currentUser and partnerConfig must still hold their values from
        // the first launch.
        LPSDKTaskQueue reconnectQueue = new LPSDKTaskQueue(listener);
        reconnectQueue.addTaskItem(new NetworkCheckTask(null));
        reconnectQueue.addTaskItem(new MasterLoginTask(null));
        reconnectQueue.addTaskItem(new RoomLoginTask(null));

        return reconnectQueue;
    }

    /**
     * 进入房间返回的数据处理
     *
     * @param enterRoomNative
     */
    private LPError handleEnterRoomConfig(LPEnterRoomNative enterRoomNative) {
        // Returns null on success, or an LPError that the calling task reports to the launch
        // listener and sets as its error.
        if (enterRoomNative.roomInfo.roomType == LPConstants.LPRoomType.NewSmallGroup) {
            // && binds tighter than ||, so a NewSmallGroup room is refused with -23 when a
            // non-empty special environment equals "www" ignoring case, or when its WebRTC type is
            // 0.
            if (!TextUtils.isEmpty(enterRoomNative.specialEnvironment) && "www".equalsIgnoreCase(enterRoomNative.specialEnvironment) || enterRoomNative.roomInfo.webRTCType == 0) {
                return new LPError(-23L, "请使用pc客户端进入该课程");
            }
        }
        JSONObject jsonObject = null;
        // The partner config is passed to LivePlayer as a JSON object parsed from its string form;
        // a parse failure only skips that call.
        String partnerStr = enterRoomNative.partnerConfig.toString();
        try {
            jsonObject = new JSONObject(partnerStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != jsonObject) {
            LivePlayer.setParameter(jsonObject);
        }
        // partnerConfig and enterRoomConfig are stored before the refusal checks below, so they
        // stay set even when entry is refused; roomInfo, the user fields and the token are written
        // only after every check passes.
        partnerConfig = LPJsonUtils.parseJsonObject(enterRoomNative.partnerConfig, LPEnterRoomNative.LPPartnerConfig.class);

        this.enterRoomConfig = enterRoomNative;

        List<Integer> forbiddenTypes = this.enterRoomConfig.roomInfo.forbiddenEndTypes;
        if (forbiddenTypes != null) {
            for (Integer type : forbiddenTypes) {
                // Refused with -24 when the Android end type is in the room's list of forbidden
                // end types.
                if (type == LPConstants.LPEndType.Android.getType()) {
                    Log.e("ENTER_ROOM_FORBIDDEN", "前方自爆，请非战斗人员撤离");
                    return new LPError(-24L, "禁止进入教室");
                }
            }
        }

        if (enterRoomNative.roomInfo.templateType == LPConstants.SmallClassTemplateType.ONEONONE) {
            Log.e("ENTER_ROOM_FORBIDDEN", "不支持1v1模板");
            return new LPError(-24L, "不支持1v1模板");
        }

        // The SECOND template is allowed only on a screen of at least 7 inches, as measured by
        // isTablet; ONEONONE above is refused on any device.
        if (enterRoomNative.roomInfo.templateType == LPConstants.SmallClassTemplateType.SECOND && !isTablet(context)) {
            Log.e("ENTER_ROOM_FORBIDDEN", "手机不支持第二套模板");
            return new LPError(-24L, "手机不支持第二套模板");
        }

        roomInfo = enterRoomNative.roomInfo;
        parentRoomInfo = enterRoomNative.parentRoomInfo;
        partnerId = enterRoomNative.partnerId;

        // Overwrites the fields of the user made by createCurrentUser with the server's data; an
        // empty or "0" number is replaced through resolveUserNumber.
        currentUser.avatar = enterRoomNative.userData.avatar;
        currentUser.name = enterRoomNative.userData.name;
        currentUser.number = resolveUserNumber(enterRoomNative.userData.number);
        currentUser.groupId = enterRoomNative.userData.groupId;
        currentUser.type = enterRoomNative.userData.type;

        // Audition users become Invisible; other users keep the status set earlier.
        if (enterRoomNative.userData.isAudition == 1) {
            currentUser.isAudition = true;
            currentUser.status = LPConstants.LPUserState.Invisible;
        }

        currentUser.audition_duration = enterRoomNative.userData.auditionDuration;

        this.roomToken = enterRoomNative.token;
        // masterServerIpAddress is set only when the master config has a non-empty wssIp, taking
        // its url. Otherwise it keeps its earlier value, and if that value is null MasterLoginTask
        // fails with -6.
        if (partnerConfig != null && partnerConfig.ms != null && !TextUtils.isEmpty(partnerConfig.ms.wssIp)) {
            masterServerIpAddress = new LPIpAddress();
            masterServerIpAddress.url = partnerConfig.ms.url;
        }
        updateAnimPptUrl();
        return null;
    }

    /**
     * 是否为平板
     *
     * @param context
     * @return
     */
    private boolean isTablet(Context context) {
        // Computes the screen diagonal in inches from pixels divided by dots per inch on each
        // axis. Example: 1080 x 1920 at 400 dpi gives 2.7 and 4.8 inches, sqrt(7.29 + 23.04) ≈
        // 5.5, not a tablet; 1600 x 2560 at 300 dpi gives about 10.1, a tablet.
        Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        return screenInches >= 7.0;
    }

    /***
     * ## 此任务只在建立初始登录task queue行使，重连不再行使
     * 1.加入相应的独立房间 directly login or input enter code to init enter room config
     * 2.根据返回的 data map configure login channels
     */
    private class EnterRoomByCodeTask extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {

        /**
         * Kept so onCancel can stop the pending web request.
         */
        private io.reactivex.disposables.Disposable subscription;

        EnterRoomByCodeTask(LPSDKTaskQueue.LPTaskItemListener callback) {
            super(callback);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(subscription);
        }

        @Override
        public void run() {
            // Needs enterCode and a currentUser whose name and avatar are sent with the code. On
            // the main thread handleEnterRoomConfig either fills the session or returns a refusal,
            // which goes to the launch listener before the task ends with setError.
            subscription = getWebServer()
                    .getEnterRoomConfigByCode(enterCode, currentUser.name, currentUser.avatar)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(enterRoomConfig -> {
                        LPError error = handleEnterRoomConfig(enterRoomConfig);
                        //if error exists stop queue
                        if (error != null) {
                            if (launchListener != null) {
                                launchListener.onLaunchError(error);
                            }
                            setError(error);
                        } else {
                            setResult(enterRoomConfig);
                        }
                    }, throwable -> {
                        // A request failure is reported to statistics as a failed step 0 and
                        // written to the debug log; the task then fails with the error converted
                        // from the throwable, and the launch listener gets a second error object
                        // built from the same throwable.
                        SDKContextImpl.this.getHubbleManager().onUpLoadFail(0, "-1", "-1", "", 0, 0, 0, 0);

                        debugLog.add(System.currentTimeMillis() + "#连接教室失败");
                        setError(LPError.getNewError(throwable));
                        if (launchListener != null) {
                            launchListener.onLaunchError(LPError.getNewError(throwable));
                        }
                    });
        }
    }

    /***
     * ## 此任务只在建立初始登录task queue行使，重连不再行使
     * 1.加入相应的独立房间 directly login or input enter code to init enter room config
     * 2.根据返回的 data map configure login channels
     */
    private class EnterRoomByIdTask extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {

        private io.reactivex.disposables.Disposable subscription;

        EnterRoomByIdTask(LPSDKTaskQueue.LPTaskItemListener callback) {
            super(callback);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(subscription);
        }

        @Override
        public void run() {
            // Needs roomInfo for its roomId, currentUser, and the password set beforehand; the
            // reply is handled the same way as in EnterRoomByCodeTask.
            subscription = getWebServer()
                    .getEnterRoomConfig(roomInfo.roomId, currentUser.groupId, currentUser.number, currentUser.name, currentUser.type, currentUser.avatar, password)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(enterRoomConfig -> {
                        LPError error = handleEnterRoomConfig(enterRoomConfig);
                        //if error exists stop queue
                        if (error != null) {
                            if (launchListener != null) {
                                launchListener.onLaunchError(error);
                            }
                            setError(error);
                        } else {
                            setResult(enterRoomConfig);
                        }
                    }, throwable -> {
                        SDKContextImpl.this.getHubbleManager().onUpLoadFail(0, "-1", "-1", "", 0, 0, 0, 0);
                        // Unlike the code path, this failure is written to the debug log only when
                        // roomInfo is set.
                        if (getRoomInfo() != null) {
                            debugLog.add(System.currentTimeMillis() + "#连接教室失败");
                        }
                        setError(LPError.getNewError(throwable));
                        if (launchListener != null) {
                            launchListener.onLaunchError(LPError.getNewError(throwable));
                        }
                    });
        }
    }

    /***
     * 0.检查网络连接状态
     */
    private class NetworkCheckTask extends LPSDKTaskQueue.TaskItem<Boolean> {

        private io.reactivex.disposables.Disposable subscription;

        NetworkCheckTask(LPSDKTaskQueue.LPTaskItemListener callback) {
            super(callback);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(subscription);
        }

        @Override
        public void run() {
            // Subscribes to connectivity changes on an I/O thread and handles them on the main
            // thread. DISCONNECTED or UNKNOWN fails the task with -1 and the network type name,
            // and CONNECTED completes it with true. Other states are ignored, so the task waits
            // for the next change, and the subscription stays open until onCancel.
            subscription = com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeNetworkConnectivity(getContext())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(networkState -> {
                        LPLogger.i("network is : " + networkState.typeName());

                        if (networkState.state() == NetworkInfo.State.DISCONNECTED || networkState.state() == NetworkInfo.State.UNKNOWN) {
                            if (debugLog != null) {
                                debugLog.add(System.currentTimeMillis() + "#离开教室，原因： " + "网络错误");
                            }
                            setError(LPError.getNewError(-1L, "网络错误，当前网络为 " + networkState.typeName()));
                        } else if (networkState.state() == NetworkInfo.State.CONNECTED) {
                            setResult(true);
                        }
                    });
        }
    }

    /***
     * 3.connect to master server
     */
    private class MasterLoginTask extends LPSDKTaskQueue.TaskItem<LPLoginModel> {
        /**
         * Created on the first run of this task and reused on later runs of the same task;
         * onCancel disconnects it and drops it.
         */
        private MasterServer masterServer;
        private io.reactivex.disposables.Disposable subscription;
        private io.reactivex.disposables.Disposable clientSubscription;

        MasterLoginTask(LPSDKTaskQueue.LPTaskItemListener callback) {
            super(callback);
        }

        @Override
        public void onCancel() {
            if (masterServer != null) {
                masterServer.disconnect();
                masterServer = null;
            }
            LPRxUtils.dispose(subscription);
            LPRxUtils.dispose(clientSubscription);
        }

        @Override
        public void run() {
            if (masterServer == null) {
                // No master address means room entry did not supply one, so the task fails with -6
                // without connecting.
                if (masterServerIpAddress == null) {
                    setError(new LPError(-6L, "master server is null"));
                    return;
                } else {
                    masterServer = new MasterServer(masterServerIpAddress.url, partnerConfig.ms.proxy);
                    // Each connection failure the server emits is reported to statistics as a
                    // failed step 1.
                    clientSubscription = masterServer.getObservableOfConnectFail().subscribe(bjWebSocketClient -> reportMasterUploadFail(bjWebSocketClient));
                }
            }

            // A server that is already connected is disconnected first, so connect starts a new
            // session.
            if (masterServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                masterServer.disconnect();
            }
            try {
                // An exception from connect is reported and printed, but the address is still
                // recorded and the login request below is still sent.
                masterServer.connect();
            } catch (Exception e) {
                getHubbleManager().onUpLoadFail(1, "-1", "-1", "", 0, 0, 0, 0);
                e.printStackTrace();
            }
            if (getRoomInfo() != null) {
                debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-尝试连接MasterServer");
            }
            // Recorded right after connect for getMasterServerIpAddress to parse.
            masterServerAddress = masterServer.getCurrentIpAddress();
            // The reply handler is subscribed before the request is sent, so a reply that arrives
            // right after the request finds a subscriber.
            subscription = masterServer.getObservableOfLogin().subscribe(lpResMasterLoginModel -> handleMasterLogin(lpResMasterLoginModel));

            // A missing room type defaults to Multi and is written into the shared roomInfo, so
            // later reads, such as the speak state in RoomLoginTask, also see Multi.
            if (roomInfo.roomType == null) {
                roomInfo.roomType = LPConstants.LPRoomType.Multi;
            }
            // With parent room data the parent room's id is sent as the second argument, otherwise
            // an empty string.
            if (parentRoomInfo != null && parentRoomInfo.parentRoomInfo != null) {
                masterServer.requestLogin(String.valueOf(roomInfo.roomId), String.valueOf(parentRoomInfo.parentRoomInfo.roomId),
                        String.valueOf(currentUser.number), currentUser.type, roomInfo.roomType.getType(),
                        roomInfo.linkCapability, partnerConfig.liveUDPForeignProxy, partnerConfig.liveTCPForeignProxy,
                        roomInfo.audioCodec, roomInfo.webRTCType, partnerConfig.msConfig, partnerId);
            } else {
                masterServer.requestLogin(String.valueOf(roomInfo.roomId), "",
                        String.valueOf(currentUser.number), currentUser.type, roomInfo.roomType.getType(),
                        roomInfo.linkCapability, partnerConfig.liveUDPForeignProxy, partnerConfig.liveTCPForeignProxy,
                        roomInfo.audioCodec, roomInfo.webRTCType, partnerConfig.msConfig, partnerId);
            }
        }

        private void reportMasterUploadFail(BJWebSocketClient client) {
            getHubbleManager().onUpLoadFail(1, "-1", "-1", "", 0, 0, 0, 0);
        }

        /**
         * Stores the master reply for the room and chat logins, copies the server-assigned user id
         * and WebRTC info into currentUser, and completes the task; the connect time goes into the
         * enter-room statistics payload. No observeOn is applied, so it runs on the thread the
         * login stream emits on.
         */
        private void handleMasterLogin(LPLoginModel loginInfo) {
            getHubbleManager().enterRoomPayloadPut("time_ms_connect", String.valueOf(System.currentTimeMillis()));
            masterInfo = loginInfo;
            currentUser.userId = String.valueOf(loginInfo.userId);
            currentUser.webRTCInfo = loginInfo.webRTCInfo;
            setResult(loginInfo);
            if (getRoomInfo() != null) {
                debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-MasterServer连接成功");
            }
        }

    }

    /***
     * 4.chat login
     */
    private class ChatLoginTask extends LPSDKTaskQueue.TaskItem<LPResChatLoginModel> {

        private io.reactivex.disposables.Disposable subscription;

        ChatLoginTask(LPSDKTaskQueue.LPTaskItemListener callback) {
            super(callback);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(subscription);
        }

        @Override
        public void run() {

            // Reuses the shared chat server, so the instance getChatServer hands out is the one
            // logged in here.
            chatServer = createChatServer();
            //如果之前已经连接则先断开之前的链接
            if (chatServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                chatServer.disconnect();
            }
            //设置会话服务器地址
            chatServer.setAddress(masterInfo.chatServer.url);
            chatServer.setBackupIpAddrs(masterInfo.chatServerProxyList);
            //向会话服务器发起链接请求
            chatServer.connect();
            getHubbleManager().enterRoomPayloadPut("time_cs_connect", String.valueOf(System.currentTimeMillis()));
            // Login replies are dropped once the context field is null. Replies are handled on the
            // thread supplied by io.reactivex.android.schedulers.AndroidSchedulers.mainThread().
            subscription = chatServer.getObservableOfLogin()
                    .filter((Predicate<LPResChatLoginModel>) lpResChatLoginModel -> isContextAlive(lpResChatLoginModel))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<LPResChatLoginModel>) o -> handleChatLogin(o));

            // Sends the room id, the whole currentUser and partnerId; the reply comes back through
            // the subscription above.
            chatServer.requestLogin(String.valueOf(roomInfo.roomId), currentUser, partnerId);
        }

        private boolean isContextAlive(LPResChatLoginModel o) {
            return context != null;
        }

        /**
         * Stores the reply for getChatLoginModel and completes the task; the reply's content is
         * not checked here.
         */
        private void handleChatLogin(LPResChatLoginModel chatLoginInfo) {
            getHubbleManager().enterRoomPayloadPut("time_cs_login", String.valueOf(System.currentTimeMillis()));
            chatLoginModel = chatLoginInfo;

            setResult(chatLoginInfo);
        }
    }

    /***
     * 5.room login
     */
    private class RoomLoginTask extends LPSDKTaskQueue.TaskItem<LPResRoomLoginModel> {

        private io.reactivex.disposables.Disposable subscription;

        RoomLoginTask(LPSDKTaskQueue.LPTaskItemListener callback) {
            super(callback);
        }

        @Override
        public void onCancel() {

            LPRxUtils.dispose(subscription);
        }

        @Override
        public void run() {
            // Reuses the shared room server; one that is already connected is disconnected before
            // the new addresses are set.
            RoomServerImpl rs = createRoomServer();
            //如果之前已经连接则先断开之前的链接
            if (rs.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                rs.disconnect();
            }
            //设置房间服务器地址
            try {
                // When the current room is the parent room the parent room server URL is used,
                // otherwise the room's own; any exception while checking, such as missing parent
                // data, falls back to the room's own URL.
                if (getEnterRoomConfig().parentRoomInfo != null && roomInfo.roomId == getEnterRoomConfig().parentRoomInfo.parentRoomInfo.roomId) {
                    rs.setAddress(masterInfo.parentRoomServer.url);
                } else {
                    rs.setAddress(masterInfo.roomServer.url);
                }
            } catch (Exception e) {
                rs.setAddress(masterInfo.roomServer.url);
            }
            rs.setBackupIpAddrs(masterInfo.roomServerProxyList);

            // The connect parameters carry the room id and the master-assigned user id, both as
            // strings.
            HashMap<String, Object> map = new HashMap<>();
            map.put("class_id", String.valueOf(roomInfo.roomId));
            map.put("user_id", String.valueOf(masterInfo.userId));
            rs.setConnectParams(map);

            rs.setGroupId(currentUser.groupId);
            //向房间服务器发起链接请求
            rs.connect();
            // Example: entering room 100 gives false. After a switch roomInfo is the parent room,
            // say 50, and the next run sets true because 50 differs from the entered 100.
            parentRoom = roomInfo.roomId != enterRoomConfig.roomInfo.roomId;
            // Multi rooms log in with the Limit speak state, all other room types with Free.
            LPConstants.LPSpeakState speakState = LPConstants.LPSpeakState.Free;
            if (roomInfo.roomType == LPConstants.LPRoomType.Multi) {
                //Multi直播间
                speakState = LPConstants.LPSpeakState.Limit;
            }

            getHubbleManager().enterRoomPayloadPut("time_rs_connect", String.valueOf(System.currentTimeMillis()));
            // Makes sure the global view model exists before the login is requested.
            getGlobalVM();
            subscription = rs
                    .getObservableOfLogin()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(lpResRoomLoginModel -> handleRoomLogin(lpResRoomLoginModel));
            if (null != currentUser) {

                // LiveSDK.checkTeacherUnique is static: a non-teacher login clears it and nothing
                // here sets it back, so later logins in the same process also send false.
                if (currentUser.type != LPConstants.LPUserType.Teacher) {
                    LiveSDK.checkTeacherUnique = false;
                }
            }

            // Needs partnerConfig, including a non-null liveTeacherPreferredLinkType, and the
            // roomToken from room entry.
            rs.requestLogin(roomInfo.title, speakState, currentUser, roomToken, partnerConfig.liveTeacherPreferredLinkType.getType(), partnerConfig.liveLinkTypeConsistency, partnerId, LiveSDK.checkTeacherUnique);
        }

        private void handleRoomLogin(LPResRoomLoginModel loginInfo) {
            // A non-zero code means login failed and stops the queue with an error. Code 4 notifies
            // only a teacher's launch listener.
            if (loginInfo.code != 0) {
                String logStr = "";
                // Failure codes map to errors: 2 to -10 (room full), 3 to -21 (removed from the
                // room), 5 to -40 with the audition tip and link, and any other non-zero code to
                // -7. The task's error and the listener's error are separate objects.
                if (loginInfo.code == 2) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 房间人数超过限制";
                        } else {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 房间人数超过限制";
                        }
                    }
                    setError(LPError.getNewError(-10L, "房间人数超过限制"));
                    if (launchListener != null) {
                        launchListener.onLaunchError(LPError.getNewError(-10L, "房间人数超过限制"));
                    }
                } else if (loginInfo.code == 3) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 您已被踢出房间";
                        } else {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 您已被踢出房间";
                        }
                    }
                    setError(LPError.getNewError(-21L, "您已被踢出房间"));
                    if (launchListener != null) {
                        launchListener.onLaunchError(LPError.getNewError(-21L, "您已被踢出房间"));
                    }
                } else if (loginInfo.code == 4) {
                    // Code 4 writes no log text of its own, so the generic failure line below is
                    // used.
                    setError(LPError.getNewError(-39L));
                    if (launchListener != null && currentUser != null && currentUser.type == LPConstants.LPUserType.Teacher) {
                        launchListener.onLaunchError(LPError.getNewError(-39L));
                    }
                } else if (loginInfo.code == 5) {// 试听参加码过期
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 试听参加码过期";
                        } else {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 试听参加码过期";
                        }
                    }
                    setError(LPError.getNewError(-40, partnerConfig.auditionEndTip, partnerConfig.auditionEndLink));
                    if (launchListener != null) {
                        launchListener.onLaunchError(LPError.getNewError(-40, partnerConfig.auditionEndTip, partnerConfig.auditionEndLink));
                    }
                } else {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-roomserver登录失败";
                        } else {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-roomserver登录失败";
                        }
                    }
                    setError(LPError.getNewError(-7L, "enter roomserver failed"));
                    if (launchListener != null) {
                        launchListener.onLaunchError(LPError.getNewError(-7L, "roomserver登录失败"));
                    }
                }
                // Each failure adds one debug line when roomInfo is set: the code-specific text if
                // there is one, else a generic failure line.
                if (TextUtils.isEmpty(logStr)) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败";
                        } else {
                            logStr = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败";
                        }
                        debugLog.add(logStr);
                    }
                } else {
                    debugLog.add(logStr);
                }
                return;
            } else {
                if (getRoomInfo() != null) {
                    if (currentUser.getUserId() != null) {
                        debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接成功");
                    } else {
                        debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接成功");
                    }
                }
            }

            // switchClass 1 while still in the entered room moves the session to the parent room.
            // The user, room and token are taken from parentRoomInfo; the room server, its
            // disconnect subscription and the global view model are dropped; and a master login
            // and a room login for the parent room are appended to the running queue. This task
            // then returns without a result.
            if (loginInfo.switchClass == 1 && !parentRoom) {
                onCancel();//此处cancel每个token逻辑内部的订阅，而不是整个任务队列的订阅
                try {
                    LPEnterRoomNative.LPEnterRoomParentUser enterRoomParentUser = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser;
                    currentUser.groupId = enterRoomParentUser.groupId;
                    currentUser.name = enterRoomParentUser.name;
                    currentUser.number = TextUtils.isEmpty(enterRoomParentUser.number) || "0".equals(enterRoomParentUser.number)
                            ? resolveUserNumber(currentUser.number) : enterRoomParentUser.number;
                    currentUser.avatar = enterRoomParentUser.avatar;
                    currentUser.type = enterRoomParentUser.type;
                    roomInfo = getEnterRoomConfig().parentRoomInfo.parentRoomInfo;
                    roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
                    LPRxUtils.dispose(SDKContextImpl.this.subscription);
                    roomServer.disconnect();
                    if (globalViewModel != null) {
                        globalViewModel.onDestroy();
                        globalViewModel = null;
                    }
                    roomServer = null;
                    getGlobalVM();
                    // The queue is paused while the two tasks are appended, then resumed.
                    getQueue().pause();
                    getQueue().appendTaskItemAtTailDuringProcessing(new MasterLoginTask(null));
                    getQueue().appendTaskItemAtTailDuringProcessing(new RoomLoginTask(null));
                    getQueue().resume();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            roomLoginModel = loginInfo;
            getHubbleManager().enterRoomPayloadPut("time_rs_login", String.valueOf(System.currentTimeMillis()));
            // The media server info combines the room's id and WebRTC type with the WebRTC,
            // signalling and CDN details from the master reply.
            LPMediaServerInfoModel mediaInfo = new LPMediaServerInfoModel();
            mediaInfo.roomId = roomInfo.roomId;
            mediaInfo.rtcType = roomInfo.webRTCType;
            mediaInfo.webRTCInfo = masterInfo.webRTCInfo;
            mediaInfo.webRTCSignalUrl = masterInfo.webRTCSignalUrl;
            mediaInfo.cdnDomains = masterInfo.cdnDomains;
            // With link type consistency 1 both directions use the linkType from the login reply;
            // otherwise teachers and assistants get the partner's teacher preference and all other
            // users the student preference.
            if (partnerConfig.liveLinkTypeConsistency == 1) {
                mediaInfo.downLinkType = mediaInfo.upLinkType = loginInfo.linkType;
            } else {
                if (currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant) {
                    mediaInfo.downLinkType = partnerConfig.liveTeacherPreferredLinkType;
                    mediaInfo.upLinkType = partnerConfig.liveTeacherPreferredLinkType;
                } else {
                    mediaInfo.downLinkType = partnerConfig.liveStudentPreferredLinkType;
                    mediaInfo.upLinkType = partnerConfig.liveStudentPreferredLinkType;
                }
            }
            mediaInfo.downLinkServerList = masterInfo.downlinkServerList;
            // Starts audio-video with the master-assigned user id, cast to int, and the assembled
            // media info.
            getAVManager().init((int) masterInfo.userId, mediaInfo);
            // The error is cleared before the result is set.
            setError(null);
            setResult(loginInfo);
        }
    }
}
