package com.baijiayun.playback.signalanalysisengine;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class UnusedSignalHolder {
}
