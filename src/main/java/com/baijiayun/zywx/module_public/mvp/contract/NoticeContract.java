/*
 * The presenter fetches the newest notice data and hands it to a view that also has the
 * multi-state loading, empty and error states.
 */
package com.baijiayun.zywx.module_public.mvp.contract;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_public.bean.NewestNoticeBean;

/**
 * The notice screen: the newest notice of each class.
 */
public interface NoticeContract {

    interface INoticeView extends MultiStateView {
        void dataSuccess(NewestNoticeBean.Message bean);
    }

    abstract class NoticePresenter extends IBasePresenter<INoticeView, BaseModel> {
        public abstract void getNoticeInfo();
    }
}
