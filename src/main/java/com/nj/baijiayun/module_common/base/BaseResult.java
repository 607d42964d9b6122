/*
 * Response envelope holding a payload, a message and a status code. Code 200 counts as success,
 * and 202, 203, 204 or 205 flag that login is needed. Any other code is neither.
 */
package com.nj.baijiayun.module_common.base;

public class BaseResult<T> {
    private static final int CODE1 = 202;
    private static final int CODE2 = 203;
    private static final int CODE3 = 204;
    private static final int CODE4 = 205;
    private T data;
    private int code;
    private String msg;


    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return code;
    }

    public boolean isNeedLogin() {
        return CODE1 == code || CODE2 == code || CODE3 == code || CODE4 == code;
    }

    public boolean isSuccess() {
        return 200 == code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * setStatus writes the code that getStatus, isSuccess and isNeedLogin read.
     */
    public void setStatus(int code) {
        this.code = code;
    }
}
