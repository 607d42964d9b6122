/*
 * Base fragment that supplies a single vertical RecyclerView from a shared layout. initView finds
 * the list, gives it a linear layout manager and attaches the adapter from the subclass's
 * createAdapter. Subclasses provide the presenter type and the adapter. getAdapter and
 * getRecyclerView return null until initView has run.
 */
package com.nj.baijiayun.module_public.temple;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_common.mvp.BasePresenter2;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;

public abstract class BaseRecycleFragment<T extends BasePresenter2> extends BaseAppFragment<T> {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // createAdapter is called once per initView; the same instance is kept and returned by
        // getAdapter.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_layout_rv;
    }

    @Override
    public void onLazyLoad() {
        //默认不做懒加载
    }

    public abstract BaseRecyclerAdapter createAdapter();


    public BaseRecyclerAdapter getAdapter(){
        return adapter;
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

}
