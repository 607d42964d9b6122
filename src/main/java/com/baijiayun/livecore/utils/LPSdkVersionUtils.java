/*
 * Collects SDK identifier strings in a static set and joins them with "|" into one version string.
 * The core entry is added when the class loads.
 */
package com.baijiayun.livecore.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 所引入的必要sdk模块以及ui模块可添加到此处进行版本记录
 */

public class LPSdkVersionUtils {
    public static final String LIVE_CORE        = "BJLiveCore";
    public static final String LIVE_APP         = "BJLiveApp";
    public static final String MUTIL_CLASS_UI   = "BJLiveUI";
    public static final String ONEONONE_CLASS_UI= "BJLiveUI1v1Class";
    public static final String SMALL_CLASS_UI   = "BJLiveUISClass";

    private static final Set<String> uiSdkVersions = new HashSet<>();

    static {
        setSdkVersion(LIVE_CORE + "2.0.6");
    }

    public static String getSdkVersion() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // HashSet order is unspecified and duplicates are kept once. The counter keeps "|" off the
        // last entry, so two entries give "a|b".
        for (String id : uiSdkVersions) {
            sb.append(id);
            if (i != uiSdkVersions.size() - 1) {
                sb.append("|");
            }
            i++;
        }
        return sb.toString();
    }

    public static void setSdkVersion(String sdkId) {
        uiSdkVersions.add(sdkId);
    }
}
