// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

/**
 * A captured frame. The stand-in carries the frame geometry and time, not pixel data.
 */
public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();
    }

    static class SizeBuffer implements Buffer {
        private final int width;
        private final int height;

        SizeBuffer(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    /**
     * Nothing is checked here, while the library throws IllegalArgumentException for a null buffer
     * or for a rotation that is not a multiple of 90.
     */
    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }
}
