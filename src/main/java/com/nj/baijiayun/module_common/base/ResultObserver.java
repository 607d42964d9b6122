package com.nj.baijiayun.module_common.base;

import com.nj.baijiayun.basic.bus.EventBus;
import com.nj.baijiayun.module_common.event.LoginRequiredEvent;
import com.nj.baijiayun.module_common.exception.ErrorMapper;

import io.reactivex.Observer;

public abstract class ResultObserver<T extends BaseResult> implements Observer<T> {
    protected ResultObserver() {
    }


    public abstract void onStart();

    @Override
    public void onNext(T t) {
        // Success, or onFailure with the server message; a login-required code also posts the
        // login-required event first.
        if (t.isSuccess()) onSuccess(t);
        else if (t.isNeedLogin()) {
            EventBus.getInstance().post(new LoginRequiredEvent());
            onFailure(new Exception(t.getMsg()));
        } else onFailure(new Exception(t.getMsg()));
    }

    public abstract void onSuccess(T result);

    @Override
    public void onError(Throwable e) {
        // Stream errors go through ErrorMapper, so onFailure always gets an Exception.
        onFailure(ErrorMapper.map(e));
        onFinish();
    }

    public abstract void onFailure(Exception error);

    /**
     * Called once the stream has ended, after the result or the error was handled.
     */
    public void onFinish() {
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
