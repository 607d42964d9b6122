/*
 * Builds the picker intent for a web page's file request, and turns the picker's result into the
 * Uri array that the page's callback expects.
 */
package com.nj.baijiayun.module_common.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public class FileChooserUtils {
    /**
     * The picker for the accept types (all files when none is given).
     */
    public static Intent createPickIntent(String[] acceptTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String type = acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0] != null && !acceptTypes[0].isEmpty() ? acceptTypes[0] : "*/*";
        intent.setType(type);
        // The intent is wrapped in a chooser, so the user picks which app handles it.
        return Intent.createChooser(intent, null);
    }

    /**
     * Answers the page with the files picked (one, or several in the clip data).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void handleResult(Intent data, ValueCallback callback) {
        if (callback == null) return;
        Uri[] result = null;
        // A null intent, or one with neither clip data nor a Uri, still answers the callback, with
        // null, which tells the page that no file was chosen.
        if (data != null) {
            // Clip data is checked first because a result with several files carries them there;
            // three picked files, for example, give a three-element array.
            if (data.getClipData() != null) {
                result = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) result[i] = data.getClipData().getItemAt(i).getUri();
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        callback.onReceiveValue(result);
    }
}
