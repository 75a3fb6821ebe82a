// Stand-in for com.bignerdranch.android.multiselector.ModalMultiSelectorCallback (recyclerview-multiselect;
// the served 0.2 is built on the support library, this one on androidx.appcompat): an action mode during
// which rows can be selected; ending the mode clears the selection.
package com.bignerdranch.android.multiselector;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;

public abstract class ModalMultiSelectorCallback implements ActionMode.Callback {

    private final MultiSelector multiSelector;
    private boolean selectableBefore;

    public ModalMultiSelectorCallback(MultiSelector multiSelector) {
        this.multiSelector = multiSelector;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        selectableBefore = multiSelector.isSelectable();
        multiSelector.setSelectable(true);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        multiSelector.clearSelections();
        multiSelector.setSelectable(selectableBefore);
    }
}
