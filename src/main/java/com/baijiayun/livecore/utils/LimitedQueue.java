package com.baijiayun.livecore.utils;

import java.util.LinkedList;

/**
 * A queue of at most limit elements: adding to a full queue drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > limit) {
            super.remove();
        }
        return true;
    }
}
