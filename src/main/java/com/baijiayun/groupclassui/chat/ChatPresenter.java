/*
 * Keeps a local list of chat messages that the view reads by position, sends user input to the
 * live room's chat view model, and turns locally sent images into placeholder entries until the
 * server echoes them back. setRouter must run before subscribe or any send, since nearly every
 * method goes through the router. Received messages, the online-user count and the forbid-all
 * status arrive on the main thread and are pushed to the view. destroy disposes every subscription
 * and nulls the router, listener and upload queue, so later calls into the presenter fail.
 */
package com.baijiayun.groupclassui.chat;

import android.text.TextUtils;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class ChatPresenter implements IChatContract.Presenter {

    IChatContract.View listener;
    IRouter router;

    /**
     * Holds server messages and UploadingImageModel placeholders in display order; an index here
     * is the view's item position.
     */
    private List<IMessageModel> messageModelList = new CopyOnWriteArrayList<>();

    /**
     * FIFO of images this user is sending; only the head is uploaded, and an item leaves the queue
     * only when its echo arrives.
     */
    private LinkedBlockingQueue<UploadingImageModel> imageMessageUploadingQueue;

    /**
     * Trimming runs before each received message is added, so the list can briefly hold 501
     * entries.
     */
    private static final int DEFAULT_MESSAGE_POOL_SIZE = 500;

    private Disposable msgChangeDisposable;
    private Disposable msgChangeDisposable2;
    private Disposable msgReceiveTranslateDisposable;
    private Disposable onlineUserDisposable;
    private Disposable forbidAllChatDisposable;

    private OnChatFilterListener mOnChatFilterListener;

    ChatPresenter(IChatContract.View listener) {
        this.listener = listener;
        imageMessageUploadingQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Uploads the head only while its upload URL is empty; a head that already has a URL is
     * waiting for its echo, so nothing starts, and an empty queue does nothing.
     */
    final void continueUploadQueue() {
        UploadingImageModel topItem = imageMessageUploadingQueue.peek();
        if (topItem != null && TextUtils.isEmpty(topItem.getUploadUrl())) {
            router.getLiveRoom().getDocListVM().uploadImageWithProgress(topItem.getUrl(), this, new ImageUploadCallback(this, topItem));
        }
    }

    /**
     * Removes the oldest entries from the front; with 503 entries the loop runs three times,
     * leaving 500. A true result tells the caller that positions shifted, so a single-item insert
     * notice would be wrong.
     */
    private boolean trimMessagePool() {
        if (messageModelList.size() > DEFAULT_MESSAGE_POOL_SIZE) {
            for (int i = messageModelList.size() - DEFAULT_MESSAGE_POOL_SIZE; i > 0; i--) {
                messageModelList.remove(0);
            }
            return true;
        } else {
            return false;
        }
    }

    void closeChatWindow() {
        router.getSubjectByKey(EventKey.DisplayChat).onNext(false);
    }

    @Override
    public void destroy() {
        this.router = null;
        this.listener = null;
        LPRxUtils.dispose(msgChangeDisposable);
        LPRxUtils.dispose(msgChangeDisposable2);
        LPRxUtils.dispose(msgReceiveTranslateDisposable);
        LPRxUtils.dispose(onlineUserDisposable);
        LPRxUtils.dispose(forbidAllChatDisposable);
        if (imageMessageUploadingQueue != null) {
            imageMessageUploadingQueue.clear();
        }
        imageMessageUploadingQueue = null;
        messageModelList.clear();
        mOnChatFilterListener = null;
    }

    void forbidChat(boolean forbidStatus) {
        router.getLiveRoom().requestForbidAllChat(forbidStatus);
    }

    public IUserModel getCurrentUser() {
        return router.getLiveRoom().getCurrentUser();
    }

    boolean getForbidAllChatStatus() {
        return router.getLiveRoom().getForbidAllChatStatus();
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    IMessageModel getMessage(int position) {
        if (position >= 0 && position < messageModelList.size()) {
            return messageModelList.get(position);
        }
        return null;
    }

    int getMessageCount() {
        return messageModelList.size();
    }

    int getOnlineUserCount() {
        return router.getLiveRoom().getOnlineUserVM().getUserCount();
    }

    /**
     * Retries the head item, which only uploads if it still has no upload URL.
     */
    void reUploadImage() {
        continueUploadQueue();
    }


    void sendEmojiMessage(String key) {
        router.getLiveRoom().getChatVM().sendEmojiMessage(key);
    }

    void sendImageMessage(String path) {
        // The placeholder is shown at once as the user's own message, before any upload finishes.
        UploadingImageModel messageModel = new UploadingImageModel(path, getCurrentUser(), null);
        imageMessageUploadingQueue.offer(messageModel);
        messageModelList.add(messageModel);
        // The placeholder was just appended, so the last index is where it appears.
        listener.notifyMessageItemInsert(getMessageCount() - 1, true);
        // An image behind another waits until the one ahead is echoed (or retried by the user).
        if (imageMessageUploadingQueue.peek() == messageModel) {
            continueUploadQueue();
        }
    }

    void sendTextMessage(String text) {
        // A filter that returns true swallows the text and nothing is sent.
        if (mOnChatFilterListener != null && mOnChatFilterListener.onChatFilterListener(text)) {
            return;
        }
        router.getLiveRoom().getChatVM().sendMessage(text);
    }

    @Override
    public void sendTranslateMessage(String originalContent, String originalLang, String sourceLang, String targetLang, String room_name, String path) {
        router.getLiveRoom().getChatVM().sendTranslateMessage(originalContent, originalLang, sourceLang, targetLang, room_name, path);
    }

    public void setOnChatFilterListener(OnChatFilterListener onChatFilterListener) {
        mOnChatFilterListener = onChatFilterListener;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
        // The first non-empty snapshot replaces the local list wholesale, then the subscription
        // disposes itself, so later snapshots are ignored; empty ones are filtered out so they
        // cannot end it early.
        msgChangeDisposable = router.getLiveRoom().getChatVM().getObservableOfNotifyDataChange()
                .filter((List<IMessageModel> data) -> data.size() > 0).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    messageModelList.clear();
                    messageModelList.addAll(data);
                    listener.notifyMessageDataSetChange();
                    LPRxUtils.dispose(msgChangeDisposable);
                });
        msgChangeDisposable2 = router.getLiveRoom().getChatVM().getObservableOfReceiveMessage().observeOn(AndroidSchedulers.mainThread()).subscribe(messageModel -> {
            // Trim first so the new message lands at the last index used for the insert notice.
            boolean listReshaped = trimMessagePool();
            messageModelList.add(messageModel);

            // An image from the current user may be the echo of a queued upload; it is matched by
            // comparing the queued upload URL with the message URL.
            if (messageModel.getMessageType() == LPConstants.MessageType.Image &&
                    messageModel.getFrom().equals(router.getLiveRoom().getCurrentUser())) {
                //check has uploading image to contain
                UploadingImageModel receivedImage = null;
                for (UploadingImageModel imageModel : imageMessageUploadingQueue) {
                    if (imageModel.getUploadUrl() != null && imageModel.getUploadUrl().equals(messageModel.getUrl())) {
                        receivedImage = imageModel;
                        break;
                    }
                }
                if (receivedImage != null) {
                    // Dropping the placeholder and moving to the next queued image keeps uploads
                    // strictly one at a time.
                    imageMessageUploadingQueue.remove(receivedImage);
                    //remove uploadingImageModel
                    messageModelList.remove(receivedImage);
                    listReshaped = true;
                    continueUploadQueue();
                }
            }
            // Any trim or placeholder removal forces a full refresh; otherwise the view gets an
            // insert at the last index, flagged true when the sender is the current user.
            if (listReshaped) {
                listener.notifyMessageDataSetChange();
            } else {
                listener.notifyMessageItemInsert(getMessageCount() - 1, messageModel.getFrom().equals(router.getLiveRoom().getCurrentUser()));
            }
        });
        msgReceiveTranslateDisposable = router.getLiveRoom().getChatVM().getObservableOfReceiveTranslateMessage().observeOn(AndroidSchedulers.mainThread()).subscribe(translateMessage -> {
            listener.notifyTranslateMessage(translateMessage);
        });
        onlineUserDisposable = router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser().observeOn(AndroidSchedulers.mainThread()).subscribe(users -> {
            listener.notifyOnlineUserCountChange();
        });
        forbidAllChatDisposable = router.getLiveRoom().getObservableOfForbidAllChatStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            listener.notifyForbidStatus(aBoolean);
        });
    }

    /**
     * Finds the message whose sender id joined with its time in milliseconds equals messageId and
     * whose content occurs in the translation's content; for user id "12" at time 1000 the key is
     * "121000". Returns the matched index, or -1 when none matches.
     */
    public int translateMessage(LPMessageTranslateModel translateMessage) {
        int i;
        for (i = 0; i < messageModelList.size(); i++) {
            if ((messageModelList.get(i).getFrom().getUserId() + messageModelList.get(i).getTime().getTime()).equals(translateMessage.messageId) && translateMessage.content.contains(messageModelList.get(i).getContent()))
                break;
        }
        if (i >= 0 && i < messageModelList.size()) {
            // The matched entry is cast to LPMessageModel so its content can be changed.
            LPMessageModel mItem = (LPMessageModel) messageModelList.get(i);

            // Code 0 appends the translated result after a separator, code 1 appends a failure
            // text, and any other code leaves the content unchanged while still returning the
            // index.
            switch (translateMessage.code) {
                case 0:
                    mItem.setContent(mItem.getContent() + "-@translate@-" + translateMessage.result);
                    break;
                case 1:
                    String result;
                    // A default locale country of CN picks the Chinese failure text; every other
                    // country gets the English one.
                    if (Locale.getDefault().getCountry().equalsIgnoreCase("cn"))
                        result = "翻译失败";
                    else
                        result = "Translate Fail!";
                    mItem.setContent(mItem.getContent() + "-@translate@-" + result);
                    break;
            }
            // The content was already changed in place; set stores the same object back at i.
            messageModelList.set(i, mItem);
            return i;

        } else
            return -1;
    }

}
