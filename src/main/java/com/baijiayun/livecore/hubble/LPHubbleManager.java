/*
 * Builds telemetry reports about the client, device, room, user and media links and uploads them
 * through HubbleHttpClient. Older events (enter, exit, heartbeat, media-server switch, UDP block,
 * click, disconnect) are filled by fillCommonParam and sent by onEvent through requestVideoInfo;
 * the newer heartbeat, block and failure reports are filled by addCommonParams and sent by
 * onNewEvent through requestHeartbeat. enterRoomPayload is shared state: callers store stage
 * timestamps with enterRoomPayloadPut before enterRoom sends it, and onUDPDownBlock later reads
 * time_rs_login from it. Uplink fields need initLiveRoom first, or they fall back to -1 defaults.
 * onDestroy clears the payload, cancels requests and releases the client and contexts, so it comes
 * last.
 */
package com.baijiayun.livecore.hubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.ixtavan.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPHeartBeatModel;
import com.baijiayun.livecore.utils.LPDeviceUuidFactory;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.wrapper.util.StreamUrlUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 上报管理类
 */

public class LPHubbleManager {
    /**
     * Used as the log tag when new-format payloads are printed.
     */
    public static final String TAG = "LPHubbleManager";
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {
    }

    /**
     * Values written to the "event" field of new-format reports: heartbeat, block and connection
     * failure.
     */
    public final static int EVENT_HEART = 0;
    public final static int EVENT_BLOCK = 1;
    public final static int EVENT_FAIL = 2;

    /**
     * Null-checked in the new-format path; set to null by onDestroy.
     */
    private LPSDKContext lpsdkContext;
    private LiveRoom liveRoom;
    private Context context;
    /**
     * Kept across calls and cleared only in onDestroy, so keys put during launch are still there
     * for later reports.
     */
    private HashMap<String, Object> enterRoomPayload = new HashMap<>();
    /**
     * Read from the app's manifest meta-data; stays null if that lookup throws, and is then sent
     * as null in app_version and the sdk fields.
     */
    private String version;
    private HubbleHttpClient hubbleWebServer;

    public LPHubbleManager(Context context, LPSDKContext lpsdkContext) {
        this.context = context;
        this.lpsdkContext = lpsdkContext;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            version = info.metaData.getString("BJHLLivePlayerCoreVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        hubbleWebServer = new HubbleHttpClient();
    }

    //****************************公共上报方法用来标记一些Liveroom里的东西************************

    public void initLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * Adds the shared tag fields, sends the map with no callback, and in Test deployments logs
     * every key; for example eventType "3" gives event_id "3" and event_tag "live_3".
     */
    private void onEvent(String eventType, HashMap<String, Object> map) {
        map.put("bjy", "1");
        map.put("event_id", eventType);
        map.put("event_tag", "live_" + eventType);
        hubbleWebServer.requestVideoInfo(map, null);
        if (lpsdkContext != null) {
            if (lpsdkContext.getDeployType() == LPConstants.LPDeployType.Test) {
                printPayload(map);
            }
        }
    }

    private void printPayload(HashMap<String, Object> map) {
        for (String key : map.keySet()) {
            LPLogger.i("hubble:" + key + ":" + map.get(key));
        }
    }

    /**
     * Unlike onEvent, adds no tag fields and sends through requestHeartbeat, logging under TAG in
     * Test deployments.
     */
    private void onNewEvent(HashMap<String, Object> map) {
        hubbleWebServer.requestHeartbeat(map, null);
        if (lpsdkContext != null) {
            if (lpsdkContext.getDeployType() == LPConstants.LPDeployType.Test) {
                printPayload(TAG, map);
            }
        }
    }

    private void printPayload(String t, HashMap<String, Object> map) {
        for (String key : map.keySet()) {
            LPLogger.d(t, "hubble:" + key + ":" + map.get(key));
        }
    }

    /**
     * Any exception is caught, so the fields put before it stay and the rest are skipped; for
     * example a null current user stops filling after the room fields.
     */
    private void fillCommonParam(HashMap<String, Object> map) {
        try {
            map.put("client_type", "3");
            map.put("platform", "android");
            map.put("time", String.valueOf(System.currentTimeMillis()));
            map.put("fe_version", "");
            map.put("cef_version", "");
            map.put("app_version", version);
            map.put("app_tag", "BJLiveCore");

            //教室
            if (lpsdkContext.getRoomInfo() != null) {
                map.put("class_id", String.valueOf(lpsdkContext.getRoomInfo().roomId));
                // "1" only for a Single room, "2" for every other room type.
                map.put("class_type", lpsdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.Single ? "1" : "2");
            }
            map.put("user_name", lpsdkContext.getCurrentUser().name);
            // User id and number are added only when non-empty; the user name is always put.
            if (!TextUtils.isEmpty(lpsdkContext.getCurrentUser().userId)) {
                map.put("user_id", String.valueOf(lpsdkContext.getCurrentUser().userId));
            }
            if (!TextUtils.isEmpty(lpsdkContext.getCurrentUser().number)) {
                map.put("user_number", String.valueOf(lpsdkContext.getCurrentUser().number));
            }
            if (lpsdkContext.getCurrentUser().type != null) {
                map.put("user_type", String.valueOf(lpsdkContext.getCurrentUser().type.getType()));
            }

            map.put("partner_id", lpsdkContext.getPartnerId());
            map.put("uuid", getUUID(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In enterRoom this runs after fillCommonParam, so app_version ends as the package versionName
     * rather than the manifest version, which goes to sdk_version instead.
     */
    private void fillAdditionalInformation(HashMap<String, Object> map) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            PackageInfo packageInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            String applicationName = (String) (applicationInfo != null ? packageManager
                    .getApplicationLabel(applicationInfo) : "(unknown)");
            String applicationVersion = packageInfo != null ? packageInfo.versionName : "(unknow)";
            String applicationId = context.getPackageName();

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (wm != null) {
                display = wm.getDefaultDisplay();
            }
            Point point = new Point();
            if (display != null) {
                // Without a window manager or display the size stays 0 by 0, giving a resolution
                // of "0*0".
                display.getSize(point);
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = null;
            if (telephonyManager != null) {
                operator = telephonyManager.getNetworkOperatorName();
            }

            map.put("app_name", applicationName);
            map.put("app_version", applicationVersion);
            map.put("app_id", applicationId);

            map.put("sdk_version", version);

            map.put("mob_model", DeviceInfoUtils.getDeviceModel());
            map.put("mob_resolution", point.x + "*" + point.y);
            map.put("mob_firm", Build.MANUFACTURER);
            map.put("mob_os", DeviceInfoUtils.getSystemVersion());
            map.put("mob_cpu", Build.HARDWARE + " " + Build.BOARD + " " + Build.CPU_ABI);
            map.put("mob_ram", DeviceInfoUtils.getTotalMemory(context));
            // "unknown" when there is no operator name; otherwise the operator name, a space and
            // the network type.
            map.put("mob_network", TextUtils.isEmpty(operator) ? "unknown" : operator + " " + DeviceInfoUtils.getNetworkType(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A new factory is built on each call.
     */
    private static String getUUID(Context context) {
        return new LPDeviceUuidFactory(context).getDeviceUuid().toString();
    }

    //****************************公共上报方法用来标记一些Liveroom里的东西************************
    public boolean isPresenter() {
        // True only when a live room is set, both users exist and their user ids match.
        return liveRoom != null && liveRoom.getCurrentUser() != null && liveRoom.getPresenterUser() != null &&
                TextUtils.equals(liveRoom.getCurrentUser().getUserId(), liveRoom.getPresenterUser().getUserId());
    }

    //****************************enterRoom************************
    //各个流程的状态
    public void enterRoomPayloadPut(String key, String status) {
        // Records a launch stage, such as time_client_ready written by the task listeners just
        // before enterRoom; a repeated key overwrites the earlier value.
        enterRoomPayload.put(key, status);
    }

    public void enterRoom() {
        // The shared payload itself is filled and sent, so the stage keys stored earlier go out
        // with the common, server and device fields.
        fillCommonParam(enterRoomPayload);
        enterRoomPayload.put("ms", lpsdkContext.getMasterServerIpAddress().getAll());
        enterRoomPayload.put("rs", lpsdkContext.getRoomServer().getCurrentIpAddress());
        enterRoomPayload.put("cs", lpsdkContext.getMasterInfo().chatServer.url);
        enterRoomPayload.put("status", "0");  //成功
        enterRoomPayload.put("info_type", "1");
        fillAdditionalInformation(enterRoomPayload);
        onEvent("1", enterRoomPayload);//Liveroom进入教室
    }

    public void exitRoom() {
        HashMap<String, Object> map = new HashMap<>();
        fillCommonParam(map);
        map.put("info_type", "2");
        onEvent("2", map);//Liveroom退出教室
    }

    //****************************heartBeat************************

    public void onHeartbeat(LPHeartBeatModel model, int userCount) {
        // Each of these reports starts from a fresh map, so only enterRoom carries the stage keys.
        HashMap<String, Object> map = new HashMap<>();
        fillCommonParam(map);
        map.put("link_count", String.valueOf(userCount));
        // With a null model only link_count and the common fields are sent.
        if (model != null) {
            map.put("link_type0", String.valueOf(model.upOrDownLink));
            map.put("av_type0", model.audioOnly ? "0" : "1");
            map.put("watch_number0", model.userNumber);
            map.put("watch_user_type0", String.valueOf(model.userType.getType()));
            map.put("ls0", model.ls);
            // TCP marks the link as CDN and adds the CDN tag from the stream URL; any other link
            // type is reported as UDP without CDN.
            if (model.linkType == LPConstants.LPLinkType.TCP) {
                map.put("use_udp", "0");
                map.put("cdn", "1");
                map.put("cdn_tag", StreamUrlUtils.getIdFromUrl(model.ls));
            } else {
                map.put("cdn", "0");
                map.put("use_udp", "1");
            }
        }

        map.put("info_type", "3");
        onEvent("3", map);//Liveroom心跳
    }

    //服务器切换：
    public void onMediaServerChange(int assignType, boolean isAudio, String oldUrl, String newUrl, int count,
                                    LPConstants.LPLinkType linkType) {
        HashMap<String, Object> map = new HashMap<>();
        fillCommonParam(map);
        map.put("link_type", String.valueOf(assignType));
        map.put("av_type", isAudio ? "0" : "1");
        map.put("ls_from", oldUrl);
        map.put("ls_to", newUrl);
        map.put("switch_count", String.valueOf(count));
        // use_udp is "1" only for UDP, and the CDN tag is taken from the old URL only for TCP.
        map.put("use_udp", linkType == LPConstants.LPLinkType.UDP ? "1" : "0");
        if (linkType == LPConstants.LPLinkType.TCP) {
            map.put("cdn_tag", StreamUrlUtils.getIdFromUrl(oldUrl));
        }
        map.put("info_type", "4");
        onEvent("4", map);//Liveroom媒体服务器切换
    }

    //下行Block
    public void onUDPDownBlock(boolean isAudio, String url, String userNumber, int blockCount,
                               LPConstants.LPLinkType linkType) {
        HashMap<String, Object> map = new HashMap<>();
        fillCommonParam(map);
        // Fixed at "1" for this downlink block report.
        map.put("link_type", "1");
        map.put("av_type", isAudio ? "0" : "1");
        map.put("ls", url);
        map.put("watch_number", userNumber);
        map.put("block_counter", String.valueOf(blockCount));
        // Copies the room-server login time only if a launch stage stored it in the shared
        // payload.
        if (enterRoomPayload.containsKey("time_rs_login")) {
            map.put("enter_stamp", enterRoomPayload.get("time_rs_login"));
        }
        map.put("use_udp", linkType == LPConstants.LPLinkType.UDP ? "1" : "0");
        // The inverse of use_udp: UDP gives cdn "0", every other link type "1".
        map.put("cdn", linkType == LPConstants.LPLinkType.UDP ? "0" : "1");

        if (linkType == LPConstants.LPLinkType.TCP) {
            map.put("cdn_tag", StreamUrlUtils.getIdFromUrl(url));
        }
        map.put("info_type", "6");
        onEvent("6", map);//Liveroom直播卡顿（UDP）

    }

    //****************************新版心跳、堵塞上报方法************************
    public void onNewHeartbeat(int upBlockCnt, int downBlockCnt, int upCnt, int downCnt) {
        HashMap<String, Object> map = new HashMap<>();
        // Only the counters are passed; every other field keeps the defaults from addCommonParams.
        addCommonParams(EVENT_HEART, map, upBlockCnt, downBlockCnt, upCnt, downCnt);
        onNewEvent(map);
    }

    //卡顿上传
    public void onUpLoadBlock(String blockType, String downWh, String downLink, String downServer, int upBlockCnt, int downBlockCnt, int upCnt, int downCnt) {
        HashMap<String, Object> map = new HashMap<>();
        addCommonParams(EVENT_BLOCK, map, upBlockCnt, downBlockCnt, upCnt, downCnt);
        // Put after addCommonParams so these override its defaults for blockType and the downlink
        // fields.
        map.put("blockType", blockType);
        map.put("downWh", downWh);
        map.put("downLink", downLink);
        map.put("downServer", downServer);
        onNewEvent(map);
    }

    //连接失败上传
    public void onUpLoadFail(int failType, String downWh, String downLink, String downServer, int upBlockCnt, int downBlockCnt, int upCnt, int downCnt) {
        HashMap<String, Object> map = new HashMap<>();
        addCommonParams(EVENT_FAIL, map, upBlockCnt, downBlockCnt, upCnt, downCnt);
        map.put("failType", failType);
        // String.valueOf turns a null argument into the text "null" instead of failing.
        map.put("downWh", String.valueOf(downWh));
        map.put("downLink", String.valueOf(downLink));
        map.put("downServer", String.valueOf(downServer));
        onNewEvent(map);
    }

    @SuppressLint("DefaultLocale")
    private void addCommonParams(int eventType, HashMap<String, Object> map, int upBlockCnt, int downBlockCnt, int upCnt, int downCnt) {
        try {
            DeviceInfoUtils.getCpuTotalTime();
            map.put("event", eventType);
            map.put("sdk", "BJHLLivePlayerCoreVersion " + version);
            map.put("client", LPConstants.LPEndType.Android.getType());
            map.put("device", DeviceInfoUtils.getDeviceModel());
            if (lpsdkContext != null && !TextUtils.isEmpty(lpsdkContext.getPartnerId())) {
                map.put("partner", lpsdkContext.getPartnerId());
            } else {
                map.put("partner", "0");
            }

            //教室
            if (lpsdkContext != null && lpsdkContext.getRoomInfo() != null) {
                // Product is 1 only for NewSmallGroup rooms, 0 for other rooms and -1 with no room
                // info.
                map.put("product", lpsdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup ? 1 : 0);
                map.put("room", lpsdkContext.getRoomInfo().roomId);
            } else {
                map.put("product", -1);
                map.put("room", -1);
            }
            if (lpsdkContext != null && lpsdkContext.getCurrentUser() != null) {
                map.put("uid", TextUtils.isEmpty(lpsdkContext.getCurrentUser().userId) ? "" : lpsdkContext.getCurrentUser().userId);
                map.put("unum", lpsdkContext.getCurrentUser().number);
                // The name is URL-encoded as UTF-8.
                map.put("uname", URLEncoder.encode(lpsdkContext.getCurrentUser().name, "UTF-8"));
            } else {
                map.put("uid", "-1");
                map.put("unum", "-1");
                map.put("uname", "");
            }
            if (lpsdkContext != null && lpsdkContext.getCurrentUser() != null && lpsdkContext.getCurrentUser().getType() != null) {
                map.put("urole", lpsdkContext.getCurrentUser().getType().getType());
            } else {
                map.put("urole", -1);
            }
            if (liveRoom != null && liveRoom.getRecorder() != null) {
                map.put("presenter", isPresenter() ? 1 : 0);
                map.put("upLink", liveRoom.getRecorder().isAudioAttached() || liveRoom.getRecorder().isVideoAttached() ? (liveRoom.isUseWebRTC() ? 2 : (liveRoom.getRecorder().getLinkType() == LPConstants.LPLinkType.TCP ? 1 : 0)) : "-1");//-1代表不能推流 2 webrtc   1 tcp  0 udp
                map.put("upServer", liveRoom.getRecorder().getUpLinkServer() != null && !TextUtils.isEmpty(liveRoom.getRecorder().getUpLinkServer().getAll
                        ()) ? liveRoom.getRecorder().getUpLinkServer().getAll() : "");
                map.put("upWh", getVideoDefinition());
                if (lpsdkContext.getAVManager() != null && lpsdkContext.getAVManager().getLivePlayer() != null) {
                    // Figures come from the player's info for the recorder's own stream; loss rate
                    // is the video rate when video is attached, else the audio rate.
                    LivePlayerInfo liveRoomInfo = lpsdkContext.getAVManager().getLivePlayer().getStreamInfo(liveRoom.getRecorder().getStreamId());
                    if (liveRoomInfo != null) {
                        map.put("fps", liveRoomInfo.getCaptureFps());
                        map.put("lossRate", liveRoom.getRecorder().isVideoAttached() ? liveRoomInfo.getVideoLossRate() : liveRoomInfo.getAudioLossRate());
                    } else {
                        map.put("fps", 0);
                        map.put("lossRate", 0);
                    }
                } else {
                    map.put("fps", 0);
                    map.put("lossRate", 0);
                }
            } else {
                map.put("presenter", -1);
                map.put("upLink", -1);
                map.put("upServer", "");
                map.put("upWh", -1);
                map.put("fps", 0);
                map.put("lossRate", 0);
            }
            //心跳
            map.put("upBlockCnt", upBlockCnt);
            map.put("downBlockCnt", downBlockCnt);
            map.put("upCnt", upCnt);
            map.put("downCnt", downCnt);
            map.put("blockType", "");
            map.put("failType", -1);
            map.put("downWh", "-1");
            map.put("downLink", "-1");
            map.put("downServer", "");

            // CPU usage is "-1" on Android O and later; earlier versions get the percentage with
            // two decimals.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                map.put("cpu", "-1");
            } else {
                map.put("cpu", String.format("%.2f", DeviceInfoUtils.getCpuUsagePercent()));
            }
            if (lpsdkContext != null) {
                // Memory usage needs the SDK context; "-1" without it.
                map.put("mem", String.format("%.2f", DeviceInfoUtils.getMemoryUsagePercent(lpsdkContext.getContext())));
            } else {
                map.put("mem", "-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires a live room with a recorder, which the only caller checks. Audio only gives 0; LOW
     * 1, HIGH 2, _720 4, _1080 5; any other definition -1; nothing attached -1.
     */
    private int getVideoDefinition() {
        if (!liveRoom.getRecorder().isVideoAttached() && liveRoom.getRecorder().isAudioAttached()) {
            return 0;  //只有音频，没有视频
        } else if (liveRoom.getRecorder().isVideoAttached() || liveRoom.getRecorder().isAudioAttached()) {
            LPConstants.LPResolutionType definition = liveRoom.getRecorder().getVideoDefinition();
            int videoDefinition = -1;
            switch (definition) {
                case LOW:
                    videoDefinition = 1;
                    break;
                case HIGH:
                    videoDefinition = 2;
                    break;
                case _720:
                    videoDefinition = 4;
                    break;
                case _1080:
                    videoDefinition = 5;
                    break;
            }
            return videoDefinition;   //音视频都从视频那里获取
        } else {
            return -1;   //不能推流
        }
    }

    public void onDisConnect() {
        HashMap<String, Object> map = new HashMap<>();
        fillCommonParam(map);
        map.put("info_type", "10");
        // Disconnect report with the common fields only.
        onEvent("10", map);
    }

    public void onClickEvent(String opt_type) {
        HashMap<String, Object> map = new HashMap<>();
        fillCommonParam(map);
        // The caller's operation type is sent as given.
        map.put("opt_type", opt_type);
        map.put("info_type", "7");
        onEvent("7", map);//交互上报
    }

    public void onDestroy() {
        enterRoomPayload.clear();
        // Pending uploads are cancelled before the client reference is dropped.
        hubbleWebServer.cancelAll();
        context = null;
        lpsdkContext = null;
        hubbleWebServer = null;
    }
}
