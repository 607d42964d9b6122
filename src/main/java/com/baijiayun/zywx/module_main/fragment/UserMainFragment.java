/*
 * The "my page" fragment builds a header (avatar, name, VIP state) and a grid of menu rows, then
 * asks a presenter to load the user and lets it redraw the header through the show methods it
 * implements. Each row holds a router path, and one shared click listener sends a logged-out user
 * to the login page and everyone else to that row's path. Two RxBus subscriptions keep the page
 * current: a notice message toggles the notice icon, and a matching order message asks the
 * presenter to refresh the user info. Views must be looked up before listeners register and before
 * the presenter runs, because every callback uses those fields.
 */
package com.baijiayun.zywx.module_main.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.fragment.LazyFragment;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.helper.SharedPrefsHelper;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.rxbus.RxBus;
import com.baijiayun.rxbus.taskBean.RxMessageBean;
import com.baijiayun.rxbus.taskBean.RxOrderMessage;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.mvp.contract.UserMainContract;
import com.baijiayun.zywx.module_main.mvp.presenter.UserMainPresenter;
import com.baijiayun.zywx.module_main.view.UserItemView;

/**
 * 我的主页面 fragment
 */
public class UserMainFragment extends LazyFragment implements UserMainContract.IUserMainView {

    private ImageView mUserHeadImg;

    private TextView mUserMainTxt;

    private ImageView mUserVipImg;

    private ImageView mUserNextImg;

    private TextView mUserVipTxt;

    private LinearLayout mJoinVipLayout;

    private RelativeLayout mLoginLayout;

    private UserItemView mFavoriteView;

    private UserItemView mDownloadView;

    private UserItemView mOrderView;

    private UserItemView mCouponView;

    private UserItemView mLearningCardView;

    private UserItemView mMemberView;

    private UserItemView mNoticeView;

    private UserItemView mAddressView;

    private UserItemView mSettingsView;

    private UserItemView mLibraryView;

    private View fake_status_bar;

    private UserMainContract.IUserMainPresenter mPresenter;

    @Override
    public boolean isLazyFragment() {
        return true;
    }

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        // The layout must be set before any getViewById call, or every lookup below would have
        // nothing to search.
        setContentView(R.layout.main_usermain_layout);
        fake_status_bar = getViewById(R.id.fake_status_bar);
        // On API 23 (M) and above the fake status bar is hidden; on older devices it stays
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fake_status_bar.setVisibility(View.GONE);
        } else {
            fake_status_bar.setVisibility(View.VISIBLE);
        }

        // The presenter is created first because the click listeners and the order subscription
        // call mPresenter. initUserData runs last so the header views already exist when the
        // presenter calls a show method.
        mPresenter = new UserMainPresenter(this);
        initView();
        registerListener();
        mPresenter.initUserData();
    }

    @Override
    public void initView() {
        super.initView();

        fake_status_bar = getViewById(R.id.fake_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fake_status_bar.setVisibility(View.GONE);
        } else {
            fake_status_bar.setVisibility(View.VISIBLE);
        }
        // The header must come before the rows, and both before registerListener, which sets
        // listeners on mLoginLayout, mJoinVipLayout and every row and would fail on a null field.
        initHeadLayout();
        initUserItems();
    }

    /**
     * 初始化头部布局
     */
    private void initHeadLayout() {
        mUserHeadImg = getViewById(R.id.user_head_img);
        mUserMainTxt = getViewById(R.id.user_main_txt);
        mUserVipImg = getViewById(R.id.user_vip_img);
        mUserNextImg = getViewById(R.id.user_next_img);
        mUserVipTxt = getViewById(R.id.user_vip_txt);
        mJoinVipLayout = getViewById(R.id.join_vip_layout);
        mLoginLayout = getViewById(R.id.login_layout);
    }

    /**
     * 初始化子项
     */
    private void initUserItems() {
        mFavoriteView = getViewById(R.id.favorite_view);
        mDownloadView = getViewById(R.id.download_view);
        mOrderView = getViewById(R.id.order_view);
        mCouponView = getViewById(R.id.coupon_view);
        mLearningCardView = getViewById(R.id.learning_card_view);
        mMemberView = getViewById(R.id.member_view);
        mNoticeView = getViewById(R.id.notice_view);
        mAddressView = getViewById(R.id.address_view);
        mSettingsView = getViewById(R.id.settings_view);
        mLibraryView = getViewById(R.id.library_view);

        // Each row stores a router path. The shared listener navigates to whatever path it
        // receives in onItemClick.
        mFavoriteView.setJumpPath("/favorites/favorites");
        mDownloadView.setJumpPath("/down/downmager");
        mOrderView.setJumpPath("/order/orderlist");
        mCouponView.setJumpPath("/user/coupon");
        mLearningCardView.setJumpPath("/user/learningcard");
        mMemberView.setJumpPath("/user/membercenter");
        mNoticeView.setJumpPath("/public/notice");
        mSettingsView.setJumpPath("/user/set");
        mLibraryView.setJumpPath("/library/mylibrary");
        mAddressView.setJumpPath("/public/address");

        // The stored notice flag defaults to 0 when it was never saved. Only 1 shows the "new"
        // icon, so 0 or 2 both give the plain one.
        int type = SharedPrefsHelper.getCommonInfo(mActivity, "notice_type", 0);
        mNoticeView.setImageResource(1 == type ? R.drawable.common_notice_new : R.drawable.common_notice);
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // The fragment is passed as the owner of both subscriptions registered here.
        RxBus.getInstanceBus()
            .registerRxBus(this, RxMessageBean.class, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleNoticeMessage((RxMessageBean) o);
                }

                public void handleNoticeMessage(RxMessageBean bean) throws Exception {
                    // Only message type 3301 is handled. Extras of "1" show the new-notice icon,
                    // and any other value, null included, shows the plain icon, since
                    // "1".equals(null) is false.
                    if (bean.getMessageType() == 3301) {
                        boolean isNew = "1".equals(bean.getExtras());
                        mNoticeView.setImageResource(isNew ? R.drawable.common_notice_new : R.drawable.common_notice);
                    }
                }
            });
        RxBus.getInstanceBus()
            .registerRxBus(this, RxOrderMessage.class, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleOrderMessage((RxOrderMessage) o);
                }

                public void handleOrderMessage(RxOrderMessage message) throws Exception {
                    // Only action 333 with shop type 5 refreshes the user info. Other actions, and
                    // action 333 with any other shop type, are ignored.
                    switch (message.getActionType()) {
                        case 333:
                            if (message.getShopType() == 5) {
                                //更新我的主页面
                                mPresenter.updateUserInfo();
                            }
                            break;
                    }
                }
            });

        // The header tap is left to the presenter. The view exposes jumpToLogin and
        // jumpToUserInfoActivity for it to choose from.
        mLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.handleLoginClick();
            }
        });

        mJoinVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user info means not logged in, so the login page opens. Otherwise the
                // member center opens.
                if (AppUserInfoHelper.getInstance()
                    .getUserInfo() == null) {
                    jumpToLogin();
                } else {
                    ARouter.getInstance()
                        .build("/user/membercenter")
                        .navigation();
                }
            }
        });

        // All ten rows share one listener, so the login check lives in one place.
        mFavoriteView.setOnItemClickListener(listener);
        mDownloadView.setOnItemClickListener(listener);
        mOrderView.setOnItemClickListener(listener);
        mCouponView.setOnItemClickListener(listener);
        mLearningCardView.setOnItemClickListener(listener);
        mMemberView.setOnItemClickListener(listener);
        mNoticeView.setOnItemClickListener(listener);
        mSettingsView.setOnItemClickListener(listener);
        mAddressView.setOnItemClickListener(listener);
        mLibraryView.setOnItemClickListener(listener);
    }

    /**
     * The listener is a field initializer, so it is already set when registerListener runs after
     * construction.
     */
    private UserItemView.OnItemClickListener listener = new UserItemView.OnItemClickListener() {
        @Override
        public void onItemClick(String jumpPath, View jumpView) {
            // 判断当前用户是否已登录 未登录: 跳转至登录界面 已登录: 跳转至对应页面
            if (AppUserInfoHelper.getInstance()
                .getUserInfo() == null) {
                //跳转至登录页
                jumpToLogin();
            } else {
                // This branch is reached only when user info is present. The row's stored path is
                // used as the route, unchanged.
                ARouter.getInstance()
                    .build(jumpPath)
                    .navigation();
            }
        }
    };

    @Override
    public void showNoLoginView() {
        // Logged-out state: the default avatar is shown, all three VIP views and the join prompt
        // are hidden, and the text asks the user to log in or register.
        mUserHeadImg.setImageResource(R.drawable.touxiang);
        mJoinVipLayout.setVisibility(View.GONE);
        mUserVipTxt.setVisibility(View.GONE);
        mUserVipImg.setVisibility(View.GONE);
        mUserNextImg.setVisibility(View.GONE);
        mUserMainTxt.setText(getString(R.string.common_login_register));
    }

    @Override
    public void showVipView(UserLoginBean userLoginBean) {
        // VIP state: the join prompt is hidden, the VIP text and the VIP badge are shown, and the
        // nickname and avatar come from the bean.
        mJoinVipLayout.setVisibility(View.GONE);
        mUserVipTxt.setVisibility(View.VISIBLE);
        mUserVipImg.setVisibility(View.VISIBLE);
        mUserNextImg.setVisibility(View.VISIBLE);
        mUserVipImg.setImageResource(R.drawable.main_user_vip);
        mUserMainTxt.setText(userLoginBean.getUserNiceName());
        GlideManager.getInstance()
            .setCommonPhoto(mUserHeadImg, mActivity, userLoginBean.getUserAval(), false);
    }

    @Override
    public void showNoneVipView(UserLoginBean userLoginBean) {
        // Non-VIP state differs from the VIP state only here: the join prompt is visible, the VIP
        // text is hidden and the not-VIP badge is used.
        mJoinVipLayout.setVisibility(View.VISIBLE);
        mUserVipTxt.setVisibility(View.GONE);
        mUserVipImg.setVisibility(View.VISIBLE);
        mUserNextImg.setVisibility(View.VISIBLE);
        mUserVipImg.setImageResource(R.drawable.main_user_not_vip);
        mUserMainTxt.setText(userLoginBean.getUserNiceName());
        GlideManager.getInstance()
            .setCommonPhoto(mUserHeadImg, mActivity, userLoginBean.getUserAval(), false);
    }

    @Override
    public void showToastMsg(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showLoadV() {
        // A null message is passed on when no text is given.
        showLoadDiaLog(null);
    }

    @Override
    public void showLoadV(String msg) {
        showLoadDiaLog(msg);
    }

    @Override
    public void closeLoadV() {
        hidLoadDiaLog();
    }

    @Override
    public void jumpToLogin() {
        // Opens the login page with isAgainLogin set to true. The row listener and the join-VIP
        // button also call it.
        ARouter.getInstance()
            .build("/public/LoginActivity")
            .withBoolean("isAgainLogin", true)
            .navigation();
    }

    @Override
    public void jumpToUserInfoActivity() {
        // Unlike the other jumps, this navigation passes the fragment's activity as the context.
        ARouter.getInstance()
            .build("/user/updatauser")
            .navigation(mActivity);
    }
}
