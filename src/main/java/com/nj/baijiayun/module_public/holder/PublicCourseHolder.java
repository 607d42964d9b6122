/*
 * Binds one course row in a multi-type recycler list: title, coupon icon, prices, VIP and bought
 * badges, date range or period count, sign-up count and up to three teacher avatars. A tap on the
 * row takes one of two paths, chosen by course type. A direct-play course first asks the server
 * for a play token and hands the reply to PlayTokenCallback, with a loading dialog shown
 * meanwhile. Any other course navigates to the course detail route with its id. The click handler
 * reads getClickModel() at tap time, so it always acts on the model currently bound to this reused
 * holder.
 */
package com.nj.baijiayun.module_public.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nj.baijiayun.basic.rxlife.LifecycleBinder;
import com.nj.baijiayun.imageloader.loader.ImageLoaderUtil;
import com.nj.baijiayun.lib_http.manager.NetworkManager;
import com.nj.baijiayun.module_common.helper.DialogFactory;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.PublicApiService;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import com.nj.baijiayun.module_public.consts.CourseTypeHelper;
import com.nj.baijiayun.module_public.utils.PriceUtil;
import com.nj.baijiayun.module_public.widget.CourseTitleView;
import com.nj.baijiayun.module_public.widget.PriceTextView;
import com.nj.baijiayun.module_public.widget.TimeRangeAndPeriodsView;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeViewHolder;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PublicCourseHolder extends BaseMultipleTypeViewHolder<PublicCourseBean> {
    /**
     * View ids for the three teacher name slots; index i pairs with ivArrAy[i], so both arrays
     * must keep the same length and order.
     */
    private int [] tvArrAy={
            R.id.tv_name_1,
            R.id.tv_name_2,
            R.id.tv_name_3,
    };
    private int [] ivArrAy={
            R.id.img_head_1,
            R.id.img_head_2,
            R.id.img_head_3,
    };

    public PublicCourseHolder(ViewGroup parent) {
        super(parent);
        // Registered once per holder and not per bind, since the model is looked up when the click
        // happens.
        getConvertView().setOnClickListener(v -> {
            if (CourseTypeHelper.isDirectPlayType(getClickModel().getCourseType())) {
                getTokenForPlay(getClickModel().getPlayId(), getClickModel().getCourseType());

            } else {
                Postcard postcard = ARouter.getInstance().build("/course/detail");
                postcard.withInt("courseId", getClickModel().getId());
                postcard.navigation();
            }
        });
        ((TextView) getView(R.id.tv_price)).getPaint().setFlags(((TextView) getView(R.id.tv_price)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Shows a loading dialog, then requests a token on an IO thread; PlayTokenCallback dismisses
     * the dialog. The context is cast to LifecycleOwner, so the holder must live in a
     * LifecycleOwner context or a ClassCastException is thrown on click.
     */
    private void getTokenForPlay(int playId, final int courseType) {
        IosLoadingDialog dialog = DialogFactory.from(getContext()).newLoadingDialog("");
        dialog.show();
        NetworkManager.getInstance().getClient().createService(PublicApiService.class).getPlayToken("", String.valueOf(playId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(LifecycleBinder.bind((LifecycleOwner) getContext()))
                .subscribe(new PlayTokenCallback(this, dialog, courseType));
    }

    /**
     * Fills the three teacher slots from the list and hides unused ones; a null or empty list
     * hides all three.
     */
    private void setHeadInfo(List<PublicTeacherBean> teacherList) {
        if(teacherList==null){
            for (int i = 0; i < tvArrAy.length; i++) {
                showTeacherHead(i, false);
            }
            return;
        }
        for (int i = 0; i < tvArrAy.length; i++) {
            // Example: with two teachers, slots 0 and 1 get name and circular avatar, slot 2 is
            // hidden; teachers past the third are ignored.
            if (i <= teacherList.size() - 1) {
                setText(tvArrAy[i], teacherList.get(i).getName());
                ImageLoaderUtil.with(getContext()).load(teacherList.get(i).getAvatar()).asCircle().into(getView((ivArrAy[i])));
                showTeacherHead(i,true);
            }else{
                showTeacherHead(i,false);
            }
        }
    }

    private void showTeacherHead(int i,boolean show){
        setVisible(tvArrAy[i],show);
        setVisible(ivArrAy[i],show);
    }

    @Override
    public int bindLayout() {
        return R.layout.public_item_course_v2;
    }

    @Override
    public void bindData(PublicCourseBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.tv_course_name, model.getTitle());
        ((CourseTitleView) getView(R.id.tv_course_name)).setCouponIconVisible(model.isHasCoupon());
        ((PriceTextView) getView(R.id.tv_price_discount)).setPrice(model.getPrice());
        ((PriceTextView) getView(R.id.tv_price)).setPriceDefaultAttr(model.getUnderlinedPrice());
        // The struck-through original price is hidden when it is 0, e.g. a value of "0" leaves only
        // the discount price ("0.50" stays).
        setVisible(R.id.tv_price, PriceUtil.parsePrice(model.getUnderlinedPrice()) != 0);
        setVisible(R.id.tv_course_vip, model.isVipCourse());
        // A bought course shows the sign-up badge and passes setShowRange(false) to the date view.
        setVisible(R.id.iv_sign_up, model.isHasBuy());
        ((TimeRangeAndPeriodsView) getView(R.id.tv_date)).setIconView(getView(R.id.iv_clock))
                .setPeriodCount(model.getTotalPeriods())
                .setStartPlay(model.getStartPlayDate())
                .setEndPlay(model.getEndPlayDate())
                .setShowRange(!model.isHasBuy())
                .updateText();
        setText(R.id.public_tv_sign_up_num, model.getSalesNum() + "人已报名");
        // Runs on every bind so slots shown for a previous model are hidden again when the new
        // list is shorter.
        setHeadInfo(model.getTeacherList());
    }

    @Override
    public boolean isNeedClickRootItemViewInHolder() {
        return true;
    }
}
