/*
 * Combines SwipeRefreshLayout's pull gesture with a load-more trigger on its own RecyclerView, and
 * reports both to one NxRefreshListener with itself as the layout to finish. Load-more fires once
 * when a downward scroll reaches the end. It then stays blocked until finishLoadMore, which also
 * decides whether it may fire again.
 */
package com.nj.baijiayun.refresh.smartrv;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A RecyclerView with pull-to-refresh and load-more at the end of the list.
 */
public class NxRefreshView extends SwipeRefreshLayout implements NxRefreshLayout {
    private final RecyclerView recyclerView;
    private NxRefreshListener listener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;

    public NxRefreshView(Context context) {
        this(context, null);
    }

    public NxRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // super is called because this class's own setOnRefreshListener takes an NxRefreshListener
        // and only stores it.
        super.setOnRefreshListener(() -> {
            if (listener != null) listener.onRefresh(this);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // An upward scroll or no scroll (dy <= 0) never triggers, so a list too short to
                // scroll never loads more.
                if (!loadMoreEnabled || loadingMore || listener == null || dy <= 0) return;
                // canScrollVertically(1) is false once the list can move no further down.
                if (!rv.canScrollVertically(1)) {
                    loadingMore = true;
                    listener.onLoadMore(NxRefreshView.this);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnRefreshListener(NxRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        // Disabling the layout stops only the pull gesture; load-more still runs.
        setEnabled(enabled);
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishLoadMore(boolean hasMore) {
        loadingMore = false;
        // hasMore false turns load-more off until setLoadMoreEnabled(true) is called.
        loadMoreEnabled = hasMore;
    }
}
