/*
 * Declares an abstract base fragment that joins the ViewPager fragment, presenter P and DataView
 * callbacks for T, without adding members.
 */
package www.baijiayun.zywx.module_common.template.multirecycler;

import com.baijiayun.basic.mvp.IBasePresenter;

import www.baijiayun.zywx.module_common.template.multirefresh.DataView;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerFragment;

public abstract class MultiRecyclerFragment<T, P extends IBasePresenter> extends ViewPagerFragment<P> implements DataView<T> {
}
