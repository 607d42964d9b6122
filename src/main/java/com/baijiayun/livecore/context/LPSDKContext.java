/*
 * Internal contract through which SDK components reach shared room state. It covers the web, chat
 * and room server connections, login and room info, the current and teacher users, feature and
 * partner config, and role and group checks. It also covers the debug log, PPT load-failure
 * records, task-queue factories and the global and media view models. Besides getters, it exposes
 * mutable state via setTeacherUser, setCurrentPPTUrl, setLaunchListener and setErrorListener, so
 * callers may see values change between reads.
 */
package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * livesdk 的内部接口，提供了SDK所需要的一些内容
 */

public interface LPSDKContext {

    LPWebServer getWebServer();

    ChatServer getChatServer();

    RoomServer getRoomServer();

    LPFeatureConfig getFeatureConfig();

    String getRoomToken();

    String getVersion();

    LPRoomInfo getRoomInfo();

    LPResRoomLoginModel getRoomLoginModel();

    LPResChatLoginModel getChatLoginModel();

    LPEnterRoomNative getEnterRoomConfig();

    void setLaunchListener(LPLaunchListener launchListener);

    Context getContext();

    String getPartnerId();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    LPConstants.LPUserType getRole();

    LPUserModel getCurrentUser();

    LPUserModel getTeacherUser();

    void setTeacherUser(LPUserModel teacherUser);

    LPMediaModel getMediaInfo();

    LPLoginModel getMasterInfo();

    LPIpAddress getMasterServerIpAddress();

    boolean enableMultiWhiteboard();

    boolean enableGroupUsersPublic();

    boolean isSupportMixStreaming();

    boolean isAudition();

    String[] getAuditionEndInfo();

    String getCurrentPPTUrl();

    void setCurrentPPTUrl(String url);

    LPConstants.LPDeployType getDeployType();

    List<LPExpressionModel> getExpressions();

    LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    /**
     * A PublishSubject does not replay, so a subscriber only receives relogin values emitted after
     * it subscribes.
     */
    io.reactivex.subjects.PublishSubject<Integer> getReLoginPublishSubject();

    boolean isCommentAvailable();

    /**
     * WebSocketDisconnectHandler calls onError on this result without a null check, so it must
     * return a listener whenever a room socket disconnect can be delivered.
     */
    OnLiveRoomListener getRoomErrorListener();

    void setErrorListener(OnLiveRoomListener listener);

    /**
     * WebSocketDisconnectHandler reports room-server disconnects to this manager through
     * onUpLoadFail.
     */
    LPHubbleManager getHubbleManager();

    LPAVManager getAVManager();

    boolean isGroupLive();

    /**
     * 是否是老师角色或助教角色
     *
     * @return
     */
    boolean isTeacherOrAssistant();

    /**
     * 获取分组id
     *
     * @return
     */
    int getGroupId();

    /**
     * 是否是分组老师或分组助教
     * @return
     */
    boolean isGroupTeacherOrAssistant();

    /**
     * 是否生成课程报告
     */
    boolean isGenerateCourseReport();

    /**
     * 添加失败的图片地址
     *
     * @param pptPicUrl
     */
    void addPPTLoadFailUrl(String pptPicUrl);

    /**
     * 获取失败地址重试列表
     *
     * @return
     */
    HashMap<String, Integer> getPPTLoadFailRecord();

    /**
     * 系统日志
     *
     * @param msg
     */
    void updateDebugLog(String msg);

    /**
     * Returns a mutable ArrayList type, so callers holding it can alter the log contents directly.
     */
    ArrayList<String> getDebugLog();

    /**
     * 获取默认的图片域名
     *
     * @return
     */
    String getDefaultPicHost();

    /**
     * 获取图片地址的backup地址，用来重试
     *
     * @return
     */
    List<String> getBackupPicHosts();

    /**
     * After this call, the getters above should not be relied on by other components.
     */
    void onDestroy();

    LPGlobalViewModel getGlobalVM();

    LPMediaViewModel getMediaVM();
}
