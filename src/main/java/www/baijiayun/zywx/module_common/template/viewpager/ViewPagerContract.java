/*
 * Loads the tab categories of a pager screen in one request and maps the outcome onto the view's
 * states. The presenter takes its model from the subclass in its constructor. getClassify then
 * shows the loader, fetches R, and either hands on R's list or shows the empty, offline or error
 * state.
 */
package www.baijiayun.zywx.module_common.template.viewpager;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import www.baijiayun.zywx.module_common.template.multirefresh.RefreshList;

/**
 * The tabs of ViewPagerActivity: the classifies (C) that the model fetches in a result R.
 */
public interface ViewPagerContract {

    interface ViewPagerModel<C, R> extends BaseModel {
        Observable<R> getClassify();
    }

    /**
     * Adds nothing to ViewPagerModel, and neither does ViewPagerContractModel.
     */
    interface IViewPagerModel<C, R> extends ViewPagerModel<C, R> {
    }

    interface ViewPagerContractModel<C, R> extends ViewPagerModel<C, R> {
    }

    interface ViewPagerContractView<C> extends MultiStateView {
        void dataSuccess(List<C> data);
    }

    abstract class ViewPagerContractPresenter<C, R extends Result & RefreshList<C>>
            extends IBasePresenter<ViewPagerContractView<C>, ViewPagerModel<C, R>> {

        public ViewPagerContractPresenter(ViewPagerContractView<C> view) {
            mView = view;
            mModel = getViewPagerModel();
        }

        /**
         * Called from the base constructor, before the subclass's own fields are initialised, so
         * it must not depend on them.
         */
        public abstract ViewPagerModel<C, R> getViewPagerModel();

        public void getClassify() {
            HttpManager.newInstance().commonRequest(mModel.getClassify(), new BJYNetObserver<R>() {
                @Override
                public void onPreRequest() {
                    // onPreRequest is the only place the loader is shown, so every getClassify
                    // call shows it again.
                    mView.showLoadView();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addSubscribe(d);
                }

                @Override
                public void onSuccess(R result) {
                    List<C> list = result.getList();
                    // A null list is treated the same as an empty one.
                    if (list == null || list.isEmpty()) {
                        mView.showNoData();
                    } else {
                        mView.dataSuccess(list);
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    // A code of -1 selects the no-network state; every other failure code shows
                    // the error state.
                    if (e.getCode() == -1) {
                        mView.showNoNetWork();
                    } else {
                        mView.showErrorData();
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
}
