/*
 * Carries either a transport failure, with its cause kept and code -1, or a reply with its HTTP
 * status and BJResponse.
 */
package com.baijiahulian.common.networkv2;

/**
 * A failed call: code -1 and no response when the request got no reply.
 */
public class HttpException extends Exception {

    private final int code;
    private final BJResponse response;

    public HttpException(Throwable cause) {
        // The message is the cause's own message, which can be null.
        super(cause.getMessage(), cause);
        this.code = -1;
        this.response = null;
    }

    public HttpException(BJResponse response) {
        super(response.message());
        this.code = response.code();
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public BJResponse getResponse() {
        return response;
    }
}
