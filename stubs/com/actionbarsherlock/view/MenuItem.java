package com.actionbarsherlock.view;

/**
 * Stand-in for ActionBarSherlock's MenuItem: wraps a platform menu item.
 */
public class MenuItem {
    private final android.view.MenuItem item;

    public MenuItem(android.view.MenuItem item) {
        this.item = item;
    }

    public int getItemId() {
        return item.getItemId();
    }
}
