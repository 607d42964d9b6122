/*
 * Checks price formatting and the send-code countdown with no backend. formatPrice drops ".00"
 * from whole amounts ("99.00" to "99"), pads a fraction to two places ("12.5" to "12.50") and
 * turns unparseable text into "0". PriceTextView shows "免费" for zero and otherwise sets the
 * formatted text with one RelativeSizeSpan. The countdown runs on the main looper, so the test
 * moves virtual time forward instead of waiting.
 */
package com.nj.baijiayun.module_public.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.nj.baijiayun.module_public.widget.PriceTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PriceAndCountdownTest {
    @Test
    public void pricesAreFormattedAndZeroIsFree() {
        assertEquals("99", PriceUtil.formatPrice("99.00"));
        assertEquals("12.50", PriceUtil.formatPrice("12.5"));
        assertEquals("0", PriceUtil.formatPrice("abc"));
        PriceTextView view = new PriceTextView(RuntimeEnvironment.getApplication());
        view.setPrice("0.00");
        assertEquals("免费", view.getText().toString());
        view.setPrice("12.5");
        assertEquals("12.50", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        RelativeSizeSpan[] spans = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        assertEquals(1, spans.length);
        // In "12.50", index 2 is the decimal point, so the size span covers ".50" and leaves the
        // whole part "12" untouched.
        assertEquals(2, text.getSpanStart(spans[0]));
    }

    @Test
    public void theSendCodeButtonCountsDown60SecondsThenComesBack() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        int[] sent = new int[1];
        // startCountdown installs the button's click handling, which calls the callback once per
        // tap, and returns the timer so it can be stopped from outside.
        CountdownTimer timer = SendCodeHelper.startCountdown(button, () -> sent[0]++);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent[0]);
        assertFalse(button.isEnabled());
        assertEquals("60秒后重新获取", button.getText().toString());
        // One second of virtual time changes the text from 60 to 59, so each tick is one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", button.getText().toString());
        // Sixty more seconds runs past the end of the countdown, which re-enables the button and
        // restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        // a failed send ends the countdown at once
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // finish() on the returned timer, the call a failed send would make, resets the button at
        // once without waiting out the 60 seconds.
        timer.finish();
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
