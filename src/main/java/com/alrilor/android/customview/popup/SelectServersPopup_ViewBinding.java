/*
 * The constructor looks up fourteen views in the inflated source view by id and stores them in the
 * popup's fields. Each lookup carries a field description that is used in the error message if it
 * fails. unbind later clears every one of those fields and can run only once.
 */
package com.alrilor.android.customview.popup;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Assigns each popup field its view from the inflated layout. A required id missing from the
 * layout makes binding fail.
 */
public class SelectServersPopup_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks bindings that are already cleared.
     */
    private SelectServersPopup target;

    public SelectServersPopup_ViewBinding(SelectServersPopup target, View source) {
        this.target = target;

        // findRequiredViewAsType fails both when the id is absent and when the view found cannot
        // be cast to the class given.
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'confirmButton'", Button.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'cancelButton'", Button.class);
        target.chinaCernButton = Utils.findRequiredViewAsType(source, R.id.isp_china_cern_button, "field 'chinaCernButton'", RadioButton.class);
        target.chinaMobileButton = Utils.findRequiredViewAsType(source, R.id.isp_china_mobile_button, "field 'chinaMobileButton'", RadioButton.class);
        target.chinaTelecomButton = Utils.findRequiredViewAsType(source, R.id.isp_china_telecom_button, "field 'chinaTelecomButton'", RadioButton.class);
        target.chinaUnicomButton = Utils.findRequiredViewAsType(source, R.id.isp_china_unicom_button, "field 'chinaUnicomButton'", RadioButton.class);
        target.noneButton = Utils.findRequiredViewAsType(source, R.id.isp_none_button, "field 'noneButton'", RadioButton.class);
        target.segmented = Utils.findRequiredViewAsType(source, R.id.segmented_selector, "field 'segmented'", SegmentedGroup.class);
        target.spinnerDestination = Utils.findRequiredViewAsType(source, R.id.destination_spinner, "field 'spinnerDestination'", AppCompatSpinner.class);
        target.selectServersTxt = Utils.findRequiredViewAsType(source, R.id.select_servers_txt, "field 'selectServersTxt'", TextView.class);
        target.selectServersIspTxt = Utils.findRequiredViewAsType(source, R.id.select_servers_by_isp_txt, "field 'selectServersIspTxt'", TextView.class);
        target.selectServersDestinationTxt = Utils.findRequiredViewAsType(source, R.id.select_servers_by_destination_txt, "field 'selectServersDestinationTxt'", TextView.class);
        // The divider and root are kept as plain View, so no cast is checked.
        target.selectServersDivider = Utils.findRequiredView(source, R.id.select_servers_divider, "field 'selectServersDivider'");
        target.rootView = Utils.findRequiredView(source, R.id.main_wrapper, "field 'rootView'");
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can still be cleared after this.target has
        // been nulled.
        SelectServersPopup target = this.target;
        // Unbinding is allowed only once. A second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before touching the fields is what makes a second unbind hit the
        // exception above.
        this.target = null;

        // Nulling the fields drops the popup's references to the layout views.
        target.confirmButton = null;
        target.cancelButton = null;
        target.chinaCernButton = null;
        target.chinaMobileButton = null;
        target.chinaTelecomButton = null;
        target.chinaUnicomButton = null;
        target.noneButton = null;
        target.segmented = null;
        target.spinnerDestination = null;
        target.selectServersTxt = null;
        target.selectServersIspTxt = null;
        target.selectServersDestinationTxt = null;
        target.selectServersDivider = null;
        target.rootView = null;
    }
}
