/*
 * Builds the first course that the backend's course list returns for classify 12, binds it into a
 * PublicCourseHolder through the adapter from AdapterFactory, and reads the card's price, period
 * and sign-up fields. It then taps the card and waits for the play-token request.
 * NjBackend.start() runs before the activity and the HttpClient call so that both reach the test
 * backend. The bean comes from getCourseList rather than being built by hand, so the card shows
 * exactly what the backend holds for that course.
 */
package com.nj.baijiayun.module_public.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.api.CouponApi;

import com.nj.baijiayun.processor.AdapterFactory;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicCourseHolderTest {
    @Test
    public void aRecordedCourseFetchesItsPlayTokenAndTheCardShowsPricesAndPeriods() throws Exception {
        NjBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the recorded course of classify 12, as the course list gives it
        PublicCourseBean course = HttpClient.getInstance().getRetrofit().create(CouponApi.class)
                .getCourseList(12, 0, 0, 0, 1, 10).blockingFirst().getData().getList().get(0);
        BaseMultipleTypeRvAdapter adapter = AdapterFactory.create(activity);
        adapter.addAll(Collections.singletonList(course));
        FrameLayout parent = new FrameLayout(activity);
        // Asking the adapter for getItemViewType(0) lets it choose the holder it registered for
        // PublicCourseBean, and the cast fails if that is some other holder class. The adapter's
        // own onBindViewHolder then fills the holder, as it would in a list.
        PublicCourseHolder holder = (PublicCourseHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        TextView original = holder.getView(R.id.tv_price);
        assertEquals(View.VISIBLE, original.getVisibility());
        // The original price has to stay visible and be drawn with the strike-through paint flag,
        // and the anti-alias flag has to survive alongside it, so the two flags are tested
        // separately.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue((original.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
        assertEquals("99", ((TextView) holder.getView(R.id.tv_price_discount)).getText().toString());
        assertTrue(((TextView) holder.getView(R.id.tv_date)).getText().toString().endsWith(" | 共2课时"));
        assertEquals("300人已报名", ((TextView) holder.getView(R.id.public_tv_sign_up_num)).getText().toString());

        // The click goes to the whole item view. The token request is asynchronous, so idleUntil
        // keeps running the looper for up to 10000 ms until NjBackend.seen matches both the method
        // and path and the video_id form field.
        holder.getConvertView().performClick();
        assertTrue(NjTestSupport.idleUntil(() -> NjBackend.seen("POST api/app/getPlayToken", "video_id=2011"), 10000));
    }
}
