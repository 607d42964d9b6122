/*
 * Relative endpoint paths; BOOK_DETAIL carries two path placeholders.
 */
package com.baijiayun.zywx.module_books.config;

public interface BookHttpUrlConfig {
    String BOOK_INDEX = "api/app/book/index";
    String BOOK_LIST = "api/app/book";
    String BOOK_DETAIL = "api/app/bookInfo/book_id={book_id}/st={st}";
}
