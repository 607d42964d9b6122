/*
 * Holds what is known of one remote user keyed by a fixed numeric uid: whether it is subscribed,
 * which first audio and video events have arrived, its video size and whether video is enabled.
 * Three has-fired flags record which notices were already sent for this user. A caller reads such
 * a flag before sending that notice and sets it afterwards, so each notice goes out once. Every
 * field is a plain value with a getter or setter and no checks between them.
 */
package com.baijiayun.bjyrtcengine.Defines;

/** What is known of one remote user of the alternate engine, and which notices were sent. */
public class AgoraPeer {
    private final int mUid;
    private boolean mSubscribed;
    private boolean mFirstAudioArrived;
    private boolean mFirstVideoDecoded;
    private boolean mFirstVideoFrame;
    /**
     * Starts true, so a peer counts as video-enabled until a setter turns it off.
     */
    private boolean mUserEnableVideo = true;
    /**
     * Width and height stay 0 until setVideoSize is called; both are always replaced together.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * These three flags start false and change only through their setters, so a caller that never
     * resets them sends each notice at most once per peer object.
     */
    private boolean mHasFiredAudioAvailable;
    private boolean mHasFiredVideoAvailable;
    private boolean mHasFiredPublishResult;

    public AgoraPeer(int uid) {
        mUid = uid;
    }

    public int getUid() {
        return mUid;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    public boolean isFirstAudioArrived() {
        return mFirstAudioArrived;
    }

    public void setFirstAudioArrived(boolean arrived) {
        mFirstAudioArrived = arrived;
    }

    public boolean isFirstVideoDecoded() {
        return mFirstVideoDecoded;
    }

    public void setFirstVideoDecoded(boolean decoded) {
        mFirstVideoDecoded = decoded;
    }

    public void setFirstVideoFrame(boolean firstFrame) {
        mFirstVideoFrame = firstFrame;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setUserEnableVideo(boolean enabled) {
        mUserEnableVideo = enabled;
    }

    public boolean hasFiredAudioAvailable() {
        return mHasFiredAudioAvailable;
    }

    public void setHasFiredAudioAvailable(boolean fired) {
        mHasFiredAudioAvailable = fired;
    }

    public boolean hasFiredVideoAvailable() {
        return mHasFiredVideoAvailable;
    }

    public void setHasFiredVideoAvailable(boolean fired) {
        mHasFiredVideoAvailable = fired;
    }

    public boolean hasFiredPublishResult() {
        return mHasFiredPublishResult;
    }

    public void setHasFiredPublishResult(boolean fired) {
        mHasFiredPublishResult = fired;
    }
}
