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
        course.setId(3);
        course.setTitle("线性代数");
        course.setCourseType(CourseTypeHelper.TYPE_VIDEO);
        course.setPlayId(903);
        course.setPrice("49.50");
        course.setUnderlinedPrice("0.50");
        course.setTotalPeriods(12);
        course.setSalesNum(8);
        BaseMultipleTypeRvAdapter adapter = AdapterFactory.create(activity);
        adapter.addAll(Collections.singletonList(course));
        FrameLayout parent = new FrameLayout(activity);
        PublicCourseHolder holder = (PublicCourseHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        TextView original = holder.getView(R.id.tv_price);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue((original.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
        assertEquals("49.50", ((TextView) holder.getView(R.id.tv_price_discount)).getText().toString());
        assertEquals("共12课时", ((TextView) holder.getView(R.id.tv_date)).getText().toString());
        assertEquals("8人已报名", ((TextView) holder.getView(R.id.public_tv_sign_up_num)).getText().toString());

        holder.getConvertView().performClick();
        assertTrue(NjTestSupport.idleUntil(() -> NjBackend.requests.contains("playToken 903"), 10000));
    }
}
