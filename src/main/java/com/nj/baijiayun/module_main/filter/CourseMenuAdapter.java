/*
 * Builds the course filter's DropDownMenuAdapter as an anonymous class over this object's lists
 * and one shared CourseFilter. The setters replace a list's contents and, once build has run, call
 * notifyDataChanged so an open DropDownMenu rebuilds its panel. Data set before build is kept and
 * appears the next time a menu opens. Only the titles are fixed; the first two menus' options
 * depend on what the server returned.
 */
package com.nj.baijiayun.module_main.filter;

import com.nj.baijiayun.module_common.widget.dropdownmenu.DropDownMenuAdapter;
import com.nj.baijiayun.module_main.bean.CourseTypeBean;
import com.nj.baijiayun.module_public.bean.PublicAttrClassifyBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The four menus of the course filter: classify, course type, sort and price. Picking an option
 * updates the filter and hands it to the callback.
 */
public class CourseMenuAdapter {
    private static final String ANY = "全部";
    /**
     * The same instance is handed to the callback on every pick, not a copy, so later picks change
     * what an earlier receiver holds.
     */
    private final CourseFilter filter = new CourseFilter();
    private final List<PublicAttrClassifyBean> classifyList = new ArrayList<>();
    private final List<CourseTypeBean> courseTypes = new ArrayList<>();
    /**
     * No "any" entry goes before these, so an option's position is stored directly as sortType;
     * "any" is at position 0 of the price list.
     */
    private final List<String> sortOptions = Arrays.asList("综合排序", "最新", "最热");
    private final List<String> priceOptions = Arrays.asList(ANY, "免费", "付费");
    private DropDownMenuAdapter adapter;

    public DropDownMenuAdapter build(DropDownMenuAdapter.DropDownMenuCallback<CourseFilter> callback) {
        adapter = new DropDownMenuAdapter() {
            @Override
            public int getMenuCount() {
                return 4;
            }

            @Override
            public String getMenuTitle(int menu) {
                // A new array is built on each call; a menu outside 0 to 3 throws.
                return new String[]{"分类", "类型", "排序", "价格"}[menu];
            }

            @Override
            public List<String> getOptions(int menu) {
                List<String> options = new ArrayList<>();
                if (menu == 0) {
                    options.add(ANY);
                    // Menus 0 and 1 put "any" first, so option positions there are one more than
                    // list indexes.
                    for (PublicAttrClassifyBean bean : classifyList) options.add(bean.getName());
                } else if (menu == 1) {
                    options.add(ANY);
                    for (CourseTypeBean bean : courseTypes) options.add(bean.getName());
                } else if (menu == 2) {
                    options.addAll(sortOptions);
                } else {
                    // Every menu index other than 0 to 2 gets the price options.
                    options.addAll(priceOptions);
                }
                return options;
            }

            @Override
            public void onOptionSelected(int menu, int option) {
                // For example, option 3 in the classify menu stores classifyList.get(2)'s id, and
                // option 0 stores 0. This relies on the lists not having changed since the panel
                // was built, which the change listener keeps true for an open panel.
                if (menu == 0) filter.setClassifyId(option == 0 ? 0 : classifyList.get(option - 1).getId());
                else if (menu == 1) filter.setCourseType(option == 0 ? 0 : courseTypes.get(option - 1).getId());
                else if (menu == 2) filter.setSortType(option);
                else filter.setPriceType(option);
                // The callback fires on every pick, even when the same option is picked again.
                callback.onFilter(filter);
            }
        };
        return adapter;
    }

    public void setCourseTypes(List<CourseTypeBean> list) {
        courseTypes.clear();
        // A null list leaves the menu with only "any".
        if (list != null) courseTypes.addAll(list);
        if (adapter != null) adapter.notifyDataChanged();
    }

    public void setClassifyList(List<PublicAttrClassifyBean> list) {
        classifyList.clear();
        if (list != null) classifyList.addAll(list);
        if (adapter != null) adapter.notifyDataChanged();
    }
}
