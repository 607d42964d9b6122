// Stand-in for the vendor WebSocket helper library (com.baijiahulian.common.networkv2_ws), which no
// registry serves: one queued outgoing text frame.
package com.baijiahulian.common.networkv2_ws;

public class BJMessageBody {
    private final String content;
    private final int code;

    public BJMessageBody(String content, int code) {
        this.content = content;
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }
}
