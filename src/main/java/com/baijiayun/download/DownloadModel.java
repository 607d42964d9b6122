/*
 * Holds one stored download file and links a recorded class's second file through nextModel.
 * Identity rests only on the four fields compared in equals, so status, paths and lengths can
 * change without changing which download a model is.
 */
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.bean.PlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One file of a download: the video (or audio) of a video or recorded class, followed through
 * nextModel by the signal file of a recorded class. Two models are the same download when video
 * id, room, session and file type match.
 */
public class DownloadModel {
    public long videoId;
    public long roomId;
    public long sessionId;
    public String url;
    public List<String> availableCND = new ArrayList<>();
    public String targetFolder;
    public String targetName;
    public String videoName;
    public FileType fileType = FileType.Video;
    public VideoDefinition definition;
    public PlayItem playItem;
    public TaskStatus status = TaskStatus.New;
    public long totalLength;
    public long downloadLength;
    public long videoDuration;
    public boolean isEncrypt;
    public String videoToken;
    public String extraInfo;
    public int recordType;
    public DownloadModel nextModel;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadModel)) return false;
        DownloadModel that = (DownloadModel) o;
        // For example, two models with equal video, room and session ids but fileType Video and
        // Signal are different downloads, and url, status or lengths never count.
        return videoId == that.videoId && roomId == that.roomId && sessionId == that.sessionId && fileType == that.fileType;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal models always share a hash
        // code.
        return Objects.hash(videoId, roomId, sessionId, fileType);
    }

    @Override
    public String toString() {
        return "DownloadModel{videoId=" + videoId + ", roomId=" + roomId + ", sessionId=" + sessionId + ", fileType=" + fileType
                + ", target=" + targetFolder + "/" + targetName + ", status=" + status + ", " + downloadLength + "/" + totalLength + "}";
    }
}
