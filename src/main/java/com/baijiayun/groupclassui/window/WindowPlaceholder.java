/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baijiayun.groupclassui.window;

class WindowPlaceholder {
}
