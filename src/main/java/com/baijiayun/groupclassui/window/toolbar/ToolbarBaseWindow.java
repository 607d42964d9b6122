/*
 * Base for toolbar popup windows: it pulls the router and lifecycle from the hosting
 * GroupClassActivity, registers itself as a lifecycle observer and clears those references when
 * the activity is destroyed. Subclasses set view and plus.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;

import java.util.HashMap;

public class ToolbarBaseWindow implements LifecycleObserver {
    public HashMap<Integer, Integer> imageIds;
    protected View view;
    protected QueryPlus plus;
    /**
     * -1 marks that no label has been highlighted; the text size listeners read and update it.
     */
    public int lastImageId = -1;
    public IRouter iRouter;
    public Context context;
    public Lifecycle lifecycle;

    public ToolbarBaseWindow(Context context) {
        // With any other context the router, context and lifecycle stay null.
        if (context instanceof GroupClassActivity) {
            GroupClassActivity activity = (GroupClassActivity) context;
            this.iRouter = activity.getRouter();
            this.context = context;
            this.lifecycle = activity.getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    public View getView() {
        return view;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(){
        // Unregisters before nulling lifecycle, since the null field could no longer reach the
        // observer list.
        lifecycle.removeObserver(this);
        lifecycle = null;
        context = null;
        iRouter = null;
    }

    public void showToast(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
