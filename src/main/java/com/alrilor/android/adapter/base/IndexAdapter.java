package com.alrilor.android.adapter.base;

/**
 * A list adapter that can be indexed by section letter, as the A-Z side bar does.
 */
public interface IndexAdapter {

    /**
     * Returns the position of the first item whose section (upper-case first sort letter) is the
     * given character, or -1 when there is none.
     */
    int getPositionForSection(char section);
}
