/*
 * Runnable posted to the whiteboard after a zoomed slide image fails. It moves to the next backup
 * host and requests the scaled image again into the same target, so a retry that fails posts
 * another one.
 */
package com.baijiayun.livecore.ppt;

import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

class PPTImageRetryTask implements Runnable {

    final ScaledImageTarget parent;
    final Target target;

    PPTImageRetryTask(ScaledImageTarget parent, Target target) {
        this.parent = parent;
        this.target = target;
    }

    @Override
    public void run() {
        // The index wraps modulo the host count: with 3 hosts and index 2 it becomes 0. With no
        // hosts the index stays where it is, and because it lives on the whiteboard, later loads
        // start from the last host tried.
        if (parent.owner.loader.backupPicHosts != null && parent.owner.loader.backupPicHosts.size() != 0)
            parent.owner.whiteboard.backupPicHostIndex = (++parent.owner.whiteboard.backupPicHostIndex) % parent.owner.loader.backupPicHosts.size();
        Glide
                .with(parent.owner.container.getContext())
                .asBitmap()
                .load(parent.owner.loader.buildUrl(AliCloudImageUtil.getScaledUrl(parent.owner.url, "m_lfit", PPTImageLoader.DEFAULT_SIZE, PPTImageLoader.DEFAULT_SIZE), parent.owner.whiteboard.backupPicHostIndex))
                .listener(parent.owner.loader.requestListener)
                .into(target);
    }
}
