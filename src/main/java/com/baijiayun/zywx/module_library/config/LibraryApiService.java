/*
 * Declares the Retrofit calls for the library module: the classify list, a paged and ordered
 * library list sent as a form POST, the user's own libraries, and one library's detail. The paths
 * come from LibraryHttpUrlConfig, and the responses are wrapped in the common ListResult,
 * ListItemResult or Result types.
 */
package com.baijiayun.zywx.module_library.config;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.zywx.module_library.bean.LibraryClassifyBean;
import com.baijiayun.zywx.module_library.bean.LibraryDetailBean;
import com.baijiayun.zywx.module_library.bean.LibraryItemBean;
import com.baijiayun.zywx.module_library.bean.MyLibraryBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.bean.ListResult;

/**
 * Retrofit endpoints for the library module; each returns an observable of type Observable.
 */
public interface LibraryApiService {

    @GET(LibraryHttpUrlConfig.LIBRARY_CLASSIFY)
    Observable<ListResult<LibraryClassifyBean>> getLibraryClassify();

    /**
     * FormUrlEncoded is required for the Field parameters; the body carries classify_id, page,
     * order_by and limit.
     */
    @FormUrlEncoded
    @POST(LibraryHttpUrlConfig.LIBRARY_LIST)
    Observable<ListItemResult<LibraryItemBean>> getLibraryList(@Field("classify_id") int id, @Field("page") int page
            , @Field("order_by") String order_by, @Field("limit") int limit);

    @GET(LibraryHttpUrlConfig.MY_LIBRARY)
    Observable<ListResult<MyLibraryBean>> getMyLibrary();

    /**
     * Each Path value fills the same-named placeholder in LIBRARY_DETAIL, so the device_id
     * argument ends up in the {st} slot of the URL.
     */
    @GET(LibraryHttpUrlConfig.LIBRARY_DETAIL)
    Observable<Result<LibraryDetailBean>> getLibraryDetail(@Path(value = "library_id") int library_id, @Path(value = "st") String device_id);


}
