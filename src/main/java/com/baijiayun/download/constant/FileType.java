/*
 * Kinds of file a model holds; the kind is part of a download's identity.
 */
package com.baijiayun.download.constant;

public enum FileType {
    Video, Audio, Signal
}
