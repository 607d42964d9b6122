/*
 * Ties the own-library screen together. The model returns the whole library as one ListResult, the
 * presenter's getMyLibrary fetches it, and the view receives either the list through dataSuccess
 * or one of the MultiStateView states.
 */
package com.baijiayun.zywx.module_library.contact;

import io.reactivex.Observable;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_library.bean.MyLibraryBean;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListResult;

/**
 * Contract of the user's own library.
 */
public interface MyLibraryContact {
    interface IMyLibraryModel extends BaseModel {
        Observable<ListResult<MyLibraryBean>> getMyLibrary();
    }

    interface IMyLibraryView extends MultiStateView {
        void dataSuccess(List<MyLibraryBean> list);
    }

    abstract class IMyLibraryPresenter extends IBasePresenter<IMyLibraryView, IMyLibraryModel> {
        public abstract void getMyLibrary();
    }
}
