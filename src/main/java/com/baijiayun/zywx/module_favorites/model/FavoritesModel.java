/*
 * Builds the request for one page of the user's favorites of the given type. It returns the
 * Observable without subscribing, so the caller decides when the request runs and which observer
 * receives it.
 */
package com.baijiayun.zywx.module_favorites.model;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_favorites.bean.CourseInfoBean;
import com.baijiayun.zywx.module_favorites.config.FavoriteApiService;
import com.baijiayun.zywx.module_favorites.contact.FavoritesContact;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * Model of the favorites: one page of ten favorites of a kind.
 */
public class FavoritesModel implements FavoritesContact.IFavoritesModel {
    @Override
    public Observable<ListItemResult<CourseInfoBean>> getFavoriteList(int type, int page) {
        // The page size is fixed here, so a presenter that counts pages only ever gets pages of up
        // to this many rows.
        return HttpManager.newInstance().getService(FavoriteApiService.class).getFavoriteList(type, page, 10);
    }
}
