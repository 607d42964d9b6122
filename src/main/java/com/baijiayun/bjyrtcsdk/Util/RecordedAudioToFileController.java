/*
 * Dumps microphone samples to a raw PCM file. The audio callback hands each buffer to the
 * executor, which appends it only while the controller is started. The file is created from the
 * first buffer's sample rate and channel count, and stop closes it. The next buffer after a new
 * start therefore opens the same name again and truncates it. start, stop and the write task all
 * share the object's lock.
 */
package com.baijiayun.bjyrtcsdk.Util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

import org.webrtc.voiceengine.WebRtcAudioRecord;

/** Writes the recorded microphone samples as raw PCM to a file while started. */
public class RecordedAudioToFileController implements WebRtcAudioRecord.WebRtcAudioRecordSamplesReadyCallback {
    private static final String TAG = "RecordedAudioToFile";
    private final ExecutorService executor;
    private final File outputDir;
    private OutputStream rawAudioFileOutputStream;
    private boolean isRunning;

    public RecordedAudioToFileController(ExecutorService executor, File outputDir) {
        this.executor = executor;
        this.outputDir = outputDir;
    }

    public synchronized boolean start() {
        isRunning = true;
        return true;
    }

    public synchronized void stop() {
        isRunning = false;
        if (rawAudioFileOutputStream != null) {
            try {
                rawAudioFileOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close file with saved input audio: " + e);
            }
            rawAudioFileOutputStream = null;
        }
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(WebRtcAudioRecord.AudioSamples samples) {
        // The write runs off the audio callback thread; a buffer queued just before stop is
        // dropped, because the running flag is checked under the same lock stop takes.
        executor.execute(() -> {
            synchronized (RecordedAudioToFileController.this) {
                if (!isRunning) return;
                try {
                    if (rawAudioFileOutputStream == null) {
                        File file = new File(outputDir, "recorded_audio_16bits_" + samples.getSampleRate() + "Hz"
                                + (samples.getChannelCount() == 1 ? "_mono" : "_stereo") + ".pcm");
                        rawAudioFileOutputStream = new FileOutputStream(file);
                    }
                    // A failed write is logged and the stream is kept, so later buffers still try
                    // to append to it.
                    rawAudioFileOutputStream.write(samples.getData());
                } catch (IOException e) {
                    Log.e(TAG, "Failed to write audio to file: " + e.getMessage());
                }
            }
        });
    }
}
