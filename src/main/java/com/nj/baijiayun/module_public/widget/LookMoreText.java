/*
 * setText installs a one-shot pre-draw listener. Once the text is laid out, that listener decides
 * whether the toggle image is needed and clamps the lines. After that, each tap on the image flips
 * expanded and switches between unlimited lines and maxLines. The listener reads the
 * package-private fields directly.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.baijiayun.module_common.utils.ExpandAnimUtil;
import com.nj.baijiayun.module_public.R;

/**
 * Text that collapses to maxLines with a toggle image. Every constructor runs
 * initView, so contentText is set before setText is called.
 */
public class LookMoreText extends LinearLayout {

    TextView contentText;
    ImageView lookMoreImage;
    /**
     * Defaults to two lines; both the pre-draw listener and the collapse branch read it.
     */
    int maxLines = 2;
    private boolean expanded = false;

    public LookMoreText(Context context) {
        this(context, null);
    }

    public LookMoreText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LookMoreText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only stored: it takes effect at the next setText measurement or the next collapse, not on
     * the current text.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setText(String content) {
        contentText.setText(content);
        // Each call adds a new listener, which removes itself after its first pass.
        contentText.getViewTreeObserver().addOnPreDrawListener(new LookMoreTextPreDrawListener(this));
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.public_layout_look_more_text, this);
        contentText = findViewById(R.id.tv_conetnt);
        lookMoreImage = findViewById(R.id.img_look_more);

        lookMoreImage.setOnClickListener(v -> {
            expanded = !expanded;
            if (expanded) {
                ExpandAnimUtil.expand(lookMoreImage);
                // Integer.MAX_VALUE lifts the line limit so the whole text shows.
                contentText.setMaxLines(Integer.MAX_VALUE);
            } else {
                ExpandAnimUtil.collapse(lookMoreImage);
                contentText.setMaxLines(maxLines);
            }
        });
    }
}
