/*
 * Shows CouponDialog over MainActivity with one claimable coupon for a logged-in user and taps its
 * row. It checks the success toast, that the backend received receiveCoupon/1, and that the row
 * redraws as claimed; a second tap must send nothing. RecyclerView creates its row views only
 * during a layout pass, so before each check the list is measured and laid out at 720×1200 by
 * hand.
 */
package com.nj.baijiayun.module_public.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.bean.PublicCouponBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CouponDialogTest {
    @Test
    public void claimingACouponRedrawsItsRowAsClaimed() throws Exception {
        server.BackendServer server = NjBackend.start();
        // Claiming needs a logged-in token, and the login has to happen before the activity and
        // dialog exist.
        NjBackend.logIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PublicCouponBean coupon = new PublicCouponBean();
        coupon.setId(1);
        coupon.setTitle("新人券");
        coupon.setAmount("20");
        coupon.setFullAmount("50");
        // An isCanGet of 1 is what makes the row offer "领取" before it is tapped.
        coupon.setIsCanGet(1);
        CouponDialog dialog = new CouponDialog(activity, Arrays.asList(coupon));
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.rv_coupon);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        assertEquals("领取", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_get)).getText().toString());

        list.getChildAt(0).performClick();
        assertTrue(NjTestSupport.idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(NjBackend.seen("GET api/app/receiveCoupon/1"));
        // A second measure and layout pass rebinds the row changed by the claim, so the new label
        // can be read from getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        assertEquals("已领取", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_get)).getText().toString());

        // a claimed coupon ignores further taps
        server.requests().clear();
        list.getChildAt(0).performClick();
        NjTestSupport.idleFor(300);
        assertTrue(!NjBackend.seen("GET api/app/receiveCoupon/1"));
    }
}
