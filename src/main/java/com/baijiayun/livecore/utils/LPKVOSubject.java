/*
 * Keeps one value and pushes every value set through setParameter to Flowable subscribers. Each
 * subscription wraps a listener that joins a lazily created concurrent queue and leaves it when
 * the subscription is cancelled. setParameter walks that queue synchronously on its own thread.
 * The subscription side reaches the subject only through a weak reference, so a collected subject
 * gives a silent Flowable. Values set before a subscription starts, or set through
 * setParameterWithoutNotify, are never delivered.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds a parameter and notifies registered listeners when it is changed through setParameter.
 * Call newObservableOfParameterChanged to get a Flowable that emits every new value passed to setParameter;
 * setParameterWithoutNotify changes the value without notifying anyone.
 *
 * @param <T> type of the held parameter
 */

public class LPKVOSubject<T> {
    /**
     * Read by getParameter and by each listener call in notifyParameterChanged; nothing locks
     * around it.
     */
    T parameter;

    public LPKVOSubject() {
        this(null);
    }

    public LPKVOSubject(T parameter) {
        this.parameter = parameter;
    }

    /**
     * change the subject parameter and notify all listeners
     */
    public void setParameter(T parameter) {
        this.parameter = parameter;
        notifyParameterChanged();
    }

    /**
     * change the parameter ,and it won't notify the object who is interest the obervable of the parameter change
     */
    public void setParameterWithoutNotify(T parameter) {
        this.parameter = parameter;
    }


    /**
     * Listens for parameter updates
     */
    protected interface OnParameterChangedListener<T> {
        void onParameterChanged(T parameter);
    }

    /**
     * May hold the same listener more than once, and then it is called once per entry;
     * unregistering removes a single entry.
     */
    private ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;

    /**
     * @return a Flowable that emits the parameter each time it is changed through setParameter
     */
    public Flowable<T> newObservableOfParameterChanged() {
        // Each call creates a new Flowable; every subscription registers its own listener and
        // removes it on cancel.
        Flowable<T> observable = Flowable.create(new LPKVOFlowableOnSubscribe<T>(this), BackpressureStrategy.LATEST);
        return observable;
    }

    public T getParameter() {
        return parameter;
    }

    /**
     * notify the listener the parameter  has changed
     */
    void notifyParameterChanged() {
        // The listener queue is created lazily, so with no subscribers it may be null.
        if (mParameterChangedListeners == null || mParameterChangedListeners.size() <= 0)
            return;
        // Iteration runs synchronously on the thread that called setParameter, so listeners and
        // downstream onNext run there. The queue's iterator tolerates listeners being added or
        // removed while it runs.
        Flowable.fromIterable(mParameterChangedListeners).subscribe(it -> {
            it.onParameterChanged(getParameter());
        });
    }

    protected void unregisterParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners == null)
            return;
        mParameterChangedListeners.remove(listener);
    }

    protected void registerParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners == null)
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();
        // The queue is created even when the listener is null, and the null listener is not added.
        if (listener == null)
            return;
        mParameterChangedListeners.add(listener);
    }

    protected static class LPKVOFlowableOnSubscribe<T> implements FlowableOnSubscribe<T> {
        /**
         * Held weakly so that a live subscription does not keep the subject reachable.
         */
        WeakReference<LPKVOSubject> mParameter;

        LPKVOFlowableOnSubscribe(LPKVOSubject parameter) {
            this.mParameter = new WeakReference(parameter);
        }

        @Override
        public void subscribe(FlowableEmitter<T> e) {
            LPKVOSubject theParameter = mParameter.get();
            // If the subject has already been collected, the subscription gets no events and never
            // completes.
            if (theParameter == null)
                return;
            // With BackpressureStrategy.LATEST, a downstream that has not requested more keeps
            // only the newest pending value, and earlier ones are dropped.
            OnParameterChangedListener listener = (params) -> {
                // Passes on every value given to setParameter; the current value is not emitted
                // when subscribing.
                e.onNext((T) params);
            };
            theParameter.registerParameterChangedListener(listener);
            // Cancelling or disposing the subscription unregisters exactly this listener, so other
            // subscriptions keep receiving values.
            e.setCancellable(() -> {
                if (mParameter == null)
                    return;
                LPKVOSubject theParameter1 = mParameter.get();
                if (theParameter1 == null)
                    return;
                theParameter1.unregisterParameterChangedListener(listener);
            });
        }
    }
}
