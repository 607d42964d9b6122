/*
 * Presenter contract for the home course list: four setters store filter values that the next
 * request reads, and the inherited loadData and loadMore do the paging.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BaseListPresenter;
import com.nj.baijiayun.module_common.mvp.BaseListView;

/**
 * The course list with its filter (0 = any); set the filter, then loadData(true).
 */
public abstract class HomeMainPresenter extends BaseListPresenter<BaseListView> {
    public abstract void setClassifyId(int classifyId);

    public abstract void setCourseType(int courseType);

    public abstract void setSortType(int sortType);

    public abstract void setPriceType(int priceType);
}
