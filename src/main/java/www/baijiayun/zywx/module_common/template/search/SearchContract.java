/*
 * Splits a search screen into a model that fetches one numbered page of results per query, a view
 * that shows pages, history and loading states, and a presenter that the view drives with queries
 * and with refresh or load-more requests.
 */
package www.baijiayun.zywx.module_common.template.search;

import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;

import java.util.List;

import io.reactivex.Observable;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * The SearchActivity template: a query, its result pages and the search history.
 */
public interface SearchContract {

    interface SearchModel<T> extends SearchTemplateContract.ISearchTemplateModel<T> {
        Observable<ListItemResult<T>> getList(String query, int page);
    }

    interface SearchView<T> extends MultiStateView {
        /**
         * A page of results; clear: it is the first page of a new search.
         */
        void dataSuccess(List<T> data, boolean clear);

        /**
         * Both LoadMore and finishLoadMore take whether another page remains; SearchPresenter
         * reports through finishLoadMore only.
         */
        void LoadMore(boolean hasMore);

        void finishLoadMore(boolean hasMore);

        void saveSearchString(String searchString);

        void showHistoryLayout(boolean show);

        void superBackPressed();
    }

    /**
     * Adds nothing to SearchView.
     */
    interface ISearchView<T> extends SearchView<T> {
    }

    abstract class ISearchPresenter<T> extends IBasePresenter<SearchView<T>, SearchModel<T>> {
        public abstract void handleSearch(String query);

        /**
         * SearchPresenter treats it exactly like handleSearch.
         */
        public abstract void handleSearchClick(String query);

        /**
         * refresh: the first page again; else the next page.
         */
        public abstract void getCourseList(boolean refresh);
    }
}
