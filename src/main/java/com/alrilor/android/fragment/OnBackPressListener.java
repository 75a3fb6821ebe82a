package com.alrilor.android.fragment;

import androidx.fragment.app.Fragment;

/**
 * Contract for fragments that consume back presses before the activity does.
 */
public interface OnBackPressListener {
    /**
     * Returns true if the back press was handled.
     */
    boolean onBackPressed();

    /**
     * The fragment currently shown by the implementer. It may be the implementer itself.
     */
    Fragment getCurrentFragment();

}
