/*
 * Draws multi-line text with its top-left corner at position, moving down one font spacing per
 * line.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Text whose top-left corner is at position; lines are split at '\n'. */
public class TextShape extends BaseShape {
    private String text = "";

    public TextShape(Paint paint) {
        super(paint);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        float lineHeight = paint.getFontSpacing();
        // ascent is negative, so the first baseline sits below the top; e.g. y 100 and ascent -20
        // give a baseline at 120.
        float y = position.y - paint.ascent();
        for (String line : text.split("\n")) {
            canvas.drawText(line, position.x, y, paint);
            y += lineHeight;
        }
    }
}
