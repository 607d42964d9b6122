/*
 * Callbacks of a local stream: first played, the camera switch result, and errors.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.Common.Errors;

public interface LocalStreamObserver {
    void played();

    void afterSwitch(boolean isFrontCamera);

    void error(Errors error);
}
