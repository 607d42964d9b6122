/*
 * The presenter keeps the article id from getNewsInfo and reuses it for the comment, reload and
 * share calls, so getNewsInfo must run first. Results reach the view through the two dataSuccess
 * overloads, finishComment and share.
 */
package com.baijiayun.zywx.module_public.mvp.contract;

import com.baijiayun.basic.bean.ShareInfo;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.zywx.module_public.bean.NewsBean;
import com.baijiayun.zywx.module_public.bean.NewsCommentBean;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * An article with its comments: post a comment, vote on one, share.
 */
public interface NewsDetailContact {

    interface INewsDetailView extends BaseView {
        void dataSuccess(NewsBean bean);

        /**
         * After a comment is posted, the presenter sends comment page 1 here with isLoadMore
         * false.
         */
        void dataSuccess(ListItemResult<NewsCommentBean> datas, boolean isLoadMore);

        void finishComment();

        void share(ShareInfo shareInfo);
    }

    abstract class INewsDetailPresenter extends IBasePresenter<INewsDetailView, BaseModel> {
        public abstract void getNewsInfo(String newsId);

        public abstract void submitComment(String comment);

        /**
         * A vote on a comment: type 1 support, 2 oppose.
         */
        public abstract void doComment(int type, int commentId);

        public abstract void getShareInfo();
    }
}
