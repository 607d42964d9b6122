/*
 * Provides a task item whose run does nothing; the queue creates one as the empty head of its
 * chain.
 */
package com.baijiayun.livecore.utils;

class EmptyTaskItem extends LPSDKTaskQueue.TaskItem<Object> {
    final LPSDKTaskQueue queue;

    EmptyTaskItem(LPSDKTaskQueue queue, LPSDKTaskQueue.LPTaskItemListener listener) {
        super(listener);

        this.queue = queue;
    }

    @Override
    public void run() {

    }
}
