package com.actionbarsherlock.app;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for ActionBarSherlock's SherlockFragment (its served build needs the pre-androidx
 * support library): a plain androidx Fragment.
 */
public class SherlockFragment extends Fragment {
}
