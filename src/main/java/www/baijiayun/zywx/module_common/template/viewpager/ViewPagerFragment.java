/*
 * Base fragment for pager pages. newInstance creates the given class by reflection, which needs an
 * accessible no-argument constructor, and stores the page type in the arguments under "type". When
 * the view is lazily created, the type is read back and then initView, initData(type) and
 * registerListener run in that order. Because of that order, views exist before data loading
 * starts.
 */
package www.baijiayun.zywx.module_common.template.viewpager;

import android.os.Bundle;

import com.baijiayun.basic.fragment.MvpFragment;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.logger.log.Logger;

/**
 * 描述：ViewPager的Fragment模板
 */
public abstract class ViewPagerFragment<P extends IBasePresenter> extends MvpFragment<P> {

    protected int mType;

    /**
     * clazz must be a ViewPagerFragment subclass; any other class fails the cast with
     * ClassCastException.
     */
    public static <P extends IBasePresenter, TYPE> ViewPagerFragment<P> newInstance(int type, Class<TYPE> clazz) {
        ViewPagerFragment<P> fragment = null;
        try {
            fragment = (ViewPagerFragment<P>) clazz.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            Logger.e(e.getMessage());
        }
        Bundle data = new Bundle();
        data.putInt("type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Reads the value newInstance stored; Bundle.getInt gives 0 if the key is missing.
        mType = getArguments().getInt("type");
        initView();
        initData(mType);
        registerListener();
    }

    /**
     * 初始化数据
     *
     * @param type 页面类型
     */
    protected abstract void initData(int type);
}
