/*
 * Relative endpoint paths for LibraryApiService; the braced parts in LIBRARY_DETAIL are filled by
 * its Path parameters.
 */
package com.baijiayun.zywx.module_library.config;

public interface LibraryHttpUrlConfig {
    String LIBRARY_CLASSIFY = "api/app/library/classify";
    String LIBRARY_LIST = "api/app/library";
    String MY_LIBRARY = "api/app/myLibrary";
    String LIBRARY_DETAIL = "api/app/libraryInfo/library_id={library_id}/st={st}";
}
