/*
 * Abstract source of the titles and options for a DropDownMenu. notifyDataChanged reaches the menu
 * only through the single package-private Runnable that setMenuAdapter installs; before that it
 * does nothing.
 */
package com.nj.baijiayun.module_common.widget.dropdownmenu;

import java.util.List;

/**
 * The menus of a DropDownMenu: their titles and options, and what picking an option does.
 */
public abstract class DropDownMenuAdapter {
    private Runnable changedListener;

    public abstract int getMenuCount();

    public abstract String getMenuTitle(int menu);

    public abstract List<String> getOptions(int menu);

    public abstract void onOptionSelected(int menu, int option);

    public void notifyDataChanged() {
        if (changedListener != null) changedListener.run();
    }

    void setChangedListener(Runnable changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Generic callback through which code that builds an adapter hands back the value a pick
     * produced.
     */
    public interface DropDownMenuCallback<T> {
        void onFilter(T filter);
    }
}
