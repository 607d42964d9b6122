/*
 * Maps item classes to holders through two parallel lists. register appends a class and its
 * creator at the same index, getItemViewType returns the index of the first class the item is an
 * instance of, and onCreateViewHolder uses that index to pick the creator.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of mixed beans: each bean class is drawn by the holder registered for it.
 */
public class BaseMultipleTypeRvAdapter extends BaseRecyclerAdapter<Object> {
    private final List<Class<?>> types = new ArrayList<>();
    private final List<HolderCreator> creators = new ArrayList<>();

    public BaseMultipleTypeRvAdapter(Context context) {
        super(context);
    }

    public BaseMultipleTypeRvAdapter register(Class<?> beanClass, HolderCreator creator) {
        types.add(beanClass);
        creators.add(creator);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        for (int i = 0; i < types.size(); i++) {
            // isInstance also matches subclasses, and a class registered twice only ever uses its
            // first creator.
            if (types.get(i).isInstance(item)) return i;
        }
        throw new IllegalStateException("no holder for " + item.getClass().getName());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return creators.get(viewType).create(parent);
    }

    public interface HolderCreator {
        BaseMultipleTypeViewHolder<?> create(ViewGroup parent);
    }
}
