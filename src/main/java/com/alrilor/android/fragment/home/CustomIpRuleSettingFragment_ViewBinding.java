/*
 * Connects the fragment's bound view fields to views in an inflated layout by id, and clears them
 * again on unbind. The constructor fills all eleven fields, and unbind sets each of them to null;
 * clearing twice throws.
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

public class CustomIpRuleSettingFragment_ViewBinding implements Unbinder {
  private CustomIpRuleSettingFragment target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong class fails at binding time
   * instead of leaving a null field.
   */
  public CustomIpRuleSettingFragment_ViewBinding(CustomIpRuleSettingFragment target,
      View source) {
    this.target = target;

    target.mZSideBar = Utils.findRequiredViewAsType(source, R.id.ip_rule_zsidebar, "field 'mZSideBar'", ZSideBar.class);
    target.mUserDialog = Utils.findRequiredViewAsType(source, R.id.ip_rule_dialog, "field 'mUserDialog'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.custom_ip_rules, "field 'mRecyclerView'", TouchableRecyclerView.class);
    // The indicators and loading icon are plain View fields, so they are looked up without a type
    // check.
    target.noIpRuleIndicator = Utils.findRequiredView(source, R.id.no_ip_rule_indicator, "field 'noIpRuleIndicator'");
    target.noIpRuleIndicatorIcon = Utils.findRequiredViewAsType(source, R.id.no_ip_rule_indicator_icon, "field 'noIpRuleIndicatorIcon'", ImageView.class);
    target.noIpRuleIndicatorText = Utils.findRequiredViewAsType(source, R.id.no_ip_rule_indicator_text, "field 'noIpRuleIndicatorText'", TextView.class);
    target.disconnectedIndicator = Utils.findRequiredView(source, R.id.not_connected_indicator, "field 'disconnectedIndicator'");
    target.disconnectedIndicatorIcon = Utils.findRequiredViewAsType(source, R.id.not_connected_indicator_icon, "field 'disconnectedIndicatorIcon'", ImageView.class);
    target.disconnectedIndicatorText = Utils.findRequiredViewAsType(source, R.id.not_connected_indicator_text, "field 'disconnectedIndicatorText'", TextView.class);
    target.rulesLoadingIcon = Utils.findRequiredView(source, R.id.rules_loading_icon, "field 'rulesLoadingIcon'");
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add_button, "field 'btnAdd'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    CustomIpRuleSettingFragment target = this.target;
    // A second unbind throws because the target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // keeps the fragment reachable.
    this.target = null;

    target.mZSideBar = null;
    target.mUserDialog = null;
    target.mRecyclerView = null;
    target.noIpRuleIndicator = null;
    target.noIpRuleIndicatorIcon = null;
    target.noIpRuleIndicatorText = null;
    target.disconnectedIndicator = null;
    target.disconnectedIndicatorIcon = null;
    target.disconnectedIndicatorText = null;
    target.rulesLoadingIcon = null;
    target.btnAdd = null;
  }
}
