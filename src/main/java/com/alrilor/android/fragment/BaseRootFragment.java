/*
 * Root fragment that hands back handling and current-fragment lookup to a new BackPressImpl
 * wrapping itself, so its child stack pops first.
 */
package com.alrilor.android.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseRootFragment extends BaseFragment implements OnBackPressListener {

    @Override
    public boolean onBackPressed() {
        return new BackPressImpl(this).onBackPressed();
    }

    @Override
    public Fragment getCurrentFragment() {
        return new BackPressImpl(this).getCurrentFragment();
    }

}
