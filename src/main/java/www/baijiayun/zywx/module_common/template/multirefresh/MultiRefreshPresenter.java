/*
 * Ties ListPresenter to a MultiRefreshView of T and a result that is both a Result and a
 * RefreshList of T, adding no behavior.
 */
package www.baijiayun.zywx.module_common.template.multirefresh;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;

/**
 * The ListPresenter of MultiRefreshFragment screens.
 */
public abstract class MultiRefreshPresenter<T, R extends Result & RefreshList<T>, V extends MultiRefreshView<T>, M extends BaseModel>
        extends ListPresenter<T, R, V, M> {

    public MultiRefreshPresenter(V view) {
        super(view);
    }
}
