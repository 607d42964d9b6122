/*
 * Static helpers for views and windows: screen class and size, hiding the keyboard and system
 * bars, capturing a view to a PNG file, measuring a view that is not laid out, and formatting
 * seconds.
 */
package com.baijiayun.groupclassui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class Utils {

    public static boolean isPad(Context context) {
        // Masking out the size bits and comparing with LARGE counts both large and xlarge screens
        // as pads.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void hideSoftInput(View view, Context context) {
        if (view == null || context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token; flags 0 hides the keyboard even if it was shown
            // explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Draws the view into a bitmap and saves it as a PNG in dir. Returns the file, or null when it
     * could not be written.
     */
    public static File saveViewCapture(View view, String dir) {
        // The size check comes first because Bitmap.createBitmap throws for a zero width or
        // height, which a view that is not laid out yet has.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) return null;
        // The name uses the current millisecond, so two captures in the same millisecond write to
        // the same file.
        File file = new File(folder, "capture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored; try-with-resources closes the
            // stream on both paths.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Seconds as mm:ss, e.g. 125 gives "02:05".
     */
    public static String formatTime(int seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Measures a view that is not laid out yet; returns {width, height}.
     */
    public static int[] unDisplayViewSize(View view) {
        // UNSPECIFIED in both directions lets the view report its natural size rather than a size
        // limited by a parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static void hideBottomUIMenu(Window window) {
        if (window == null) return;
        // With immersive sticky, a swipe brings the bars back briefly, and they then hide again on
        // their own.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // Reads the resource metrics for any Context, unlike DisplayUtils.getScreenHeightPixels,
        // which uses the real display height for an Activity.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
