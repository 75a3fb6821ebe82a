/*
 * Binding class that ButterKnife.bind(this, rootView) uses for DomainRuleSettingFragment. The
 * constructor looks up each view by id in the inflated layout and stores it in the fragment's
 * matching @BindView field. unbind later sets all of those fields to null and then refuses to run
 * a second time.
 */
package com.alrilor.android.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrilor.android.R;
import com.alrilor.android.customview.recyclerview.TouchableRecyclerView;
import com.alrilor.android.customview.recyclerview.ZSideBar;

public class DomainRuleSettingFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment; unbind sets it to null, which marks the binding as cleared.
     */
    private DomainRuleSettingFragment target;

    public DomainRuleSettingFragment_ViewBinding(DomainRuleSettingFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view has another type. The quoted
        // text names the field in that error message.
        target.mZSideBar = Utils.findRequiredViewAsType(source, R.id.domain_name_zsidebar, "field 'mZSideBar'", ZSideBar.class);
        target.mUserDialog = Utils.findRequiredViewAsType(source, R.id.domain_name_dialog, "field 'mUserDialog'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.domain_name, "field 'mRecyclerView'", TouchableRecyclerView.class);
        // Fields declared as a plain View use the untyped lookup, because no cast is needed.
        target.noDomainNameIndicator = Utils.findRequiredView(source, R.id.no_domain_name_indicator, "field 'noDomainNameIndicator'");
        target.noDomainNameIndicatorIcon = Utils.findRequiredViewAsType(source, R.id.no_domain_name_indicator_icon, "field 'noDomainNameIndicatorIcon'", ImageView.class);
        target.noDomainNameIndicatorText = Utils.findRequiredViewAsType(source, R.id.no_domain_name_indicator_text, "field 'noDomainNameIndicatorText'", TextView.class);
        target.disconnectedIndicator = Utils.findRequiredView(source, R.id.not_connected_indicator, "field 'disconnectedIndicator'");
        target.disconnectedIndicatorIcon = Utils.findRequiredViewAsType(source, R.id.not_connected_indicator_icon, "field 'disconnectedIndicatorIcon'", ImageView.class);
        target.disconnectedIndicatorText = Utils.findRequiredViewAsType(source, R.id.not_connected_indicator_text, "field 'disconnectedIndicatorText'", TextView.class);
        target.domainsLoadingIcon = Utils.findRequiredView(source, R.id.domains_loading_icon, "field 'domainsLoadingIcon'");
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add_button, "field 'btnAdd'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        DomainRuleSettingFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, any fragment code that touches these views would get null.
        target.mZSideBar = null;
        target.mUserDialog = null;
        target.mRecyclerView = null;
        target.noDomainNameIndicator = null;
        target.noDomainNameIndicatorIcon = null;
        target.noDomainNameIndicatorText = null;
        target.disconnectedIndicator = null;
        target.disconnectedIndicatorIcon = null;
        target.disconnectedIndicatorText = null;
        target.domainsLoadingIcon = null;
        target.btnAdd = null;
    }
}
