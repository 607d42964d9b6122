/*
 * Holds the state of what is about to play and answers the player's questions about it. For online
 * play the caller sets a VideoItem, and makeOnlineVideoItem then picks the definition and starts
 * at the first CDN. After that, getVideoUri and getVideoCDN read the current CDN, switchCDN walks
 * down the list, and changeSelectedDefinition restarts at the first CDN of the new definition. The
 * local variants switch to a file path instead. runtimeVideoInfo carries the id, title, duration
 * and definition reported for the current video.
 */
package com.baijiayun.videoplayer.util;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the player plays: an online VideoItem (with the chosen definition and CDN) or a local file.
 * The definition is the first preferred one the video offers; the CDNs are tried in list order.
 */
public class VideoDataSourceHelper {
    /**
     * Default order tried by makeOnlineVideoItem: 720P comes first, and 1080P only after SD.
     */
    private List<VideoDefinition> preferredDefinitions = new ArrayList<>(Arrays.asList(VideoDefinition._720P,
            VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition._1080P, VideoDefinition.Audio));
    private VideoItem videoItem;
    private VideoDefinition selectedDefinition;
    private PlayItem playItem;
    /**
     * Index into playItem.cdnList; reset to 0 whenever a new play item is chosen.
     */
    private int cdnIndex;
    private boolean onlineVideo = true;
    private String localPath;
    /**
     * Replaced by a new object when a local video is set, but updated in place for online ones. A
     * reference taken from getRuntimeVideoInfo therefore goes stale after a switch to local play.
     */
    private BJYVideoInfo runtimeVideoInfo = new BJYVideoInfo();

    public void setPreferredDefinitions(Iterable<VideoDefinition> definitions) {
        // Copied into a new list, so later changes to the caller's collection do not affect the
        // choice. An empty list leaves only the enum-order fallback.
        List<VideoDefinition> list = new ArrayList<>();
        for (VideoDefinition definition : definitions) {
            list.add(definition);
        }
        preferredDefinitions = list;
    }

    public void setRuntimeVideoId(long videoId) {
        runtimeVideoInfo.setVideoId(videoId);
    }

    public BJYVideoInfo getRuntimeVideoInfo() {
        return runtimeVideoInfo;
    }

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public boolean isOnlineVideo() {
        return onlineVideo;
    }

    public VideoDefinition getSelectedDefinition() {
        return selectedDefinition;
    }

    public PlayItem getPlayItem() {
        return playItem;
    }

    public VideoItem.WaterMark getWatermark() {
        return videoItem == null ? null : videoItem.watermark;
    }

    /** The play item of one definition, or null when the video does not offer it. */
    public PlayItem getPlayInfoByDefinition(VideoItem item, VideoDefinition definition) {
        if (item == null || item.playInfo == null || definition == null) return null;
        switch (definition) {
            case SD:
                return item.playInfo.low;
            case HD:
                return item.playInfo.high;
            case SHD:
                return item.playInfo.superHD;
            case _720P:
                return item.playInfo._720p;
            case _1080P:
                return item.playInfo._1080p;
            default:
                // Audio, and any other definition not listed, maps to the audio play item.
                return item.playInfo.audio;
        }
    }

    public boolean hasDefinition(VideoDefinition definition) {
        // Audio also counts as offered when the item has a direct audio URL, even without any CDN.
        if (definition == VideoDefinition.Audio && videoItem != null && !TextUtils.isEmpty(videoItem.audioUrl)) {
            return true;
        }
        PlayItem item = getPlayInfoByDefinition(videoItem, definition);
        // Other definitions need at least one CDN entry; a play item with an empty list counts as
        // missing.
        return item != null && item.cdnList != null && item.cdnList.length > 0;
    }

    /** Chooses the definition (first preferred one offered, else the first offered) and the first CDN. */
    public void makeOnlineVideoItem() {
        onlineVideo = true;
        localPath = null;
        cdnIndex = 0;
        selectedDefinition = null;
        // Example: with the default order and a video offering only HD and 1080P, 720P and SHD
        // fail, so HD is chosen.
        for (VideoDefinition definition : preferredDefinitions) {
            if (hasDefinition(definition)) {
                selectedDefinition = definition;
                break;
            }
        }
        // Fallback when none of the preferred definitions is offered. If the video offers nothing,
        // the definition and play item stay null, and getVideoUri later returns null.
        if (selectedDefinition == null) {
            for (VideoDefinition definition : VideoDefinition.values()) {
                if (hasDefinition(definition)) {
                    selectedDefinition = definition;
                    break;
                }
            }
        }
        playItem = getPlayInfoByDefinition(videoItem, selectedDefinition);
        // Needs a non-null video item from setVideoItem first; otherwise this line throws
        // NullPointerException.
        runtimeVideoInfo.setVideoId(videoItem.videoId);
        runtimeVideoInfo.setVideoTitle(videoItem.title);
        runtimeVideoInfo.setDuration(videoItem.duration);
        runtimeVideoInfo.setDefinition(selectedDefinition == null ? null : selectedDefinition.name());
    }

    public void makeLocalVideoItem(String filePath) {
        onlineVideo = false;
        localPath = filePath;
        videoItem = null;
        playItem = null;
        selectedDefinition = null;
        runtimeVideoInfo = new BJYVideoInfo();
        runtimeVideoInfo.setVideoTitle(new File(filePath).getName());
    }

    public void makeLocalVideoItem(DownloadModel model) {
        onlineVideo = false;
        localPath = new File(model.targetFolder, model.targetName).getAbsolutePath();
        videoItem = null;
        // The downloaded play item and definition are kept for reporting, but getVideoUri returns
        // the local path while onlineVideo is false.
        playItem = model.playItem;
        selectedDefinition = model.definition;
        runtimeVideoInfo = new BJYVideoInfo();
        runtimeVideoInfo.setVideoId(model.videoId);
        runtimeVideoInfo.setVideoTitle(model.videoName);
        runtimeVideoInfo.setDuration((int) model.videoDuration);
        runtimeVideoInfo.setDefinition(model.definition == null ? null : model.definition.name());
    }

    public void changeSelectedDefinition(VideoDefinition definition) {
        selectedDefinition = definition;
        runtimeVideoInfo.setDefinition(definition == null ? null : definition.name());
        // For a local video only the reported definition changes; the file played stays the same.
        if (onlineVideo) {
            playItem = getPlayInfoByDefinition(videoItem, definition);
            cdnIndex = 0;
        }
    }

    private CDNInfo currentCdn() {
        // Null when there is no play item or list, or when the index is past the end.
        if (playItem == null || playItem.cdnList == null || cdnIndex >= playItem.cdnList.length) return null;
        return playItem.cdnList[cdnIndex];
    }

    public String getVideoUri() {
        if (!onlineVideo) return localPath;
        CDNInfo cdn = currentCdn();
        if (cdn == null) {
            // Without a CDN entry, an Audio selection plays the item's direct audio URL; any other
            // selection has no URI.
            return selectedDefinition == VideoDefinition.Audio && videoItem != null ? videoItem.audioUrl : null;
        }
        // A plain url wins; otherwise enc_url is decoded, which yields "" when it is empty or not
        // valid Base64.
        return TextUtils.isEmpty(cdn.url) ? Utils.decodeUrl(cdn.enc_url) : cdn.url;
    }

    public String getVideoCDN() {
        CDNInfo cdn = onlineVideo ? currentCdn() : null;
        // Prefers the CDN's own name, then the host part of the URI, and "" when there is no URI
        // at all.
        if (cdn != null && !TextUtils.isEmpty(cdn.cdn)) return cdn.cdn;
        String uri = getVideoUri();
        return uri == null ? "" : String.valueOf(Uri.parse(uri).getHost());
    }

    /** Moves to the next CDN of the play item; false when there is none left. */
    public boolean switchCDN() {
        // Example: with three CDNs the index moves from 0 to 1 and from 1 to 2, returning true
        // each time; at 2 it returns false and stays put.
        if (!onlineVideo || playItem == null || playItem.cdnList == null || cdnIndex + 1 >= playItem.cdnList.length) {
            return false;
        }
        cdnIndex++;
        return true;
    }

    /**
     * Keeps the selected definition, the mode and the runtime info. For an online video,
     * getVideoUri then returns null until a new item is made.
     */
    public void release() {
        videoItem = null;
        playItem = null;
        localPath = null;
    }
}
