/*
 * Result envelope whose payload is a list of T.
 */
package com.nj.baijiayun.module_common.base;

import java.util.List;

public class ListResult<T> extends BaseResult<List<T>> {
}
