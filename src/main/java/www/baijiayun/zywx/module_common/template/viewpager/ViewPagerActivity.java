/*
 * A template screen shows a row of scrollable tabs over a ViewPager, with one page for each
 * classify item of type C. initView builds the status view, the title bar, the indicator and an
 * anonymous IndicatorAdapter. This must happen before dataSuccess, which writes into that adapter.
 * processLogic takes the items from the launching Intent when they are present, and otherwise asks
 * the presenter for them. The show* callbacks and dataSuccess switch the MultipleStatusView
 * between loading, no-network, empty, error and content states. Subclasses supply the title, the
 * fragment class and the per-item type and title.
 */
package www.baijiayun.zywx.module_common.template.viewpager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.adapter.IndicatorAdapter;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.basic.widget.TopBarView;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import www.baijiayun.zywx.module_common.R;
import www.baijiayun.zywx.module_common.template.multirecycler.MultiRecyclerFragment;

/**
 * Description:指示器viewPager的模板
 */
public abstract class ViewPagerActivity<C extends Parcelable, P extends ViewPagerContract.ViewPagerContractPresenter>
        extends MvpActivity<P> implements ViewPagerContract.ViewPagerContractView<C> {

    /**
     * Intent key for a parcelable ArrayList of C; supplying it skips the presenter request in
     * processLogic.
     */
    public static String EXTRA_CLASSIFY = "extra_classify";
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.common_activity_view_pager);

        mMultipleStateView = getViewById(R.id.multiplestatusview);
        mMultipleStateView.setContentViewResId(R.layout.common_layout_view_pager);
        mTopBarView = getViewById(R.id.topbarview);
        mTopBarView.getCenterTextView().setText(getPageTitleRes());
        mViewPager = getViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);

        mPagerIndicator = getViewById(R.id.view_pager_indicator);
        mPagerIndicator.setSplitAuto(true);
        mPagerIndicator.setScrollBar(new DrawableBar(this, R.drawable
                .common_shape_pager_indicator, ScrollBar.Gravity.BOTTOM){
            // The bar height is fixed at 2dp converted to pixels, whatever the argument.
            @Override
            public int getHeight(int s) {
                return DensityUtil.dp2px(2);
            }

            // The width is left to DrawableBar's own sizing.
            @Override
            public int getWidth(int s) {
                return super.getWidth(s);
            }
        });
        // Binds the indicator to the pager; the adapter is attached after it is built below.
        indicatorViewPager = new IndicatorViewPager(mPagerIndicator, mViewPager);
        // Tab text colour blends between the two colours as the pager scrolls between tabs.
        mPagerIndicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(getResources().getColor(R.color.main_bg), getResources()
                        .getColor(R.color.main_text_color_accent)));
        // The base adapter passes items as Object, so each override casts back to C unchecked; a
        // list of another type would fail here with ClassCastException.
        mPagerAdapter = new IndicatorAdapter<C>(getSupportFragmentManager(), this){

            @Override
            protected Fragment getFragment(Object item) {
                return classifyFragment((C) item);
            }

            @Override
            protected String getTitle(Object item) {
                return classifyTitle((C) item);
            }

            protected String classifyTitle(C classify) {
                return getClassifyTitle(classify);
            }

            protected Fragment classifyFragment(C classify) {
                // Each page fragment is built from the item's type and the subclass's fragment
                // class, so a tab only needs its type to load its own content.
                return MultiRecyclerFragment.newInstance(getClassifyType(classify), getFragmentClass());
            }
        };
        indicatorViewPager.setAdapter(mPagerAdapter);
    }

    protected abstract int getClassifyType(C classify);

    public abstract String getClassifyTitle(C classify);

    @Override
    protected void registerListener() {
        // Any top-bar click, whatever its action or tag, is treated as back.
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String tag) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // A list passed in the Intent takes priority. A null list means none was passed, so the
        // presenter loads the items instead.
        ArrayList<C> classifies = getIntent().getParcelableArrayListExtra(EXTRA_CLASSIFY);
        if (classifies != null) {
            // An empty list is not treated as no data: it goes to the adapter and the content
            // state is shown.
            dataSuccess(classifies);
        } else {
            mPresenter.getClassify();
        }
    }

    protected abstract int getPageTitleRes();

    protected abstract Class<? extends ViewPagerFragment> getFragmentClass();

    @Override
    public void dataSuccess(List<C> data) {
        // Replaces the tab data and reveals the content. It relies on mPagerAdapter having been
        // created in initView.
        mPagerAdapter.setData(data);
        mMultipleStateView.showContent();
    }

    @Override
    public void showLoadView() {
        mMultipleStateView.showLoading();
    }

    @Override
    public void showNoNetWork() {
        mMultipleStateView.showNoNetwork();
    }

    @Override
    public void showNoData() {
        mMultipleStateView.showEmpty();
    }

    @Override
    public void showErrorData() {
        mMultipleStateView.showError();
    }

    /**
     * Raw type, because the anonymous subclass above is assigned to it.
     */
    private IndicatorAdapter mPagerAdapter;
    protected ViewPager mViewPager;
    private ScrollIndicatorView mPagerIndicator;
    private IndicatorViewPager indicatorViewPager;
    private MultipleStatusView mMultipleStateView;
    private TopBarView mTopBarView;
}
