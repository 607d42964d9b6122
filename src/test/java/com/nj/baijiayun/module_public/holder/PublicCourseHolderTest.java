package com.nj.baijiayun.module_public.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.consts.CourseTypeHelper;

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
        PublicCourseBean course = new PublicCourseBean();
        course.setId(2);
        course.setTitle("申论写作录播课");
        course.setCourseType(CourseTypeHelper.TYPE_VIDEO);
        course.setPlayId(2011);
        course.setPrice("99");
        course.setUnderlinedPrice("129");
        course.setTotalPeriods(2);
        course.setSalesNum(300);
        BaseMultipleTypeRvAdapter adapter = AdapterFactory.create(activity);
        adapter.addAll(Collections.singletonList(course));
        FrameLayout parent = new FrameLayout(activity);
        PublicCourseHolder holder = (PublicCourseHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        TextView original = holder.getView(R.id.tv_price);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue((original.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
        assertEquals("99", ((TextView) holder.getView(R.id.tv_price_discount)).getText().toString());
        assertEquals("共2课时", ((TextView) holder.getView(R.id.tv_date)).getText().toString());
        assertEquals("300人已报名", ((TextView) holder.getView(R.id.public_tv_sign_up_num)).getText().toString());

        holder.getConvertView().performClick();
        assertTrue(NjTestSupport.idleUntil(() -> NjBackend.seen("POST api/app/getPlayToken", "video_id=2011"), 10000));
    }
}
