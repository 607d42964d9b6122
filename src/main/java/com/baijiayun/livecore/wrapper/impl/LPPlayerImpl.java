package com.baijiayun.livecore.wrapper.impl;

public class LPPlayerImpl {
}
