/*
 * Describes what the share sheet needs from each target: an icon resource, a label and a type
 * code.
 */
package com.baijiayun.groupclassui.util;

/**
 * One share target of the share sheet: its icon, its label and the type handed back on a click.
 */
public interface ShareGroupClassModel {

    int getShareIconRes();

    String getShareIconText();

    int getShareType();
}
