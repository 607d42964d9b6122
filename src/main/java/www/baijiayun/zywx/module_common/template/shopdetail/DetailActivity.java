/*
 * Base screen for an item's detail, made of a title bar with star and share icons, a collapsing
 * top area, a tabbed pager and a bottom buy label. Subclasses give the title, the top layout
 * resource and its setup, and the presenter. initView wraps the subclass top layout together with
 * a VIP join row and a coupon row before handing it to the coordinator layout. Star, share, join
 * VIP and coupon taps each pass checkLogin before calling the presenter or opening a route.
 * Results arrive through the DetailView methods for share data, star state, coupon collection,
 * order confirmation and the status panels.
 */
package www.baijiayun.zywx.module_common.template.shopdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.adapter.CommonPagerAdapter;
import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.bean.ShareInfo;
import com.baijiayun.basic.helper.JPushHelper;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.basic.widget.coorinator.CoordinatorTabLayout;

import java.util.List;

import www.baijiayun.zywx.module_common.R;
import www.baijiayun.zywx.module_common.widget.CollectCouponDialog;

public abstract class DetailActivity<P extends DetailPresenter> extends MvpActivity<P> implements DetailView {
    protected MultipleStatusView multipleStatusView;
    private CoordinatorTabLayout mCoordinatorTabLayout;
    private TopBarView mTopBarView;
    private ViewPager mViewPager;
    private TextView mBottomBuyTv;
    /**
     * Built in initView, so subclasses can use it, like mJoinVipLayout, only after that.
     */
    protected CouponLayout mCouponLayout;
    protected JoinVipLayout mJoinVipLayout;
    private CommonPagerAdapter mPagerAdapter;
    private ImageView mStarIv;
    private ImageView mShareIv;
    /**
     * Built on the first logged-in coupon tap and reused after that.
     */
    private CollectCouponDialog mCollectCouponDialog;

    protected abstract int getTitleRes();

    protected abstract int getTopLayoutRes();

    protected abstract void initTopLayout();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.common_activity_detail);
        multipleStatusView = (MultipleStatusView) getViewById(R.id.multiplestatusview);
        multipleStatusView.setContentViewResId(R.layout.common_layout_detail);
        mCoordinatorTabLayout = (CoordinatorTabLayout) getViewById(R.id.coordinatortablayout);
        mTopBarView = ((TopBarView) getViewById(R.id.top_bar_view));
        View customRightView = mTopBarView.getRightCustomView();
        mShareIv = (ImageView) customRightView.findViewById(R.id.iv_share);
        mStarIv = (ImageView) customRightView.findViewById(R.id.iv_star);
        // setText receives a resource id here, so getTitleRes must return a string resource.
        mTopBarView.getCenterTextView().setText(getTitleRes());
        mViewPager = (ViewPager) getViewById(R.id.vp);
        mBottomBuyTv = ((TextView) getViewById(R.id.tv_buy));
        // The subclass layout is wrapped before setTopLayout. initTopLayout runs last, after every
        // view, including the coupon and VIP rows, exists.
        View topView = setupWithCouponAndVipLayout(getTopLayoutRes());
        mCoordinatorTabLayout.setTopLayout(topView);
        initTopLayout();
    }

    private View setupWithCouponAndVipLayout(int layoutResId) {
        View innerView = LayoutInflater.from(this).inflate(layoutResId, null);
        // One params object, 50dp tall with a 10dp top margin, is given to both rows, so they
        // share size and spacing.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(50));
        param.topMargin = DensityUtil.dp2px(10);
        mCouponLayout = new CouponLayout(this);
        mCouponLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mCouponLayout.setLayoutParams(param);
        mJoinVipLayout = new JoinVipLayout(this);
        mJoinVipLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mJoinVipLayout.setLayoutParams(param);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(innerView, new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // From top to bottom the order is the subclass layout, the VIP row and then the coupon
        // row, with 10dp of bottom padding below.
        rootLayout.addView(mJoinVipLayout);
        rootLayout.addView(mCouponLayout);
        rootLayout.setPadding(0, 0, 0, DensityUtil.dp2px(10));
        return rootLayout;
    }

    @Override
    protected void registerListener() {
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only action code 2 is handled, and it closes the screen.
                if (action == 2) {
                    finish();
                }
            }
        });
        mStarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns false, the tap does nothing further here. The share,
                // join VIP and coupon handlers follow the same rule.
                if (checkLogin()) mPresenter.handleStar();
            }
        });
        mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) mPresenter.getShareInfo();
            }
        });
        mJoinVipLayout.setJoinVipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin())
                    ARouter.getInstance().build("/user/membercenter")
                            .navigation();
            }
        });
        mCouponLayout.setCouponImgClickListener(new CouponLayout.CouponClickListener() {
            @Override
            public void onCouponImgClick(List<CouponBean> data) {
                if (checkLogin()) {
                    // The dialog is built once, on the first tap; each tap gives it the current
                    // coupon list.
                    if (mCollectCouponDialog == null) {
                        mCollectCouponDialog = new CollectCouponDialog(DetailActivity.this).setOnCollectListener(new CollectCouponDialog.OnCollectListener() {
                            @Override
                            public void onCollect(int couponId, CouponBean data) {
                                mPresenter.handleCouponCollect(couponId, data);
                            }
                        });
                    }
                    mCollectCouponDialog.setCoupons(data).show();
                }
            }
        });
    }

    @Override
    public void share(ShareInfo data) {
        // Share requests with null data are ignored.
        if (data != null) {
            JPushHelper.ShareListener listener = new JPushHelper.ShareListener(this);
            JPushHelper.getInstance().openShape(this, data, listener);
        }
    }

    @Override
    public void showStarResult(boolean isStar) {
        mStarIv.setImageResource(isStar ? R.drawable.common_star_after : R.drawable.common_star);
    }

    public TextView getBottomBuyTextView() {
        return mBottomBuyTv;
    }

    public void setBottomLayout(List<String> titles, List<Fragment> fragments) {
        // Builds a new pager adapter from the fragments and titles, then links the tabs to the
        // pager with back enabled on the coordinator layout.
        mPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mPagerAdapter);
        mCoordinatorTabLayout.setBackEnable(true).setupWithViewPager(mViewPager);
    }

    @Override
    public void handleCouponCollect(int position, int result) {
        // Needs the coupon dialog, which exists only after a logged-in coupon tap. Position and
        // result are passed on unchanged.
        mCollectCouponDialog.updateCollectState(position, result);
    }

    public void selectPage(int position) {
        // Both the tab and the pager are moved so they agree on the selected page.
        mCoordinatorTabLayout.selectTab(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void showLoadView() {
        multipleStatusView.showLoading();
    }

    @Override
    public void showNoNetWork() {
        multipleStatusView.showNoNetwork();
    }

    @Override
    public void showNoData() {
        multipleStatusView.showEmpty();
    }

    @Override
    public void showErrorData() {
        multipleStatusView.showError();
    }

    @Override
    public void confirmOrder(int shopId, int shopType, int shopPrice) {
        Bundle bundle = new Bundle();
        bundle.putInt("shop_type", shopType);
        bundle.putInt("shop_id", shopId);
        bundle.putInt("shop_price", shopPrice);
        // The loading view stays up until navigation either arrives or is interrupted, and both
        // callbacks close it.
        showLoadV();
        ARouter.getInstance().build("/order/again").with(bundle).navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                closeLoadV();
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                super.onInterrupt(postcard);
                closeLoadV();
            }
        });
    }

    @Override
    public void postResult() {
        // Marks this activity's result as OK, and the caller receives it when the activity
        // finishes.
        setResult(RESULT_OK);
    }
}
