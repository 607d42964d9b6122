/*
 * Hosts BaseAppWebViewFragment in a bare activity and checks its WebView client and file chooser.
 * Only a connect error shows the tap-to-reload view, and clicking it reloads the page; a login
 * saved through UserManager reloads the page too. A file-chooser request starts a chooser, and the
 * activity result passes the picked Uri back to the page's callback.
 */
package com.nj.baijiayun.module_common.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nj.baijiayun.module_public.temple.BaseAppWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewFragmentTest {
    @Test
    public void loadErrorsShowATapToReloadViewAndPickedFilesGoBackToThePage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseAppWebViewFragment fragment = new BaseAppWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://example.test/page");
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its view and first load exist on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        android.webkit.WebView engine = fragment.getWebView().getView();
        assertEquals("http://example.test/page", shadowOf(engine).getLastLoadedUrl());

        // A new client bound to the fragment's WebView, so its error handling can be called
        // directly.
        FragmentWebViewClient client = new FragmentWebViewClient(fragment, fragment.getWebView());
        // Codes -1 (unknown) and -2 (host lookup) on localhost must leave the error view hidden;
        // -6 (connect) shows it.
        client.onReceivedError(fragment.getWebView(), -1, "other", "http://example.test/page");
        assertEquals(View.INVISIBLE, fragment.errorView.getVisibility());
        client.onReceivedError(fragment.getWebView(), -2, "host lookup", "http://localhost/page");
        assertEquals(View.INVISIBLE, fragment.errorView.getVisibility());
        client.onReceivedError(fragment.getWebView(), -6, "connect", "http://example.test/page");
        assertEquals(View.VISIBLE, fragment.errorView.getVisibility());
        // Loads a blank page first, so the check after the click proves the reload went back to
        // the fragment's URL.
        engine.loadUrl("about:blank");
        fragment.errorView.performClick();
        assertEquals(View.INVISIBLE, fragment.errorView.getVisibility());
        assertEquals("http://example.test/page", shadowOf(engine).getLastLoadedUrl());

        // a login reloads the page
        engine.loadUrl("about:blank");
        com.nj.baijiayun.module_public.bean.PublicUserInfoBean user = new com.nj.baijiayun.module_public.bean.PublicUserInfoBean();
        user.setToken("t");
        com.nj.baijiayun.module_public.helper.UserManager.getInstance().saveUserInfo(user);
        // The login reaches the fragment through a main-looper post, so the looper is idled before
        // checking the reload.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://example.test/page", shadowOf(engine).getLastLoadedUrl());

        // A holder array lets the callback lambda store what it receives.
        Uri[][] picked = new Uri[1][];
        new FileChooserListener(fragment).onFileChooser(value -> picked[0] = value, new String[]{"image/*"});
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://files/1");
        // Replays the chooser's result with the fragment's request code, and the callback must
        // receive the picked Uri as a one-element array.
        fragment.onActivityResult(BaseWebViewFragment.fileChooserRequestCode, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }
}
