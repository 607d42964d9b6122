/*
 * Static string helpers that turn media ids into user ids and back; null, and any id without an
 * underscore, comes back unchanged.
 */
package com.baijiayun.livecore.utils;

/**
 * Media ids travel as "userId" for the main stream and "userId_n" for the n-th extra stream.
 */
public class LPMediaIdUtils {
    public static String transferMediaId(String mediaId) {
        // Only the suffix "_0" is stripped: "123_0" becomes "123", while "123_1" is returned as
        // is.
        if (mediaId != null && mediaId.endsWith("_0")) {
            return mediaId.substring(0, mediaId.length() - 2);
        }
        return mediaId;
    }

    public static String transferBackMediaId(String mediaId) {
        if (mediaId == null || !mediaId.contains("_")) {
            return mediaId;
        }
        String[] parts = mediaId.split("_");
        try {
            return String.valueOf(Long.parseLong(parts[0]) + Long.parseLong(parts[1]));
        } catch (NumberFormatException e) {
            return mediaId;
        }
    }

    public static String getRealUserIdFromMediaId(String mediaId) {
        if (mediaId == null || !mediaId.contains("_")) {
            return mediaId;
        }
        // Keeps the text before the first underscore, so "123_2" gives "123".
        return mediaId.substring(0, mediaId.indexOf('_'));
    }
}
