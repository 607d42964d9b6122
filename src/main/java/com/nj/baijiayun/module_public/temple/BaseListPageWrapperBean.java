/*
 * One page of a list as filled by Gson; hasMore works out from the page, limit and total whether
 * another page exists.
 */
package com.nj.baijiayun.module_public.temple;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list: its items, the page number and the total count.
 */
public class BaseListPageWrapperBean<T> {
    @SerializedName("list")
    private List<T> list;
    @SerializedName("page")
    private int page;
    @SerializedName("total")
    private int total;
    @SerializedName("limit")
    private int limit;

    public List<T> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public int getLimit() {
        return limit;
    }

    public boolean hasMore() {
        // Example: page 2 with limit 10 and total 25 gives 20 < 25, so there is more; page 3 gives
        // 30, so there is none. A missing list or a limit of 0 reports no more.
        return list != null && limit > 0 && page * limit < total;
    }
}
