/*
 * The presenter fetches notices by type and page number, starting at page 1. The view receives
 * each page through setdata and learns from isLoadData whether to keep paging.
 */
package com.baijiayun.zywx.module_public.mvp.contract;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_public.bean.MessageBean;

import java.util.List;

/**
 * The notices of one class, page by page.
 */
public interface MessageNotifyController {

    interface MessageNotifyView extends MultiStateView {
        void setdata(List<MessageBean> dataList);

        /**
         * Ends the running refresh / load more; state: more pages follow.
         */
        void isLoadData(boolean state);
    }

    abstract class MessageNotifyPresenter extends IBasePresenter<MessageNotifyView, BaseModel> {
        /**
         * Page 1 also drives the view's full-screen load, empty and error states.
         */
        public abstract void getMessage(int type, int page);
    }
}
