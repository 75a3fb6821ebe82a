/*
 * Wires a CloudConfigFragment to the views in its inflated layout: the constructor looks up each
 * view by resource id, stores it in a field on the fragment, and attaches debounced click
 * listeners to three buttons. Those listeners route clicks to the fragment's onPerAppBtnClicked,
 * onDomainRuleBtnClicked and onIpRuleBtnClicked handlers. unbind reverses this by nulling every
 * fragment field and detaching the three listeners. It must run once, after the constructor; a
 * second call throws.
 */
package com.alrilor.android.fragment.home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrilor.android.R;
import com.alrilor.android.customview.segmentedgroup.SegmentedCheckBoxControlGroup;
import com.alrilor.android.customview.settings.SettingsButton;
import com.alrilor.android.customview.settings.SettingsTitle;

public class CloudConfigFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private CloudConfigFragment target;

  /**
   * Kept only so unbind can remove the click listener from the per-app button; the same holds for
   * the two fields below.
   */
  private View perAppBtnView;

  private View customDomainRulesBtnView;

  private View customIpRulesBtnView;

  /**
   * Any lookup below throws if the layout lacks that id or holds a different view type, so a
   * missing view fails here rather than later as a null field. The quoted description only labels
   * that error.
   */
  public CloudConfigFragment_ViewBinding(CloudConfigFragment target, View source) {
    this.target = target;

    View view;
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.cloud_config_title, "field 'titleTxt'", TextView.class);
    target.infoBtnWrapper = Utils.findRequiredView(source, R.id.info_button_wrapper, "field 'infoBtnWrapper'");
    target.infoBtn = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoBtn'", ImageView.class);
    target.proxiedAppsBtn = Utils.findRequiredViewAsType(source, R.id.proxied_apps_btn, "field 'proxiedAppsBtn'", SettingsButton.class);
    target.spinnerProxiedApps = Utils.findRequiredViewAsType(source, R.id.proxied_apps_spinner, "field 'spinnerProxiedApps'", AppCompatSpinner.class);
    // Looked up as a plain View first because this one view is both stored in a field and given a
    // click listener, and the description names both.
    view = Utils.findRequiredView(source, R.id.per_app_btn, "field 'perAppBtn' and method 'onPerAppBtnClicked'");
    // Casts the already-found view to SettingsButton, failing with the same field description if
    // the layout holds another type.
    target.perAppBtn = Utils.castView(view, R.id.per_app_btn, "field 'perAppBtn'", SettingsButton.class);
    perAppBtnView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // fast double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked View is cast to SettingsButton because the fragment's handler takes that
        // type. The anonymous listener captures target, so the view keeps the fragment reachable
        // until unbind clears it.
        target.onPerAppBtnClicked(Utils.castParam(p0, "doClick", 0, "onPerAppBtnClicked", 0, SettingsButton.class));
      }
    });
    target.perAppText = Utils.findRequiredViewAsType(source, R.id.per_app_text, "field 'perAppText'", TextView.class);
    target.perAppChevron = Utils.findRequiredViewAsType(source, R.id.per_app_chevron, "field 'perAppChevron'", ImageView.class);
    target.modeBtn = Utils.findRequiredViewAsType(source, R.id.mode_spinner_btn, "field 'modeBtn'", SettingsButton.class);
    target.spinnerMode = Utils.findRequiredViewAsType(source, R.id.mode_spinner, "field 'spinnerMode'", AppCompatSpinner.class);
    target.strategyBtn = Utils.findRequiredViewAsType(source, R.id.strategy_spinner_btn, "field 'strategyBtn'", SettingsButton.class);
    target.spinnerStrategy = Utils.findRequiredViewAsType(source, R.id.strategy_spinner, "field 'spinnerStrategy'", AppCompatSpinner.class);
    target.defaultBtn = Utils.findRequiredViewAsType(source, R.id.default_spinner_btn, "field 'defaultBtn'", SettingsButton.class);
    target.spinnerDefault = Utils.findRequiredViewAsType(source, R.id.default_spinner, "field 'spinnerDefault'", AppCompatSpinner.class);
    target.rulesWrapper = Utils.findRequiredViewAsType(source, R.id.rules, "field 'rulesWrapper'", SettingsTitle.class);
    target.domainRulesBtn = Utils.findRequiredViewAsType(source, R.id.domain_rules_btn, "field 'domainRulesBtn'", SettingsButton.class);
    target.domainRuleSegmented = Utils.findRequiredViewAsType(source, R.id.domain_rule_segmented_selector, "field 'domainRuleSegmented'", SegmentedCheckBoxControlGroup.class);
    target.domainRulesCustomBtn = Utils.findRequiredViewAsType(source, R.id.domain_rule_custom_button, "field 'domainRulesCustomBtn'", CheckBox.class);
    target.domainRulesBypassGfwBtn = Utils.findRequiredViewAsType(source, R.id.domain_rule_bypass_gfw_button, "field 'domainRulesBypassGfwBtn'", CheckBox.class);
    target.domainRulesChinaDirectBtn = Utils.findRequiredViewAsType(source, R.id.domain_rule_china_direct_button, "field 'domainRulesChinaDirectBtn'", CheckBox.class);
    // Same find, cast, store and listen sequence as the per-app button, routing clicks to
    // onDomainRuleBtnClicked.
    view = Utils.findRequiredView(source, R.id.custom_domain_rules_btn, "field 'customDomainRulesBtn' and method 'onDomainRuleBtnClicked'");
    target.customDomainRulesBtn = Utils.castView(view, R.id.custom_domain_rules_btn, "field 'customDomainRulesBtn'", SettingsButton.class);
    customDomainRulesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDomainRuleBtnClicked(Utils.castParam(p0, "doClick", 0, "onDomainRuleBtnClicked", 0, SettingsButton.class));
      }
    });
    target.customDomainRulesText = Utils.findRequiredViewAsType(source, R.id.custom_domain_rules_text, "field 'customDomainRulesText'", TextView.class);
    target.customDomainRulesChevron = Utils.findRequiredViewAsType(source, R.id.custom_domain_rules_chevron, "field 'customDomainRulesChevron'", ImageView.class);
    target.ipRulesBtn = Utils.findRequiredViewAsType(source, R.id.ip_rules_btn, "field 'ipRulesBtn'", SettingsButton.class);
    target.ipRuleSegmented = Utils.findRequiredViewAsType(source, R.id.ip_rule_segmented_selector, "field 'ipRuleSegmented'", SegmentedCheckBoxControlGroup.class);
    target.ipRulesCustomBtn = Utils.findRequiredViewAsType(source, R.id.ip_rule_custom_button, "field 'ipRulesCustomBtn'", CheckBox.class);
    target.ipRulesBypassChinaBtn = Utils.findRequiredViewAsType(source, R.id.ip_rule_bypass_china_button, "field 'ipRulesBypassChinaBtn'", CheckBox.class);
    // Same sequence again for the custom IP rules button, routing clicks to onIpRuleBtnClicked.
    view = Utils.findRequiredView(source, R.id.custom_ip_rules_btn, "field 'customIpRulesBtn' and method 'onIpRuleBtnClicked'");
    target.customIpRulesBtn = Utils.castView(view, R.id.custom_ip_rules_btn, "field 'customIpRulesBtn'", SettingsButton.class);
    customIpRulesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIpRuleBtnClicked(Utils.castParam(p0, "doClick", 0, "onIpRuleBtnClicked", 0, SettingsButton.class));
      }
    });
    target.customIpRulesText = Utils.findRequiredViewAsType(source, R.id.custom_ip_rules_text, "field 'customIpRulesText'", TextView.class);
    target.customIpRulesChevron = Utils.findRequiredViewAsType(source, R.id.custom_ip_rules_chevron, "field 'customIpRulesChevron'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local so it can be cleared before the fragment's fields are reset.
    CloudConfigFragment target = this.target;
    // A second unbind, or one after the first completed, finds target null and fails instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step throws, the binding counts as released.
    this.target = null;

    // Nulling each field lets the views be collected while the fragment itself lives on, and makes
    // any later use of them fail visibly.
    target.titleTxt = null;
    target.infoBtnWrapper = null;
    target.infoBtn = null;
    target.proxiedAppsBtn = null;
    target.spinnerProxiedApps = null;
    target.perAppBtn = null;
    target.perAppText = null;
    target.perAppChevron = null;
    target.modeBtn = null;
    target.spinnerMode = null;
    target.strategyBtn = null;
    target.spinnerStrategy = null;
    target.defaultBtn = null;
    target.spinnerDefault = null;
    target.rulesWrapper = null;
    target.domainRulesBtn = null;
    target.domainRuleSegmented = null;
    target.domainRulesCustomBtn = null;
    target.domainRulesBypassGfwBtn = null;
    target.domainRulesChinaDirectBtn = null;
    target.customDomainRulesBtn = null;
    target.customDomainRulesText = null;
    target.customDomainRulesChevron = null;
    target.ipRulesBtn = null;
    target.ipRuleSegmented = null;
    target.ipRulesCustomBtn = null;
    target.ipRulesBypassChinaBtn = null;
    target.customIpRulesBtn = null;
    target.customIpRulesText = null;
    target.customIpRulesChevron = null;

    // Removing the listeners breaks the view-to-fragment reference held by each anonymous
    // listener. Nulling the stored views then drops this object's own hold on them.
    perAppBtnView.setOnClickListener(null);
    perAppBtnView = null;
    customDomainRulesBtnView.setOnClickListener(null);
    customDomainRulesBtnView = null;
    customIpRulesBtnView.setOnClickListener(null);
    customIpRulesBtnView = null;
  }
}
