/*
 * Wraps the single request for the current user's own library list. The service is built from
 * HttpManager each time and an unsubscribed Observable is returned to MyLibraryPresenter.
 */
package com.baijiayun.zywx.module_library.model;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_library.bean.MyLibraryBean;
import com.baijiayun.zywx.module_library.config.LibraryApiService;
import com.baijiayun.zywx.module_library.contact.MyLibraryContact;

import www.baijiayun.zywx.module_common.bean.ListResult;

public class MyLibraryModel implements MyLibraryContact.IMyLibraryModel {
    @Override
    public Observable<ListResult<MyLibraryBean>> getMyLibrary() {
        return HttpManager.newInstance().getService(LibraryApiService.class).getMyLibrary();
    }
}
