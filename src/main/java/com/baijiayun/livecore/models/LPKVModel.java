/*
 * Key and optional value pair whose equality looks only at the key.
 */
package com.baijiayun.livecore.models;

import android.support.annotation.Nullable;

public class LPKVModel {

    public LPKVModel() {

    }

    public LPKVModel(String key, @Nullable Object value) {
        this.key = key;
        this.value = value;
    }

    public String key;
    @Nullable
    public Object value;

    @Override
    public boolean equals(Object obj) {
        // Two models with the same key but different values are equal. The receiving model's key
        // must be non-null, because it is dereferenced.
        if (obj == null || !(obj instanceof LPKVModel)) {
            return false;
        }
        LPKVModel kvModel = (LPKVModel) obj;
        return key.equals(kvModel.key);
    }
}
