/*
 * Starts an activity with string extras taken from an array of pairs.
 */
package com.baijiayun.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ToActivityUtil {

    public static ToActivityUtil newInsance() {
        return new ToActivityUtil();
    }

    /**
     * Starts clazz with string extras given as {key, value} pairs.
     */
    public void toNextActivity(Context context, Class<?> clazz, String[][] extras) {
        Intent intent = new Intent(context, clazz);
        if (extras != null) {
            for (String[] kv : extras) {
                // Each pair needs at least two entries: index 0 is the key and index 1 the value.
                intent.putExtra(kv[0], kv[1]);
            }
        }
        if (!(context instanceof Activity)) {
            // Starting from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
