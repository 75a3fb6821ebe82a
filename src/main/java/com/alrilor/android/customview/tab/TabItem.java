package com.alrilor.android.customview.tab;

import androidx.fragment.app.Fragment;

/**
 * One tab of a paged screen: its icon, its title and the fragment it shows.
 */
public class TabItem {

    public final int imageResId;
    public final int labelResId;
    public Fragment tagFragment;

    public TabItem(int imageResId, int labelResId, Fragment tagFragment) {
        this.imageResId = imageResId;
        this.labelResId = labelResId;
        this.tagFragment = tagFragment;
    }
}
