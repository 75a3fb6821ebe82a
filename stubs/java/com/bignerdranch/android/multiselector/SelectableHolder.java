// Stand-in for com.bignerdranch.android.multiselector.SelectableHolder (recyclerview-multiselect; the served
// 0.2 is built on the support library, this one on androidx): a list row that MultiSelector can mark.
package com.bignerdranch.android.multiselector;

public interface SelectableHolder {

    void setActivated(boolean activated);

    boolean isActivated();

    int getAdapterPosition();
}
