/*
 * Two slide display modes, STATIC and ANIM, with no further state.
 */
package com.baijiayun.livecore.ppt;

enum PPTMode {
    STATIC,
    ANIM
}
