// Stand-in for com.irfaan008.irbottomnavigation.SpaceOnClickListener (the app's fork of SpaceNavigationView,
// which no registry serves): clicks on the bottom bar.
package com.irfaan008.irbottomnavigation;

public interface SpaceOnClickListener {

    void onCentreButtonClick();

    /** An item other than the selected one was tapped; the selection moves to it afterwards. */
    void onItemClick(int itemIndex);

    void onItemReselected(int itemIndex);
}
