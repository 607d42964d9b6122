/*
 * Defines the MVP pieces for a course detail page that also covers buying, phone-code registration
 * and playback tokens. The module has four requests: course info with a VIP day count, sending a
 * code, checking a code, and getting a token. The view offers many show methods for titles, detail
 * layouts, price, VIP and coupon views, action buttons and a countdown. The presenter builds on
 * ShopDetailPresenter rather than IBasePresenter.
 */
package com.baijiayun.zywx.module_course.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;

import java.util.List;

import www.baijiayun.zywx.module_common.template.shopdetail.ShopDetailPresenter;
import www.baijiayun.zywx.module_common.template.shopdetail.ShopDetailView;

public interface CourseInfoContract {

    interface CourseInfoModule extends BaseModel {
        Observable<Result<CourseInfoBean>> getCourseInfo(String courseId, int vipDays);

        /**
         * Returns a raw Result with no type parameter, as verifyCode does, so callers get no typed
         * payload.
         */
        Observable<Result> sendCode(String phone, String type);

        /**
         * Takes the code first, then a phone and type in the order sendCode uses.
         */
        Observable<Result> verifyCode(String code, String phone, String type);

        Observable<Result<BjyTokenBean>> getBjyToken(String token, String courseId);
    }

    /**
     * Builds on ShopDetailView, so it carries whatever that shared template view declares on top
     * of the methods below.
     */
    interface CourseInfoView extends ShopDetailView {
        void showSubTitle(String tit1Str);

        void showFullCourseDetail(List<CourseInfoBean.ListBean> list, String tit2Str);

        void showSingleCourseDetail(String tit2Str);

        void showDoubleCourseDetail(String tit2Str, int isContinue);

        void showSystemCourseDetail(List<CourseInfoBean.CourseItem> list, String tit2Str);

        void showCommonCourseInfo(CourseInfoBean.InfoBean infoBean);

        void showBuyButton();

        void showStudyButton();

        void showRegisteredButton();

        /**
         * haveVerify is the only argument among the button methods; the other button methods take
         * none.
         */
        void showRegisterButton(boolean haveVerify);

        void showWatchButton();

        void showJoinButton();

        /**
         * The VIP state comes with an int discount and an int price; every price in this view is
         * an int.
         */
        void showVipView(boolean isVip, int discount, int price);

        void showFaceDesc(String desc, String targetId);

        void showCourseFreeView();

        void showVipFreeView();

        void showCoursePriceView(int price);

        void showVipPriceView(int price);

        void showVipSymbol();

        void showCouponLayout(List<CouponBean> list, int value, int valueKey, boolean isShow);

        void showPriceLayout();

        void confirmOrder(int courseId, int id, String s, int price, String s1, String s2);

        void showContent();

        void showCourseDetail();

        void beginCountDown();

        void endCountDown();

        void showLiveDescView(String title, int department_id, int is_assistant);

        void showCourseStoreNum(int is_remaining);

        void showPublicDescView(String address, String contactNumber, int is_current);

        void showSuccessDialog();


        void showRecordDescView(int is_record, int is_course, int is_audition);

        /**
         * Takes only the token data, without the H265 flag or the item that the chapter and
         * outline views receive.
         */
        public void SuccessBjyToken(BjyTokenData data);

        void showRegisterDialog();
    }

    abstract class CourseInfoPresenter extends ShopDetailPresenter<CourseInfoView, CourseInfoModule> {
        public abstract void getCourseInfo(String id);

        /**
         * Takes one string, while the module's getBjyToken needs both a token and a course id.
         */
        public abstract void getBjyToken(String token);

        public abstract void handleBuyClick();

        public abstract void handleGetCode(String phone);

        /**
         * Takes a password on top of the phone and code that verifyCode needs.
         */
        public abstract void handleRegister(String phone, String code, String pwd);

        public abstract void handleBuySuccess();
    }
}
