package com.actionbarsherlock.view;

/**
 * Stand-in for ActionBarSherlock's Menu: wraps the platform options menu.
 */
public class Menu {
    private final android.view.Menu menu;

    public Menu(android.view.Menu menu) {
        this.menu = menu;
    }

    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return new MenuItem(menu.add(groupId, itemId, order, title));
    }
}
