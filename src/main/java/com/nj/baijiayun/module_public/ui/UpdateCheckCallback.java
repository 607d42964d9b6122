/*
 * Reacts to the update check started from AboutActivity. Only two outcomes do anything here. A
 * failed check shows a toast through the application instance. A check that finds no update opens
 * a dialog with the installed version name and a confirm button. The handlers for found, ignored
 * and cancelled updates are empty.
 */
package com.nj.baijiayun.module_public.ui;

import android.content.pm.PackageManager;

import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.module_common.dialog.CommonDialogBuilder;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.helper.update.UpdateHelper;

import org.lzh.framework.updatepluginlib.callback.CheckCallback;
import org.lzh.framework.updatepluginlib.model.Update;

class UpdateCheckCallback implements CheckCallback {
    final AboutActivity activity;

    UpdateCheckCallback(AboutActivity $this) {
        this.activity = $this;
    }

    @Override
    public void onCheckStart() {
    }

    @Override
    public void onCheckError(Throwable e) {
        ToastUtil.show(BaseApp.getInstance(), "检查更新失败");
    }

    @Override
    public void hasUpdate(Update d) {
    }

    @Override
    public void noUpdate() {
        try {
            // getVersionName can throw NameNotFoundException. In that case no dialog appears and
            // only the stack trace is printed.
            CommonDialogBuilder.create(this.activity.getActivity()).setTitle("当前版本").setContent(UpdateHelper.getVersionName(this.activity.getActivity()) + "当前版本为最新版本").setPositiveText(R.string.common_confirm).show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckIgnore(Update d) {
    }

    @Override
    public void onUserCancel() {
    }
}
