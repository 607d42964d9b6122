// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import java.util.List;

public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        public static class FramerateRange {
            public int min;
            public int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }
        }

        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.framerate = new FramerateRange(minFramerate, maxFramerate);
        }

        @Override
        public String toString() {
            return width + "x" + height + "@[" + framerate.min + ":" + framerate.max + "]";
        }
    }

    /** The size with the least width and height difference from the request. */
    public static Size getClosestSupportedSize(List<Size> supportedSizes, int requestedWidth, int requestedHeight) {
        Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Size s : supportedSizes) {
            int diff = Math.abs(requestedWidth - s.width) + Math.abs(requestedHeight - s.height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        // An empty list gives the requested size here; the library throws NoSuchElementException
        // instead.
        return best != null ? best : new Size(requestedWidth, requestedHeight);
    }
}
