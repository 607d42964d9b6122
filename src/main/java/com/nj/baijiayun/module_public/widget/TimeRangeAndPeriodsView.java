/*
 * Text view that joins an optional formatted time range and a lesson count into one line, then
 * shows or hides itself and a separate icon view to match. The setters return this so calls can be
 * chained, but none of them redraws, so updateText must be called after them. setIconView must
 * have been called first, or updateText throws NullPointerException.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nj.baijiayun.module_public.utils.FormatUtil;

import java.text.MessageFormat;

public class TimeRangeAndPeriodsView extends android.support.v7.widget.AppCompatTextView {
    /**
     * Passed to FormatUtil.formatTimeRange and returned by getType; nothing in this class assigns
     * it, so it keeps the default value 0.
     */
    private int type;
    private long startPlay, endPlay;
    private boolean showRange = true;
    private int periodCount;
    private ImageView iconView;

    public TimeRangeAndPeriodsView(Context context) {
        this(context, null);
    }

    public TimeRangeAndPeriodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeRangeAndPeriodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeRangeAndPeriodsView setIconView(ImageView iconView) {
        this.iconView = iconView;
        return this;
    }

    public TimeRangeAndPeriodsView setStartPlay(long startPlay) {
        this.startPlay = startPlay;
        return this;
    }

    public long getStartPlay() {
        return startPlay;
    }

    public int getType() {
        return type;
    }

    public TimeRangeAndPeriodsView setEndPlay(long endPlay) {
        this.endPlay = endPlay;
        return this;
    }

    public TimeRangeAndPeriodsView setShowRange(boolean showRange) {
        this.showRange = showRange;
        return this;
    }

    public TimeRangeAndPeriodsView setPeriodCount(int periodCount) {
        this.periodCount = periodCount;
        return this;
    }


    public void updateText(){
        StringBuilder stringBuilder = new StringBuilder();
        String timeRange = "";
        if (showRange)
            timeRange = FormatUtil.formatTimeRange(type, startPlay, endPlay);
        stringBuilder.append(timeRange);
        // The icon follows the range alone, so it is hidden when showRange is false or the range
        // formats to an empty string.
        iconView.setVisibility(timeRange.length() > 0 ? VISIBLE : GONE);

        if (periodCount > 0) {
            if (timeRange.length() > 0) {
                stringBuilder.append(" | ");
            }
            // Range "R" with 12 periods gives "R | 共12课时". MessageFormat groups digits by locale,
            // so 1234 periods shows as "1,234" in English locales. With no range and no periods,
            // the view goes GONE with empty text.
            stringBuilder.append(MessageFormat.format("共{0}课时", periodCount));
        }
        setVisibility(stringBuilder.toString().length() > 0 ? VISIBLE : GONE);
        setText(getVisibility() == VISIBLE ? stringBuilder.toString() : "");
    }
}
