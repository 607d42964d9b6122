/*
 * Watches an LPSDKTaskQueue for an LPChatViewModel. When a task item has an error, it asks the
 * queue to pause and schedules a retry one second later on the Android main thread. That timer
 * subscription is stored in the view model's notifyDataChangeSubscription field. When the queue
 * finishes, cached login messages are parsed, appended to the view model's message list and
 * published as a whole through notifyDataChangeSubject.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

class ChatTaskQueueListener implements LPSDKTaskQueue.LPTaskQueueListener {
    final LPChatViewModel chatViewModel;

    ChatTaskQueueListener(LPChatViewModel chatViewModel) {
        this.chatViewModel = chatViewModel;
    }

    @Override
    public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
    }

    @Override
    public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue,
                                               LPSDKTaskQueue.TaskItem taskItem) {
        boolean result = taskItem.getError() != null;
        if (result) {
            // Retry the queue after one second on the main thread
            chatViewModel.notifyDataChangeSubscription = Observable
                    .timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> retryTaskQueue(taskQueue, aLong));
        }
        return result;
    }

    @Override
    public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
        List<LPMessageModel> cachedMessageList =
                chatViewModel.getLPSDKContext().getChatLoginModel().messageList;
        // The loop runs from the last index down to zero, so the cached order is reversed: cached
        // A, B, C are appended as C, B, A.
        for (int i = cachedMessageList.size() - 1; i >= 0; i--) {
            LPMessageModel model = cachedMessageList.get(i);
            model.parse(chatViewModel.messageParser);
            chatViewModel.messageList.add(model);
        }
        chatViewModel.notifyDataChangeSubject.onNext(chatViewModel.messageList);
    }

    private static void retryTaskQueue(LPSDKTaskQueue taskQueue, Long aLong) {
        taskQueue.retry();
    }
}
