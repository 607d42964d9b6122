/*
 * The three states a hands-up request moves through for the current user.
 */
package com.baijiayun.groupclassui.window.bottommenu;

/**
 * Where the current user stands with a hands-up request.
 */
public enum SpeakApplyStatus {
    None, Applying, Speaking
}
