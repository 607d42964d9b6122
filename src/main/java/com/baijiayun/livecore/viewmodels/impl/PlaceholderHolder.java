/*
 * Declares an empty package-private class with no members.
 */
package com.baijiayun.livecore.viewmodels.impl;

class PlaceholderHolder {
}
