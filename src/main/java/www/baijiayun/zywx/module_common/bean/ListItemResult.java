/*
 * Parses one page of results and decides whether to request another; getList reaches into the page
 * and gives null when data is missing.
 */
package www.baijiayun.zywx.module_common.bean;

import com.baijiayun.basic.bean.Result;

import java.util.List;

import www.baijiayun.zywx.module_common.template.multirefresh.RefreshList;

/**
 * A result whose data is one page: {list, page, total, total_page}.
 */
public class ListItemResult<T> extends Result<ListItemResult.Page<T>> implements RefreshList<T> {

    @Override
    public List<T> getList() {
        return getData() == null ? null : getData().getList();
    }

    /**
     * Whether pages follow the one in hand; without page counts, a full page (pageSize items) means
     * there may be more.
     */
    public boolean haveNextPage(int pageSize) {
        Page<T> p = getData();
        if (p == null || p.list == null) {
            return false;
        }
        // With page counts, page 2 of 3 gives true and page 3 of 3 gives false.
        if (p.total_page > 0) {
            return p.page < p.total_page;
        }
        // Without page counts, 10 items with pageSize 10 give true and 7 give false, so a last
        // page that is exactly full costs one more request.
        return p.list.size() >= pageSize;
    }

    public static class Page<T> implements RefreshList<T> {
        private List<T> list;
        private int page;
        private int total;
        private int total_page;

        @Override
        public List<T> getList() {
            return list;
        }

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }

        public int getTotal_page() {
            return total_page;
        }
    }
}
