/*
 * Lists orders as cards. The image style is picked per view type, which comes from shop_type, and
 * each row's action area and status is picked by pay state. Binding runs three passes: cover image
 * by shop type, status and action button by pay state, then the fields every order shares. A tap
 * on the action button flows from the holder through clickPositionListener to the registered
 * OnActionListener with the row's pay state. notifyCommented marks an order as evaluated and
 * rebinds it so the comment state shows.
 */
package com.baijiayun.zywx.module_order.adapter;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.basic.widget.RoundImageView;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.bean.OrderData;
import com.baijiayun.zywx.module_order.helper.OrderStatusHelper;

public class OrderItemAdapter extends CommonRecyclerAdapter<OrderData, OrderItemAdapter.ViewHolder> {
    /**
     * View types that choose the cover's aspect scale and rounding: course = 1, book = 2, vip = 3.
     */
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_BOOK = TYPE_COURSE+1;
    private static final int TYPE_VIP = TYPE_BOOK + 1;

    public interface OnActionListener {
        void onActionClick(int payState, OrderData order, int position);
    }

    private OnActionListener mActionListener;

    public OrderItemAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_item_adapter_orderitem_layout, null);
        ViewHolder viewHolder = new ViewHolder(view, clickPositionListener);

        // Scale and rounding are set once per holder; this holds because RecyclerView only reuses
        // holders within the same view type.
        switch (viewType) {
            case TYPE_BOOK:
                // Book covers use the book height scale with round mode 0 and no radius.
                float bookScale = getFloat(mContext, R.dimen.basic_book_height_scale);
                viewHolder.course_img.setAdapterScale(bookScale);
                viewHolder.course_img.setRoundMode(0);
                break;
            case TYPE_VIP:
                viewHolder.course_img.setAdapterScale(getFloat(mContext, R.dimen.basic_vip_scale));
                viewHolder.course_img.setRoundMode(2);
                viewHolder.course_img.setRoundRadiusDP(3);
                break;
            case TYPE_COURSE:
                viewHolder.course_img.setAdapterScale(getFloat(mContext, R.dimen.basic_course_height_scale));
                viewHolder.course_img.setRoundMode(2);
                viewHolder.course_img.setRoundRadiusDP(3);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        OrderData order = getItem(position);

        // shop_type 1-2 map to course, 3-4 to book, 5 to vip, and any other value falls back to
        // course.
        switch (order.getShop_type()) {
            case 1:
            case 2:
                return TYPE_COURSE;
            case 3:
            case 4:
                return TYPE_BOOK;
            case 5:
                return TYPE_VIP;
            default:
                return TYPE_COURSE;
        }
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, OrderData data, int position) {
        showShopTypeDifference(data.getShop_type(), data, holder);
        showStateDifference(holder, data, data.getPay_states());
        showSameLayout(holder, data);
    }

    private void showSameLayout(ViewHolder holder, OrderData order) {
        holder.order_title.setText(order.getShop_name());
        holder.order_time.setText(TimeUtils.getDateToString(order.getCreated_at(), "yyyy-MM-dd HH:mm:ss"));
        holder.order_pay.setText(mContext.getString(R.string.common_price_format, PriceUtil.getCommonPrice(order.getOrder_price())));
        holder.order_num.setText("订单编号："+order.getOrder_number());
    }

    private void showStateDifference(ViewHolder holder, OrderData order, int state) {
        // Cleared first because recycled holders keep the previous order's prompt; only pay state
        // 1 sets it again.
        holder.order_time_tv.setText(null);

        holder.status_tv.setText(OrderStatusHelper.getStatusName(mContext, state));
        holder.status_tv.setTextColor(OrderStatusHelper.getStatusTvColor(mContext, state));

        // The comment label follows isEvaluate for every state, independently of the action
        // button.
        holder.commentTxt.setVisibility(order.isEvaluate() ? View.VISIBLE : View.GONE);

        switch (state) {
            // State 1 shows the action area with the order's prompt and a pay-now label.
            case 1:
                showActionLayout(holder);
                holder.order_time_tv.setText(order.getPrompt());
                holder.actionTxt.setText(mContext.getString(R.string.order_pay_now));
                break;
            case 2:
                // State 2 shows a confirm-ship action only when OrderStatusHelper approves the
                // ship status; otherwise the whole action area is hidden.
                if (OrderStatusHelper.isShowConfirmShip(order.getShip_status())) {
                    showActionLayout(holder);
                    holder.actionTxt.setText(mContext.getString(R.string.order_confirm_ship));
                } else {
                    hideActionLayout(holder);
                }
                break;
            case 3:
                hideActionLayout(holder);
                break;
            // State 7 shows the action area; once evaluated, only the button is hidden, so the
            // description text and divider stay visible.
            case 7:
                showActionLayout(holder);
                if (!order.isEvaluate()) {
                    holder.actionTxt.setText(mContext.getString(R.string.order_comment_now));
                } else {
                    holder.actionTxt.setVisibility(View.GONE);
                }
                break;
            default:
                Logger.e("unknown order type here!");
                break;
        }
    }

    /**
     * The button, description text and divider are always toggled together so the action area
     * appears or disappears as a unit.
     */
    private void hideActionLayout(ViewHolder holder) {
        holder.actionTxt.setVisibility(View.GONE);
        holder.order_time_tv.setVisibility(View.GONE);
        holder.dividerView3.setVisibility(View.GONE);
    }

    private void showActionLayout(ViewHolder holder) {
        holder.actionTxt.setVisibility(View.VISIBLE);
        holder.order_time_tv.setVisibility(View.VISIBLE);
        holder.dividerView3.setVisibility(View.VISIBLE);
    }

    /**
     * shop_type 3 and 4 load with the book placeholder, 5 passes true as the final flag, and all
     * others pass false.
     */
    private void showShopTypeDifference(int shopType , OrderData data,ViewHolder holder) {
        if (shopType == 3 || shopType == 4) {
            GlideManager.getInstance().setCommonPhoto(holder.course_img, R.drawable.common_default_book, mContext, data.getCourse_cover(), false);
        } else if (shopType==5){
            GlideManager.getInstance().setCommonPhoto(holder.course_img, mContext, data.getCourse_cover(),true);
        }else {
            GlideManager.getInstance().setCommonPhoto(holder.course_img, mContext, data.getCourse_cover(),false);

        }
    }

    /**
     * Reads a dimen resource holding a float value through TypedValue, resolving references, and
     * returns its float data.
     */
    private float getFloat(Context context, @DimenRes int resId) {
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(resId, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * Marks the order at position as evaluated (is_evaluate = 1) and rebinds that row, so the
     * comment label and action button update; returns the same order object.
     */
    public OrderData notifyCommented(int position) {
        OrderData order = this.getItems().get(position);
        order.setIs_evaluate(1);
        notifyItemChanged(position);
        return order;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    /**
     * Shared by every holder. The position check skips RecyclerView.NO_POSITION (-1), which
     * getAdapterPosition reports while a row is being removed or rebound, and nothing is reported
     * without a listener or an item.
     */
    private ClickPositionListener clickPositionListener= new ClickPositionListener() {
        @Override
        public void click(int position) {
            if (position>=0&&mActionListener!=null){
                OrderData data=getItem(position);
                if (data!=null){
                    mActionListener.onActionClick(data.getPay_states(), data, position);
                }
            }
        }
    };

    public interface ClickPositionListener{
      void  click(int position);
    }

    /**
     * Caches the card's views. The action button reports getAdapterPosition at click time, not the
     * position at bind, so a tap still resolves to the right order after rows shift.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView order_title;
        TextView order_time;
        TextView status_tv;
        TextView order_pay;
        TextView order_num;
        RoundImageView course_img;
        TextView order_time_tv;
        TextView actionTxt;
        View dividerView3;
        TextView commentTxt;

        public ViewHolder(View itemView,ClickPositionListener clickPositionListener) {
            super(itemView);
            order_title = (TextView) itemView.findViewById(R.id.order_title);
            order_time = (TextView) itemView.findViewById(R.id.order_time);
            status_tv = (TextView) itemView.findViewById(R.id.status_tv);
            order_pay = (TextView) itemView.findViewById(R.id.order_pay);
            order_num = (TextView) itemView.findViewById(R.id.order_num);
            course_img = (RoundImageView) itemView.findViewById(R.id.course_img);
            order_time_tv = (TextView) itemView.findViewById(R.id.order_desc_tv);
            actionTxt = (TextView) itemView.findViewById(R.id.action_txt);
            commentTxt = (TextView) itemView.findViewById(R.id.comment_txt);
            dividerView3 = itemView.findViewById(R.id.divider_view3);
            actionTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPositionListener.click(getAdapterPosition());
                }
            });
        }
    }
}
