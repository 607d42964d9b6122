/*
 * Keeps the current query and the last page shown, and turns each search or scroll request into
 * one page load through the model. handleSearch records the query, hides the history and shows the
 * loader before loading page 1. getCourseList then loads page 1 again or the page after mPage. A
 * single load callback serves both cases and branches on whether the page is 1: it replaces the
 * results, shows no data or shows an error on the first page, and appends or toasts on later ones.
 */
package www.baijiayun.zywx.module_common.template.search;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;

import java.util.List;

import io.reactivex.disposables.Disposable;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * Runs a search: the query is kept in the history, page 1 replaces the results, load more appends
 * the next page.
 */
public abstract class SearchPresenter<T> extends SearchContract.ISearchPresenter<T> {
    private static final int PAGE_SIZE = 10;
    /**
     * Null until the first search; getCourseList ends load-more without loading while it is null.
     */
    private String mQuery;
    /**
     * Moves only on a successful load. If page 2 fails, mPage stays 1, so the next load-more asks
     * for page 2 again.
     */
    private int mPage = 1;

    public SearchPresenter(SearchContract.SearchView<T> view) {
        mView = view;
        mModel = getSearchModel();
    }

    protected abstract SearchContract.SearchModel<T> getSearchModel();

    @Override
    public void handleSearch(String query) {
        mQuery = query;
        mView.saveSearchString(query);
        mView.showHistoryLayout(false);
        mView.showLoadView();
        load(1);
    }

    @Override
    public void handleSearchClick(String query) {
        handleSearch(query);
    }

    @Override
    public void getCourseList(boolean refresh) {
        if (mQuery == null) {
            mView.finishLoadMore(false);
            return;
        }
        load(refresh ? 1 : mPage + 1);
    }

    private void load(final int page) {
        HttpManager.newInstance().commonRequest(mModel.getList(mQuery, page), new BJYNetObserver<ListItemResult<T>>() {
            @Override
            public void onPreRequest() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onSuccess(ListItemResult<T> result) {
                List<T> list = result.getList();
                // Only an empty first page counts as no results; an empty later page is still
                // passed to the view.
                if (page == 1 && (list == null || list.isEmpty())) {
                    mView.showNoData();
                    mView.finishLoadMore(false);
                    return;
                }
                mPage = page;
                mView.dataSuccess(list, page == 1);
                mView.finishLoadMore(result.haveNextPage(PAGE_SIZE));
            }

            @Override
            public void onFail(ApiException e) {
                // Reports that more pages remain even on failure, so the same page can be
                // requested again.
                mView.finishLoadMore(true);
                if (page == 1) {
                    mView.showErrorData();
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
