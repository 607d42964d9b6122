/*
 * Sends statistics as HTTP GET requests: video information goes to a "click" host and heartbeats
 * go to a "qs" host, each chosen by the SDK deploy type. The constructor rewrites the static click
 * host list from LiveSDK's custom prefix and environment suffix. It then fixes both endpoint URLs
 * and builds one request manager. requestHeartbeat and requestVideoInfo both go through
 * requestGet, which turns the parameter map into a query string and sends it asynchronously under
 * one shared tag, so cancelAll can drop every pending call at once.
 */
package com.baijiayun.livecore.hubble;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class HubbleHttpClient {
    private static final String tag = HubbleHttpClient.class.getSimpleName();
    /**
     * Indexed by LPDeployType.getType(), so the array order must match those type values; the
     * second and third entries hold the same host.
     */
    private static String[] clickUrls = new String[]{"https://test-click.vendor.example", "https://click.vendor.example", "https://click.vendor.example"};
    private static String[] qsUrls = new String[]{"http://test-qs.vendor.example", "http://qs.vendor.example", "http://qs.vendor.example"};
    private final String videoInfoUrl;
    private final String heartUrl;

    private BJNetRequestManager requestManager;

    HubbleHttpClient() {
        if ("www".equals(LiveSDK.customAPIPrefix)) {
            clickUrls = new String[]{
                    "https://test-click.".concat(LiveSDK.customEnvironmentSuffix),
                    "https://click.".concat(LiveSDK.customEnvironmentSuffix),
                    "https://click.".concat(LiveSDK.customEnvironmentSuffix)
            };
        } else {
            if (LiveSDK.customAPIPrefix.endsWith("www")) {
                // lastIndexOf strips only the final "www", so "wwwxwww" keeps "wwwx".
                String customPrefix = LiveSDK.customAPIPrefix.substring(0, LiveSDK.customAPIPrefix.lastIndexOf("www"));

                clickUrls = new String[]{
                        "https://".concat(customPrefix).concat("click.").concat(LiveSDK.customEnvironmentSuffix),
                        "https://".concat(customPrefix).concat("click.").concat(LiveSDK.customEnvironmentSuffix),
                        "https://".concat(customPrefix).concat("click.").concat(LiveSDK.customEnvironmentSuffix)
                };
            } else {
                clickUrls = new String[]{
                        "https://test-click.".concat(LiveSDK.customEnvironmentSuffix),
                        "https://click.".concat(LiveSDK.customEnvironmentSuffix),
                        "https://click.".concat(LiveSDK.customEnvironmentSuffix)
                };
            }
        }
        // Logging is on for every deploy type except Product, and all three timeouts are 30
        // seconds.
        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .setEnableLog(LiveSDK.deployType != LPConstants.LPDeployType.Product)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .setUnCheckCertificate(false)
                .build();

        // Both URLs are fixed here, so later changes to LiveSDK settings do not reach this
        // instance.
        // The liveroom.stats.url setting points both statistics calls at another host (a local
        // stand-in).
        videoInfoUrl = System.getProperty("liveroom.stats.url", clickUrls[LiveSDK.deployType.getType()]) + "/video/info";
        heartUrl = System.getProperty("liveroom.stats.url", qsUrls[LiveSDK.deployType.getType()]).concat("/heart");
        requestManager = new BJNetRequestManager(networkClient);
    }

    /**
     * Builds url?k1=v1&k2=v2 from the map, URL-encoding each value as UTF-8 but not the keys. It
     * returns without sending when the url or the map is empty. Null values are skipped, so {a=1,
     * b=null, c="x y"} becomes url?a=1&c=x+y. Parameter order follows the map's own iteration
     * order. requestManager is used without a null check, so this must not run after cancelAll.
     */
    void requestGet(String url, Map<String, Object> postParam, BJNetCallback callback) {
        if (TextUtils.isEmpty(url)) {
            Log.e(tag, "requestPost-> Error, url is null!");
            return;
        }
        if (postParam == null || postParam.size() == 0) {
            Log.e(tag, "requestPost-> Error, postParam is empty!");
            return;
        }
        String urlRequest = url.concat("?");
        for (String key : postParam.keySet()) {
            Object obj = postParam.get(key);
            if (obj == null) {
                continue;
            }
            String value;
            try {
                value = URLEncoder.encode(String.valueOf(obj), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                continue;
            }
            urlRequest = urlRequest.concat(key).concat("=").concat(value).concat("&");
        }
        // Drops the trailing "&". If every value was skipped, it drops the "?" instead and leaves
        // the bare url.
        urlRequest = urlRequest.substring(0, urlRequest.length() - 1);


        Map<String, String> headers = new HashMap<>();
        // The SDK version string is sent as the User-Agent header.
        headers.put("User-Agent", LPSdkVersionUtils.getSdkVersion());
        BJNetCall netCall = requestManager.newGetCall(urlRequest, headers);
        // When no callback is given, a HubbleNetCallback bound to this client handles the reply.
        callback = callback == null ? new HubbleNetCallback(this) : callback;
        netCall.executeAsync(tag, callback);
    }

    void requestHeartbeat(Map<String, Object> params, BJNetCallback callback) {
        requestGet(heartUrl, params, callback);
    }

    void requestVideoInfo(Map<String, Object> params, BJNetCallback callback) {
        requestGet(videoInfoUrl, params, callback);
    }

    /**
     * Cancels every call started by requestGet, since they all share the tag, then releases the
     * manager, which ends the client's useful life.
     */
    void cancelAll() {
        if (requestManager != null) {
            requestManager.cancelCalls(tag);
        }
        requestManager = null;
    }

}
