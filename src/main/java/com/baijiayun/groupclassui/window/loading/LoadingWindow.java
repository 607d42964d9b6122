/*
 * Loading-screen window that binds its background, logo and progress views and reads join
 * parameters from either a saved-state bundle or the launching intent. It then starts room entry
 * through LiveSDK with a LoadingLaunchListener, which drives this window's progress and reports to
 * the caller's listener. The fields are package-private so that listener can update them. The
 * animator field holds the progress animation currently in flight.
 */
package com.baijiayun.groupclassui.window.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.widget.ProgressBarWithNumber;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LoadingWindow extends BaseWindow {
    LiveRoom liveRoom;
    ImageView ivBg;
    ImageView ivCustomIcon;
    ProgressBarWithNumber progressBar;
    ObjectAnimator animator;
    Context context;

    public LoadingWindow(Context context, boolean checkTeacherUnique) {
        super(context);
        this.context = context;
        ivBg = view.findViewById(R.id.window_loading_bg_iv);
        ivCustomIcon = view.findViewById(R.id.window_loading_logo_iv);
        progressBar = view.findViewById(R.id.window_loading_progressbar);
        // Sets a static flag on LiveSDK, so it affects any room entered afterwards, not just this
        // window.
        LiveSDK.checkTeacherUnique = checkTeacherUnique;
    }

    public LiveRoom enterRoom(Intent intent, Bundle savedInstanceState, OnLoadingCompleteListener listener) {
        String key = null;
        String name = null;
        String extraParams = null;
        long roomId = -1;
        IUserModel userModel = null;

        // A non-null saved state takes precedence over the intent, so a recreated screen re-enters
        // with the values it saved. A missing roomId falls back to -1. The avatar lookups discard
        // their result.
        if (savedInstanceState == null) {
            key = intent.getStringExtra("join_code");
            name = intent.getStringExtra("user_name");
            intent.getStringExtra("avatar");
            roomId = intent.getLongExtra("roomId", -1);
            extraParams = intent.getStringExtra("sign");
            userModel = (IUserModel) intent.getSerializableExtra("user");
        } else {
            key = savedInstanceState.getString("join_code");
            name = savedInstanceState.getString("user_name");
            savedInstanceState.getString("avatar");
            roomId = savedInstanceState.getLong("roomId", -1);
            extraParams = savedInstanceState.getString("sign");
            userModel = (IUserModel) savedInstanceState.getSerializable("user");
        }
        LPLaunchListener launchListener = new LoadingLaunchListener(this, listener);

        // A serialized user model selects the room-id entry, using the model's group, number,
        // name, type and avatar plus the sign extra. Without one, entry uses the join code and
        // user name.
        if (userModel != null) {
            liveRoom = LiveSDK.enterRoom(getView().getContext(), roomId, userModel.getGroup(), userModel
                            .getNumber(), userModel.getName(),
                    userModel.getType(), userModel.getAvatar(),
                    extraParams, launchListener);
        } else {
            liveRoom = LiveSDK.enterRoom(getView().getContext(), key, name, launchListener);
        }
        // Launch progress, success and failure are not in this return value; they arrive through
        // the listener.
        return liveRoom;
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_loading, null);
    }
}
