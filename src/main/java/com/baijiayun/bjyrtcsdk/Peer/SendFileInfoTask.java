/*
 * Announces a file to the far side before its data is sent. It builds
 * {"type":"file","file":{"type","name","size"}} and sends it as one UTF-8 non-binary frame over
 * the publisher's data channel. The far side's "agree" reply, handled by FileResponseObserver,
 * then starts sending the data.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

class SendFileInfoTask implements Runnable {

    private final Publisher publisher;
    private final String fileType;
    private final String fileName;
    /**
     * The size is a double, so it goes into the JSON as a plain number, which may have a
     * fractional part.
     */
    private final double fileSize;

    SendFileInfoTask(Publisher publisher, String fileType, String fileName, double fileSize) {
        this.publisher = publisher;
        this.fileType = fileType;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        JSONObject file = new JSONObject();
        try {
            data.put("type", "file");
            file.put("type", fileType);
            file.put("name", fileName);
            file.put("size", fileSize);
            data.put("file", file);
            Log.v("bjyrtc-BJYRTCPublisher",data.toString());
            // As with plain messages, the announcement is dropped when the channel is missing or
            // not OPEN, and the observer gets no error; only a JSON build failure reports E50000.
            if (publisher.dataChannel != null && (publisher.dataChannel.state() == DataChannel.State.OPEN)) {
                ByteBuffer bb = ByteBuffer.wrap(data.toString().getBytes(Charset.forName("UTF-8")));
                DataChannel.Buffer buffer = new DataChannel.Buffer(bb, false);
                publisher.dataChannel.send(buffer);
            }
        } catch (JSONException e) {
            publisher.mObserver.errors(Errors.E50000);
        }
    }
}
