/*
 * Chooses and owns the media backend for a room: either a WebRTC engine with RTC recorder and
 * player, or a LivePlayer with its own recorder and player. init picks the backend from the
 * server's rtcType, builds the matching recorder and player, and wires the event observer or
 * listener; getPlayer and getRecorder return null until it has run. The observer and listener get
 * this manager, so they can reach avListener and the destroyed flag. destroy releases player,
 * recorder, engine and debug log in turn and sets destroyed.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.ixtavan.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.WebrtcDebugLog;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import java.util.HashMap;
import java.util.Map;

public class LPAVManagerImpl implements LPAVManager {

    LPSDKContext sdkContext;
    private BJYRtcEngine rtcEngine;
    LPRecorder recorder;
    LPPlayer player;
    private LivePlayer livePlayer;
    /**
     * Set by init; stays true until then, so isUseWebRTC reports WebRTC before any init.
     */
    private boolean useWebRTC = true;
    private LivePlayer.LivePlayerListener livePlayerListener;
    private BJYRtcEventObserver rtcEventObserver;
    LPAVListener avListener;
    WebrtcDebugLog webrtcDebugLog;

    /**
     * Set first in destroy; package-visible so helpers created with this manager can check it.
     */
    boolean destroyed = false;

    public LPAVManagerImpl(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
        // Created once here and reused on every init; only the branch chosen by init registers one
        // of them.
        rtcEventObserver = new RtcEventObserverImpl(this);
        livePlayerListener = new LivePlayerListenerImpl(this);
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (player != null) {
            player.release();
            player = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (rtcEngine != null) {
            rtcEngine.setRtcEngineObserver(null);
            rtcEngine.dispose();
            rtcEngine = null;
        }
        if (webrtcDebugLog!=null){
            webrtcDebugLog.setListener(0,null);
            webrtcDebugLog.release();
            webrtcDebugLog=null;
        }
        // The LivePlayer is released only in non-WebRTC mode, the only mode in which init creates
        // one.
        if (!useWebRTC && livePlayer != null) {
            livePlayer.setLivePlayerListener(null);
            livePlayer.release();
            livePlayer = null;
        }
    }

    @Override
    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    @Override
    public LPPlayer getPlayer() {
        return player;
    }

    @Override
    public LPRecorder getRecorder() {
        return recorder;
    }


    @Override
    public void init(int localUid,LPMediaServerInfoModel infoModel) {
        // rtcType 0 selects LivePlayer; any other value selects WebRTC, including values the
        // switch below does not name.
        useWebRTC = infoModel.rtcType != 0;
        if (useWebRTC) {
            // With an engine already present the whole setup is skipped, so a second WebRTC init
            // neither rebuilds the recorder and player nor joins again.
            if (rtcEngine == null) {
                rtcEngine = BJYRtcEngine.getInstance(sdkContext.getContext());
                recorder = new LPRTCRecorderImpl(rtcEngine, sdkContext);
                if (LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA){
                    player = new LPRTCPlayerReplaceImpl(rtcEngine, sdkContext);
                }else {
                    player = new TeacherRtcPlayer(rtcEngine, sdkContext);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("roomid", sdkContext.getRoomInfo().roomId);
                params.put("username", sdkContext.getCurrentUser().getName());
                params.put("uid", sdkContext.getCurrentUser().getUserId());
                params.put("video_codec", sdkContext.getPartnerConfig().webRTCCodec);
                params.put("webrtc_info", infoModel.webRTCInfo);
                // 1 for BJY RTC
                // 2-4 for other RTC Engine
                BJYRtcCommon.BJYEngineType engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
                // Maps 1 to 4 onto engine types; any other nonzero value, e.g. 7, keeps the BJY
                // default.
                switch (infoModel.rtcType) {
                    case 1:
                        engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
                        break;
                    case 2:
                        engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA;
                        break;
                    case 3:
                        engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_ALI;
                        break;
                    case 4:
                        engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT;
                        break;
                    default:
                        break;
                }
                Map<String, Object> extra = new HashMap<>();
                extra.put("engine_type", engineType);
                // Copied after engine_type, so a key of that name inside webRTCInfo overrides the
                // mapped engine type.
                extra.putAll(infoModel.webRTCInfo);
                // The signal server goes into the join params, not the init map, and only for the
                // BJY engine.
                if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
                    params.put("bjy_signal_server", "wss://" + infoModel.webRTCSignalUrl);
                }
                // The engine is initialised and the observer set before joinRoom, so events raised
                // by the join reach the observer.
                rtcEngine.initEngine(extra);
                rtcEngine.setRtcEngineObserver(rtcEventObserver);
                rtcEngine.joinRoom(params);
                rtcEngine.enableSpeakerphone(true);
            }
        } else {
            // The LivePlayer, recorder and player are built once and reused, while uid, audio mode
            // and listener are applied again on every init.
            if (livePlayer == null) {
                LivePlayer.setUpstreamSupportUdp(true);
                livePlayer = new LivePlayer(sdkContext.getContext());
            }
            livePlayer.setLocalUserId(localUid);
            livePlayer.setAudioMode(LiveSDK.getAudioOutput().getVoiceType());
            if (recorder == null) {
                recorder = new LPRecorderImpl(livePlayer, infoModel, sdkContext);
            }
            if (player == null) {
                player = new LPPlayerImpl(livePlayer, infoModel, sdkContext);
            }
            livePlayer.setLivePlayerListener(livePlayerListener);
        }
    }

    /**
     * Logs an RTC result under a fixed tag; static so callers need no manager instance.
     */
    static void logRtcEvent(String uid, int errorCode) {
        LPLogger.d("LPAVManagerImpl", "rtc result uid=" + uid + ", code=" + errorCode);
    }

    @Override
    public boolean isUseWebRTC() {
        return useWebRTC;
    }

    @Override
    public void setLPPlayerListener(LPAVListener listener) {
        this.avListener = listener;
    }

    @Override
    public void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener) {
        // Ignored unless WebRTC is active and the engine exists; an interval of zero or less
        // leaves any earlier listener in place.
        if (isUseWebRTC()&&rtcEngine!=null) {
            if (interval>0){
                if (webrtcDebugLog==null){
                    webrtcDebugLog=new WebrtcDebugLog();
                }
                webrtcDebugLog.setListener(interval,listener);
            }
        }
    }
}
