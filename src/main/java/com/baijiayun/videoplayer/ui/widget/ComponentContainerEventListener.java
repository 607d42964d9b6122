/*
 * Relays a component's event first to the container's own listener and then to its dispatcher,
 * which delivers it to the components the key filter accepts. The bundle's private_event string is
 * kept on the container as shared state, and the filter lambda reads it.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;

import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;

class ComponentContainerEventListener implements IComponentEventListener {

    final ComponentContainer componentContainer;

    ComponentContainerEventListener(ComponentContainer componentContainer) {
        this.componentContainer = componentContainer;
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // A null bundle leaves the previous key in place, so the filter reuses the key of the last
        // event that had a bundle.
        if (bundle != null) {
            componentContainer.key = bundle.getString("private_event");
        }
        if (componentContainer.onComponentEventListener != null) {
            componentContainer.onComponentEventListener.onReceiverEvent(eventCode, bundle);
        }
        if (componentContainer.eventDispatcher != null) {
            componentContainer.eventDispatcher.dispatchComponentEvent(component -> {
                // A null or empty key matches every component; otherwise only components whose
                // getKey equals the key receive the event.
                if (TextUtils.isEmpty(componentContainer.key) || component.getKey().equals(componentContainer.key)) {
                    return true;
                }
                return false;
            }, eventCode, bundle);
        }
    }
}
