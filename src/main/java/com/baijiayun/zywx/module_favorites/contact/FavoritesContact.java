/*
 * Shared favorites MVP contract. Its model returns a paged favorites list as an Observable for a
 * type and a page, with no limit argument, and FavoritesCommonContact reuses this model. The view
 * and presenter types declare no members of their own.
 */
package com.baijiayun.zywx.module_favorites.contact;

import io.reactivex.Observable;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.zywx.module_favorites.bean.CourseInfoBean;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public interface FavoritesContact {

    interface IFavoritesView extends BaseView{
    }

    interface IFavoritesModel extends BaseModel{
        /**
         * 获取收藏列表
         */
        Observable<ListItemResult<CourseInfoBean>> getFavoriteList(int type, int page);
    }

    abstract class IFavoritesPresenter extends IBasePresenter<IFavoritesView,IFavoritesModel>{
    }
}
