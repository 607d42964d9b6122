/*
 * Requests comment pages through CommonApiService and hands them to the view. The page number is
 * stored only after a success, so a failed next page is asked for again on the next load.
 */
package www.baijiayun.zywx.module_common.comment.presenter;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;

import java.util.List;

import io.reactivex.disposables.Disposable;
import www.baijiayun.zywx.module_common.api.CommonApiService;
import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.comment.bean.CommentsBean;
import www.baijiayun.zywx.module_common.comment.contract.CommentContract;

/**
 * Loads the comments of one item page by page.
 */
public class CommentPresenter extends CommentContract.Presenter {
    private String mId;
    private int mType;
    /**
     * The last page shown; getComments(false) asks for mPage + 1.
     */
    private int mPage = 1;

    public CommentPresenter(CommentContract.View2 view) {
        mView = view;
    }

    @Override
    public void getComments(String id, int type) {
        mId = id;
        mType = type;
        load(1);
    }

    @Override
    public void getComments(boolean refresh) {
        // Called before getComments(id, type), the request goes out with a null mId.
        load(refresh ? 1 : mPage + 1);
    }

    private void load(final int page) {
        HttpManager.newInstance().commonRequest(HttpManager.newInstance().getService(CommonApiService.class)
                .getComments(mId, mType, page), new BaseObserver<ListItemResult<CommentsBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the request's disposable together with the presenter's other
                // subscriptions.
                addSubscribe(d);
            }

            @Override
            public void onSuccess(ListItemResult<CommentsBean> result) {
                List<CommentsBean> list = result.getList();
                // Only an empty first page shows the empty state. An empty later page is still
                // passed to showComments with isFirstPage false, and it moves mPage on.
                if (page == 1 && (list == null || list.isEmpty())) {
                    mView.showNoData();
                    return;
                }
                mPage = page;
                mView.showComments(list, page == 1);
            }

            @Override
            public void onFail(ApiException e) {
                // Both branches end in showErrorData; a later page also shows the error message as
                // a toast first.
                if (page == 1) {
                    mView.showErrorData();
                } else {
                    mView.showToastMsg(e.getMessage());
                    mView.showErrorData();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
