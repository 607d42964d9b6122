package com.baijiahulian.common.networkv2;

public final class R {

    private R() {
    }
}
