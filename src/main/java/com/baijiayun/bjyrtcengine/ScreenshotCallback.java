/*
 * Saves a captured frame as a PNG on the adapter's screenshot thread. It then tells the event
 * observer the request id and the file path.
 */
package com.baijiayun.bjyrtcengine;

import android.graphics.Bitmap;
import android.os.Handler;

import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ScreenshotCallback implements AbstractStream.CaptureCallback {
    final BJYRtcAdapter adapter;
    final String requestId;

    ScreenshotCallback(BJYRtcAdapter adapter, String requestId) {
        this.adapter = adapter;
        this.requestId = requestId;
    }

    @Override
    public void onCapture(Bitmap bitmap) {
        Handler handler = adapter.mScreenshotThreadHandler;
        // Writing the file is posted to the screenshot handler, so it does not run on the thread
        // that delivered the bitmap.
        handler.post(() -> {
            try {
                // Without a context, the capture is dropped and the observer is never called.
                if (adapter.mContext == null) {
                    return;
                }
                // The caller's path is used when it is one; otherwise the fixed file name under the
                // app files directory, so a later capture overwrites an earlier one.
                String path = requestId != null && requestId.startsWith("/") ? requestId
                        : adapter.mContext.getFilesDir() + "/" + adapter.mScreenshotFileName;
                FileOutputStream fos = new FileOutputStream(path);
                try {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                    // The observer hears only about a successful write; open and write failures
                    // are just printed.
                    if (adapter.mRtcEventObserver != null) {
                        adapter.mRtcEventObserver.onScreenshotReady(requestId, path);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        });
    }
}
