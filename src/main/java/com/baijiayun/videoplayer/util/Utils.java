/*
 * Static helpers: an application holder filled by init, MD5 hex digests, decoding of Base64 CDN
 * URLs, file-name cleaning, random IDs and dp-to-pixel conversion.
 */
package com.baijiayun.videoplayer.util;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Utils {
    /**
     * Null until init is called; getApp returns the last value stored.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApp() {
        return application;
    }

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(s.getBytes(StandardCharsets.UTF_8))) {
                // The mask makes each byte unsigned, so byte -1 gives "ff" rather than a
                // sign-extended value. The result is always 32 lower-case hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this branch only satisfies the checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * The server sends CDN addresses as enc_url: the URL in URL-safe Base64. Returns "" for an
     * empty or undecodable value.
     */
    public static String decodeUrl(String encUrl) {
        if (encUrl == null || encUrl.isEmpty()) return "";
        try {
            return new String(Base64.decode(encUrl, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Makes a title usable as a file name. */
    public static String replaceIllegalChar(String name) {
        if (name == null) return "";
        // Each of \ / : * ? " < > | becomes an underscore, so "a/b:c" becomes "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static String getUUID() {
        // A random UUID with its four dashes removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
