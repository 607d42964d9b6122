/*
 * A serializable plain value with public fields, serialized along with the PlayItem that holds it.
 */
package com.baijiayun.videoplayer.bean;

import java.io.Serializable;

/**
 * One CDN copy of a play item; enc_url is the encoded form of url (see Utils.decodeUrl).
 */
public class CDNInfo implements Serializable {
    public String url;
    public String enc_url;
    public long size;
    public String cdn;
}
