/*
 * Static UI settings the host app can change: the resolution used after reconnecting and a share
 * hook.
 */
package com.baijiayun.groupclassui;

import android.content.Context;

import com.baijiayun.groupclassui.expression.ShareResult;
import com.baijiayun.groupclassui.util.ShareGroupClassModel;
import com.baijiayun.livecore.context.LPConstants;

import java.util.ArrayList;

/**
 * Settings of the class room UI that the host app may change.
 */
public class InteractiveClassUI {

    /**
     * The capture definition set again on the room after a reconnect.
     */
    public static LPConstants.LPResolutionType defaultResolution = LPConstants.LPResolutionType.LOW;

    /**
     * Supplies the items the share choice lists and receives the chosen result along with a
     * context.
     */
    public interface OnShareListener {
        ArrayList<? extends ShareGroupClassModel> getShareList();

        void onShareClicked(Context context, ShareResult shareResult);
    }
}
