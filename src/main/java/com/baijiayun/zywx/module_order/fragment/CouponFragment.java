/*
 * Shows one list of coupons at checkout, built from the arguments packed by newInstance, and lets
 * the user pick at most one of them. When the list is null or empty, an empty-state view is added
 * instead, with its own message when the coupons are marked not usable. Item taps toggle a single
 * selection index kept in mPreSelected and passed to the adapter. The use button is shown only for
 * usable coupons, and it hands the selected coupon and its index to the registered listener.
 */
package com.baijiayun.zywx.module_order.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.fragment.BaseFragment;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.adapter.CouponUseSelectListAdapter;
import com.baijiayun.zywx.module_order.bean.CouponInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseFragment {
    /**
     * Coupons read back from the arguments in onCreateView; mPreSelected indexes into this list.
     */
    private ArrayList<CouponInfoBean.CouponBean> coupons;

    private CouponUseSelectListAdapter mAdapter;
    private LinearLayout mContainerLayout;
    private RecyclerView mRecyclerView;
    private TextView mUseTxt;
    /**
     * Index of the selected coupon, or -1 when none is selected; the use button is enabled only
     * while it is not -1.
     */
    private int mPreSelected = -1;

    /**
     * The list is cast to ArrayList to go into the Bundle, so callers pass an ArrayList. isAvaible
     * is stored as enable: it picks the empty-state message, sets whether the use button is shown,
     * and is passed to the adapter's setEnable.
     */
    public static CouponFragment newInstance(List<CouponInfoBean.CouponBean> coupons, boolean isAvaible) {
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("coupons", (ArrayList<? extends Parcelable>) coupons);
        args.putBoolean("enable", isAvaible);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.order_fragment_coupon);
        mContainerLayout = (LinearLayout) getViewById(R.id.container_layout);
        coupons = getArguments().getParcelableArrayList("coupons");
        boolean enable = getArguments().getBoolean("enable");
        // For a null or empty list, the empty view is inserted at index 0 of the container at full
        // size, and mAdapter and mUseTxt stay null because only the other branch sets them.
        if (coupons == null || coupons.size() == 0) {
            View emptyLayout = View.inflate(mActivity, R.layout.order_coupon_empty_view, null);
            if (!enable) {
                TextView descTxt = (TextView) emptyLayout.findViewById(R.id.desc_txt);
                descTxt.setText(R.string.order_no_not_usable_coupon);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mContainerLayout.addView(emptyLayout, 0, params);
        } else {
            mUseTxt = (TextView) getViewById(R.id.use_txt);
            mUseTxt.setVisibility(enable ? View.VISIBLE : View.GONE);
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false));
            mRecyclerView.addItemDecoration(new CommonLineDividerDecoration(mActivity, LinearLayoutManager.VERTICAL).setLineWidthDp(10));
            mRecyclerView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10));

            mAdapter = new CouponUseSelectListAdapter(mActivity);

            mAdapter.setEnable(enable);
            mAdapter.addAll(coupons);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view, Object item) {
                    selectCoupon(position, view, (CouponInfoBean.CouponBean) item);
                }
            });
            // Only handles the click when a coupon is selected (mPreSelected is not -1).
            mUseTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && mPreSelected != -1) {
                        mListener.onCouponSelect(coupons.get(mPreSelected), mPreSelected);
                    }
                }
            });
        }


    }


    /**
     * Toggles a single selection. With nothing selected, tapping 2 selects 2; tapping 2 again
     * clears it to -1; tapping 4 while 2 is selected moves the selection to 4. The adapter
     * receives the new index and the previous one. This relies on mAdapter and mUseTxt, which are
     * set only when the list was not empty.
     */
    public void selectCoupon(int position, View view, CouponInfoBean.CouponBean couponBean) {
        int last = mPreSelected;
        if (mPreSelected == -1) {
            mPreSelected = position;
//            Check select
        } else if (position == mPreSelected) {
//            Check remove
            mPreSelected = -1;
        } else {
//            Clear select and check
            mPreSelected = position;
        }
        mAdapter.setSelection(mPreSelected, last);
        mUseTxt.setEnabled(mPreSelected != -1);
    }

    /**
     * Called from the use button with the selected coupon and its index in the list; that index is
     * the current selection, not an earlier one.
     */
    public interface OnCouponSelectListener {
        void onCouponSelect(CouponInfoBean.CouponBean couponBean, int previousSelected);
    }

    private OnCouponSelectListener mListener;

    public void setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.mListener = listener;
    }
}
