/*
 * Checks a publisher's publish state when run, and reports error E20004 to its observer if that
 * state is anything other than published, unpublished or unpublishing.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Errors;

class CheckPublishStateTask implements Runnable {

    final Publisher publisher;

    CheckPublishStateTask(Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void run() {
        // Any state value outside these three counts as a failure here.
        if (publisher.mPubState != Publisher.PUBLISH_STATE.PUBLISHED
                && publisher.mPubState != Publisher.PUBLISH_STATE.UNPUBLISHED
                && publisher.mPubState != Publisher.PUBLISH_STATE.UNPUBLISHING) {
            if (publisher.mObserver != null) {
                publisher.mObserver.errors(Errors.E20004);
            }
        }
    }
}
