// Stand-in for the alternate RTC engine (io.agora.rtc, a custom build with native code): only the members the project calls.
package io.agora.rtc.video;

public class VideoConfig {
    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum FrameRate {
        FRAME_RATE_FPS_1(1), FRAME_RATE_FPS_7(7), FRAME_RATE_FPS_10(10), FRAME_RATE_FPS_15(15), FRAME_RATE_FPS_24(24), FRAME_RATE_FPS_30(30);

        private final int value;

        FrameRate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum OrientationMode { ORIENTATION_MODE_ADAPTIVE, ORIENTATION_MODE_FIXED_LANDSCAPE, ORIENTATION_MODE_FIXED_PORTRAIT }

    public static final VideoDimensions VIDEO_DIMENSIONS_LEVEL_1 = new VideoDimensions(320, 240);
    public static final VideoDimensions VIDEO_DIMENSIONS_LEVEL_2 = new VideoDimensions(640, 480);
    public static final VideoDimensions VIDEO_DIMENSIONS_LEVEL_3 = new VideoDimensions(1280, 720);
    public static final VideoDimensions VIDEO_DIMENSIONS_LEVEL_4 = new VideoDimensions(1920, 1080);

    public VideoDimensions dimensions;
    public int frameRate;
    public int bitrate;
    public OrientationMode orientationMode;

    public VideoConfig(VideoDimensions dimensions, FrameRate frameRate, int bitrate, OrientationMode orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate.getValue();
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
