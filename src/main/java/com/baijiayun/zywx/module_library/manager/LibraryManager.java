/*
 * A single shared instance answers whether a library file has already been downloaded.
 */
package com.baijiayun.zywx.module_library.manager;

import com.baijiayun.basic.utils.AppUtils;

import java.io.File;

/**
 * Where downloaded library files live: one folder per library entry under the app's external
 * "library" folder.
 */
public class LibraryManager {
    private static final LibraryManager INSTANCE = new LibraryManager();

    public static LibraryManager getInstance() {
        return INSTANCE;
    }

    public boolean isFileExists(int libraryId, String fileName) {
        // The path is the app's external files dir, then "library", then the library id, then the
        // file name. For example, id 12 and "a.pdf" checks library/12/a.pdf.
        File folder = new File(AppUtils.getContext().getExternalFilesDir("library"), String.valueOf(libraryId));
        return new File(folder, fileName).exists();
    }
}
