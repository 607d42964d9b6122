// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Hardware encoder check: a non-software encoder for the MIME type in the codec list. */
public class MediaCodecVideoEncoder {
    private static boolean hasHwEncoder(String mime) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) continue;
                String name = info.getName();
                // Any encoder without a Google or Android software name counts here; the library
                // accepts only its listed vendor prefixes and color formats.
                if (name.startsWith("OMX.google.") || name.startsWith("c2.android.")) continue;
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    public static boolean isVp8HwSupported() {
        return hasHwEncoder("video/x-vnd.on2.vp8");
    }

    public static boolean isH264HwSupported() {
        return hasHwEncoder("video/avc");
    }
}
