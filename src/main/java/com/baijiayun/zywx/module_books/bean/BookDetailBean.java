/*
 * Holds the info object from which BooksDetailActivity reads every field it shows.
 */
package com.baijiayun.zywx.module_books.bean;

/**
 * Book detail: the book itself.
 */
public class BookDetailBean {
    private BookInfoBean info;

    public BookInfoBean getInfo() {
        return info;
    }

}
