/*
 * Sends the address requests through PublicObserver and turns the results into view calls. Listing
 * uses the multi-state views: loading, empty, no network and error. Set-default and delete show a
 * loading dialog and pass the caller's position back on success, so the view must still hold that
 * row at the same index.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.zywx.module_public.api.PublicApiService;
import com.baijiayun.zywx.module_public.mvp.contract.AddressContract;

import www.baijiayun.zywx.module_common.address.bean.AddressBean;
import www.baijiayun.zywx.module_common.bean.ListResult;

public class AddressPresenter extends AddressContract.AddressPresenter {

    public AddressPresenter(AddressContract.IAddressView view) {
        mView = view;
    }

    private PublicApiService api() {
        return HttpManager.newInstance().getService(PublicApiService.class);
    }

    @Override
    public void getAddresses() {
        mView.showLoadView();
        // A null loading text means no dialog, because the full-screen load view is already shown.
        HttpManager.newInstance().commonRequest(api().getAddresses(), new PublicObserver<ListResult<AddressBean>>(this, mView, null) {
            @Override
            public void onSuccess(ListResult<AddressBean> result) {
                // A null list and an empty list are both treated as no data.
                if (result.getList() == null || result.getList().isEmpty()) {
                    mView.showNoData();
                } else {
                    mView.showAddresses(result.getList());
                }
            }

            @Override
            public void onFail(ApiException e) {
                // Code -1 shows the no-network state. Any other failure shows the error state
                // instead of PublicObserver's default toast.
                if (e.getCode() == -1) {
                    mView.showNoNetWork();
                } else {
                    mView.showErrorData();
                }
            }
        });
    }

    @Override
    public void setDefault(final int position, AddressBean address) {
        // A non-null loading text makes PublicObserver open the dialog and close it on the result.
        // A failure falls back to its toast with the server message.
        HttpManager.newInstance().commonRequest(api().setDefaultAddress(address.getId()), new PublicObserver<Result>(this, mView, "") {
            @Override
            public void onSuccess(Result result) {
                mView.defaultChanged(position);
            }
        });
    }

    @Override
    public void delete(final int position, AddressBean address) {
        HttpManager.newInstance().commonRequest(api().deleteAddress(address.getId()), new PublicObserver<Result>(this, mView, "") {
            @Override
            public void onSuccess(Result result) {
                mView.deleted(position);
            }
        });
    }
}
