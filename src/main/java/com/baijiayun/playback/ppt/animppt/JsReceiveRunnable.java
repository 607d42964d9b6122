/*
 * Runnable that the animated PPT view posts to the UI thread to deliver one JSON message to the
 * page's bridge.receive.
 */
package com.baijiayun.playback.ppt.animppt;

import org.json.JSONException;
import org.json.JSONObject;

class JsReceiveRunnable implements Runnable {
    final LPAnimPPTView view;
    final String json;

    JsReceiveRunnable(LPAnimPPTView view, String json) {
        this.view = view;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // Re-parsing drops malformed JSON. Escaping % as %25 keeps literal percent signs
            // intact through the URL decoding of javascript: URLs.
            view.loadUrl("javascript:bridge.receive(" + new JSONObject(json).toString().replace("%", "%25") + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
