/*
 * Fetches the detail of one library item as an Observable by building the library API service
 * through HttpManager on every call. LibraryDetailPresenter subscribes to the result.
 */
package com.baijiayun.zywx.module_library.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_library.bean.LibraryDetailBean;
import com.baijiayun.zywx.module_library.config.LibraryApiService;
import com.baijiayun.zywx.module_library.contact.LibraryDetailContact;

public class LibraryDetailModel implements LibraryDetailContact.ILibraryDetailModel {

    @Override
    public Observable<Result<LibraryDetailBean>> getLibraryDetail(int id, String loginFlag) {
        // loginFlag goes to the service unchanged. LibraryDetailPresenter sends "1" when a user is
        // logged in and "0" otherwise.
        return HttpManager.newInstance().getService(LibraryApiService.class).getLibraryDetail(id, loginFlag);
    }
}
