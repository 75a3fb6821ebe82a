package com.alrilor.android.adapter.item;

import java.util.Comparator;

/**
 * One row of a domain-name or IP rule list: the rule text, its section letter and its selection.
 * Only rows of type 10 are selectable; new rows are type 0.
 */
public class DomainNameItem {

    private String id;
    private String name;
    private String sortLetter;
    private int type;
    private boolean selected;

    public DomainNameItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Orders by section letter with "#" last, then by name. */
    public static class SortLetterComparator implements Comparator<DomainNameItem> {

        public SortLetterComparator() {
        }

        @Override
        public int compare(DomainNameItem o1, DomainNameItem o2) {
            int c = compareLetters(o1.getSortLetter(), o2.getSortLetter());
            return c != 0 ? c : compareNames(o1.getName(), o2.getName());
        }
    }

    /** Section letters in order, "#" (and a missing letter) after all others. */
    static int compareLetters(String l1, String l2) {
        boolean last1 = l1 == null || l1.equals("#");
        boolean last2 = l2 == null || l2.equals("#");
        if (last1 || last2) {
            return last1 == last2 ? 0 : (last1 ? 1 : -1);
        }
        return l1.compareTo(l2);
    }

    static int compareNames(String n1, String n2) {
        if (n1 == null || n2 == null) {
            return n1 == null ? (n2 == null ? 0 : 1) : -1;
        }
        return n1.compareToIgnoreCase(n2);
    }
}
