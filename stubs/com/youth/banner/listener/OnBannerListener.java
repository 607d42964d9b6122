/*
 * Stand-in for the youth Banner library's OnBannerListener (see Banner in this folder).
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
