/*
 * Sends a text message to the remote side over the subscriber's data channel, wrapped as a JSON
 * object of type message.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

class SubscriberSendMessageTask implements Runnable {
    final Subscriber subscriber;
    final String message;

    SubscriberSendMessageTask(Subscriber subscriber, String message) {
        this.subscriber = subscriber;
        this.message = message;
    }

    @Override
    public void run() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", "message");
            msg.put("content", message);
            // If the channel is missing or not open, the message is dropped without error. For
            // example, "hi" goes out as {"type":"message","content":"hi"} in UTF-8, flagged as
            // text rather than binary.
            if (subscriber.dataChannel != null && subscriber.dataChannel.state() == DataChannel.State.OPEN) {
                ByteBuffer bb = ByteBuffer.wrap(msg.toString().getBytes(Charset.forName("UTF-8")));
                DataChannel.Buffer rb = new DataChannel.Buffer(bb, false);
                subscriber.dataChannel.send(rb);
            }
        } catch (JSONException e) {
            subscriber.mObserver.errors(Errors.E50000);
        }
    }
}
