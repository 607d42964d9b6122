/*
 * Feeds results and errors straight into a BaseObserver whose callbacks only store what they
 * receive, and checks how it routes them. Status 200 goes to onSuccess. Any other status becomes
 * an ApiException carrying that status and message, and a thrown error becomes code -1 with the
 * error's message.
 */
package com.baijiayun.basic.libwapper.http.observer;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.exception.ApiException;

import org.junit.Test;

import java.io.IOException;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BaseObserverTest {
    /**
     * JUnit makes a new instance for each test method, so these start null every time, and null
     * means that callback never ran.
     */
    private Result<String> success;
    private ApiException failure;

    private final BaseObserver<Result<String>> observer = new BaseObserver<Result<String>>() {
        @Override
        public void onSuccess(Result<String> result) {
            success = result;
        }

        @Override
        public void onFail(ApiException e) {
            failure = e;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
        }
    };

    private static Result<String> result(int status, String msg) {
        Result<String> r = new Result<>();
        r.setStatus(status);
        r.setMsg(msg);
        // Data is set even for failing statuses, so the failure test shows that the status alone
        // decides the route.
        r.setData("d");
        return r;
    }

    @Test
    public void status200ReachesOnSuccess() {
        observer.onNext(result(200, "ok"));
        assertEquals("d", success.getData());
        assertNull(failure);
    }

    @Test
    public void otherStatusReachesOnFailWithItsCodeAndMessage() {
        observer.onNext(result(203, "请先登录"));
        assertNull(success);
        assertEquals(203, failure.getCode());
        assertEquals("请先登录", failure.getMessage());
    }

    @Test
    public void networkErrorReachesOnFail() {
        observer.onError(new IOException("refused"));
        assertEquals(-1, failure.getCode());
        assertEquals("refused", failure.getMessage());
    }
}
