/*
 * Declares an empty package-private class with no members besides the implicit default
 * constructor.
 */
package com.ixtavan.baijiashilian.liveplayer;

class UnusedMarkerOne {}
