/*
 * Pairs the address view with its presenter. The presenter lists, sets the default or deletes, and
 * reports each change back by list position so the view can update that row.
 */
package com.baijiayun.zywx.module_public.mvp.contract;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;

import java.util.List;

import www.baijiayun.zywx.module_common.address.bean.AddressBean;

/**
 * The user's addresses: list, make one the default, delete one.
 */
public interface AddressContract {

    interface IAddressView extends MultiStateView {
        void showAddresses(List<AddressBean> list);

        /**
         * Receives the same position the presenter was given, and only after the server accepted
         * the change.
         */
        void defaultChanged(int position);

        void deleted(int position);
    }

    abstract class AddressPresenter extends IBasePresenter<IAddressView, BaseModel> {
        public abstract void getAddresses();

        public abstract void setDefault(int position, AddressBean address);

        public abstract void delete(int position, AddressBean address);
    }
}
