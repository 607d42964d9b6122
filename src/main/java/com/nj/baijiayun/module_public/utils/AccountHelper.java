/*
 * Static entry points for login checks and links. checkNotLogin opens the login page when nobody
 * is logged in, openUrl hands a link to whatever app views it, and handleLink picks a web page or
 * a course detail route from LinkParams.
 */
package com.nj.baijiayun.module_public.utils;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.helper.LinkParams;
import com.nj.baijiayun.module_public.helper.UserManager;
import com.nj.baijiayun.module_public.ui.LoginActivity;

public class AccountHelper {
    public static boolean isNotLogin() {
        return !UserManager.getInstance().isLogin();
    }

    /**
     * True (and the login page opens) when nobody is logged in.
     */
    public static boolean checkNotLogin() {
        if (!isNotLogin()) return false;
        Intent intent = new Intent(BaseApp.getInstance(), LoginActivity.class);
        // The activity is started from the application context, outside any activity, and that
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getInstance().startActivity(intent);
        return true;
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getInstance().startActivity(intent);
    }

    public static void openWebPage(String url) {
        // Same as openUrl: the page opens in whatever app handles ACTION_VIEW for it.
        openUrl(url);
    }

    public static void openTeacherDetail(int teacherId) {
        openUrl(UrlConfig.getTeacherDetailUrl(teacherId));
    }

    public static void handleLink(LinkParams params) {
        // Null params or null content do nothing, and link types other than web and course are
        // ignored.
        if (params == null || params.getLinkContent() == null) return;
        if (params.getLinkType() == LinkParams.TYPE_WEB) {
            openUrl(params.getLinkContent());
        } else if (params.getLinkType() == LinkParams.TYPE_COURSE) {
            ARouter.getInstance().build("/course/detail")
                    .withInt("courseId", ConvertUtils.toInt(params.getLinkContent()))
                    .navigation();
        }
    }
}
