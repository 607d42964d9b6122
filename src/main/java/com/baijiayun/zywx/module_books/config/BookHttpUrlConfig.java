package com.baijiayun.zywx.module_books.config;

public interface BookHttpUrlConfig {
    /**
     * Unlike the other paths, this one starts with a slash, so Retrofit resolves it from the host
     * root instead of the base URL path.
     */
    String BOOK_INDEX = "/api/app/book/index";
    String BOOK_LIST = "api/app/book";
    String BOOK_DETAIL = "api/app/bookInfo/book_id={book_id}/st={st}";
}
