/*
 * Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, a fork on the X5 web view; not
 * served by Maven Central): page script and Java call each other's named handlers through a
 * JavaScript interface of the web view. Only the members the app calls.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
