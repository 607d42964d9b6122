/*
 * Hosts AppointCourseRecordFragment in a plain AppCompatActivity and checks its AppWebView against
 * the Robolectric WebView shadow. The test checks the page's first load, its reload on a
 * pay_success event, a pay request from the page answered by a functionInJs call, and an upload
 * request answered with the file's address on the server.
 */
package com.nj.baijiayun.module_main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.module_common.widget.AppWebView;
import com.nj.baijiayun.module_public.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppointCourseRecordFragmentTest {
    @Test
    public void loadsTheRecordPageReloadsAfterPaymentAndHandsPayAndUploadActionsOn() throws Exception {
        server.BackendServer server = NjBackend.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppointCourseRecordFragment fragment = new AppointCourseRecordFragment();
        // commitNow creates the fragment's view at once, so getWebView can be read on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppWebView webView = fragment.getWebView();
        WebView engine = webView.getView();
        assertEquals(UrlConfig.getAppointRecordUrl(), shadowOf(engine).getLastLoadedUrl());

        // Loads a blank page so the following check proves the pay event reloaded the record URL.
        engine.loadUrl("about:blank");
        EventBusHelper.get().with("pay_success").postValue(true);
        NjTestSupport.idleFor(100);
        assertEquals(UrlConfig.getAppointRecordUrl(), shadowOf(engine).getLastLoadedUrl());

        // the page asks to pay for course 7; after the payment the page hears functionInJs
        webView.receive("functionInAndroid", "{\"name\":\"pay\",\"params\":{\"id\":7,\"num\":1}}", "");
        // Posted after a pay request, the same event also records course 7 as bought and calls
        // back into the page.
        EventBusHelper.get().with("pay_success").postValue(true);
        NjTestSupport.idleFor(100);
        assertEquals(Integer.valueOf(7), EventBusHelper.get().with("course_has_buy_success_by_pay").getValue());
        assertTrue(shadowOf(engine).getLastEvaluatedJavascript().contains("\"handlerName\":\"functionInJs\""));

        // the page uploads a picture; the uploaded file's address goes back to it
        NjBackend.logIn("13800000001");
        File picture = File.createTempFile("pic", ".png");
        // Three bytes are enough to make a real, non-empty file for the upload.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        webView.receive("functionInAndroid", "{\"name\":\"upload\",\"params\":{\"name\":\"avatar\",\"num\":1,\"file_url\":\"" + picture.getPath() + "\"}}", "");
        // The answer carries the field name avatar, so its appearance marks the upload as done.
        assertTrue(NjTestSupport.idleUntil(() -> shadowOf(engine).getLastEvaluatedJavascript().contains("avatar"), 10000));
        assertTrue(shadowOf(engine).getLastEvaluatedJavascript().contains(server.url() + "uploads/"));
    }
}
