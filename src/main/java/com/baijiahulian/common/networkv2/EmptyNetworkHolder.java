/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baijiahulian.common.networkv2;

class EmptyNetworkHolder {
}
