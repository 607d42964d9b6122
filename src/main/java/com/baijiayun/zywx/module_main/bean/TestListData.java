package com.baijiayun.zywx.module_main.bean;

/**
 * Statistics of a classify; nothing reads its fields yet.
 */
public class TestListData {

}
