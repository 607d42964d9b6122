/*
 * Empty package-private class with no fields or methods.
 */
package com.baijiayun.playback.viewmodel.impl;

class ViewModelPlaceholder {
}
