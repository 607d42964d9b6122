/*
 * Runs task items one at a time in insertion order. The items sit in a doubly linked chain behind
 * an empty head item, and a pointer marks the current item. start moves the pointer and calls run
 * on the item, which must later call setResult, setError or setCancel. That call reaches
 * setItemFinish on the main looper, which asks the queue listener whether to pause and otherwise
 * runs the next item. Passing the last item marks the queue Completed and notifies the listener.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.context.LPError;

/**
 * 简单队列，进行多任务依次串行执行
 */

public class LPSDKTaskQueue {

    public interface LPTaskQueueListener {
        void onTaskQueueShouldStart(LPSDKTaskQueue queue);

        void onTaskQueueFinished(LPSDKTaskQueue queue);

        /**
         * Called after each finished item. Returning true leaves the pointer on that item and the
         * state Paused, so resume continues with the item after it.
         */
        boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, TaskItem item);
    }

    public interface LPTaskItemListener {
        void onTaskShouldRun(TaskItem item);

        void onTaskCompleted(TaskItem item);
    }

    public enum TaskQueueState {
        Initial,
        Started,
        Paused,
        Completed
    }

    public abstract static class TaskItem<T> {

        private LPSDKTaskQueue.LPTaskItemListener listener;
        private LPSDKTaskQueue parent;
        /**
         * These are the chain links; previous leads back to the head item, which getIndexOfTask
         * counts.
         */
        private TaskItem previous;
        private TaskItem next;
        private T result;
        private LPError error;

        public TaskItem(LPTaskItemListener listener) {
            this.listener = listener;
        }

        /**
         * 请勿调用此方法
         */
        public abstract void run();

        public LPError getError() {
            return error;
        }

        public TaskItem getNextTaskItem() {
            return next;
        }

        public TaskItem getPreviousTaskItem() {
            return previous;
        }

        public LPSDKTaskQueue getQueue() {
            return parent;
        }

        public T getResult() {
            return result;
        }

        /**
         * Runs the onCancel hook, then finishes the item as a result would. With no parent, as
         * after stop clears it, only the hook runs.
         */
        public final void setCancel() {
            onCancel();
            if (parent != null) {
                parent.setItemCancelled(this);
            }
        }

        public void onCancel() {

        }

        /**
         * An error still finishes the item, so the queue moves on unless the queue listener reads
         * getError and pauses.
         */
        public final void setError(LPError error) {
            this.error = error;
            if (parent != null) {
                parent.setItemFinish(this);
            }
        }

        public final void setResult(T result) {
            this.result = result;
            this.error = null;
            if (parent != null) {
                parent.setItemFinish(this);
            }
        }
    }

    /**
     * The pointer is the tail while items are added before start, the running or just finished
     * item once started, and null after the last item has run.
     */
    private TaskItem pointTaskItem;
    private TaskQueueState state = TaskQueueState.Initial;
    private TaskItem<Object> taskQueue;
    private LPTaskQueueListener listener;
    private int mTaskCount = 0;

    public LPSDKTaskQueue(LPTaskQueueListener listener) {
        this.listener = listener;
        taskQueue = new EmptyTaskItem(this, null);
        this.pointTaskItem = taskQueue;
    }

    private void runTaskItem(TaskItem item) {
        if (item == null) {
            state = TaskQueueState.Completed;
            if (listener != null) {
                listener.onTaskQueueFinished(this);
            }
            return;
        }
        if (item.listener != null) {
            item.listener.onTaskShouldRun(item);
        }
        // A throwing run is only logged, and the queue stays on that item until it reports or
        // retry runs it again.
        try {
            item.run();
        } catch (Exception e) {
            LPLogger.e(e);
        }
    }

    private void setItemCancelled(TaskItem item) {
        setItemFinish(item);
    }

    private void setItemFinish(TaskItem item) {
        // Finishing is handled on the main thread, so a call from another thread re-posts itself,
        // and the next item's run starts there.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> setItemFinish(item));
            return;
        }
        // Ignores reports from any item other than the current one, such as a second setResult on
        // an item already passed.
        if (pointTaskItem != item) {
            return;
        }

        if (item.listener != null) {
            item.listener.onTaskCompleted(item);
        }
        boolean shouldPause = false;
        if (listener != null) {
            shouldPause = listener.areYouNeedPauseTheTaskQueue(this, item);
        }
        if (!shouldPause) {
            this.pointTaskItem = pointTaskItem.next;
            runTaskItem(pointTaskItem);
        } else {
            state = TaskQueueState.Paused;
        }
    }

    /**
     * 要在quene初始化完成之前插入。
     * 入口有检查。
     */
    public <T> void addTaskItem(TaskItem<T> taskItem) {
        // Links the item after the pointer and moves the pointer onto it. This appends only while
        // the pointer is the tail, as it is before start.
        if (state != TaskQueueState.Initial && state != TaskQueueState.Paused) {
            throw new IllegalStateException("Cannot add task item while state is not initial");
        }

        if (taskItem.parent != null && taskItem.parent != this) {
            throw new IllegalArgumentException("item has parent.");
        }
        this.pointTaskItem.next = taskItem;
        taskItem.previous = this.pointTaskItem;
        taskItem.next = null;
        taskItem.parent = this;

        this.pointTaskItem = taskItem;
        mTaskCount++;
    }

    /**
     * 支持暂停后插入，但顺序往后延。
     */
    public <T> void appendTaskItemAtTailDuringProcessing(TaskItem<T> item) {
        if (state != TaskQueueState.Initial && state != TaskQueueState.Paused) {
            throw new IllegalStateException("Cannot add task item while state is not initial");
        }

        if (item.parent != null && item.parent != this) {
            throw new IllegalArgumentException("item has parent.");
        }
        // Walks to the last link so the item runs after every pending one; the pointer and state
        // stay unchanged.
        TaskItem pTask = pointTaskItem;
        while (pTask.next != null) {
            pTask = pTask.next;
        }

        pTask.next = item;
        item.previous = pTask;
        item.parent = this;
        mTaskCount++;
    }

    /**
     * Counts links back to the head item, which is index 0. For items added A then B, A is 1 and B
     * is 2.
     */
    public int getIndexOfTask(TaskItem item) {
        int index = 0;

        while (item.previous != null) {
            item = item.previous;
            index++;
        }

        return index;
    }

    public TaskItem getPointTaskItem() {
        return pointTaskItem;
    }

    public TaskQueueState getState() {
        return state;
    }

    public int getTaskCount() {
        return mTaskCount;
    }

    /**
     * Only changes the state; setItemFinish does not read it.
     */
    public void pause() {
        if (pointTaskItem == null) {
            return;
        }
        state = TaskQueueState.Paused;
    }

    /**
     * 回到起始位置，所有item的状态不变
     */
    public void restart() {
        pointTaskItem = taskQueue;
        state = TaskQueueState.Initial;
        start();
    }

    public void resume() {
        start();
    }

    /**
     * Clears the current item's error and runs it again without moving the pointer or changing the
     * state.
     */
    public void retry() {
        pointTaskItem.error = null;
        runTaskItem(pointTaskItem);
    }

    /**
     * From Initial the pointer rewinds to the head and the listener is told to start. From Paused
     * it advances from the item left finished to the next one.
     */
    public void start() {
        if (state == TaskQueueState.Started) {
            return;
        }
        if (state == TaskQueueState.Completed) {
            return;
        }
        if (state == TaskQueueState.Initial) {
            pointTaskItem = taskQueue;
            if (listener != null) {
                listener.onTaskQueueShouldStart(this);
            }
        }

        state = TaskQueueState.Started;
        pointTaskItem = pointTaskItem.next;
        runTaskItem(pointTaskItem);
    }

    public void stop() {

        // Each item's parent is cleared before setCancel, so cancelling only calls onCancel and
        // never re-enters setItemFinish.
        pointTaskItem = taskQueue.next;
        while (pointTaskItem != null) {
            TaskItem tempItem = pointTaskItem;
            pointTaskItem = pointTaskItem.next;
            tempItem.previous = null;
            tempItem.next = null;
            tempItem.parent = null;
            tempItem.result = null;
            tempItem.listener = null;
            tempItem.error = null;
            tempItem.setCancel();
        }
        pointTaskItem = taskQueue;
        state = TaskQueueState.Initial;
    }
}
