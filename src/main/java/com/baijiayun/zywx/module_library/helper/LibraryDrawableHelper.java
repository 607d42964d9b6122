/*
 * Maps a library file's extension to an icon resource. Word, PowerPoint and Excel each share one
 * icon between the old and new extensions.
 */
package com.baijiayun.zywx.module_library.helper;

import com.baijiayun.zywx.module_library.R;

/**
 * The icon of a library file by its type (the file extension).
 */
public class LibraryDrawableHelper {

    public static int getDrawable(String fileType) {
        // Null becomes "" and falls through to the default icon. Lower-casing makes "PDF" and
        // "pdf" pick the same icon, and an unknown type such as "zip" gets the other-type icon.
        String type = fileType == null ? "" : fileType.toLowerCase();
        switch (type) {
            case "pdf":
                return R.drawable.library_type_pdf;
            case "doc":
            case "docx":
                return R.drawable.library_type_word;
            case "ppt":
            case "pptx":
                return R.drawable.library_type_ppt;
            case "xls":
            case "xlsx":
                return R.drawable.library_type_excel;
            default:
                return R.drawable.library_type_other;
        }
    }
}
