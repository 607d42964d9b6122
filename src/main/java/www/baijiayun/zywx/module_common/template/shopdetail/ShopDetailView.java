package www.baijiayun.zywx.module_common.template.shopdetail;

/**
 * The view of a shop item page (course, book ...).
 */
public interface ShopDetailView extends DetailView {
}
