/*
 * Binds the views of the custom IP rule screen to fields of the activity and later releases them.
 * The constructor looks up each view by id under one source view, and ButterKnife's required
 * lookups fail when an id is absent or has the wrong type. unbind nulls the same fields, and a
 * second call throws.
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

public class CustomIpRuleSettingActivity_ViewBinding implements Unbinder {
  private CustomIpRuleSettingActivity target;

  public CustomIpRuleSettingActivity_ViewBinding(CustomIpRuleSettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public CustomIpRuleSettingActivity_ViewBinding(CustomIpRuleSettingActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'toolbarTitle'", TextView.class);
    target.segmented = Utils.findRequiredViewAsType(source, R.id.segmented_selector, "field 'segmented'", SegmentedGroup.class);
    target.proxySegment = Utils.findRequiredViewAsType(source, R.id.proxy_button, "field 'proxySegment'", RadioButton.class);
    target.directSegment = Utils.findRequiredViewAsType(source, R.id.direct_button, "field 'directSegment'", RadioButton.class);
    target.rejectSegment = Utils.findRequiredViewAsType(source, R.id.reject_button, "field 'rejectSegment'", RadioButton.class);
    // rootView is bound as a plain View, with no type check.
    target.rootView = Utils.findRequiredView(source, R.id.main_container, "field 'rootView'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CustomIpRuleSettingActivity target = this.target;
    // The target field doubles as the bound flag, so only the first unbind gets past this check.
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
