/*
 * Declares a generic type parameter and no methods.
 */
package com.nj.baijiayun.module_public.utils;

public interface GenericMarker<T> {

}
