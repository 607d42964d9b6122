// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    private static volatile boolean initialized;

    public static class InitializationOptions {
        final Context applicationContext;
        final String fieldTrials;
        final boolean enableInternalTracer;

        private InitializationOptions(Context ctx, String fieldTrials, boolean tracer) {
            this.applicationContext = ctx;
            this.fieldTrials = fieldTrials;
            this.enableInternalTracer = tracer;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context ctx;
            private String fieldTrials = "";
            private boolean enableInternalTracer;

            Builder(Context ctx) {
                this.ctx = ctx;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                this.enableInternalTracer = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(ctx, fieldTrials, enableInternalTracer);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;
        private AudioDeviceModule audioDeviceModule;
        private VideoEncoderFactory encoderFactory;
        private VideoDecoderFactory decoderFactory;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            this.encoderFactory = factory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            this.decoderFactory = factory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            // The options, audio device module and codec factories set on the builder are not
            // passed on here; the library builds its native factory from them.
            return new PeerConnectionFactory();
        }
    }

    private volatile boolean disposed;

    public static void initialize(InitializationOptions options) {
        // The options are ignored and only a flag is set; the library's initialize also loads the
        // native library and applies the field trials and tracer setting.
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Does nothing here; the library stops its native internal tracer's capture.
     */
    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    private void checkAlive() {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed.");
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        checkAlive();
        return new PeerConnection(config, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        checkAlive();
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkAlive();
        return new VideoSource(isScreencast);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkAlive();
        return new AudioSource(constraints);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkAlive();
        return new VideoTrack(id, source, null);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkAlive();
        return new AudioTrack(id, source, null);
    }

    public void dispose() {
        disposed = true;
    }
}
