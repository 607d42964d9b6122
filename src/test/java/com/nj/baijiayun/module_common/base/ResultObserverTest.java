/*
 * Checks how SimpleResultObserver sorts results: onNext routes each BaseResult by its status code,
 * and onError turns a stream error into an onFailure call. The anonymous observer writes every
 * callback into calls, so the tests assert the order of outcomes by index. The first test also
 * listens on the EventBus for LoginRequiredEvent to count the login requests that some codes
 * raise.
 */
package com.nj.baijiayun.module_common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nj.baijiayun.basic.bus.EventBus;
import com.nj.baijiayun.module_common.event.LoginRequiredEvent;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class ResultObserverTest {
    /**
     * One entry per callback in arrival order. JUnit makes a new test instance for each test, so
     * this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private final SimpleResultObserver<BaseResult> observer = new SimpleResultObserver<BaseResult>() {
        @Override
        public void onSuccess(BaseResult result) {
            calls.add("success");
        }

        @Override
        public void onFailure(Exception error) {
            calls.add("failure " + error.getMessage());
        }
    };

    /**
     * Builds a bare result with only a status and a message, since those two fields are all the
     * observer is asked to sort on.
     */
    private static BaseResult result(int code, String msg) {
        BaseResult<Object> result = new BaseResult<>();
        result.setStatus(code);
        result.setMsg(msg);
        return result;
    }

    @Test
    public void code200IsSuccessLoginCodesAskForALoginOthersFail() {
        List<Object> events = new ArrayList<>();
        // Subscribes before any onNext so no event is missed, and is disposed before the asserts
        // so the listener does not outlive this test on the shared bus.
        Disposable d = EventBus.getInstance().toObservable(LoginRequiredEvent.class).subscribe(events::add);
        observer.onNext(result(200, "ok"));
        // Codes 202 through 205 give four results, so four events are expected and calls indices 1
        // to 4 hold their failures.
        for (int code = 202; code <= 205; code++) observer.onNext(result(code, "请先登录"));
        observer.onNext(result(201, "验证码错误"));
        observer.onNext(result(206, "x"));
        d.dispose();
        assertEquals("success", calls.get(0));
        assertEquals(4, events.size());
        for (int i = 1; i <= 4; i++) assertEquals("failure 请先登录", calls.get(i));
        assertEquals("failure 验证码错误", calls.get(5));
        assertEquals("failure x", calls.get(6));
    }

    @Test
    public void aStreamErrorBecomesAReadableFailure() {
        observer.onError(new IOException("connect refused"));
        assertEquals(1, calls.size());
        // The actual text is passed as the message so a failure shows it; only the prefix is
        // fixed.
        assertTrue(calls.get(0), calls.get(0).startsWith("failure 网络连接失败"));
    }
}
