// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Writes frames to a Y4M file; the stand-in's frames carry no pixels, so planes are mid grey. */
public class VideoFileRenderer implements VideoSink {
    private final FileOutputStream out;
    private final int width;
    private final int height;

    public VideoFileRenderer(String outputFile, int outputFileWidth, int outputFileHeight, EglBase.Context sharedContext) throws IOException {
        this.width = outputFileWidth;
        this.height = outputFileHeight;
        out = new FileOutputStream(outputFile);
        out.write(("YUV4MPEG2 C420 W" + width + " H" + height + " Ip F30:1 A1:1\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        try {
            out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
            // Written on the caller's thread at the file size, while the library first scales each
            // frame to that size on its own threads.
            byte[] plane = new byte[width * height * 3 / 2];
            java.util.Arrays.fill(plane, (byte) 128);
            out.write(plane);
        } catch (IOException e) {
            throw new RuntimeException("Error writing video to disk", e);
        }
    }

    public synchronized void release() {
        try {
            out.close();
        } catch (IOException e) {
            throw new RuntimeException("Error closing output file", e);
        }
    }
}
