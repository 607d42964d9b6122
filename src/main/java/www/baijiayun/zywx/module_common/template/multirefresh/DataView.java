package www.baijiayun.zywx.module_common.template.multirefresh;

/**
 * The view of the paged list templates.
 */
public interface DataView<T> extends MultiRefreshView<T> {
}
