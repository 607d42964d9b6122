/*
 * Shows a message with an icon and a single close button. The text, icon and optional click
 * listener come from the constructor and are applied when the dialog is created.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;

public class CommonDialog extends BaseDialog {

    private String text;
    /**
     * Drawable resource id. It must be a valid resource, since onCreate loads it with
     * ContextCompat.getDrawable.
     */
    private int drawable;
    private View.OnClickListener listener;

    public CommonDialog(@NonNull Context context, String text, @DrawableRes int drawable) {
        super(context);
        this.text = text;
        this.drawable = drawable;
    }

    public CommonDialog(@NonNull Context context, String text, @DrawableRes int drawable, View.OnClickListener listener) {
        super(context);
        this.text = text;
        this.drawable = drawable;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_common);
        // A supplied listener replaces the default dismiss action entirely, so that listener has
        // to dismiss the dialog itself if it should close.
        if(listener == null){
            findViewById(R.id.window_common_close).setOnClickListener((v)-> dismiss());
        }else {
            findViewById(R.id.window_common_close).setOnClickListener(listener);
        }
        ((ImageView)findViewById(R.id.window_common_icon)).setImageDrawable(ContextCompat.getDrawable(getContext(),drawable));
        ((TextView)findViewById(R.id.window_common_label)).setText(text);
    }
}
