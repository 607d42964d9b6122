/*
 * Runnable that hands one JSON message to the page's bridge.receive function.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import org.json.JSONException;
import org.json.JSONObject;

class AnimPPTJsCallTask implements Runnable {
    final LPAnimPPTView view;
    final String data;

    AnimPPTJsCallTask(LPAnimPPTView view, String data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // Reparsing rejects text that is not a JSON object: it is logged and not sent. %
            // becomes %25 because javascript: URLs are percent-decoded before the script runs.
            view.loadUrl("javascript:bridge.receive(" + new JSONObject(this.data).toString().replace("%", "%25") + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
