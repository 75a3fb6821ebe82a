package com.alrilor.android.adapter.item;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

/**
 * One installed app in the per-app proxy list: label, icon, package, section letter and whether
 * its traffic goes through the VPN.
 */
public class ProxiedAppItem {

    private String name;
    private Drawable icon;
    private String packageName;
    private String sortLetter;
    private boolean selected;

    public ProxiedAppItem() {
    }

    /** The package name identifies the app. */
    public String getId() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Orders by section letter with "#" last, then by label. */
    public static class SortLetterComparator implements Comparator<ProxiedAppItem> {

        public SortLetterComparator() {
        }

        @Override
        public int compare(ProxiedAppItem o1, ProxiedAppItem o2) {
            int c = DomainNameItem.compareLetters(o1.getSortLetter(), o2.getSortLetter());
            return c != 0 ? c : DomainNameItem.compareNames(o1.getName(), o2.getName());
        }
    }
}
