/*
 * Stand-in for the zzhoujay RichText library (com.zzhoujay.richtext:richtext, not served by Maven
 * Central): renders HTML into a TextView with the platform's Html. Only the members the app calls.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;

public class RichText {
    private static File cacheDir;
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    /**
     * Where downloaded pictures of rich texts are kept: the app's cache folder "richText".
     */
    public static void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "richText");
        cacheDir.mkdirs();
    }

    /**
     * Drops the pictures kept by earlier rich texts.
     */
    public static void recycle() {
        if (cacheDir == null || cacheDir.listFiles() == null) return;
        for (File file : cacheDir.listFiles()) file.delete();
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public void into(TextView textView) {
        // No image getter is passed, so pictures show as placeholders, while the library loads and
        // draws them.
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
