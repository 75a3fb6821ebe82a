/*
 * Binds the popup's annotated view fields to views in its content view by id, and clears them
 * again on unbind.
 */
package com.alrilor.android.customview.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;

public class ManualSelectServerPopup_ViewBinding implements Unbinder {
    private ManualSelectServerPopup target;

    /**
     * Each lookup throws an exception naming the field when the id is absent or the view has the
     * wrong type. Because the fields are assigned directly from this class, they cannot be private
     * in the popup.
     */
    public ManualSelectServerPopup_ViewBinding(ManualSelectServerPopup target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredView(source, R.id.main_wrapper, "field 'rootView'");
        target.selectServersTxt = Utils.findRequiredViewAsType(source, R.id.manual_select_server_txt, "field 'selectServersTxt'", TextView.class);
        target.selectServersDivider = Utils.findRequiredView(source, R.id.manual_select_server_divider, "field 'selectServersDivider'");
        target.spinner = Utils.findRequiredViewAsType(source, R.id.manual_select_server_spinner, "field 'spinner'", AppCompatSpinner.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'cancelButton'", Button.class);
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'confirmButton'", Button.class);
    }

    @Override
    public void unbind() {
        ManualSelectServerPopup target = this.target;
        // Clearing target first makes a second unbind throw instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.selectServersTxt = null;
        target.selectServersDivider = null;
        target.spinner = null;
        target.cancelButton = null;
        target.confirmButton = null;
    }
}
