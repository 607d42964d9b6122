/*
 * Wraps a text message in a JSON object with type "message" and the text as content. It sends that
 * object as one UTF-8 non-binary frame over the publisher's data channel.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

class SendDataMessageTask implements Runnable {
    final Publisher publisher;
    final String message;

    SendDataMessageTask(Publisher publisher, String message) {
        this.publisher = publisher;
        this.message = message;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "message");
            data.put("content", message);
            // If the channel is missing or not OPEN, the message is dropped silently, with no
            // queuing and no error.
            if (publisher.dataChannel != null && (publisher.dataChannel.state() == DataChannel.State.OPEN)) {
                ByteBuffer bb = ByteBuffer.wrap(data.toString().getBytes(Charset.forName("UTF-8")));
                DataChannel.Buffer buffer = new DataChannel.Buffer(bb, false);
                publisher.dataChannel.send(buffer);
            }
        } catch (JSONException e) {
            // Only a failure while building the JSON reaches here, and it is reported as E50000.
            publisher.mObserver.errors(Errors.E50000);
        }
    }
}
