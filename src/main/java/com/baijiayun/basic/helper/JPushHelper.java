/*
 * Entry point for third-party sign-in and sharing, held as one shared instance. Every request
 * answers at once, on the caller's thread, with the UNAVAILABLE text: sign-in through
 * JShareLoginCall with no token and a false flag, sharing through ShareListener.onError.
 * ShareListener turns each outcome into a short toast.
 */
package com.baijiayun.basic.helper;

import android.app.Activity;
import android.widget.Toast;

import com.baijiayun.basic.bean.ShareInfo;
import com.baijiayun.basic.interfaces.JShareLoginCall;

/**
 * Third-party sign-in and sharing. The share / social-login SDK is not on this host (no registry
 * serves it and it needs the platforms' apps), so both report that the platform is unavailable.
 */
public class JPushHelper {
    private static final JPushHelper INSTANCE = new JPushHelper();
    public static final String UNAVAILABLE = "未安装该平台客户端";

    public static JPushHelper getInstance() {
        return INSTANCE;
    }

    public void UserLoginByJShareLogin(String platform, JShareLoginCall call) {
        call.getJShareLogin(null, false, UNAVAILABLE);
    }

    public void openShape(Activity activity, ShareInfo shareInfo, ShareListener listener) {
        // onError gets the share's title as its platform argument, or an empty string when the
        // share is null.
        listener.onError(platformName(shareInfo), UNAVAILABLE);
    }

    private static String platformName(ShareInfo info) {
        return info == null ? "" : info.getTitle();
    }

    /**
     * Tells the user how a share ended.
     */
    public static class ShareListener {
        /**
         * Context for the toasts; every callback shows one with this activity.
         */
        private final Activity mActivity;

        public ShareListener(Activity activity) {
            mActivity = activity;
        }

        public void onComplete(String platform) {
            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        public void onError(String platform, String error) {
            Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
        }

        public void onCancel(String platform) {
            Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
        }
    }
}
