package com.actionbarsherlock.app;

import android.app.ActionBar;

import androidx.fragment.app.FragmentActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity: an androidx FragmentActivity that
 * hands out the platform action bar and routes the platform menu callbacks to the Sherlock-typed
 * ones that the app overrides.
 */
public class SherlockFragmentActivity extends FragmentActivity {

    /**
     * This returns the platform ActionBar; ActionBarSherlock returns its own ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return onCreateOptionsMenu(new Menu(menu));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return onPrepareOptionsMenu(new Menu(menu));
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItem(item));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
