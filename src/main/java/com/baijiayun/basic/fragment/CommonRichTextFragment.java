/*
 * Shows one HTML string as styled text on a scrolling page: newInstcace stores the markup in the
 * fragment arguments, and onCreateView reads it back and builds a ScrollView holding a padded
 * TextView.
 */
package com.baijiayun.basic.fragment;

import android.os.Bundle;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A scrolling page showing an HTML text.
 */
public class CommonRichTextFragment extends BaseFragment {
    private static final String ARG_HTML = "html";

    public static CommonRichTextFragment newInstcace(String html) {
        CommonRichTextFragment fragment = new CommonRichTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        ScrollView scrollView = new ScrollView(mActivity);
        TextView textView = new TextView(mActivity);
        // Ten density-independent pixels turned into pixels: at a density of 3 the padding is 30
        // px.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        String html = getArguments() == null ? null : getArguments().getString(ARG_HTML);
        // With no arguments or no html the text is empty, so Html.fromHtml never gets null.
        textView.setText(html == null ? "" : Html.fromHtml(html));
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
