/*
 * Adapts the generic paged-list presenter to library items. The base ListPresenter drives paging
 * and the view, and this class only supplies the model and the per-page Observable.
 */
package com.baijiayun.zywx.module_library.presenter;

import io.reactivex.Observable;

import com.baijiayun.zywx.module_library.bean.LibraryItemBean;
import com.baijiayun.zywx.module_library.model.LibraryModel;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.multirefresh.DataView;
import www.baijiayun.zywx.module_common.template.multirefresh.ListPresenter;

public class LibraryListPresenter extends ListPresenter<LibraryItemBean, ListItemResult<LibraryItemBean>, DataView<LibraryItemBean>, LibraryModel> {
    public LibraryListPresenter(DataView<LibraryItemBean> view) {
        super(view);
        mModel = new LibraryModel();
    }

    @Override
    public Observable<ListItemResult<LibraryItemBean>> getListObservable(int pageSize, int page) {
        // The template passes (pageSize, page), but the model expects (page, rows), so the order
        // is swapped here. Keeping it swapped is what sends the right page number.
        return mModel.getLibraryList(page, pageSize);
    }
}
