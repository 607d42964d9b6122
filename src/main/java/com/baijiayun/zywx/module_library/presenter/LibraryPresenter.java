/*
 * Plugs the library category list into the shared view-pager template. The base presenter does the
 * loading, and this subclass only chooses which model serves the categories.
 */
package com.baijiayun.zywx.module_library.presenter;

import com.baijiayun.zywx.module_library.bean.LibraryClassifyBean;
import com.baijiayun.zywx.module_library.model.LibraryModel;

import www.baijiayun.zywx.module_common.bean.ListResult;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerContract;

public class LibraryPresenter extends ViewPagerContract.ViewPagerContractPresenter<LibraryClassifyBean, ListResult<LibraryClassifyBean>> {
    public LibraryPresenter(ViewPagerContract.ViewPagerContractView<LibraryClassifyBean> view) {
        super(view);
    }

    @Override
    public ViewPagerContract.ViewPagerModel<LibraryClassifyBean, ListResult<LibraryClassifyBean>> getViewPagerModel() {
        // A new LibraryModel is created on every call instead of being cached. Any caller that
        // holds on to one instance keeps using it.
        return new LibraryModel();
    }
}
