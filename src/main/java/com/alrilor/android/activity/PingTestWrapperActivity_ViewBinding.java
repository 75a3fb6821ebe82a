/*
 * Connects PingTestWrapperActivity's annotated view fields to their views, looked up by id in the
 * activity's decor view or in a given root view. unbind clears every field and can run only once.
 */
package com.alrilor.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class PingTestWrapperActivity_ViewBinding implements Unbinder {
  private PingTestWrapperActivity target;

  public PingTestWrapperActivity_ViewBinding(PingTestWrapperActivity target) {
    // The decor view serves as the root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PingTestWrapperActivity_ViewBinding(PingTestWrapperActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.segmented = Utils.findRequiredViewAsType(source, R.id.segmented_selector, "field 'segmented'", SegmentedGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.serverIcon = Utils.findRequiredViewAsType(source, R.id.server_icon, "field 'serverIcon'", ImageView.class);
    target.serverName = Utils.findRequiredViewAsType(source, R.id.server_name, "field 'serverName'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.server_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    PingTestWrapperActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.segmented = null;
    target.viewPager = null;
    target.serverIcon = null;
    target.serverName = null;
    target.description = null;
  }
}
