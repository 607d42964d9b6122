/*
 * Result whose data is a bare list; getList returns that data as it is, so missing data gives null
 * and there is no paging information.
 */
package www.baijiayun.zywx.module_common.bean;

import com.baijiayun.basic.bean.Result;

import java.util.List;

import www.baijiayun.zywx.module_common.template.multirefresh.RefreshList;

/**
 * A result whose data is the list itself.
 */
public class ListResult<T> extends Result<List<T>> implements RefreshList<T> {

    @Override
    public List<T> getList() {
        return getData();
    }
}
