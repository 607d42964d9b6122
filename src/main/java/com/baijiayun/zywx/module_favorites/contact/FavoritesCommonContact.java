/*
 * MVP contract for one favorites list. The view gets loaded items and a load-finished signal, each
 * flagged as a refresh or not. The presenter fetches data through the favorites model declared in
 * FavoritesContact, either by page number or by refresh and network-retry flags.
 */
package com.baijiayun.zywx.module_favorites.contact;

import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_favorites.bean.CourseInfoBean;

import java.util.List;

public interface FavoritesCommonContact {

    interface IFavoritesCommonView extends MultiStateView{

        void loadFinish(boolean isRefersh);

        void dataSuccess(List<CourseInfoBean> beans, boolean isRefersh);
    }

    abstract class IFavoritesCommonPresenter extends IBasePresenter<IFavoritesCommonView, FavoritesContact.IFavoritesModel>{
        /**
         * 获取列表数据
         */
        public abstract void getFavoritesList(int page);

        public abstract void getFavoritesList(boolean isReferish, boolean isTryNet);
    }
}
