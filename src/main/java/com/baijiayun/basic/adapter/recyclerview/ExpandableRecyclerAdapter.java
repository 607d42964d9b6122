/*
 * Flattens groups and their children into one RecyclerView list: each group takes one row, and an
 * open group is followed by one row per child. Open state is kept in mExpanded, parallel to
 * mItems. locate maps a flat position back to a group and child, and the count, view type, binding
 * and clicks all rely on that same walk. A tap on a group row flips its state and refreshes
 * everything; a tap on a child row goes to the OnChildClickListener.
 */
package com.baijiayun.basic.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level list: groups (G) that open and close on a tap, each with its children. Subclasses say
 * how a group gives its children and make and bind both kinds of rows; a tap on a child reaches
 * OnChildClickListener with its group's position.
 */
public abstract class ExpandableRecyclerAdapter<G> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_GROUP = 0;
    protected static final int TYPE_CHILD = 1;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<G> mItems = new ArrayList<>();
    /**
     * One entry per group in mItems, in the same order; only addItems keeps the two lists the same
     * length, so adding to mItems directly breaks every lookup.
     */
    private final List<Boolean> mExpanded = new ArrayList<>();
    private OnChildClickListener onChildClickListener;

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract List<?> getChildren(G group);

    protected abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, G group, int groupPosition, boolean expanded);

    protected abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, Object child, int groupPosition, int childPosition);

    public void addItems(List<G> groups) {
        if (groups != null) {
            for (G g : groups) {
                mItems.add(g);
                // New groups are appended closed.
                mExpanded.add(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    public boolean isExpanded(int groupPosition) {
        return mExpanded.get(groupPosition);
    }

    public void toggleGroup(int groupPosition) {
        mExpanded.set(groupPosition, !mExpanded.get(groupPosition));
        // Refreshes the whole list because every row after the group moves.
        notifyDataSetChanged();
    }

    /**
     * {group, child} of a flat position; child is -1 for a group row.
     */
    protected int[] locate(int position) {
        // Walks the groups, using up one row per group plus the children of each open one. For
        // example, with group 0 open with 2 children and group 1 closed, position 0 is {0,-1}, 1
        // is {0,0}, 2 is {0,1} and 3 is {1,-1}; position 4 throws.
        int p = position;
        for (int g = 0; g < mItems.size(); g++) {
            if (p == 0) {
                return new int[]{g, -1};
            }
            p--;
            if (mExpanded.get(g)) {
                int n = childCount(g);
                if (p < n) {
                    return new int[]{g, p};
                }
                p -= n;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int childCount(int g) {
        List<?> children = getChildren(mItems.get(g));
        // A null children list counts as no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public int getItemCount() {
        // Same walk as locate; in the example there, 1 + 2 + 1 gives 4.
        int count = 0;
        for (int g = 0; g < mItems.size(); g++) {
            count++;
            if (mExpanded.get(g)) {
                count += childCount(g);
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because toggles shift rows after the holder
                // was made.
                int position = holder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                int[] gc = locate(position);
                if (gc[1] < 0) {
                    toggleGroup(gc[0]);
                } else if (onChildClickListener != null) {
                    // A child row exists only when the group has at least one child, so
                    // getChildren gives a non-null list here.
                    onChildClickListener.onChildClick(gc[0], getChildren(mItems.get(gc[0])).get(gc[1]));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind walks the groups again, so its cost grows with the number of groups.
        int[] gc = locate(position);
        G group = mItems.get(gc[0]);
        if (gc[1] < 0) {
            onBindGroupViewHolder(holder, group, gc[0], mExpanded.get(gc[0]));
        } else {
            onBindChildViewHolder(holder, getChildren(group).get(gc[1]), gc[0], gc[1]);
        }
    }

    public interface OnChildClickListener {
        /**
         * parentPosition is the group's index in mItems; child is the element taken from
         * getChildren.
         */
        void onChildClick(int parentPosition, Object child);
    }
}
