/*
 * Builds the WebRTC peer connection factory for a LivePlayer, writing the results straight into
 * the player's fields, and then signals readiness. It runs WebRTC's global initialization with
 * field trials, picks hardware or software video codec factories, creates the audio device module,
 * counts Camera1 devices and builds the factory. If creation yields null, it reports E11010 to the
 * observer and stops. On success it sets mLivePlayReady, calls ready(), and replays a preview that
 * was flagged for restart, if a preview view is stored.
 */
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import org.webrtc.Camera1Enumerator;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

class LivePlayerInitTask implements Runnable {
  final LivePlayer livePlayer;
  final boolean enableHwAcceleration;
  final Context context;

  LivePlayerInitTask(LivePlayer livePlayer, boolean enableHwAcceleration, Context context) {
    this.livePlayer = livePlayer;
    this.enableHwAcceleration = enableHwAcceleration;
    this.context = context;
  }

  @Override
  public void run() {
    // Initialize WebRTC internals
    Log.d("bjyrtc-BJYLivePlayer", "Initialize WebRTC. Enable video HW acceleration: " + enableHwAcceleration);
    // Field trials are concatenated "Name/Enabled/" pairs; each entry must end with its trailing
    // slash so that the next name parses as a new key.
    String trials = "";
    trials += "WebRTC-Audio-MinimizeResamplingOnMobile" + "/Enabled/";
    trials += "WebRTC-MediaTekH264" + "/Enabled/";
    trials += "WebRTC-MediaTekVP8" + "/Enabled/";
    trials += "WebRTC-IntelVP8" + "/Enabled/";

    PeerConnectionFactory.initialize(PeerConnectionFactory
        .InitializationOptions
        .builder(context)
        .setFieldTrials(trials)
        .setEnableInternalTracer(true)
        .createInitializationOptions()
    );

    // The hardware factories share the player's root EGL context, so rootEglBase must exist before
    // this task runs; the encoder flags turn on the Intel VP8 encoder and leave H.264 high profile
    // off.
    if (enableHwAcceleration) {
      livePlayer.encoderFactory = new DefaultVideoEncoderFactory(livePlayer.rootEglBase.getEglBaseContext(), true, false);
      livePlayer.decoderFactory = new DefaultVideoDecoderFactory(livePlayer.rootEglBase.getEglBaseContext());
    } else {
      livePlayer.encoderFactory = new SoftwareVideoEncoderFactory();
      livePlayer.decoderFactory = new SoftwareVideoDecoderFactory();
    }

    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
    options.disableNetworkMonitor = true;

    // Set before the audio device module is created below, so the module is built with this
    // echo-canceller choice in place.
    WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);

    AudioDeviceModule audioDeviceModule = livePlayer.createJavaAudioDevice();

    // The camera count comes from the Camera1 API and is read once, here at init.
    livePlayer.mCameraNum = new Camera1Enumerator().getDeviceNames().length;

    livePlayer.peerConnectionFactory = PeerConnectionFactory
        .builder()
        .setOptions(options)
        .setAudioDeviceModule(audioDeviceModule)
        .setVideoEncoderFactory(livePlayer.encoderFactory)
        .setVideoDecoderFactory(livePlayer.decoderFactory)
        .createPeerConnectionFactory();

    // Released only after createPeerConnectionFactory has taken the module, never before the
    // builder uses it.
    audioDeviceModule.release();

    if (livePlayer.peerConnectionFactory == null) {
      Log.e("bjyrtc-BJYLivePlayer", "Fatal error: failed to create PeerConnectionFactory");

      // The observer is null-checked here and before ready() below.
      if (livePlayer.livePlayerObserver != null) {
        livePlayer.livePlayerObserver.error(Errors.E11010);
      }

      return;
    }

    livePlayer.mLivePlayReady = true;
    if (livePlayer.livePlayerObserver != null) {
      livePlayer.livePlayerObserver.ready();
    }
    // The restart runs only after mLivePlayReady is set, so a preview that was requested before
    // the factory existed is started now with the stored view.
    if (livePlayer.mRestartPreview && livePlayer.mPreviewView != null) {
      Log.w("bjyrtc-BJYLivePlayer", "PCF ready, restart preview");
      livePlayer.startPreview(livePlayer.mPreviewView);
    }
  }
}
