package com.nj.baijiayun.module_public.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.nj.baijiayun.module_public.widget.UserItemView;

class AppMarketClickListener implements UserItemView.ItemClickListener {
    final AboutActivity activity;

    AppMarketClickListener(AboutActivity $this) {
        this.activity = $this;
    }

    @Override
    public void onItemClick(String str, View v) {
        openAppMarket();
    }

    private void openAppMarket() {
        try {
            // Only the market: scheme is tried; if no app handles it, startActivity throws and the
            // catch shows a toast instead.
            Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // The activity is started in a new task so the store opens in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.activity.getActivity(), "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
