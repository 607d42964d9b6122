/*
 * Retrofit declarations for the book endpoints, with paths taken from BookHttpUrlConfig. Each call
 * returns an RxJava Observable that emits the wrapped response.
 */
package com.baijiayun.zywx.module_books.config;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.zywx.module_books.bean.BookDetailBean;
import com.baijiayun.zywx.module_books.bean.BookHomeBean;
import com.baijiayun.zywx.module_books.bean.BookInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * The two getBookList overloads post to the same URL. They differ only in the third form field, a
 * String name or an int classify_id, and the argument's type picks which one is called.
 */
public interface BookApiService {
    /**
     *   index 接口
     */
    @GET(BookHttpUrlConfig.BOOK_INDEX)
    Observable<Result<BookHomeBean>> getBookHomeData();

    /**
     * 关键字搜索
     */
    @POST(BookHttpUrlConfig.BOOK_LIST)
    @FormUrlEncoded
    Observable<ListItemResult<BookInfoBean>> getBookList(@Field("order_by") int order_by, @Field("page") int page, @Field("name") String name, @Field("limit") int limit);


    /**
     * 分类搜
     */
    @POST(BookHttpUrlConfig.BOOK_LIST)
    @FormUrlEncoded
    Observable<ListItemResult<BookInfoBean>> getBookList(@Field("order_by") int order_by, @Field("page") int page, @Field("classify_id") int classify_id, @Field("limit") int limit);


    /**
     * Both values are substituted into the BOOK_DETAIL placeholders. For example, bookId 12 and st
     * 0 request api/app/bookInfo/book_id=12/st=0.
     */
    @GET(BookHttpUrlConfig.BOOK_DETAIL)
    Observable<Result<BookDetailBean>> getBooksDetail(@Path("book_id") int bookId, @Path("st") int st);

}
