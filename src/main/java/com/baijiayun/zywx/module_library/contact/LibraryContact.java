/*
 * Declares the model side of the library tabs. The ViewPager template model supplies the list of
 * classifies, and getLibraryList adds fetching of paged items.
 */
package com.baijiayun.zywx.module_library.contact;

import io.reactivex.Observable;

import com.baijiayun.zywx.module_library.bean.LibraryClassifyBean;
import com.baijiayun.zywx.module_library.bean.LibraryItemBean;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.bean.ListResult;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerContract;

/**
 * Contract of the library tabs: the classifies are the tabs, each tab a paged list.
 */
public interface LibraryContact {
    interface ILibraryModel extends ViewPagerContract.ViewPagerModel<LibraryClassifyBean, ListResult<LibraryClassifyBean>> {
        /**
         * page and rows are passed through, so the caller chooses the page size.
         */
        Observable<ListItemResult<LibraryItemBean>> getLibraryList(int page, int rows);
    }
}
