/*
 * Builds a vertical stack in code: a 44dp row of equal-width title tabs above an option panel that
 * starts hidden. setMenuAdapter must run before any tab tap or openMenu call, because showOptions
 * reads the adapter. It fills the row and hooks the adapter's change notice so that an open panel
 * is rebuilt. The openMenu field alone decides isShowing and when the listener is told. The
 * listener hears true only when the menu goes from closed to open, and false only when it goes
 * from open to closed.
 */
package com.nj.baijiayun.module_common.widget.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.baijiayun.basic.utils.DensityUtils;

import java.util.List;

/**
 * A row of menu titles; tapping one drops its option list below the row, tapping an option picks it
 * (the title shows the choice) and the adapter acts on it.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabRow;
    private final LinearLayout optionPanel;
    private DropDownMenuAdapter adapter;
    private StateChangeListener stateChangeListener;
    /**
     * -1 while the panel is hidden; otherwise the index of the menu whose options fill
     * optionPanel.
     */
    private int openMenu = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        // Each tab is later added with width 0 and weight 1, so the row splits evenly; for
        // example, four menus take a quarter each.
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(44)));
        optionPanel = new LinearLayout(context);
        optionPanel.setOrientation(VERTICAL);
        optionPanel.setBackgroundColor(Color.WHITE);
        // Hidden until openMenu; closeMenu hides it again rather than removing its items.
        optionPanel.setVisibility(GONE);
        addView(optionPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMenuAdapter(DropDownMenuAdapter adapter) {
        this.adapter = adapter;
        // Rebuilds the open panel when the adapter reports new data, so options that load later
        // appear without reopening; with no menu open, nothing happens. This replaces any listener
        // the adapter already had.
        adapter.setChangedListener(() -> {
            if (openMenu >= 0) showOptions(openMenu);
        });
        // Clears old tabs so that a second adapter does not add a second set of titles; titles are
        // read only here, so later data changes leave them as they are.
        tabRow.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int menu = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getMenuTitle(i));
            tab.setOnClickListener(v -> {
                // Tapping the open menu's tab closes it; tapping another tab switches the panel to
                // that menu.
                if (openMenu == menu) closeMenu();
                else openMenu(menu);
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public boolean isShowing() {
        return openMenu >= 0;
    }

    public void openMenu(int menu) {
        // When one menu switches straight to another, the panel stays open, so the listener is not
        // told again.
        boolean wasOpen = openMenu >= 0;
        openMenu = menu;
        showOptions(menu);
        optionPanel.setVisibility(VISIBLE);
        if (!wasOpen && stateChangeListener != null) stateChangeListener.onStateChange(true);
    }

    public void closeMenu() {
        // The early return keeps a second close from sending the listener another false.
        if (openMenu < 0) return;
        openMenu = -1;
        optionPanel.setVisibility(GONE);
        if (stateChangeListener != null) stateChangeListener.onStateChange(false);
    }

    private void showOptions(int menu) {
        // Option views are rebuilt from the adapter on each call, so the list always matches the
        // adapter's data at that moment.
        optionPanel.removeAllViews();
        List<String> options = adapter.getOptions(menu);
        for (int i = 0; i < options.size(); i++) {
            final int option = i;
            TextView item = new TextView(getContext());
            item.setText(options.get(i));
            int pad = DensityUtils.dpToPx(12);
            item.setPadding(pad, pad, pad, pad);
            // Option 0 puts the menu's own title back on its tab; any other option writes its text
            // there. The panel stays open after a pick.
            item.setOnClickListener(v -> {
                ((TextView) tabRow.getChildAt(menu)).setText(option == 0 ? adapter.getMenuTitle(menu) : options.get(option));
                adapter.onOptionSelected(menu, option);
            });
            optionPanel.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public interface StateChangeListener {
        void onStateChange(boolean show);
    }
}
