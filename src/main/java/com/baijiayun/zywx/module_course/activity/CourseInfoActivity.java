/*
 * Shows a course detail screen. It reads the course id from the launching intent and asks the
 * presenter to load the course. The presenter then drives the view through the show callbacks,
 * which fill the header, choose the bottom tabs and set the label and enabled state of the single
 * bottom action button. Taps on that button and order or login events arriving over RxBus go back
 * to the presenter. For in-person courses, a registration dialog that is built once collects name,
 * phone and SMS code, and a nested Handler counts down the resend button. Token results open live,
 * playback or video screens through ARouter, and order confirmation keeps a loading view up until
 * a nested navigation callback closes it.
 */
package com.baijiayun.zywx.module_course.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.fragment.CommonRichTextFragment;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.utils.PhoneUtils;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.basic.utils.StringUtils;
import com.baijiayun.basic.widget.BJYDialogFactory;
import com.baijiayun.basic.widget.dialog.CommonMDDialog;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.rxbus.RxBus;
import com.baijiayun.rxbus.taskBean.RxLoginBean;
import com.baijiayun.rxbus.taskBean.RxOrderMessage;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_course.fragment.CourseOutFragment;
import com.baijiayun.zywx.module_course.fragment.CourseRelativeFragment;
import com.baijiayun.zywx.module_course.mvp.contract.CourseInfoContract;
import com.baijiayun.zywx.module_course.mvp.presenter.CourseInfoPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import www.baijiayun.zywx.module_common.comment.fragment.CommentFragment;
import www.baijiayun.zywx.module_common.template.shopdetail.DetailActivity;

public class CourseInfoActivity extends DetailActivity<CourseInfoContract.CourseInfoPresenter> implements CourseInfoContract.CourseInfoView {

    /**
     * Intent key read first in processLogic. A legacy int extra is used only when this string
     * extra is absent.
     */
    public static final String EXTRA_COURSE_ID = "course_id";

    //顶部View
    private TextView mTitleTxt;
    private TextView mSubTitleTxt;
    private ImageView mCourseImg;
    private LinearLayout mPriceLayout;
    private TextView mPriceFreeTxt;
    private TextView mPriceTxt;
    private TextView mPriceSymbolTxt;
    private TextView mStoreNumTxt; //课程库存
    private TextView mStoreDescTxt;
    private TextView mVipPriceTxt; //VIP优惠价格
    private TextView mVipFreeTxt; //VIP优惠
    private TextView mVipSymbolTxt;
    private TextView mDescTxt; //课程介绍
    private TextView mSubDescTxt;
    private TextView isbuy_tv;  //购买按钮

    //数据
    private String courseId;
    /**
     * Created by the first beginCountDown and reused after that through restart, so one countdown
     * instance lives as long as this activity.
     */
    private CountDownHandler mCountDownHandler;


    //面授课报名表单弹框
    private EditText mRegisterNameEdit;
    private EditText mRegisterPhoneEdit;
    private EditText mRegisterCodeEdit;
    private TextView mRegisterSendCodeTxt;
    /**
     * Built lazily by the first showRegisterDialog and then reused, so typed name, phone and code
     * survive closing and reopening the dialog.
     */
    private CommonMDDialog commonDialog;
    /**
     * Rebuilt on every showSuccessDialog call, unlike the registration dialog.
     */
    private CommonMDDialog commonTipDialog;

    @Override
    protected CourseInfoPresenter onCreatePresenter() {
        return new CourseInfoPresenter(this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.course_course_detail;
    }

    @Override
    protected void initTopLayout() {
        isbuy_tv = (TextView) getBottomBuyTextView();
        mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mSubTitleTxt = (TextView) getViewById(R.id.subtitle_txt);
        mCourseImg = (ImageView) getViewById(R.id.course_img);
        mPriceLayout = (LinearLayout) getViewById(R.id.price_layout);
        mPriceFreeTxt = (TextView) getViewById(R.id.price_free_txt);
        mPriceTxt = (TextView) getViewById(R.id.price_txt);
        mPriceSymbolTxt = (TextView) getViewById(R.id.tv_price_symbol);
        mStoreNumTxt = (TextView) getViewById(R.id.store_count_txt);
        mStoreDescTxt = (TextView) getViewById(R.id.store_desc_txt);
        // The color state list follows the view's enabled state, which showCourseStoreNum toggles
        // by whether stock is zero.
        mStoreNumTxt.setTextColor(getResources().getColorStateList(R.color.course_store_selector));
        mVipPriceTxt = (TextView) getViewById(R.id.vip_price_txt);
        mVipFreeTxt = (TextView) getViewById(R.id.vip_price_free_txt);
        mVipSymbolTxt = (TextView) getViewById(R.id.vip_logo_txt);
        mDescTxt = (TextView) getViewById(R.id.desc_txt);
        mSubDescTxt = (TextView) getViewById(R.id.sub_desc_txt);

        // Coupon and join-VIP sections are inherited from the detail template and start hidden
        // here. The presenter fills them later through showCouponLayout and showVipView.
        mCouponLayout.setVisibility(View.GONE);
        mJoinVipLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getTopLayoutRes() {
        return R.layout.course_layout_course_info_top;
    }

    @Override
    protected void registerListener() {
        // The base listeners are registered first, then the RxBus subscriptions are tied to this
        // activity as their owner.
        super.registerListener();
        RxBus.getInstanceBus().registerRxBus(this, RxOrderMessage.class, new Consumer<RxOrderMessage>() {
            @Override
            public void accept(RxOrderMessage rxMessage) throws Exception {
                // Only order messages of this action type count as a completed purchase. All other
                // order messages are ignored.
                if (rxMessage.getActionType() == 333) {
                    mPresenter.handleBuySuccess();
                }
            }
        });
        RxBus.getInstanceBus().registerRxBus(this, RxLoginBean.class, new Consumer<RxLoginBean>() {
            @Override
            public void accept(RxLoginBean rxBean) throws Exception {
                // A login of this type reloads the course, so buttons and prices are recomputed
                // for the newly signed-in user.
                if (rxBean.getLoginType() == 1002) {
                    mPresenter.getCourseInfo(courseId);
                }
            }
        });
        isbuy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button has no logic of its own. The presenter decides whether a tap buys,
                // registers, joins or opens study, based on the state it last pushed.
                mPresenter.handleBuyClick();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        // Falls back to the int extra "courseId". If that is also missing, the default 0 becomes
        // the id string "0" and is still sent to the presenter.
        if (courseId == null) courseId = String.valueOf(getIntent().getIntExtra("courseId", 0)); // "/course/detail"
        mPresenter.getCourseInfo(courseId);


    }

    @Override
    public void SuccessBjyToken(BjyTokenData data) {
        // Calls equals on type and sub-type, so both must be non-null. Any combination not matched
        // below opens nothing.
        if (data.getType().equals("1")) {
            if (data.getSub_type().equals("zhibo")) {
                Bundle bundle = new Bundle();
                // Live-room arguments come from the signed-in user's stored profile plus the
                // student code carried in the token result.
                bundle.putString("name", AppUserInfoHelper.getInstance().getUserInfo().getUserNiceName());
                bundle.putString("code", data.getStudent_code());
                bundle.putString("avatar", AppUserInfoHelper.getInstance().getUserInfo().getUserAval());
                bundle.putBoolean("isGroup", false);
                bundle.putString("userNum", AppUserInfoHelper.getInstance().getUserInfo().getUid());
                ARouter.getInstance().build("/live/liveroom").with(bundle).navigation();
            } else if (data.getSub_type().equals("huifang")) {
                Bundle bundle = new Bundle();
                // The room id is turned into a string by concatenation. The session id "-1" and
                // deploy value 2 are passed as fixed values to the playback route.
                bundle.putString("pb_room_id", "" + data.getRoom_id()); // 直播间房间号
                bundle.putString("pb_room_token", data.getToken());
                bundle.putString("pb_room_session_id", "-1");
                bundle.putInt("pb_room_deploy", 2);
                ARouter.getInstance().build("/backplay/play").with(bundle).navigation();
            }

        } else {
            if (data.getSub_type().equals("shipin")) {
                Bundle extras = new Bundle();
                extras.putString("token", data.getToken());
                extras.putString("bjyId", "33177992");
                extras.putString("isOnLine", "1");
                // Long.parseLong throws NumberFormatException if the video id is not a plain
                // decimal number, and navigation then does not happen.
                extras.putLong("videoId", Long.parseLong(data.getVideo_id()));
                ARouter.getInstance().build("/playvideo/open")
                        .with(extras)
                        .navigation();
            }
        }


    }

    /**
     * 展示普通课程信息，图片和标题
     */
    @Override
    public void showCommonCourseInfo(CourseInfoBean.InfoBean bean) {
        GlideManager.getInstance().setCommonPhoto(mCourseImg, this, bean.getCourse_cover(), false);

        mTitleTxt.setText(bean.getTitle());
    }

    /**
     * 显示含关联课程的详情Tab
     */
    @Override
    public void showSystemCourseDetail(List<CourseInfoBean.CourseItem> courseItems, String content) {
        List<String> titles = new ArrayList<>();
        titles.add("课程详情");
        titles.add("关联课程");
        titles.add("课程评论");

        List<Fragment> fragments = new ArrayList<>();
        // The tab titles and fragments are built as parallel lists. setBottomLayout pairs them by
        // index, so both lists must keep the same order and length.
        fragments.add(CommonRichTextFragment.newInstcace(content));
        fragments.add(CourseRelativeFragment.newInstance(courseItems));
        // The comment tab uses the id read in processLogic, so processLogic must have run before
        // the presenter calls any tab builder.
        fragments.add(CommentFragment.newInstance(courseId, 1));

        setBottomLayout(titles, fragments);
    }

    @Override
    public void showSuccessDialog() {
        // The dialog has only a confirm button. No click listener is set, so confirming takes no
        // action in this class.
        commonTipDialog = BJYDialogFactory.buildMDDialog(this)
                .setTitleTxt(R.string.common_tip)
                .setContentTxt(R.string.course_register_success)
                .setPositiveTxt(R.string.common_confirm);
        commonTipDialog.show();
    }

    /**
     * 显示含课程大纲的详情Tab
     */
    @Override
    public void showFullCourseDetail(List<CourseInfoBean.ListBean> list, String content) {
        List<String> titles = new ArrayList<>();
        titles.add("课程详情");
        titles.add("课程大纲");
        titles.add("课程评论");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CommonRichTextFragment.newInstcace(content));
        fragments.add(CourseOutFragment.newInstance(list));
        fragments.add(CommentFragment.newInstance(courseId, 1));

        setBottomLayout(titles, fragments);
    }

    /**
     * 展示课程详情和评论Tab
     */
    @Override
    public void showDoubleCourseDetail(String content, int type) {
        List<String> titles = new ArrayList<>();
        titles.add("课程详情");
        titles.add("课程评论");

        List<Fragment> fragments = new ArrayList<>();
        // Only two tabs are built here, so the outline and related-course tabs are absent for this
        // kind of course.
        fragments.add(CommonRichTextFragment.newInstcace(content));
        fragments.add(CommentFragment.newInstance(courseId, 1));
        setBottomLayout(titles, fragments);
    }

    /**
     * 只展示课程详情Tab
     */
    @Override
    public void showSingleCourseDetail(String content) {
        List<String> titles = new ArrayList<>();
        titles.add("课程详情");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CommonRichTextFragment.newInstcace(content));
        setBottomLayout(titles, fragments);
    }

    //********************************顶部展示View*********************************//

    /**
     * 免费
     */
    @Override
    public void showCourseFreeView() {
        mPriceFreeTxt.setVisibility(View.VISIBLE);
    }

    /**
     * 直播课描述
     */
    @Override
    public void showLiveDescView(String startTime, int chapterNum, int pushTime) {
        // The format arguments are start time, chapter count and push time, in that order. The
        // string resource must declare matching placeholders.
        mDescTxt.setText(getString(R.string.course_live_desc, startTime, chapterNum, pushTime));
    }

    /**
     * 定价
     */
    @Override
    public void showCoursePriceView(int price) {
        mPriceSymbolTxt.setVisibility(View.VISIBLE);
        mPriceTxt.setVisibility(View.VISIBLE);
        // mPriceTxt gets the formatted price, while the currency symbol sits in its own view and
        // is only made visible here.
        mPriceTxt.setText(PriceUtil.getCommonPrice(price));
    }

    /**
     * VIP描述
     */
    @Override
    public void showVipView(boolean whetherStudy, int course_id, int price) {
        // Passes the study flag, course id and price straight to the inherited VIP layout, which
        // does the rendering.
        mJoinVipLayout.setVipInfo(whetherStudy, course_id, price);
    }

    /**
     * VIP免费
     */
    @Override
    public void showVipFreeView() {
        mVipFreeTxt.setVisibility(View.VISIBLE);
    }

    /**
     * VIP标签
     */

    @Override
    public void showVipSymbol() {
        mVipSymbolTxt.setVisibility(View.VISIBLE);
    }

    /**
     * VIP价格
     */
    @Override
    public void showVipPriceView(int vipPrice) {
        mVipPriceTxt.setVisibility(View.VISIBLE);
        // The VIP price gets the shared price format around it, unlike the plain price, which
        // relies on the separate symbol view.
        mVipPriceTxt.setText(getString(R.string.common_price_format, PriceUtil.getCommonPrice(vipPrice)));
    }

    /**
     * 显示子标题
     */
    @Override
    public void showSubTitle(String sub_title) {
        mSubTitleTxt.setVisibility(View.VISIBLE);
        mSubTitleTxt.setText(sub_title);
    }

    /**
     * 显示价格相关的布局
     */
    @Override
    public void showPriceLayout() {
        mPriceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 录播课描述
     */
    @Override
    public void showRecordDescView(int totalTime, int pushTime, int chapterCount) {
        mDescTxt.setText(getString(R.string.course_record_desc, totalTime, pushTime, chapterCount));
    }

    /**
     * 公开课描述
     */
    @Override
    public void showPublicDescView(String startTime, String endTime, int chapterNum) {
        mDescTxt.setText(getString(R.string.course_public_desc, startTime, endTime, chapterNum));
    }

    /**
     * 优惠券数据
     */
    @Override
    public void showCouponLayout(List<CouponBean> coupons, int courseType, int hasType, boolean isLogin) {
        // All coupon rendering and login-dependent behaviour happens in the inherited coupon
        // layout. This method only forwards the data.
        mCouponLayout.setCouponData(coupons, courseType, hasType, isLogin);
    }

    /**
     * 展示内容
     */
    @Override
    public void showContent() {
        multipleStatusView.showContent();
    }

    /**
     * 立即观看按钮
     */
    @Override
    public void showWatchButton() {
        isbuy_tv.setText(R.string.course_watch_now);
        isbuy_tv.setEnabled(true);
    }

    /**
     * 报名按钮
     */
    @Override
    public void showRegisterButton(boolean isOnSaled) {
        isbuy_tv.setText(R.string.course_sign_in);
        // The register button is clickable only when the course is on sale. Otherwise the label
        // shows but taps do nothing.
        isbuy_tv.setEnabled(isOnSaled);
    }

    /**
     * 已报名按钮
     */
    @Override
    public void showRegisteredButton() {
        isbuy_tv.setText(R.string.course_has_sign_in);
        isbuy_tv.setEnabled(false);
    }

    /**
     * 购买按钮
     */
    @Override
    public void showBuyButton() {
        isbuy_tv.setText(R.string.course_buy_now);
        isbuy_tv.setEnabled(true);
    }

    /**
     * 加入学习按钮
     */
    @Override
    public void showJoinButton() {
        isbuy_tv.setText(R.string.course_join_study);
        isbuy_tv.setEnabled(true);
    }

    /**
     * 立即学习按钮
     */
    @Override
    public void showStudyButton() {
        isbuy_tv.setText(R.string.course_study_now);
        isbuy_tv.setEnabled(true);
    }

    /**
     * 显示课程库存
     */
    @Override
    public void showCourseStoreNum(int storeNum) {
        mStoreNumTxt.setText(String.valueOf(storeNum));
        // A stock of 0 disables the count view, so the selector set in initTopLayout draws it in
        // its disabled color. The number itself still shows.
        mStoreNumTxt.setEnabled(storeNum != 0);
        mStoreNumTxt.setVisibility(View.VISIBLE);
        mStoreDescTxt.setVisibility(View.VISIBLE);
    }

    /**
     * 面授课描述
     */
    @Override
    public void showFaceDesc(String address, String time) {
        mDescTxt.setText(getString(R.string.course_face_address, address));
        mSubDescTxt.setText(getString(R.string.course_face_time, time));
        mSubDescTxt.setVisibility(View.VISIBLE);
    }

    /**
     * 面授课报名表单
     */
    @Override
    public void showRegisterDialog() {
        // The first call inflates the form and wires both listeners. Later calls skip this and
        // only reset the resend button when the countdown was cancelled.
        if (commonDialog == null) {
            View view = View.inflate(this, R.layout.course_layout_face_register, null);
            mRegisterNameEdit = view.findViewById(R.id.register_name_edit);
            mRegisterPhoneEdit = view.findViewById(R.id.register_phone_edit);
            mRegisterCodeEdit = view.findViewById(R.id.register_code_edit);
            mRegisterSendCodeTxt = view.findViewById(R.id.send_code_txt);

            commonDialog = BJYDialogFactory.buildMDDialog(this)
                    .setTitleTxt(R.string.course_face_register_title)
                    .setCustomView(view)
                    .setPositiveTxt(R.string.course_submit_register)
                    .setNegativeTxt(R.string.common_cancel)
                    .setOnPositiveClickListener(new CommonMDDialog.OnPositiveClickListener() {
                        @Override
                        public void positiveClick() {
                            String name = mRegisterNameEdit.getText().toString().trim();
                            String phone = mRegisterPhoneEdit.getText().toString().trim();
                            String code = mRegisterCodeEdit.getText().toString().trim();
                            // Empty fields are checked before the phone format. The presenter is
                            // reached only when all three fields are filled and the phone number
                            // is valid.
                            if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone) || StringUtils.isEmpty(code)) {
                                showShortToast(getString(R.string.course_register_tip));
                            } else {
                                if (!PhoneUtils.newInstance().isMobileNO(phone)) {
                                    showToastMsg("手机号不正确");
                                } else {
                                    mPresenter.handleRegister(name, phone, code);
                                    // The dialog is dismissed only on this success path.
                                    // Validation failures just show a toast.
                                    commonDialog.dismiss();
                                }
                            }
                        }
                    });
            commonDialog.setCanceledOnTouchOutside(false);
            mRegisterSendCodeTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = mRegisterPhoneEdit.getText().toString().trim();
                    // The phone format is checked before asking for a code. The countdown does not
                    // start here but waits for the presenter to call beginCountDown.
                    if (!PhoneUtils.newInstance().isMobileNO(phone)) {
                        showToastMsg("手机号不正确");
                    } else {
                        mPresenter.handleGetCode(phone);
                    }
                }
            });
        } else {
            // A countdown still running when the dialog reopens keeps showing its seconds. Only a
            // cancelled one has its button restored to the send-code label.
            if (mCountDownHandler != null && mCountDownHandler.isCancelled()) {
                mRegisterSendCodeTxt.setEnabled(true);
                mRegisterSendCodeTxt.setText(getString(R.string.common_sendcode));
            }
        }
        commonDialog.show();
    }

    /**
     * 开始验证码倒计时
     */
    @Override
    public void beginCountDown() {
        // Requires showRegisterDialog to have run first, since the resend view and dialog only
        // exist after that. The button stays disabled until the count reaches zero or endCountDown
        // runs.
        mRegisterSendCodeTxt.setEnabled(false);
        if (mCountDownHandler == null) {
            // Starts at 60 seconds. The handler posts its first tick straight from the
            // constructor.
            mCountDownHandler = new CountDownHandler(60, mRegisterSendCodeTxt, commonDialog);
        } else {
            mCountDownHandler.restart();
        }
    }

    @Override
    public void endCountDown() {
        // Cancelling only sets a flag. The button is reset right away here instead of waiting for
        // the next tick.
        if (mCountDownHandler != null && !mCountDownHandler.isCancelled()) {
            mCountDownHandler.cancel();
        }
        mRegisterSendCodeTxt.setEnabled(true);
        mRegisterSendCodeTxt.setText(getString(R.string.common_sendcode));
    }

    @Override
    public void confirmOrder(int shopType, int shopId, String shopName, int shopPrice, String name, String phone) {
        Bundle bundle = new Bundle();
        bundle.putInt("shop_type", shopType);
        bundle.putInt("shop_id", shopId);
        bundle.putInt("shop_price", shopPrice);
        // The shop name travels under the key "teacher". Name and phone are added only when
        // non-empty, so the order screen sees those keys as absent otherwise.
        bundle.putString("teacher", shopName);
        if (!StringUtils.isEmpty(name)) {
            bundle.putString("name", name);
        }
        if (!StringUtils.isEmpty(phone)) {
            bundle.putString("phone", phone);
        }
        // The loading view stays up until RouterCallback reports arrival or interruption.
        showLoadV();
        ARouter.getInstance().build("/order/again")
                .with(bundle)
                .navigation(this, new CourseInfoActivity.RouterCallback(this));
    }

    @Override
    public void showCourseDetail() {
        // Asks the inherited detail template to switch its bottom pager to page 1.
        selectPage(1);
    }


    /**
     * 验证码倒计时，每秒更新一次按钮上的剩余秒数
     */
    private static class CountDownHandler extends Handler {
        /**
         * initialCount holds the starting seconds for restart. remainingCount is decremented once
         * per message of what 11, posted every 1000 ms. Weak references let the dialog and button
         * be collected while messages are still queued, since the static handler holds no activity
         * reference.
         */
        private int initialCount;
        private int remainingCount;
        private WeakReference<TextView> viewRef;
        private WeakReference<Dialog> dialogRef;
        private boolean cancelled = false;

        /**
         * Uses Handler's no-argument constructor, so ticks run on the looper of the thread that
         * creates it. The first tick is sent with no delay.
         */
        public CountDownHandler(int initial, TextView view, Dialog dialog) {
            viewRef = new WeakReference<>(view);
            dialogRef = new WeakReference<>(dialog);
            this.initialCount = initial;
            this.remainingCount = initialCount;
            sendEmptyMessage(11);
        }

        public void restart() {
            cancelled = false;
            // Sets the count to initialCount + 1. With 60, the first tick decrements 61 to 60 and
            // shows 60, then counts down to 0.
            remainingCount = initialCount + 1;
            sendEmptyMessage(11);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                TextView countView = viewRef.get();
                Dialog dialog = dialogRef.get();
                // Post-decrement trace: with remainingCount 1, the test sees 1 > 0, the count
                // becomes 0 and "0" is shown. The next tick sees 0, fails the test and restores
                // the button.
                if (remainingCount-- > 0) {
                    if (!cancelled) {
                        // The text is written only while the dialog is showing and the button is
                        // visible. Ticks still continue while it is hidden, so reopening shows the
                        // current count.
                        if (dialog != null && dialog.isShowing() && countView != null && countView.getVisibility() == View.VISIBLE) {
                            countView.setText(String.valueOf(remainingCount));
                        }
                        Logger.d("send message currentCount " + remainingCount);
                        // Rescheduling happens only when not cancelled. A cancelled handler lets
                        // its pending tick pass without posting another, which ends the chain.
                        sendEmptyMessageDelayed(11, 1000);
                    }
                } else if (countView != null) {
                    // When the count runs out, the button is re-enabled even if the dialog is no
                    // longer showing, as long as the view has not been collected.
                    countView.setEnabled(true);
                    countView.setText(countView.getContext().getString(R.string.common_sendcode));
                }
            }
        }

        /**
         * Removes no queued message. The next tick sees the flag and stops, and restart clears the
         * flag.
         */
        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Navigation callback for the order route. It closes the activity's loading view whether the
     * route arrives or is interrupted, and holds the activity weakly so a pending navigation
     * cannot keep a finished screen alive.
     */
    public static class RouterCallback extends NavCallback {

        private WeakReference<CourseInfoActivity> activity;

        public RouterCallback(CourseInfoActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onArrival(Postcard postcard) {
            closeLoadingV();
        }

        @Override
        public void onInterrupt(Postcard postcard) {
            // Calls the superclass handling first, then closes the loading view, just as on
            // arrival.
            super.onInterrupt(postcard);
            closeLoadingV();
        }

        /**
         * Does nothing if the activity has been collected. Otherwise it posts closeLoadV to the UI
         * thread, whichever thread delivers the router callback.
         */
        private void closeLoadingV() {
            CourseInfoActivity activity = this.activity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeLoadV();
                    }
                });
            }
        }
    }

}
