/*
 * Checks that the home list shows the news served by the fixture backend and reports the tapped
 * item's id. It loads the home data through MainItemModel, feeds it to a MainItemAdapter attached
 * to a real RecyclerView, and binds the last position by hand. It then reads and taps that item's
 * first news view.
 */
package com.baijiayun.zywx.module_main;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baijiayun.zywx.ModulesFixture;
import com.baijiayun.zywx.module_main.adapter.MainItemAdapter;
import com.baijiayun.zywx.module_main.bean.IndexBean;
import com.baijiayun.zywx.module_main.bean.IndexNewsBean;
import com.baijiayun.zywx.module_main.mvp.module.MainItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    @Test
    public void homeListShowsTheServedNewsAndOpensTheTappedOne() throws Exception {
        ModulesFixture.start();
        // blockingFirst waits for the first emission, so the fixture backend started on the line
        // above must already be answering.
        IndexBean index = new MainItemModel().getHomePageData().blockingFirst().getData();
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        MainItemAdapter adapter = new MainItemAdapter(list.getContext());
        // A one-element array lets the click lambda write the id, since a captured local must be
        // effectively final.
        int[] opened = new int[1];
        adapter.setOnNewsClickListener(id -> opened[0] = id);
        adapter.setData(index);
        list.setAdapter(adapter);
        // The test takes the last position to hold the news block. It creates and binds that
        // holder directly, so no layout pass is needed before reading its views.
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        IndexNewsBean first = index.getNewsList().get(0).getCourse_list().get(0);
        TextView title = holder.itemView.findViewById(R.id.news_newsview1).findViewById(R.id.title_tv);
        assertEquals(first.getTitle(), title.getText().toString());
        holder.itemView.findViewById(R.id.news_newsview1).performClick();
        assertEquals(first.getId(), opened[0]);
    }
}
