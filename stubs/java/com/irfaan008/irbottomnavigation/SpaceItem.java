// Stand-in for com.irfaan008.irbottomnavigation.SpaceItem (the app's fork of SpaceNavigationView, which no
// registry serves): one bottom-bar entry holding a title, an icon and the Fragment of its page.
package com.irfaan008.irbottomnavigation;

import androidx.fragment.app.Fragment;

public class SpaceItem {

    private final int titleRes;
    private final int iconRes;
    private final Fragment fragment;

    public SpaceItem(int titleRes, int iconRes, Fragment fragment) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragment = fragment;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
