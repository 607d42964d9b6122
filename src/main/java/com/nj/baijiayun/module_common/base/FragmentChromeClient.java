/*
 * Chrome client bound to one BaseWebViewFragment that mirrors load progress onto the fragment's
 * progress bars and forwards page titles to its title listener. Below Android M it also treats a
 * title containing 404, 500 or Error as a failed load and shows the error view, because the
 * request-based error callback in FragmentWebViewClient acts only from M on.
 */
package com.nj.baijiayun.module_common.base;

import android.os.Build;

import com.nj.baijiayun.module_common.widget.AppWebChromeClient;
import com.tencent.smtt.sdk.WebView;

class FragmentChromeClient extends AppWebChromeClient {
    final BaseWebViewFragment fragment;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Example: progress 45 sets every bar to 45, while progress 100 hides the bars instead of
        // filling them.
        if (newProgress == 100) {//加载完毕的时候，隐藏加载提示
            fragment.hideProgressBars();
        } else {
            for (int i = 0; i < fragment.progressBars.size(); i++) {
                fragment.progressBars.get(i).setProgress(newProgress);//设置加载进度
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (fragment.titleListener != null) {
            fragment.titleListener.onTitleReceived(title);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && (title.contains("404") || title.contains("500") || title.contains("Error")))
            fragment.showError();

    }

    FragmentChromeClient(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }
}
