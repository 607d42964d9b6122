/*
 * Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, a fork on the X5 web view; not
 * served by Maven Central): page script and Java call each other's named handlers through a
 * JavaScript interface of the web view. Only the members the app calls.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    /**
     * window.WebViewJavascriptBridge for the page: callHandler(name, data, cb), registerHandler(name,
     * fn); messages from Java arrive in _handleMessageFromNative.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "window.WebViewJavascriptBridge={registerHandler:function(a,f){h[a]=f;},"
            + "callHandler:function(a,d,f){var id='';if(f){id='cb_'+(++n);c[id]=f;}AndroidBridge.send(a,d==null?'':String(d),id);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return;}"
            + "var f=h[m.handlerName];if(f)f(m.data,function(r){AndroidBridge.response(m.callbackId||'',r==null?'':String(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Receiver(), "AndroidBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler handlerName with data; its answer goes to callback.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        message.addProperty("data", data);
        if (callback != null) {
            String id = "java_cb_" + (++uniqueId);
            callbacks.put(id, callback);
            message.addProperty("callbackId", id);
        }
        // Sent straight to the page even if the bridge script has not been injected yet, so a call
        // made before onPageFinished is lost together with its callback; the library instead keeps
        // such calls as start-up messages and sends them once the page has loaded.
        dispatch(message);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private void dispatch(JsonObject message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /**
     * What the page's script calls (on a binder thread; the work is done on the main thread).
     */
    class Receiver {
        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> receive(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void response(String callbackId, String data) {
            mainHandler.post(() -> {
                CallBackFunction callback = callbacks.remove(callbackId);
                if (callback != null) callback.onCallBack(data);
            });
        }
    }

    /**
     * A message from the page to handlerName; the handler's answer goes back to callbackId.
     */
    public void receive(String handlerName, String data, String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) return;
        handler.handler(data, responseData -> {
            if (callbackId == null || callbackId.isEmpty()) return;
            JsonObject message = new JsonObject();
            message.addProperty("responseId", callbackId);
            message.addProperty("responseData", responseData);
            dispatch(message);
        });
    }
}
