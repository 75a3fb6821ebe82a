package com.alrilor.android.customview.tab;

import androidx.fragment.app.Fragment;

/**
 * A fragment shown as a tab: told when its tab item is clicked, and able to hand out itself.
 */
public interface ITabClickListener {

    void onMenuItemClick();

    Fragment getFragment();
}
