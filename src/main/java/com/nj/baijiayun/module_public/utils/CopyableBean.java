/*
 * Gives subclasses a public clone that returns a shallow field copy.
 */
package com.nj.baijiayun.module_public.utils;

public abstract class CopyableBean implements Cloneable {
    @Override
    public CopyableBean clone() throws CloneNotSupportedException {
        return (CopyableBean) super.clone();
    }
}
