/*
 * Loads one course's detail and turns it into view calls, then handles the buy, registration and
 * verification-code actions of the same page. getCourseInfo must succeed first, because it stores
 * the course data, course type, login snapshot and numeric id in fields that every later handler
 * reads. The course type picks the path: 1 goes through handleLiveCourse; 4 through
 * handlePublicCourse; 5, 8 and 9 through handleRecordingCourse; and 7 through handleFaceCourse.
 * The same type also picks the detail layout, the bottom button and the shop and star types.
 * handleBuySuccess reuses the stored data to redraw only the bottom button.
 */
package com.baijiayun.zywx.module_course.mvp.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_course.helper.LiveTimeHelper;
import com.baijiayun.zywx.module_course.mvp.contract.CourseInfoContract;
import com.baijiayun.zywx.module_course.mvp.model.CourseInfoModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CourseInfoPresenter extends CourseInfoContract.CourseInfoPresenter {
    /**
     * Last course response; null until getCourseInfo succeeds, and read by handleBuyClick,
     * handleRegister and handleBuySuccess.
     */
    private CourseInfoBean mCourseInfo;
    /**
     * Course type copied from the response; 0 until loaded, which falls into the default branches
     * of the type checks.
     */
    private int mCourseType;
    /**
     * Login snapshot taken in getCourseInfo and refreshed in handleBuyClick; null means no user is
     * logged in.
     */
    private UserLoginBean userLoginInfo;
    /**
     * Numeric course id parsed from getCourseInfo's argument and returned by getShopId.
     */
    private int mShopId;

    public CourseInfoPresenter(CourseInfoContract.CourseInfoView view) {
        this.mView = view;
        this.mModel = new CourseInfoModel();
    }

    @Override
    public void getCourseInfo(String courseId) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id, before any request
        // is made.
        mShopId = Integer.parseInt(courseId);
        userLoginInfo = AppUserInfoHelper.getInstance().getUserInfo();
        boolean isLogin = userLoginInfo != null;
        // The request carries 1 when a user is logged in and 0 otherwise.
        Observable<Result<CourseInfoBean>> courseInfo = ((CourseInfoContract.CourseInfoModule) mModel).getCourseInfo(courseId, isLogin ? 1 : 0);
        HttpManager.newInstance().commonRequest(courseInfo, new BJYNetObserver<Result<CourseInfoBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onPreRequest() {
                mView.showLoadView();
            }

            @Override
            public void onSuccess(Result<CourseInfoBean> result) {
                mView.showContent();
                mCourseInfo = result.getData();
                // Data and type are stored before the handle calls below, because those read the
                // fields rather than take parameters.
                mCourseType = mCourseInfo.getInfo().getCourse_type();
                mView.showStarResult(mCourseInfo.getInfo().getIs_collect() == 1);
                // Coupons are offered only to logged-in users, and handleCouponList further limits
                // them to types 1, 5, 8 and 9.
                if (userLoginInfo != null) {
                    handleCouponList();
                }
                handleCourseInfo();
                handleCourseDetail();
                handleBottomInfo();
            }

            @Override
            public void onFail(ApiException e) {
                mView.showErrorData();
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Chooses the bottom action button. For types other than 4 and 7 the checks run in order:
     * bought gives study, then free or a VIP user with a zero VIP price gives join, otherwise buy.
     * For example, is_buy 0, is_free 0, a logged-in VIP and vip_price 0 gives the join button.
     */
    private void handleBottomInfo() {
        CourseInfoBean.InfoBean infoBean = mCourseInfo.getInfo();
        switch (infoBean.getCourse_type()) {
            default:
                if (infoBean.getIs_buy() == 1) {
                    mView.showStudyButton();
                } else if (infoBean.getIs_free() == 1 || (userLoginInfo != null && userLoginInfo.isVip() && infoBean.getVip_price() == 0)) {
                    mView.showJoinButton();
                } else {
                    mView.showBuyButton();
                }
                break;
            // Types 4 and 7 read isBuy() rather than the is_buy field used above.
            case 4:
                if (infoBean.isBuy()) {
                    mView.showWatchButton();
                } else {
                    mView.showJoinButton();
                }
                break;
            case 7:
                if (infoBean.isBuy()) {
                    mView.showRegisteredButton();
                } else {
                    // The register button is passed true while store_num is non-zero and false
                    // when it is 0.
                    mView.showRegisterButton(infoBean.getStore_num()!=0);
                }
                break;
        }
    }

    /**
     * Types 1, 5 and 8 get the chapter list with the detail text, 9 gets getCourse() with it, and
     * 7 and 4 get single-text variants. Any other type shows no detail.
     */
    private void handleCourseDetail() {
        if (mCourseType == 1 || mCourseType == 5 || mCourseType == 8) {
            ((CourseInfoContract.CourseInfoView) mView).showFullCourseDetail(mCourseInfo.getList(), mCourseInfo.getInfo().getCourse_details());
        } else if (mCourseType == 7) {
            mView.showSingleCourseDetail(mCourseInfo.getInfo().getCourse_details());
        } else if (mCourseType == 4) {
            mView.showDoubleCourseDetail(mCourseInfo.getInfo().getCourse_details(), mCourseInfo.getInfo().getId());
        } else if (mCourseType == 9) {
            ((CourseInfoContract.CourseInfoView) mView).showSystemCourseDetail(mCourseInfo.getCourse(), mCourseInfo.getInfo().getCourse_details());
        }
    }

    /**
     * The coupon layout appears only for a non-null, non-empty list. It receives the normal price,
     * the VIP price and the course's VIP flag.
     */
    private void handleCouponList() {
        if (mCourseType == 1 || mCourseType == 5 || mCourseType == 9 || mCourseType == 8) {
            CourseInfoBean.InfoBean courseInfo = mCourseInfo.getInfo();
            List<CouponBean> couponBeans = mCourseInfo.getCouponList();
            if (couponBeans != null && couponBeans.size() > 0) {
                mView.showCouponLayout(couponBeans, courseInfo.getPrice(), courseInfo.getVip_price(), courseInfo.isVip());
            }
        }
    }

    private void handleCourseInfo() {
        CourseInfoBean.InfoBean courseInfo = mCourseInfo.getInfo();
        mView.showCommonCourseInfo(courseInfo);//显示通用标题
        // Types with no case, such as 0, get only the common info.
        switch (mCourseType) {
            case 1:
                handleLiveCourse();
                break;
            case 4:
                handlePublicCourse();
                break;
            case 5:
            case 8:
            case 9:
                handleRecordingCourse();
                break;
            case 7:
                handleFaceCourse();
                break;
        }
    }

    private void handleRecordingCourse() {
        CourseInfoBean.InfoBean courseInfo = mCourseInfo.getInfo();
        mView.showRecordDescView(courseInfo.getChapter_count(), courseInfo.getSales_num(), courseInfo.getBrowse_num());
        showLiveLikeCoursePrice(courseInfo);
    }

    /**
     * Shared by handleLiveCourse and handleRecordingCourse. A free course shows only the free
     * label; otherwise both prices are shown, and a VIP price of 0 becomes a VIP-free label. For
     * example, price 99 and vip_price 0 show the normal price 99 plus VIP free.
     */
    private void showLiveLikeCoursePrice(CourseInfoBean.InfoBean courseInfo) {
        mView.showPriceLayout();//显示价格布局
        if (courseInfo.getIs_free() == 1) {
            mView.showCourseFreeView();//普通课程免费显示
        } else {
            mView.showVipView(courseInfo.isVip(), courseInfo.getPrice(), courseInfo.getVip_price());
            mView.showVipSymbol();//显示VIP标志
            mView.showCoursePriceView(courseInfo.getPrice());//显示普通课程价格
            if (courseInfo.getVip_price() == 0) {
                mView.showVipFreeView();//Vip显示免费
            } else {
                mView.showVipPriceView(courseInfo.getVip_price());//显示vip课程价格
            }
        }
    }

    private void handlePublicCourse() {
        CourseInfoBean.InfoBean courseInfo = mCourseInfo.getInfo();
        // The end time is parsed from a "yyyy-MM-dd HH:mm" string and divided by 1000 into
        // seconds, the same form as the integer start_play_date also passed to getDateToString. If
        // parsing fails, end_time stays 0 and the error is only logged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long end_time = 0;
        try {
            end_time = dateFormat.parse(courseInfo.getEnd_play()).getTime() / 1000;
        } catch (ParseException e) {
            Logger.e(e.getMessage());
        }
        // start_play_date must be an integer string here, or Integer.parseInt throws.
        mView.showPublicDescView(TimeUtils.getDateToString(Integer.parseInt(courseInfo.getStart_play_date()), "MM月dd日"), TimeUtils.getDateToString(end_time, "MM月dd日"), courseInfo.getSales_num());
        mView.showSubTitle(courseInfo.getSubtitle());
    }

    /**
     * Shows the address, the start time and a single price with no VIP variant, then the stock
     * count from store_num.
     */
    private void handleFaceCourse() {
        CourseInfoBean.InfoBean courseInfo = mCourseInfo.getInfo();
        mView.showPriceLayout();//显示价格布局
        mView.showFaceDesc(courseInfo.getAddress(), TimeUtils.getDateTime(courseInfo.getStart_play_date()));
        if (courseInfo.getIs_free() == 1) {
            mView.showCourseFreeView();//普通课程免费显示
        } else {
            mView.showCoursePriceView(courseInfo.getPrice());//显示普通课程价格
        }
        mView.showCourseStoreNum(courseInfo.getStore_num());
    }

    private void handleLiveCourse() {
        CourseInfoBean.InfoBean courseInfo = mCourseInfo.getInfo();
        mView.showLiveDescView(LiveTimeHelper.getLiveTime(courseInfo.getStart_play(), courseInfo.getEnd_play()), courseInfo.getChapter_count(), courseInfo.getSales_num());
        showLiveLikeCoursePrice(courseInfo);
    }

    /**
     * Uses the phone from the stored login snapshot, so an earlier getCourseInfo or handleBuyClick
     * must have set it. The loading dialog opens in onPreRequest and closes on either outcome.
     */
    @Override
    public void getBjyToken(String chapterId) {
        HttpManager.newInstance().commonRequest(((CourseInfoContract.CourseInfoModule) mModel).getBjyToken(chapterId, userLoginInfo.getUserPhone()), new BJYNetObserver<Result<BjyTokenBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onPreRequest() {
                mView.showLoadV("请求中.....");
            }

            @Override
            public void onSuccess(Result<BjyTokenBean> result) {
                mView.closeLoadV();
                BjyTokenData bjyTokenData = result.getData().getList();
                mView.SuccessBjyToken(bjyTokenData);
            }

            @Override
            public void onFail(ApiException e) {
                mView.closeLoadV();
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Re-reads the login state, so a login made after the page loaded is seen. Type 7 opens the
     * registration dialog. Type 4 fetches a token if bought, else orders at price 0. Every other
     * type opens the detail if bought, else orders at the VIP or normal price; for example, a VIP
     * user with price 99 and vip_price 49 orders at 49.
     */
    @Override
    public void handleBuyClick() {
        userLoginInfo = AppUserInfoHelper.getInstance().getUserInfo();
        if (userLoginInfo == null) {
            mView.jumpToLogin();
        } else {
            CourseInfoBean.InfoBean info = mCourseInfo.getInfo();
            if(mCourseType == 7) {
                mView.showRegisterDialog();
            }else if (mCourseType==4){
                if (info.isBuy()){
                    getBjyToken(String.valueOf(mCourseInfo.getInfo().getChapter_id()));
                }else {
                    // getShopType(2) takes the course-type branch, where type 4 maps to 1.
                    mView.confirmOrder(getShopType(2), info.getId(), info.getTeacher(), 0,null,null);
                }
            }else {
                if (info.getIs_buy() == 1) {
                    mView.showCourseDetail();
                } else {
                    int price = userLoginInfo.isVip() ? info.getVip_price() : info.getPrice();
                    mView.confirmOrder(getShopType(2), info.getId(), info.getTeacher(), price,null,null);
                }
            }
        }
    }


    /**
     * Verifies the code under the "downOrder" purpose before ordering. A result whose status is
     * not 200 only closes the loading view.
     */
    @Override
    public void handleRegister(String name, String phone, String code) {
        HttpManager.newInstance().commonRequest(((CourseInfoContract.CourseInfoModule) mModel).verifyCode(code, phone, "downOrder"), new BJYNetObserver<Result>() {
            @Override
            public void onPreRequest() {
                mView.showLoadV();
            }

            @Override
            public void onSuccess(Result result) {
                mView.closeLoadV();
                if (result.getStatus() == 200) {
                    CourseInfoBean.InfoBean info = mCourseInfo.getInfo();
                    // Registration orders pass the shop type and the normal price together
                    // with the name and phone entered.
                    mView.confirmOrder(getShopType(2),info.getId(),info.getTeacher(),info.getPrice(),name,phone);
                }
            }

            @Override
            public void onFail(ApiException e) {
                mView.closeLoadV();
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The countdown starts in onPreRequest, before any response, and is stopped again only on
     * failure, so a failed send lets the user ask for a new code at once. On a 200 status the
     * server's message is toasted.
     */
    @Override
    public void handleGetCode(String phone) {
        HttpManager.newInstance().commonRequest(((CourseInfoContract.CourseInfoModule) mModel).sendCode(phone, "downOrder"), new BJYNetObserver<Result>() {
            @Override
            public void onPreRequest() {
                mView.beginCountDown();
            }

            @Override
            public void onSuccess(Result result) {
                if (result.getStatus() == 200) {
                    mView.showToastMsg(result.getMsg());
                }
            }

            @Override
            public void onFail(ApiException e) {
                mView.endCountDown();
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onComplete() {
                mView.closeLoadV();
            }
        });
    }

    /**
     * Marks the stored course as bought locally and redraws only the bottom button, with no
     * reload. For types other than 4 and 7 this switches to the study button; those two types read
     * isBuy() instead.
     */
    @Override
    public void handleBuySuccess() {
        mCourseInfo.getInfo().setIs_buy(1);
        handleBottomInfo();
    }

    /**
     * Type 7 maps to star type 6, every other type to 1.
     */
    @Override
    protected int getStarType() {
        return mCourseType == 7 ? 6 : 1;
    }

    /**
     * An argument of 1 always gives 1. Any other argument maps the course type: 7 gives 6, 9 gives
     * 7, and anything else gives 1. For example, getShopType(2) with course type 9 returns 7.
     */
    @Override
    public int getShopType(int shopType) {
        if(shopType!=1){
           if(mCourseType == 7) {
               return 6;
           }else if(mCourseType == 9){
               return 7;
           }else {
               return 1;
           }
        }else {
            return 1;
        }
    }

    @Override
    protected int getShopId() {
        return mShopId;
    }
}
