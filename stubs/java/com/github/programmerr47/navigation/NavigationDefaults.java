// Stand-in for com.github.programmerr47.navigation.NavigationDefaults (navigation-widgets; never published):
// app-wide defaults for navigation icons and bottom-navigation items, set once and kept in
// NavigationDefaultsHolder.
package com.github.programmerr47.navigation;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

public class NavigationDefaults {

    /** Title, icon and colour resources of one bottom-navigation item. */
    public static final class NavigationItem {
        public final int titleRes;
        public final int iconRes;
        public final int colorRes;

        NavigationItem(int titleRes, int iconRes, int colorRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.colorRes = colorRes;
        }
    }

    private final SparseIntArray navigationIcons = new SparseIntArray();
    private final SparseArray<NavigationItem> navigationItems = new SparseArray<>();
    private int defaultNavigationIconType;
    private int defaultBottomNavigationItem;
    private View.OnClickListener navigationIconListener;

    public NavigationDefaults navigationIcon(int type, int iconRes) {
        navigationIcons.put(type, iconRes);
        return this;
    }

    public NavigationDefaults navigationItem(int id, int titleRes, int iconRes, int colorRes) {
        navigationItems.put(id, new NavigationItem(titleRes, iconRes, colorRes));
        return this;
    }

    public NavigationDefaults defaultNavigationIconType(int type) {
        this.defaultNavigationIconType = type;
        return this;
    }

    public NavigationDefaults defaultBottomNavigationItem(int id) {
        this.defaultBottomNavigationItem = id;
        return this;
    }

    public NavigationDefaults navigationIconListener(View.OnClickListener listener) {
        this.navigationIconListener = listener;
        return this;
    }

    public static final class NavigationDefaultsHolder {
        private static NavigationDefaults defaults = new NavigationDefaults();

        private NavigationDefaultsHolder() {
        }

        public static void initDefaults(NavigationDefaults navigationDefaults) {
            defaults = navigationDefaults;
        }
    }
}
