/*
 * Answers definition questions about a VideoItem through one shared VideoDataSourceHelper. Both
 * methods fetch the PlayItem for a definition and check its CDN list the same way.
 */
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

/** Which definitions a video offers, and the first CDN copy of one. */
class VideoDefinitionHelper {
    private static final VideoDataSourceHelper helper = new VideoDataSourceHelper();

    static boolean hasDefinition(VideoItem item, VideoDefinition definition) {
        PlayItem playItem = helper.getPlayInfoByDefinition(item, definition);
        // A null or empty CDN list counts as the definition being absent.
        return playItem != null && playItem.cdnList != null && playItem.cdnList.length > 0;
    }

    static CDNInfo getCdnInfo(VideoItem item, VideoDefinition definition) {
        PlayItem playItem = helper.getPlayInfoByDefinition(item, definition);
        // Returns null in exactly the cases where hasDefinition is false for the same play item.
        return playItem == null || playItem.cdnList == null || playItem.cdnList.length == 0 ? null : playItem.cdnList[0];
    }
}
