/*
 * Fills a theme row holder's button and two divider fields from its row view, and nulls them on
 * unbind. The dividers are looked up as plain Views, while the button is checked to be a
 * MaterialButton. A second unbind throws IllegalStateException because target is cleared first.
 */
package com.alrilor.android.fragment.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.alrilor.android.R;

public class ChangeThemeFragment$CustomViewHolder_ViewBinding implements Unbinder {
    private ChangeThemeFragment.CustomViewHolder target;

    public ChangeThemeFragment$CustomViewHolder_ViewBinding(ChangeThemeFragment.CustomViewHolder target, View source) {
        this.target = target;

        target.item_btn = Utils.findRequiredViewAsType(source, R.id.item_theme_btn, "field 'item_btn'", MaterialButton.class);
        target.item_div_top = Utils.findRequiredView(source, R.id.item_div_top, "field 'item_div_top'");
        target.item_div_bottom = Utils.findRequiredView(source, R.id.item_div_bottom, "field 'item_div_bottom'");
    }

    @Override
    public void unbind() {
        ChangeThemeFragment.CustomViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.item_btn = null;
        target.item_div_top = null;
        target.item_div_bottom = null;
    }
}
