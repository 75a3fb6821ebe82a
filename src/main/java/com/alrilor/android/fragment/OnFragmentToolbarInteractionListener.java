/*
 * Lets a fragment show or hide, title, and refresh its host's toolbar and menu.
 */
package com.alrilor.android.fragment;

public interface OnFragmentToolbarInteractionListener {

    void showToolbar(boolean showFlag);

    void setToolbarTitle(String title);

    void invalidateActivityOptionsMenu();

}
