/*
 * Defines the comment tab's view and presenter; in CommentPresenter, getComments(boolean) reuses
 * the id and type that getComments(id, type) stored, so that call must come first.
 */
package www.baijiayun.zywx.module_common.comment.contract;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;

import java.util.List;

import www.baijiayun.zywx.module_common.comment.bean.CommentsBean;

/**
 * The comment tab of a course or book.
 */
public interface CommentContract {

    /**
     * Adds a comment-page callback to the state calls of MultiStateView, such as showNoData and
     * showErrorData.
     */
    interface View2 extends MultiStateView {
        /**
         * A page of comments; isFirstPage: it replaces the list.
         */
        void showComments(List<CommentsBean> list, boolean isFirstPage);
    }

    abstract class Presenter extends IBasePresenter<View2, BaseModel> {
        public abstract void getComments(String id, int type);

        /**
         * refresh: the first page again; else the next page.
         */
        public abstract void getComments(boolean refresh);
    }
}
