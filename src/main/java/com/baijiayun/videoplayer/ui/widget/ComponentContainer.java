/*
 * Keeps the components in one list, in the order they were added. That list fixes both the drawing
 * order, with later components on top, and the order in which events reach them. Each component
 * gets the container's internal listener rather than a direct line to the player. Touches on the
 * container go through a GestureDetector, whose listener passes them on through the
 * EventDispatcher.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the UI components drawn over the player. Player events go to every component; an event a
 * component sends goes to the container's listener and to the components it is meant for (by key).
 */
public class ComponentContainer extends FrameLayout {
    String key;
    /**
     * Set by BaseVideoView; the internal listener forwards component events to it.
     */
    IComponentEventListener onComponentEventListener;
    final EventDispatcher eventDispatcher = new EventDispatcher();
    boolean mGestureEnable = true;
    private final GestureDetector gestureDetector;
    /**
     * One shared instance for all components, created with the container.
     */
    private final IComponentEventListener internalListener = new ComponentContainerEventListener(this);

    public ComponentContainer(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ComponentContainerGestureListener(this));
    }

    public void addComponent(IComponent component) {
        // The component joins the event list before its view is added. Adding the same component
        // twice throws from addView, since a view can have only one parent, but only after the
        // component has already been added to the list a second time.
        eventDispatcher.components.add(component);
        component.setComponentEventListener(internalListener);
        addView(component.getView());
    }

    public void setOnComponentEventListener(IComponentEventListener listener) {
        onComponentEventListener = listener;
    }

    public void setGestureEnable(boolean enable) {
        mGestureEnable = enable;
    }

    public void dispatchPlayEvent(int eventCode, Bundle bundle) {
        // Every component sees every player event, in add order, and all of them get the same
        // Bundle object.
        for (IComponent component : eventDispatcher.components) {
            component.onPlayerEvent(eventCode, bundle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns the detector's result. If the down event is not consumed, Android sends this
        // view no further events of that gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /** A piece of UI over the player. */
    public interface IComponent {
        String getKey();

        android.view.View getView();

        void setComponentEventListener(IComponentEventListener listener);

        void onPlayerEvent(int eventCode, Bundle bundle);

        void onComponentEvent(int eventCode, Bundle bundle);

        void onGesture(int gesture, MotionEvent e);
    }

    /**
     * Decides for each component whether a component event is delivered to it.
     */
    interface ComponentFilter {
        boolean filter(IComponent component);
    }

    /** Sends component events and touch gestures to the components. */
    static class EventDispatcher {
        static final int GESTURE_DOWN = 1, GESTURE_SINGLE_TAP = 2, GESTURE_DOUBLE_TAP = 3, GESTURE_SCROLL = 4;
        final List<IComponent> components = new ArrayList<>();

        void dispatchComponentEvent(ComponentFilter filter, int eventCode, Bundle bundle) {
            for (IComponent component : components) {
                // The filter is asked once per component for each event, in list order.
                if (filter.filter(component)) component.onComponentEvent(eventCode, bundle);
            }
        }

        private void gesture(int gesture, MotionEvent e) {
            for (IComponent component : components) component.onGesture(gesture, e);
        }

        void dispatchTouchEventOnDown(MotionEvent e) {
            gesture(GESTURE_DOWN, e);
        }

        void dispatchTouchEventOnSingleTabUp(MotionEvent e) {
            gesture(GESTURE_SINGLE_TAP, e);
        }

        void dispatchTouchEventOnDoubleTabUp(MotionEvent e) {
            gesture(GESTURE_DOUBLE_TAP, e);
        }

        void dispatchTouchEventOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only the latest event is passed on; the first event and the scroll distances are
            // dropped, so components must work out movement themselves.
            gesture(GESTURE_SCROLL, e2);
        }
    }
}
