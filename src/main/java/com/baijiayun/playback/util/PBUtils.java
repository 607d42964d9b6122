/*
 * Small Android helpers for checking Activity lifecycle state, turning network failures into
 * LPError, escaping header text, building the user-agent string and hashing strings with MD5. Each
 * method is static and independent, with no state shared between calls.
 */
package com.baijiayun.playback.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.playback.context.LPError;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.ByteString;

public class PBUtils {

    /**
     * Returns true only on API 17 and above when the activity is destroyed. On older devices it
     * always returns false, because isDestroyed does not exist there.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean assertNotDestroyed(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * Normalizes any failure into an LPError so callers handle one error type.
     */
    public static LPError convertException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // A code of -1 or a missing response is reported as a connection timeout with code -1
            // and a fixed Chinese message. Other HTTP errors keep their own code and message.
            if (httpException.getCode() == -1 || httpException.getResponse() == null) {
                return new LPError(-1, "连接超时，请检查网络连接");
            } else {
                return new LPError(httpException.getCode(), httpException.getMessage());
            }
        } else if (e instanceof LPError) {
            return (LPError) e;
        } else {
            // Non-HTTP, non-LPError throwables are wrapped by LPError.getNewError.
            return LPError.getNewError(e);
        }
    }

    static public String encodeHeadInfo(String orgStr)
    {
        StringBuffer strbuff = new StringBuffer();;
        int length = orgStr.length();
        for (int i = 0;i<length; i++)
        {
            char sub = orgStr.charAt(i);
            if (sub > 31 && sub < 127)
            {
                strbuff.append(sub);
            }
            else
            {
                strbuff.append(String.format("\\u%04x",(int)sub));
            }
        }
        return strbuff.toString();
    }

    /**
     * Builds BRAND+MODEL-android-RELEASE|packageName+versionName|BJVideoPlayBack+version, with no
     * separators inside each pair.
     */
    static public String getUAString(Context context)
    {
        String version = "2.0.5.4";
        StringBuffer strbuff = new StringBuffer();
        try {
            strbuff.append(android.os.Build.BRAND);
            strbuff.append(android.os.Build.MODEL);
            strbuff.append("-");
            strbuff.append("android");
            strbuff.append("-");
            strbuff.append(android.os.Build.VERSION.RELEASE);

            strbuff.append("|");

            // If the package lookup fails, the stack trace is printed and the string returned so
            // far ends at the first "|".
            PackageInfo pkinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            strbuff.append(pkinfo.packageName);
            strbuff.append(pkinfo.versionName);

            strbuff.append("|BJVideoPlayBack");
            strbuff.append(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strbuff.toString();
    }

    /**
     * Returns false for null and for an Activity that is finishing, or destroyed on API 17 and
     * above. Any non-Activity context, such as the application context, is accepted.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= 17) {
                return !(activity.isDestroyed() || activity.isFinishing());
            } else {
                return !activity.isFinishing();
            }
        }
        return true;
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters. Java platforms are required
     * to support both MD5 and UTF-8, so the catch treats failure as impossible and raises
     * AssertionError.
     */
    public static String md5Hex(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return ByteString.of(md.digest(src.getBytes("UTF-8"))).hex();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}
