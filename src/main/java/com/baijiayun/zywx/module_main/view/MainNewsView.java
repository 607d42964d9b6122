/*
 * Shows one news entry's title and creation text, and reports taps with the entry's id through
 * MainItemAdapter.OnNewsClickListener. setNewsInfo keeps the entry for the click handler, which
 * ignores taps until both an entry and a listener exist.
 */
package com.baijiayun.zywx.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.adapter.MainItemAdapter;
import com.baijiayun.zywx.module_main.bean.IndexNewsBean;

/**
 * One news entry of the home list; a tap opens the news.
 */
public class MainNewsView extends LinearLayout {
    private final TextView mTitleTxt;
    private final TextView mTimeTxt;
    private IndexNewsBean mNews;
    private MainItemAdapter.OnNewsClickListener mListener;

    public MainNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.main_view_news, this);
        mTitleTxt = findViewById(R.id.title_tv);
        mTimeTxt = findViewById(R.id.time_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mNews != null) {
                    // Only the int id is passed on, not the whole entry.
                    mListener.onNewsClick(mNews.getId());
                }
            }
        });
    }

    public void setNewsInfo(IndexNewsBean news) {
        mNews = news;
        mTitleTxt.setText(news.getTitle());
        // Shown raw, with no date formatting.
        mTimeTxt.setText(news.getCreated_at());
    }

    public void setOnNewsClickListener(MainItemAdapter.OnNewsClickListener listener) {
        mListener = listener;
    }
}
