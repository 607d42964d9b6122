/*
 * Template presenter for paged lists: subclasses supply the request for a page and type, and load
 * sends it, checks the answer and tells the view. A sequence number drops answers to superseded
 * requests, and a busy flag stops a second next-page load while one is running. Page 1 always goes
 * through, so a refresh replaces any load in flight.
 */
package www.baijiayun.zywx.module_common.template.multirefresh;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * Loads a paged list of one type: getList(type) the first page with the loading state,
 * getList(true) a refresh from page 1, getList(false) the next page.
 */
public abstract class ListPresenter<T, R extends Result & RefreshList<T>, V extends MultiRefreshView<T>, M extends BaseModel>
        extends IBasePresenter<V, M> {
    public static final int PAGE_SIZE = 10;
    protected int mType;
    /**
     * The last page shown; only a success updates it, so after a failure the next load asks for
     * the same page again.
     */
    protected int mPage = 1;
    private boolean mLoading;
    private int mRequestSeq;

    public ListPresenter(V view) {
        mView = view;
    }

    public abstract Observable<R> getListObservable(int page, int type);

    public void getList(int type) {
        mType = type;
        mView.showLoadView();
        load(1);
    }

    public void getList(boolean refresh) {
        load(refresh ? 1 : mPage + 1);
    }

    private void load(final int page) {
        // A refresh while a next page is loading still runs, and its new seq makes the older
        // answer be dropped.
        if (mLoading && page != 1) {
            return;
        }
        mLoading = true;
        final int seq = ++mRequestSeq;
        HttpManager.newInstance().commonRequest(getListObservable(page, mType), new BJYNetObserver<R>() {
            @Override
            public void onPreRequest() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onSuccess(R result) {
                // A stale answer returns before it touches mLoading, which the newer request's
                // answer clears.
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                List<T> list = result.getList();
                // ListItemResult answers from its own page counts; other lists count as having
                // more only when full, such as 10 items with PAGE_SIZE 10.
                boolean haveNext = result instanceof ListItemResult
                        ? ((ListItemResult) result).haveNextPage(PAGE_SIZE)
                        : list != null && list.size() >= PAGE_SIZE;
                if (page == 1 && (list == null || list.isEmpty())) {
                    mView.showNoData();
                    // An empty first page also ends load-more.
                    mView.loadFinish(false);
                    return;
                }
                mPage = page;
                mView.dataSuccess(list, page == 1);
                mView.loadFinish(haveNext);
                // The no-more toast shows only on a later page, never for a single short first
                // page.
                if (!haveNext && page > 1) {
                    mView.showNoMoreToast();
                }
            }

            @Override
            public void onFail(ApiException e) {
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                // true is passed and mPage stays the same, so the view is told that more pages
                // remain and the next load retries the failed page.
                mView.loadFinish(true);
                // Only a first-page failure changes the screen state; a later page reports by
                // toast and keeps the rows already shown.
                if (page == 1) {
                    if (e.getCode() == -1) {
                        mView.showNoNetWork();
                    } else {
                        mView.showErrorData();
                    }
                } else {
                    mView.showToastMsg(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
