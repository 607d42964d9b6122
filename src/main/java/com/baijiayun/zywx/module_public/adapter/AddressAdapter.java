/*
 * Shows a list of addresses in a RecyclerView, with name, phone, detail text and a default
 * checkbox in each row, and passes row taps to a listener the caller supplies. Each ViewHolder
 * wires its edit, delete and checkbox views to one shared action listener and tags each tap with a
 * type code. The adapter's onClickListener turns that code into one of three OnAddressListener
 * callbacks, passing the item at the tapped position. The default address is kept at index 0, and
 * setDefault moves the chosen item there.
 */
package com.baijiayun.zywx.module_public.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.zywx.module_public.R;

import www.baijiayun.zywx.module_common.address.bean.AddressBean;

public class AddressAdapter extends CommonRecyclerAdapter<AddressBean,AddressAdapter.ViewHolder> {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // onClickListener is an instance field set during construction, so it already exists when
        // holders are created, and every holder reports through this one dispatcher.
        return new ViewHolder(mInflater.inflate(R.layout.public_recycler_item_address,
                null), mContext, onClickListener);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AddressBean bean, int position) {
        holder.nameTv.setText(bean.getUser_name());
        holder.phoneTv.setText(bean.getMobile());
        holder.addressDetailTv.setText(bean.getConsignee());
        // Only a default item in the first row gets a checked, disabled box, so the current
        // default can't be unchecked by a tap. A default item at any other index shows as
        // unchecked. The else branch resets both states because holders are reused.
        if(position == 0&&bean.isDefault()){
            holder.defaultCb.setChecked(true);
            holder.defaultCb.setEnabled(false);
        }else{
            holder.defaultCb.setChecked(false);
            holder.defaultCb.setEnabled(true);
        }
    }

    /**
     * Null until setOnAddressListener is called; while null, the dispatcher ignores every tap.
     */
    private OnAddressListener onAddressListener;

    public void setDefault(int position) {
        // Valid positions are 0 to count-1. For example, with 3 items both 3 and -1 throw.
        if (getItemCount() <= position || position < 0) {
            throw new IllegalArgumentException("the given position " + position + " is invalid with the total count" +
                    " is " + getItemCount());
        }
        //将原来的默认项目修改
        AddressBean currentDefault=getItem(0);
        // Only index 0 is cleared, because the default is expected to sit at the front.
        if(currentDefault.isDefault()){
            currentDefault.setDefault(false);
        }
        //将新选中的项目设置为默认
        AddressBean tempBean = mItems.remove(position);
        tempBean.setDefault(true);
        mItems.add(0, tempBean);
        //通知数据的变化
        notifyItemMoved(position,0);
        notifyItemChanged(0);
        notifyItemChanged(1);

    }

    /**
     * 设置地址操作监听
     */
    public void setOnAddressListener(OnAddressListener onAddressListener) {
        this.onAddressListener = onAddressListener;
    }

    /**
     * 删除一项，并返回一个bool，表示是否删除了所有的数据
     */
    public boolean delete(int position) {
        // Returns true only when this removal leaves the list empty, for example when deleting the
        // single remaining address.
        mItems.remove(position);
        notifyItemRemoved(position);
        return getItemCount() == 0;
    }

    /**
     * Swaps in the new bean at the same index, so order is kept, and rebinds only that row.
     */
    public void handleChanged(int position, AddressBean addressBean) {
        mItems.remove(position);
        mItems.add(position, addressBean);
        notifyItemChanged(position);
    }

    /**
     * Each callback gets the adapter position at tap time and the item currently stored at that
     * position.
     */
    public interface OnAddressListener {
        void onDeleteClick(int position, AddressBean addressBean);

        void onEditClick(int position, AddressBean addressBean);

        void onSetDefaultClick(int position, AddressBean addressBean);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {



        TextView nameTv, phoneTv, addressDetailTv, editTv, deleteTv;
        CheckBox defaultCb;
        /**
         * These codes are matched in the adapter's switch, so they must stay distinct.
         */
        private static final int EDIT_TYPE = 2;
        private static final int DELETE_TYPE = 4;
        private static final int SET_DEFAULT_TYPE = 8;

        public ViewHolder(View itemView, Context context, final OnAddressActionClickListener listener) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            phoneTv = itemView.findViewById(R.id.tv_phone);
            addressDetailTv = itemView.findViewById(R.id.tv_address_detail);
            editTv = itemView.findViewById(R.id.tv_edit);
            deleteTv = itemView.findViewById(R.id.tv_delete);
            defaultCb = itemView.findViewById(R.id.cb_default);
            // Both action texts use a colour state list, so their colour follows the view's state.
            deleteTv.setTextColor(ContextCompat.getColorStateList(context, R.color.public_address_selector));
            editTv.setTextColor(ContextCompat.getColorStateList(context, R.color.public_address_selector));

            editTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(int position, View view) {
                    listener.onClick(position, view, EDIT_TYPE);
                }
            });
            deleteTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(int position, View view) {
                    listener.onClick(position, view, DELETE_TYPE);
                }
            });
            // A tap toggles the checkbox's own checked state before this callback runs. The
            // displayed state is only corrected when the row is rebound.
            defaultCb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(int position, View view) {
                    listener.onClick(position, view, SET_DEFAULT_TYPE);
                }
            });
        }

        /**
         * Inner, not static, so it can read the enclosing holder's getAdapterPosition. A negative
         * position means the holder has no current adapter position, and that tap is dropped.
         */
        public abstract class OnClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position >= 0) {
                    onClick(position, v);
                }
            }

            public abstract void onClick(int position, View view);
        }
    }

    public interface OnAddressActionClickListener {
        void onClick(int position, View view, int type);
    }

    /**
     * Looks up the item with getItem(position) at tap time. A type matching no case calls nothing.
     */
    private OnAddressActionClickListener onClickListener = new OnAddressActionClickListener() {
        @Override
        public void onClick(int position, View view, int type) {
            if (onAddressListener != null) {
                switch (type) {
                    case ViewHolder.EDIT_TYPE:
                        onAddressListener.onEditClick(position, getItem(position));
                        break;
                    case ViewHolder.DELETE_TYPE:
                        onAddressListener.onDeleteClick(position, getItem(position));
                        break;
                    case ViewHolder.SET_DEFAULT_TYPE:
                        onAddressListener.onSetDefaultClick(position, getItem(position));
                        break;
                }
            }
        }
    };
}
