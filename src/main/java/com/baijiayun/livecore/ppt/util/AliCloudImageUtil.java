/*
 * Builds processing URLs for the image service by appending one x-oss-process query parameter,
 * joined with ? or & depending on whether the URL already has a query.
 */
package com.baijiayun.livecore.ppt.util;

import android.text.TextUtils;

/**
 * Image-service URL parameters: a scaled copy ("image/resize,m_lfit,w_200,h_200") or a rounded
 * avatar. URLs that already carry processing parameters are left alone.
 */
public class AliCloudImageUtil {
    private static final String PROCESS = "x-oss-process=";

    public static String getScaledUrl(String url, String mode, int width, int height) {
        if (TextUtils.isEmpty(url) || url.contains(PROCESS)) return url;
        // Example: "a.png", m_lfit, 200, 100 gives
        // "a.png?x-oss-process=image/resize,m_lfit,w_200,h_100".
        return url + (url.contains("?") ? "&" : "?") + PROCESS + "image/resize," + mode + ",w_" + width + ",h_" + height;
    }

    public static String getRoundedAvatarUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || url.contains(PROCESS)) return url;
        // The radius is half the size by integer division, so size 101 gives r_50.
        return url + (url.contains("?") ? "&" : "?") + PROCESS + "image/resize,m_fill,w_" + size + ",h_" + size
                + "/circle,r_" + size / 2;
    }
}
