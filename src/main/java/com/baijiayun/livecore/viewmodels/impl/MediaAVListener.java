/*
 * Receives callbacks from the audio/video layer on behalf of a media view model and turns them
 * into view model state, error reports and lag statistics. Failures are recorded with
 * reportUploadFail on the calling thread. Where the room error listener is also told, that call is
 * posted to the main looper through a new Handler. Speech levels become volume buckets, raw audio
 * goes to the recorder's subject, and play lag and link switches may be passed on to the hubble
 * manager.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.wrapper.impl.LPRecorderImpl;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;

@SuppressWarnings("WeakerAccess")
class MediaAVListener implements LPAVListener {

    /**
     * Owner whose avManager, subjects, SDK context and lag lists the callbacks read and change.
     */
    final LPMediaViewModel mediaViewModel;

    MediaAVListener(LPMediaViewModel mediaViewModel) {
        this.mediaViewModel = mediaViewModel;
    }

    @Override
    public void onAVAudioData(byte[] data) {
        // The cast requires getRecorder to return an LPRecorderImpl, whose audioDataSubject then
        // receives each buffer as passed in.
        LPRecorderImpl recorder = (LPRecorderImpl) mediaViewModel.avManager.getRecorder();
        recorder.audioDataSubject.setParameter(data);
    }

    @Override
    public void onAVConnectFailed(String id) {
        mediaViewModel.reportUploadFail(3, id);
        // Failure code 3 is recorded on the calling thread, and the room error listener is then
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(this::reportServerConnectError);
    }

    private void reportServerConnectError() {
        mediaViewModel
                .getLPSDKContext()
                .getRoomErrorListener()
                .onError(new LPError(-16, "音视频服务器连接错误"));
    }

    @Override
    public void onAVDownDisconnect(String id) {
        // Uses the same code 3 as a failed connect but raises no room error.
        mediaViewModel.reportUploadFail(3, id);
    }

    @Override
    public void onAVPlayFailed(String id) {
        mediaViewModel.reportUploadFail(4, id);
        new Handler(Looper.getMainLooper()).post(this::reportPlaybackFailure);
    }

    private void reportPlaybackFailure() {
        mediaViewModel
                .getLPSDKContext()
                .getRoomErrorListener()
                .onError(new LPError(-17, "音视频播放失败"));
    }

    @Override
    public void onAVSpeechLevelReport(int level) {
        // Buckets: above 6 is HIGH, 4 to 6 is MIDDLE, 1 to 3 is LOW and 0 is NONE, so a level of 5
        // gives MIDDLE. A negative level leaves the subject unchanged.
        if (level > 6) {
            mediaViewModel.volumeLevelSubject.setParameter(LPConstants.VolumeLevel.HIGH);
        } else if (level > 3) {
            mediaViewModel.volumeLevelSubject.setParameter(LPConstants.VolumeLevel.MIDDLE);
        } else if (level > 0) {
            mediaViewModel.volumeLevelSubject.setParameter(LPConstants.VolumeLevel.LOW);
        } else if (level == 0) {
            mediaViewModel.volumeLevelSubject.setParameter(LPConstants.VolumeLevel.NONE);
        }
    }

    @Override
    public void onOpenAudioRecordFailed(boolean shouldShowDialog) {
        // When no dialog is wanted, audio is detached and attached again on the live player; a
        // NullPointerException from either call is swallowed.
        if (shouldShowDialog) {
            new Handler(Looper.getMainLooper()).post(this::reportMicrophoneFailure);
        } else {
            try {
                mediaViewModel.avManager.getLivePlayer().detachAudio();
                mediaViewModel.avManager.getLivePlayer().attachAudio();
            } catch (NullPointerException ignored) {
            }
        }
    }

    private void reportMicrophoneFailure() {
        mediaViewModel
                .getLPSDKContext()
                .getRoomErrorListener()
                .onError(new LPError(-8, "打开麦克风失败"));
    }

    @Override
    public void onOpenCameraFailed(boolean shouldShowDialog) {
        // When no dialog is requested, a camera failure is dropped without any report.
        if (shouldShowDialog) {
            new Handler(Looper.getMainLooper()).post(this::reportCameraFailure);
        }
    }

    private void reportCameraFailure() {
        mediaViewModel
                .getLPSDKContext()
                .getRoomErrorListener()
                .onError(new LPError(-9, "打开摄像头失败"));
    }

    @Override
    public void onPlayLag(String userId, int delay) {
        // While the network is down, a lag event records nothing.
        if (!mediaViewModel.getLPSDKContext().getGlobalVM().isNetworkConnected()) {
            return;
        }
        LPLogger.d(LPHubbleManager.TAG, "onLag");
        LPUserModel me = mediaViewModel.getLPSDKContext().getCurrentUser();
        // The role lists get their entry before the stream lookup. So when no stream exists for
        // userId, lagUserRoles grows by one while the address, state and link-type lists do not.
        if (me != null && TextUtils.equals(mediaViewModel.getLPSDKContext().getCurrentUser().userId, userId)) {
            mediaViewModel.lagUserRoles.add("0");
            mediaViewModel.lagUserRole = 1;
        } else {
            mediaViewModel.lagUserRole = 2;
            mediaViewModel.lagUserRoles.add("1");
        }
        LPAVMediaModel player = mediaViewModel.avManager.getPlayer().getChmUserStream().get(userId);
        if (player == null) {
            return;
        }

        String address = new LPIpAddress(player.userIpAddr, player.userPort).getAll();
        // An empty address is still recorded as "", so every lag that reaches this point adds one
        // address entry.
        if (TextUtils.isEmpty(address)) {
            mediaViewModel.lagIpAddresses.add("");
        } else {
            mediaViewModel.lagIpAddresses.add(address);
        }

        // Media state is the video definition level when video is on, 0 for audio only and -1 for
        // neither; the link type is -1 when both are off.
        mediaViewModel.lagMediaStates.add(String.valueOf(player.isVideoOn ? mediaViewModel.getVideoDefinitionLevel(userId) : player.isAudioOn ? 0 : -1));
        mediaViewModel.lagLinkTypes.add(String.valueOf(player.isVideoOn || player.isAudioOn ? getLinkTypeFromLPLinkType(player.userLinkType) : -1));
        new Handler(Looper.getMainLooper()).post(() -> reportStreamError(userId));
        // Only lag on the teacher's stream goes to the hubble manager, along with the audio flag,
        // the address, the delay and the link type.
        if (mediaViewModel.getLPSDKContext().getTeacherUser() != null
                && mediaViewModel.getLPSDKContext().getTeacherUser().getUserId().equals(String.valueOf(userId))) {
            mediaViewModel.getLPSDKContext()
                    .getHubbleManager()
                    .onUDPDownBlock(player.mediaType == LPConstants.LPMediaType.Audio
                                    , new LPIpAddress(player.userIpAddr, player.userPort).getAll()
                                    , String.valueOf(userId)
                                    , delay
                                    , player.userLinkType);
        }
    }

    private int getLinkTypeFromLPLinkType(LPConstants.LPLinkType type) {
        // Without WebRTC, TCP maps to 1 and any other link type to 0; with WebRTC the result is 2
        // whatever the type.
        if (!mediaViewModel.avManager.isUseWebRTC()) {
            return type == LPConstants.LPLinkType.TCP ? 1 : 0;
        }
        return 2;
    }

    private void reportStreamError(String userId) {
        mediaViewModel
                .getLPSDKContext()
                .getRoomErrorListener()
                .onError(new LPError(-33, String.valueOf(userId)));
    }

    @Override
    public void onPlaySwitch(String src, LPConstants.LPLinkType dst, LPConstants.LPMediaType mediaType, int delayMs) {
        // Streams are looked up by src, and without one the switch is not reported. Both addresses
        // passed come from the current stream record, the first argument is fixed at 1, and the
        // audio flag is true only for LPMediaType.Audio.
        LPAVMediaModel player = mediaViewModel.avManager.getPlayer().getChmUserStream().get(src);
        if (player == null) {
            return;
        }
        String fromAddr = new LPIpAddress(player.userIpAddr, player.userPort).getAll();
        String toAddr = fromAddr;
        int mediaTypeParam = 1;
        boolean isAudioServerChanged = (mediaType == LPConstants.LPMediaType.Audio);
        mediaViewModel.getLPSDKContext()
                .getHubbleManager()
                .onMediaServerChange(mediaTypeParam
                        , isAudioServerChanged
                        , fromAddr
                        , toAddr
                        , delayMs
                        , dst);
    }

}
