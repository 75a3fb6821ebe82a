/*
 * Wires the views of a domain rule settings screen into fields of its activity: a constructor
 * looks each view up by resource id under a root view and assigns it, and unbind later nulls those
 * fields so the activity no longer holds them.
 */
package com.alrilor.android.activity.home;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class DomainRuleSettingActivity_ViewBinding implements Unbinder {
  private DomainRuleSettingActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * before binding.
   */
  public DomainRuleSettingActivity_ViewBinding(DomainRuleSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent under source or the view has another type, so
   * a layout mismatch fails at bind time.
   */
  public DomainRuleSettingActivity_ViewBinding(DomainRuleSettingActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'toolbarTitle'", TextView.class);
    target.segmented = Utils.findRequiredViewAsType(source, R.id.segmented_selector, "field 'segmented'", SegmentedGroup.class);
    target.proxySegment = Utils.findRequiredViewAsType(source, R.id.proxy_button, "field 'proxySegment'", RadioButton.class);
    target.directSegment = Utils.findRequiredViewAsType(source, R.id.direct_button, "field 'directSegment'", RadioButton.class);
    target.rejectSegment = Utils.findRequiredViewAsType(source, R.id.reject_button, "field 'rejectSegment'", RadioButton.class);
    target.rootView = Utils.findRequiredView(source, R.id.main_container, "field 'rootView'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DomainRuleSettingActivity target = this.target;
    // A second unbind fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.segmented = null;
    target.proxySegment = null;
    target.directSegment = null;
    target.rejectSegment = null;
    target.rootView = null;
    target.viewPager = null;
  }
}
