/*
 * Loads one article and keeps its id in mNewsId, which posting, reloading comments and sharing all
 * reuse, so getNewsInfo must run before them. A posted comment closes the input and reloads page 1
 * of the comments. A vote's result is ignored apart from the default failure toast. Share info
 * comes from the common API with the article share type.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.bean.ShareInfo;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_public.api.PublicApiService;
import com.baijiayun.zywx.module_public.bean.NewsBean;
import com.baijiayun.zywx.module_public.bean.NewsCommentBean;
import com.baijiayun.zywx.module_public.mvp.contract.NewsDetailContact;

import www.baijiayun.zywx.module_common.api.CommonApiService;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class NewsDetailPresenter extends NewsDetailContact.INewsDetailPresenter {
    /** Share type of an article. */
    private static final int SHARE_TYPE_NEWS = 4;
    /**
     * Null until getNewsInfo is called. It is set before that request runs, so it keeps its value
     * even if the request fails.
     */
    private String mNewsId;

    public NewsDetailPresenter(NewsDetailContact.INewsDetailView view) {
        mView = view;
    }

    private PublicApiService api() {
        return HttpManager.newInstance().getService(PublicApiService.class);
    }

    @Override
    public void getNewsInfo(String newsId) {
        mNewsId = newsId;
        HttpManager.newInstance().commonRequest(api().getNewsInfo(newsId), new PublicObserver<Result<NewsBean>>(this, mView, "") {
            @Override
            public void onSuccess(Result<NewsBean> result) {
                mView.dataSuccess(result.getData());
            }
        });
    }

    @Override
    public void submitComment(String comment) {
        HttpManager.newInstance().commonRequest(api().submitNewsComment(mNewsId, comment), new PublicObserver<Result>(this, mView, "") {
            @Override
            public void onSuccess(Result result) {
                mView.finishComment();
                // Reloads from page 1 so the new comment appears.
                loadComments();
            }
        });
    }

    private void loadComments() {
        // Always fetches page 1, and its result replaces the shown comments rather than adding to
        // them.
        HttpManager.newInstance().commonRequest(api().getNewsComments(mNewsId, 1),
                new PublicObserver<ListItemResult<NewsCommentBean>>(this, mView, null) {
                    @Override
                    public void onSuccess(ListItemResult<NewsCommentBean> result) {
                        mView.dataSuccess(result, false);
                    }
                });
    }

    @Override
    public void doComment(int type, int commentId) {
        // The service takes commentId before type, the reverse of this method's parameters.
        HttpManager.newInstance().commonRequest(api().voteComment(commentId, type), new PublicObserver<Result>(this, mView, null) {
            // Nothing to update on success. A failure still shows a toast through PublicObserver.
            @Override
            public void onSuccess(Result result) {
            }
        });
    }

    @Override
    public void getShareInfo() {
        HttpManager.newInstance().commonRequest(HttpManager.newInstance().getService(CommonApiService.class)
                .getShareInfo(SHARE_TYPE_NEWS, mNewsId), new PublicObserver<Result<ShareInfo>>(this, mView, null) {
            @Override
            public void onSuccess(Result<ShareInfo> result) {
                mView.share(result.getData());
            }
        });
    }
}
