/*
 * Supplies the library screens with two network streams: a paged item list and the category list.
 * Each call builds the library API service through HttpManager and returns its Observable without
 * subscribing, so the presenters decide when a request runs.
 */
package com.baijiayun.zywx.module_library.model;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_library.bean.LibraryClassifyBean;
import com.baijiayun.zywx.module_library.bean.LibraryItemBean;
import com.baijiayun.zywx.module_library.config.LibraryApiService;
import com.baijiayun.zywx.module_library.contact.LibraryContact;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.bean.ListResult;

public class LibraryModel implements LibraryContact.ILibraryModel {

    @Override
    public Observable<ListItemResult<LibraryItemBean>> getLibraryList(int page, int rows) {
        // page and rows are forwarded in that order. The arguments "0" and 10 follow them
        // unchanged, so only page and rows differ between requests.
        return HttpManager.newInstance().getService(LibraryApiService.class).getLibraryList(page, rows, "0", 10);
    }

    @Override
    public Observable<ListResult<LibraryClassifyBean>> getClassify() {
        // Returns the category list wrapped in ListResult. LibraryPresenter receives this model as
        // its view-pager model.
        return HttpManager.newInstance().getService(LibraryApiService.class).getLibraryClassify();
    }
}
