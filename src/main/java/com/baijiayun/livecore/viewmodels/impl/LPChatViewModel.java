/*
 * Holds the room's chat message list and sends text, emoji and image messages through the chat
 * server. The constructor loads the login model's message history, starts a chat task queue and
 * subscribes to the server's message, translation and self-forbid streams. An incoming message is
 * parsed, filtered by whisper visibility and moved to the main thread. There it is appended,
 * re-emitted on its own, trimmed to the pool size, and then the whole list is pushed to the
 * data-change subject. Each send path checks the sender's own forbid state, the room-wide forbid
 * and student-to-student private chat, and reports a refusal through the room error listener
 * instead of sending.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.os.Build;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.utils.LPChatMessageParser;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.ChatVM;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LPChatViewModel extends LPBaseViewModel implements ChatVM {

    /**
     * Default cap on messageList; setMessagePoolSize replaces it with a value clamped to
     * 100..1000.
     */
    private final static int DEFAULT_MESSAGE_POOL_SIZE = 500;
    private int messagePoolSize = DEFAULT_MESSAGE_POOL_SIZE;
    Disposable notifyDataChangeSubscription;
    private PublishSubject<IMessageModel> receiveMessageSubject;
    private Disposable receiveMessageSubscription;
    private PublishSubject<LPMessageTranslateModel> receiveTranslateMessageSubject;
    private Disposable translateMessageSubscription;
    private Disposable forbidChatSubscription;
    /**
     * A BehaviorSubject, so a new subscriber at once gets the latest list; every emission is the
     * same live messageList object.
     */
    BehaviorSubject<List<IMessageModel>> notifyDataChangeSubject;
    /**
     * Mutated on the main thread by onMessageReceived; getMessageList hands out this same object,
     * so callers see later additions and trims.
     */
    ArrayList<IMessageModel> messageList = new ArrayList<>();
    private LPSDKTaskQueue taskQueue;
    LPChatMessageParser messageParser;
    /**
     * Written from the self-forbid subject and read by isChatForbidden; it starts false until the
     * subject emits.
     */
    private boolean isForbidChat = false;

    public LPChatViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
        // Order matters: initData must create the subjects and messageParser before
        // subscribeObservers wires streams that use them.
        initData();
        initTaskQueue();
        subscribeObservers();
    }

    private void initTaskQueue() {
        // The queue gets a listener holding this view model and is started at once; destroy stops
        // it.
        taskQueue = getLPSDKContext().createChatTaskQueue(new ChatTaskQueueListener(this));
        taskQueue.start();
    }

    private void initData() {
        receiveMessageSubject = PublishSubject.create();
        notifyDataChangeSubject = BehaviorSubject.create();
        receiveTranslateMessageSubject = PublishSubject.create();
        messageParser = new LPChatMessageParser(getLPSDKContext().getExpressions());
        // Either the chat login model or its list may be null; then the history stays empty.
        if (getLPSDKContext().getChatLoginModel() != null && getLPSDKContext().getChatLoginModel().messageList != null) {
            List<LPMessageModel> chatList = getLPSDKContext().getChatLoginModel().messageList;
            // Walks the history backwards, so its order is reversed: a login list [a, b, c]
            // becomes messageList [c, b, a]. The history is not trimmed to the pool size here.
            for (int i = chatList.size() - 1; i >= 0; i--) {
                LPMessageModel messageModel = chatList.get(i);
                messageModel.parse(messageParser);
                messageList.add(messageModel);
            }
        }
    }

    /**
     * Removes from index 0, the oldest end, until size equals messagePoolSize, and returns whether
     * anything was removed. Example: with 503 messages and a pool of 500, count is 3 and three
     * front entries go, leaving 500.
     */
    private boolean trimMessagePool() {
        if (messageList.size() <= messagePoolSize) {
            return false;
        }
        int count = messageList.size() - messagePoolSize;
        for (int i = count; i > 0; i--) {
            messageList.remove(0);
        }
        return true;
    }

    /**
     * 检测发送的消息是否包含反馈问题的关键词，如果包含，收集一些诊断信息随消息一起发送
     */
    private HashMap<String, String> collectDebugInfo(String message) {
        // The document and slide keyword group is tested first and wins if both groups match. "白"
        // counts only when "明白" appears nowhere in the message, and "卡" only when neither "卡片" nor
        // "不卡" appears. A message matching neither group returns null, so no extra parameters are
        // sent.
        if ((message.contains("白") && !message.contains("明白")) || message.contains("漏") || message.contains("没了")
                || message.contains("看不") || message.contains("课件") || message.contains("文档") ||
                message.contains("讲义") || message.contains("ppt")) {
            HashMap<String, String> params = new HashMap<>();
            // If gathering throws, the trace is printed and the partly filled map is still
            // returned, so sending goes ahead.
            try {
                params.put("ppt_url", getLPSDKContext().getCurrentPPTUrl());
                params.put("failed_ppt_urls", LPJsonUtils.toString(getLPSDKContext().getPPTLoadFailRecord()));
                addDeviceInfo(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return params;
        } else if ((message.contains("卡") && !message.contains("卡片") && !message.contains("不卡")) || message.contains("没声")
                || message.contains("黑") || message.contains("听不")) {
            HashMap<String, String> params = new HashMap<>();
            try {
                LPDebugViewModel debugViewModel = getLPSDKContext().getGlobalVM().getDebugViewModel();
                // Link info is added only when a debug view model exists; device info is added
                // either way.
                if (debugViewModel != null) {
                    String info = LPJsonUtils.toString(debugViewModel.getLinkInfo());
                    params.put("link_info", info);
                }
                addDeviceInfo(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return params;
        }
        return null;
    }

    private void subscribeObservers() {
        // Parsing and filtering run on the server stream's thread before observeOn, so only
        // visible messages reach the main thread where the list is changed.
        receiveMessageSubscription = getLPSDKContext().getChatServer().getObservableOfReceiveMessage()
                .map(this::parseMessage)
                .filter((Predicate<LPMessageModel>) this::isMessageVisible)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPMessageModel>) this::onMessageReceived);

        translateMessageSubscription = getLPSDKContext().getChatServer().getObservableOfReceiveTranslateMessage()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onTranslateMessageReceived);

        // No observeOn here, so isForbidChat is set on whatever thread the subject emits on.
        forbidChatSubscription = getLPSDKContext().getGlobalVM().getPublishSubjectForbidChatSelf()
                .subscribe(this::setForbidChat);
    }

    private void unSubscribeObservers() {
        // Completing the subjects ends the flows handed to callers; the upstream subscriptions are
        // disposed after that.
        receiveMessageSubject.onComplete();
        notifyDataChangeSubject.onComplete();
        receiveTranslateMessageSubject.onComplete();
        LPRxUtils.dispose(receiveMessageSubscription);
        LPRxUtils.dispose(forbidChatSubscription);
        LPRxUtils.dispose(notifyDataChangeSubscription);
        LPRxUtils.dispose(translateMessageSubscription);
    }

    /**
     * 是否禁言，不能仅根据forbidAllStatus判断，全体禁言不会影响老师助教
     *
     * @return true or false
     */
    public boolean isChatForbidden() {
        // Teachers and assistants, including group ones, are never treated as forbidden, whatever
        // isForbidChat holds.
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            return false;
        }
        return isForbidChat;
    }

    @Override
    public void destroy() {
        unSubscribeObservers();
        messageList.clear();
        if (taskQueue != null) {
            taskQueue.stop();
        }
        // Nulling the queue makes a repeated destroy skip stop().
        taskQueue = null;
    }

    @Override
    public List<IExpressionModel> getExpressions() {
        // Returns a new list, so callers can change it without touching the context's expressions.
        return new ArrayList<>(getLPSDKContext().getExpressions());
    }

    @Override
    public IMessageModel getMessage(int position) {
        // An out-of-range position gives null instead of throwing.
        if (position >= 0 && position < messageList.size()) {
            return messageList.get(position);
        }
        return null;
    }

    @Override
    public int getMessageCount() {
        return messageList.size();
    }

    @Override
    public List<IMessageModel> getMessageList() {
        return messageList;
    }

    @Override
    public io.reactivex.Flowable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        // LATEST backpressure: a slow subscriber receives only the newest list, and skipped
        // updates are dropped.
        return notifyDataChangeSubject.toFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }

    @Override
    public io.reactivex.Flowable<IMessageModel> getObservableOfReceiveMessage() {
        // The same LATEST policy applies, so a slow consumer can miss individual messages.
        return receiveMessageSubject.toFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        return receiveTranslateMessageSubject;
    }

    @Override
    public boolean isLiveCanWhisper() {
        LPEnterRoomNative.LPPartnerConfig config = getLPSDKContext().getPartnerConfig();
        // Whispering is allowed when there is no partner config; otherwise only when the flag
        // equals 1.
        return config == null || config.isLiveCanWhisper == 1;
    }

    @Override
    public void sendEmojiMessage(String emoji) {
        sendEmojiMessageToUser(null, emoji);
    }

    @Override
    public void sendEmojiMessageToUser(IUserModel to, String emoji) {
        // A null or empty emoji is dropped silently, without an error.
        if (TextUtils.isEmpty(emoji))
            return;
        if (isChatForbidden()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "您已经被禁言了"));
            return;
        }
        // When the recipient is a teacher or assistant, the forbid-all and private-chat checks are
        // skipped, so a student can still message them privately during forbid-all; the own-forbid
        // check above still applies.
        if (!isTeacherOrAssistantUser(to)) {
            // Here forbid-all blocks only Student and Visitor senders; other user types pass.
            if (getLPSDKContext().getGlobalVM().getForbidAllStatus() && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "禁言状态不能发送消息"));
                return;
            }
            // Blocks only a Student privately messaging a Student or Visitor; a public message (to
            // is null) passes, and so does a Visitor sender.
            if (to != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student && (to.getType() == LPConstants.LPUserType.Student || to.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "学生不能与学生私聊"));
                return;
            }
        }
        // The parser gets a size of zero by zero for emoji content; no 140-character cut or debug
        // info is applied on this path.
        getLPSDKContext().getChatServer().sendMessage(emoji, messageParser.getDataFromContent(emoji, 0, 0),
                getLPSDKContext().getCurrentUser(), to, null);
    }

    @Override
    public void sendImageMessage(String imageContent, int width, int height) {
        sendImageMessageToUser(null, imageContent, width, height);
    }

    @Override
    public void sendImageMessageToUser(IUserModel to, String imageContent, int width, int height) {
        // A zero width or height sends the content through the text path instead, which adds the
        // emptiness check, the 140-character cut and keyword debug info.
        if (width == 0 || height == 0) {
            sendMessageToUser(to, imageContent);
            return;
        }
        if (isChatForbidden()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "您已经被禁言了"));
            return;
        }
        if (!isTeacherOrAssistantUser(to)) {
            if (getLPSDKContext().getGlobalVM().getForbidAllStatus() && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "禁言状态不能发送消息"));
                return;
            }
            if (to != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student && (to.getType() == LPConstants.LPUserType.Student || to.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "学生不能与学生私聊"));
                return;
            }
        }
        getLPSDKContext().getChatServer().sendMessage(imageContent, messageParser.getDataFromContent(imageContent, width, height),
                getLPSDKContext().getCurrentUser(), to, null);
    }

    @Override
    public void sendMessage(String message) {
        sendMessageToUser(null, message);
    }

    @Override
    public void sendMessageToUser(IUserModel to, String message) {
        if (TextUtils.isEmpty(message))
            return;
        if (isChatForbidden()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "您已经被禁言了"));
            return;
        }
        if (!isTeacherOrAssistantUser(to)) {
            if (getLPSDKContext().getGlobalVM().getForbidAllStatus() && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "禁言状态不能发送消息"));
                return;
            }
            if (to != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student && (to.getType() == LPConstants.LPUserType.Student || to.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "学生不能与学生私聊"));
                return;
            }
        }
        // The cut to 140 UTF-16 units comes after all checks, and collectDebugInfo sees only the
        // cut text, so keywords beyond it are ignored.
        if (message.length() > 140)
            message = message.substring(0, 140);
        getLPSDKContext().getChatServer().sendMessage(message, getLPSDKContext().getCurrentUser(), to, null, collectDebugInfo(message));
    }

    @Override
    public void sendTranslateMessage(String text, String fromLanguage, String toLanguage,
                                     String fromUserId, String toUserId, String translateId) {
        // Translation requests skip every forbid check and are forwarded unchanged.
        getLPSDKContext().getChatServer().sendTranslateMessage(text, fromLanguage, toLanguage, fromUserId, toUserId, translateId);
    }

    @Override
    public void setMessagePoolSize(int messagePoolSize) {
        // Clamp examples: 50 becomes 100, 5000 becomes 1000, 300 stays. A smaller pool shrinks the
        // list only when the next message arrives, because trimming happens only there.
        this.messagePoolSize = Math.max(100, Math.min(messagePoolSize, 1000));
    }

    private boolean isMessageVisible(LPMessageModel messageModel) {
        // Public messages always show; private ones show only while isLiveCanWhisper holds. The
        // config is read for each message, so a change affects later messages.
        return isLiveCanWhisper() || !messageModel.isPrivateChat();
    }

    private LPMessageModel parseMessage(LPMessageModel messageModel) {
        // Parses in place and returns the same object, so it fits the stream's map step.
        messageModel.parse(messageParser);
        return messageModel;
    }

    @Override
    public void sendMessage(String message, String sensitiveWordUrl) {
        sendMessageToUser(null, message, sensitiveWordUrl);
    }

    private void onMessageReceived(LPMessageModel message) {
        // The message is appended and emitted before trimming, so for a moment the list can exceed
        // the pool by one; the list notification comes last, after the trim.
        messageList.add(message);
        receiveMessageSubject.onNext(message);
        trimMessagePool();
        notifyDataChangeSubject.onNext(messageList);
    }

    private void addDeviceInfo(HashMap<String, String> params) {
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("version", Build.VERSION.RELEASE);
    }

    private void onTranslateMessageReceived(LPMessageTranslateModel model) {
        receiveTranslateMessageSubject.onNext(model);
    }

    private void setForbidChat(Boolean isForbidChat) {
        this.isForbidChat = isForbidChat;
    }

    private boolean isTeacherOrAssistantUser(IUserModel user) {
        return user != null && (user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant);
    }

    /**
     * Unlike the other send paths, a self-forbid uses error code -15 and text is not cut to 140.
     * As there, forbid-all does not apply to teachers and assistants.
     */
    @Override
    public void sendMessageToUser(IUserModel to, String message, String sensitiveWordUrl) {
        if (TextUtils.isEmpty(message))
            return;
        if (isChatForbidden()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-15L, "您已经被禁言了"));
            return;
        }
        if (!isTeacherOrAssistantUser(to)) {
            // Unlike the other paths, forbid-all is judged by the current user's room role, so
            // every sender who is not a teacher or assistant is blocked, not only Students and
            // Visitors.
            if (getLPSDKContext().getGlobalVM().getForbidAllStatus() && !getLPSDKContext().isTeacherOrAssistant() && !getLPSDKContext().isGroupTeacherOrAssistant()) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "禁言状态不能发送消息"));
                return;
            }
            if (to != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student && (to.getType() == LPConstants.LPUserType.Student || to.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "学生不能与学生私聊"));
                return;
            }
        }
        // Only this path forwards sensitiveWordUrl; the others pass null in that position.
        getLPSDKContext().getChatServer().sendMessage(message, getLPSDKContext().getCurrentUser(), to, sensitiveWordUrl, collectDebugInfo(message));
    }

}
