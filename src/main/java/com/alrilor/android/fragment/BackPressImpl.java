/*
 * Resolves back presses for a fragment that hosts its own child fragments. Both methods read the
 * parent's child FragmentManager: while its back stack is empty, the parent itself is current and
 * the press is left unhandled. Otherwise the first child fragment is treated as current, gets the
 * first chance to consume the press, and the child stack is popped if it does not.
 */
package com.alrilor.android.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BackPressImpl implements OnBackPressListener {

    private Fragment parentFragment;

    public BackPressImpl(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public Fragment getCurrentFragment() {
        if (parentFragment == null) {
            return null;
        }

        if (parentFragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
            return parentFragment;
        } else {
            // Index 0 of the child manager's fragment list is taken as the current child, whatever
            // its place on the back stack.
            return parentFragment.getChildFragmentManager().getFragments().get(0);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (parentFragment == null) {
            return false;
        }

        if (parentFragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        } else {
            FragmentManager childFragmentManager = parentFragment.getChildFragmentManager();
            Fragment currentFragment = childFragmentManager.getFragments().get(0);

            boolean isListener = currentFragment instanceof OnBackPressListener;
            // A listening child that returns true leaves the stack alone. A listening child that
            // returns false, or a child that does not listen, causes exactly one immediate pop. In
            // every case the press is reported as handled.
            if (isListener && !((OnBackPressListener) currentFragment).onBackPressed()) {
                childFragmentManager.popBackStackImmediate();
            } else if (!isListener) {
                childFragmentManager.popBackStackImmediate();
            }
            return true;
        }
    }

}
