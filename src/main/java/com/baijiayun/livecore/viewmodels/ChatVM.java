package com.baijiayun.livecore.viewmodels;

import android.support.annotation.Nullable;

import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

/**
 * 聊天 viewmodel
 * <p>
 * Model：{@link IMessageModel}
 * <p>
 */
public interface ChatVM {
    /**
     * Returns the messages held by this view model. getMessageCount and getMessage(int) give
     * indexed access to the same kind of entries.
     */
    List<IMessageModel> getMessageList();

    /**
     * 设置消息池大小，用于实时消息刷新
     *
     * @param size 尺寸
     */
    void setMessagePoolSize(int size);

    /**
     * 发送文本消息
     *
     * @param message 消息内容
     */
    void sendMessage(String message);

    /**
     * 发送指定源语言文本消息
     *
     * @param message  消息内容
     * @param srcLang 源语言
     */
    void sendMessage(String message, String srcLang);

    /**
     * 向某个用户发送文本消息
     *
     * @param toUser  user model，null则发送给所有人
     * @param message 消息内容
     */
    void sendMessageToUser(@Nullable IUserModel toUser, String message);

    /**
     * 向某个用户发送文本消息
     *
     * @param toUser  user model，null则发送给所有人
     * @param message 消息内容
     * @param srcLang 源语言
     */
    void sendMessageToUser(@Nullable IUserModel toUser, String message, String srcLang);

    /**
     * 发送表情消息
     *
     * @param emoji emoji content
     */
    void sendEmojiMessage(String emoji);

    /**
     * 向某个用户发送表情消息
     */
    void sendEmojiMessageToUser(@Nullable IUserModel toUser, String emoji);

    /**
     * 发送图片消息
     *
     * @param imageUrl image url
     * @param width    image width
     * @param height   image height
     */
    void sendImageMessage(String imageUrl, int width, int height);

    /**
     * 向某个用户发送图片消息
     */
    void sendImageMessageToUser(@Nullable IUserModel toUser, String imageUrl, int width, int height);

    /***
     * 是否能私聊
     *
     */
    boolean isLiveCanWhisper();

    /**
     * 可供 chat 发送的表情列表
     */
    List<IExpressionModel> getExpressions();

    /**
     * RxJava2
     * message notification, send item to observer when there is a message need to be displayed
     */
    Flowable<IMessageModel> getObservableOfReceiveMessage();

    /**
     * RxJava2
     * 数据变化通知，新消息到达/历史记录初始化
     */
    Flowable<List<IMessageModel>> getObservableOfNotifyDataChange();

    /**
     * Use with getMessage(int) when reading messages one position at a time instead of taking the
     * whole list.
     */
    int getMessageCount();

    /**
     * The position indexes the same sequence that getMessageCount counts.
     */
    IMessageModel getMessage(int position);

    /**
     * Ends this view model. The lists and streams above belong to the same instance.
     */
    void destroy();

    /**
     * 发送翻译模式
     */
    void sendTranslateMessage(String msg, String fromLocale, String toLocale,String fromTokenLang,String toTokenLang,String toUser);

    /**
     * RxJava2 翻译消息返回监听
     */
    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();

}
