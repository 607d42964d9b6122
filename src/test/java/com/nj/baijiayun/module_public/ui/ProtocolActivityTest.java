/*
 * Opens ProtocolActivity with "user_register_contract" in the "protocol" extra. It waits until the
 * text the backend returns for that key fills tv_detail, then checks that text and the toolbar
 * title. The text arrives asynchronously, so the test idles until tv_detail is non-empty before
 * comparing, and it trims the text so surrounding whitespace does not matter.
 */
package com.nj.baijiayun.module_public.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_public.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {
    @Test
    public void showsTheProtocolTextTheBackendHoldsForTheKey() throws Exception {
        NjBackend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("protocol", "user_register_contract");
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        TextView detail = activity.findViewById(R.id.tv_detail);
        assertTrue(NjTestSupport.idleUntil(() -> detail.getText().length() > 0, 10000));
        assertEquals("用户注册协议：注册即表示同意本平台服务条款。", detail.getText().toString().trim());
        assertEquals("用户注册协议", ((android.support.v7.widget.Toolbar) activity.findViewById(com.nj.baijiayun.module_common.R.id.common_toolbar)).getTitle());
    }
}
