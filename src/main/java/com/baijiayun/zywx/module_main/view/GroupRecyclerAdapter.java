/*
 * Flattens titled groups into one RecyclerView list. resetGroups fills two parallel lists, one
 * child and its title per row, and the framework's bind call is forwarded to the subclass with the
 * child of that row. getGroup and isGroupStart read the title list, so a subclass can draw a
 * header on the first row of each group.
 */
package com.baijiayun.zywx.module_main.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A list of children grouped under titles: the rows are the children of every group in title order.
 */
public abstract class GroupRecyclerAdapter<Parent, Child> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater mInflater;
    /**
     * mItems and mItemGroups always have the same size: index i holds a row's child and that row's
     * title.
     */
    private final List<Child> mItems = new ArrayList<>();
    private final List<Parent> mItemGroups = new ArrayList<>();

    public GroupRecyclerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all rows with the children of each title; a title without children adds no row.
     */
    public void resetGroups(LinkedHashMap<Parent, List<Child>> groups, List<Parent> titles) {
        // Both lists are cleared before refilling, so a reset never mixes old rows with new ones.
        mItems.clear();
        mItemGroups.clear();
        // Walks titles rather than the map's keys, so titles decides both the group order and
        // which groups appear.
        for (Parent title : titles) {
            List<Child> children = groups.get(title);
            if (children == null) {
                continue;
            }
            for (Child child : children) {
                mItems.add(child);
                mItemGroups.add(title);
            }
        }
        // Signals a full change, so every visible row is rebound.
        notifyDataSetChanged();
    }

    /**
     * The title of the group the row belongs to.
     */
    public Parent getGroup(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount()-1.
        return mItemGroups.get(position);
    }

    /**
     * True for the first row of a group.
     */
    public boolean isGroupStart(int position) {
        // Compares titles with equals. For example, titles [A, B] with 2 and 1 children give rows
        // A, A, B, with group starts at positions 0 and 2. Two adjacent groups with equal titles
        // would share one start.
        return position == 0 || !mItemGroups.get(position).equals(mItemGroups.get(position - 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Gives the subclass the child already looked up for this row, along with its position.
        onBindViewHolder(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Child item, int position);
}
