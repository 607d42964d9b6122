/*
 * Generic server reply holding a status code, a message and a typed payload, each with a getter
 * and setter.
 */
package com.baijiayun.basic.bean;

/**
 * Server envelope of the app backend: status 200 is success, msg the message, data the payload.
 */
public class Result<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
