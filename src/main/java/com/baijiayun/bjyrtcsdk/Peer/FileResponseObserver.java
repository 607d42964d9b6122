/*
 * Listens on a data channel for the far side's JSON replies about a file and drives the
 * publisher's file transfer from them. A reply counts only if it has type "response" and response
 * "file" and names the publisher's current file. Purpose "agree" starts sending the file data
 * through sendFileInternal. Purpose "finish" returns the publisher's file fields to their idle
 * values. Unparsable JSON, or a missing field, reports E50000 to the publisher's observer.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

class FileResponseObserver implements DataChannel.Observer {

    final Publisher publisher;

    FileResponseObserver(Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onBufferedAmountChange(long l) {

    }

    @Override
    public void onStateChange() {

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // The message bytes are decoded as UTF-8 and parsed as one JSON object; getJSONObject and
        // getString throw if content, type or response are absent.
        byte[] bytes = Peer.buffer2Bytes(buffer.data);
        String fileInfo = new String(bytes, StandardCharsets.UTF_8);
        try {
            JSONObject buff = new JSONObject(fileInfo);
            JSONObject content = buff.getJSONObject("content");
            String type = buff.getString("type");
            String response = buff.getString("response");
            if (type.equals("response") && response.equals("file")) {
                String fileName = content.getString("name");
                String judge = content.getString("purpose");
                // Replies naming any other file are ignored, so they cannot change the current
                // transfer.
                if (fileName.equals(publisher.file.getName())) {
                    if (judge.equals("finish")) {
                        //传送文件成功，恢复初始状态。
                        publisher.fileState = Peer.FileState.FREE;
                        publisher.file = null;
                        publisher.fileSize = 0;
                        publisher.bufferedInputStream = null;
                    } else if (judge.equals("agree")) {
                        publisher.sendFileInternal();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            publisher.mObserver.errors(Errors.E50000);
        }
    }
}
