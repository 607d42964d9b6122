/*
 * A serializable plain value whose array of copies is serialized along with it.
 */
package com.baijiayun.videoplayer.bean;

import java.io.Serializable;

/**
 * One definition of a video: its file size and the CDN copies to try in turn.
 */
public class PlayItem implements Serializable {
    public long size;
    public CDNInfo[] cdnList;
}
