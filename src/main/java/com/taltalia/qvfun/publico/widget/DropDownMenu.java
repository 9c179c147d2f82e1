/*
 * It has only the constructor with attributes, and its content comes from XML children, so it is
 * made by inflation. The constructor creates the tab bar, content frame and dimming mask, and
 * onFinishInflate stacks them. setMenuData then fills in tabs and menus, and switchMenu and
 * closeMenu keep current_tab_position matched to the one visible menu and the mask.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.godrej.seethruplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs over the page's content (the views this layout holds in XML). Tapping a
 * tab opens its menu view over the content; tapping it again, or the dimmed content, closes it.
 * The current tab position is the open tab, -1 when none is open; setTabText writes the current
 * tab's title.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> menuViews = new ArrayList<>();
    private int current_tab_position = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundResource(R.color.white);
        container = new FrameLayout(context);
        mask = new View(context);
        mask.setBackgroundResource(R.color.drop_down_mask);
        mask.setVisibility(GONE);
        mask.setOnClickListener(v -> closeMenu());
    }

    /**
     * The XML children are the page's content; they move under the tabs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> content = new ArrayList<>();
        // The children are copied out first, because removeAllViews below would leave nothing to
        // move.
        for (int i = 0; i < getChildCount(); i++) {
            content.add(getChildAt(i));
        }
        removeAllViews();
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.drop_down_tab_height)));
        // Height 0 with weight 1 gives the container all the height the tab bar leaves.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        for (View view : content) {
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The mask goes in after the content, so it draws above it.
        container.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Call this after inflation: the mask must already be in the container so the menus added here
     * draw above it. views needs at least as many entries as tabTitles, or views.get(i) throws.
     */
    public void setMenuData(List<String> tabTitles, List<View> views) {
        tabBar.removeAllViews();
        for (View view : menuViews) {
            container.removeView(view);
        }
        tabs.clear();
        menuViews.clear();
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextColor(getResources().getColorStateList(R.color.drop_down_text_selector));
            tab.setText(tabTitles.get(i));
            int position = i;
            tab.setOnClickListener(v -> switchMenu(position));
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            View view = views.get(i);
            view.setVisibility(GONE);
            // Wrap-content height lets a menu cover only the top of the content, with the mask
            // visible below it.
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            menuViews.add(view);
        }
    }

    private void switchMenu(int position) {
        // Example: with tab 1 open, tapping tab 2 hides menu 1, shows menu 2 and sets the position
        // to 2; tapping tab 2 again closes all menus and sets -1.
        if (position == current_tab_position) {
            closeMenu();
            return;
        }
        for (int i = 0; i < menuViews.size(); i++) {
            menuViews.get(i).setVisibility(i == position ? VISIBLE : GONE);
            tabs.get(i).setSelected(i == position);
        }
        mask.setVisibility(VISIBLE);
        current_tab_position = position;
    }

    public void closeMenu() {
        for (int i = 0; i < menuViews.size(); i++) {
            menuViews.get(i).setVisibility(GONE);
            tabs.get(i).setSelected(false);
        }
        mask.setVisibility(GONE);
        current_tab_position = -1;
    }

    public void setTabText(String text) {
        // Writes the open tab, so call it before closeMenu; with no tab open the position is -1,
        // and the range check skips the write.
        setTabText(current_tab_position, text);
    }

    public void setTabText(int position, String text) {
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).setText(text);
        }
    }

    public void setCurrent_tab_position(int position) {
        // Only sets the position and opens no menu. switchMenu then treats that tab as open, so
        // tapping it closes the menu instead of opening it.
        current_tab_position = position;
    }
}
