// Stand-in for com.l4digital.fastscroll.FastScroller (no registry serves it). The app only implements its
// SectionIndexer interface (the text of the bubble shown for a list position), so only that is here.
package com.l4digital.fastscroll;

public final class FastScroller {

    private FastScroller() {
    }

    public interface SectionIndexer {
        String getSectionText(int position);
    }
}
