/*
 * Equality and hash use only key, so in a set a second model with the same key and another value
 * counts as a duplicate; hashCode agrees with equals.
 */
package com.baijiayun.playback.bean.models;

/** A key-value broadcast; two models are equal when their keys are. */
public class LPKVModel {
    public String key;
    public Object value;

    public LPKVModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LPKVModel && key.equals(((LPKVModel) obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
