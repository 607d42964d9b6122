/*
 * Bottom-anchored share sheet that shows a four-column grid of share targets and turns a tapped
 * target into a share of one expression report. The caller gives the share listener at
 * construction, and the report item and link through the chained setters, before any target is
 * tapped. onCreate then pulls the target list from the listener, builds the adapter and wires
 * clicks. ShareItemClickListener reads this dialog's package-visible fields to build its result,
 * and destory detaches that click handling.
 */
package com.baijiayun.groupclassui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.expression.ExpressionReportingAvtivity;
import com.baijiayun.groupclassui.model.ShareExpReportListModel;
import com.baijiayun.groupclassui.util.ShareGroupClassModel;
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport;

import java.util.ArrayList;

public class ShareDialog extends Dialog {
    private View localView;
    private RecyclerView mRlvShapeList;
    private TextView mTvGcCancle;
    Context context;
    /**
     * -1 and -2 are the window layout values for match-parent width and wrap-content height;
     * setLayout replaces them.
     */
    private int mWidth = -1;
    private int mHeight = -2;

    private ShareAdapter mShareDialogAdapter;
    /**
     * Share targets are read from the listener once in onCreate; the list stays null if no
     * listener was given, which the adapter shows as an empty grid.
     */
    ArrayList<? extends ShareGroupClassModel> mlist;
    InteractiveClassUI.OnShareListener mOnShareListener;
    String mUrl;
    ShareExpReportListModel.ExpReportListItem mExpReportListItem;

    private void initListener() {
        mTvGcCancle.setOnClickListener(v -> dismiss());
        // Clicks go to ShareItemClickListener, which reads mlist, mExpReportListItem and mUrl
        // straight from this dialog.
        LPRecyclerItemClickSupport.addTo(mRlvShapeList).setOnItemClickListener(new ShareItemClickListener(this));
    }

    private void initView() {
        mRlvShapeList = findViewById(R.id.rlv_shape_list);
        mTvGcCancle = findViewById(R.id.tv_gc_cancle);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        mRlvShapeList.setLayoutManager(gridLayoutManager);
        // mShareDialogAdapter must already exist here, which is why onCreate creates it before
        // calling initView.
        mRlvShapeList.setAdapter(mShareDialogAdapter);
    }

    public ShareDialog(@NonNull Context context, InteractiveClassUI.OnShareListener onShareListener) {
        super(context);
        this.context = context;
        this.mOnShareListener = onShareListener;
    }

    public void destory() {
        if (mRlvShapeList != null)
            LPRecyclerItemClickSupport.removeFrom(mRlvShapeList);
        // With the listener cleared, a later item click returns without sharing.
        this.mOnShareListener = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.share_animation_group_class);

        // The context passed to the constructor must be the ExpressionReportingAvtivity, whose
        // inflater builds the sheet layout.
        localView = ((ExpressionReportingAvtivity) context).getLayoutInflater().inflate(R.layout.dialog_share_group_class, null);
        setContentView(localView);
        // Applied after setContentView so that a size stored by setLayout before the first show
        // still takes effect.
        getWindow().setLayout(mWidth, mHeight);
        if (mOnShareListener != null)
            mlist = mOnShareListener.getShareList();
        mShareDialogAdapter = new ShareAdapter();
        initView();
        initListener();
    }

    private class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
            // Each position maps to the same index in mlist, and the model supplies both the icon
            // resource and the label text.
            ShareGroupClassModel shareGroupClassModel = mlist.get(position);
            holder.icon.setImageResource(shareGroupClassModel.getShareIconRes());
            holder.title.setText(shareGroupClassModel.getShareIconText());
        }

        @Override
        public int getItemCount() {
            return mlist == null ? 0 : mlist.size();
        }

        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_share, parent, false);
            ShareViewHolder shareViewHolder = new ShareViewHolder(view);
            return shareViewHolder;
        }
    }

    private class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        private TextView title;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_share_item_icon);
            title = itemView.findViewById(R.id.tv_share_item_title);
        }
    }

    public void setLayout(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Applies the size at once and also stores it, so onCreate uses the same size.
        getWindow().setLayout(mWidth, mHeight);
    }

    /**
     * Must be set before a target is tapped, because the click builds the share title and image
     * from this item's user name and image URL.
     */
    public ShareDialog setExpReportItem(ShareExpReportListModel.ExpReportListItem expRreportListItem) {
        this.mExpReportListItem = expRreportListItem;
        return this;
    }

    public ShareDialog setCurrLinkUrl(String link) {
        this.mUrl = link;
        return this;
    }

}
