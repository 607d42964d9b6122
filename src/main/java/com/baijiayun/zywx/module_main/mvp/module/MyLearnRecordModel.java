/*
 * An empty class: it declares no members and implements no interface.
 */
package com.baijiayun.zywx.module_main.mvp.module;

public class MyLearnRecordModel  {

}
