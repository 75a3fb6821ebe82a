/*
 * Binds the seven annotated view fields of SpeedTestWrapperActivity by looking up each id under a
 * root view, and nulls them on unbind. The one-argument constructor uses the window's decor view
 * as that root. findRequiredViewAsType receives a field description for its error message when a
 * view is missing or of another type. unbind works once; a second call throws
 * IllegalStateException because target has already been cleared.
 */
package com.alrilor.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SpeedTestWrapperActivity_ViewBinding implements Unbinder {
  private SpeedTestWrapperActivity target;

  @UiThread
  public SpeedTestWrapperActivity_ViewBinding(SpeedTestWrapperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeedTestWrapperActivity_ViewBinding(SpeedTestWrapperActivity target, View source) {
    this.target = target;

    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.segmented = Utils.findRequiredViewAsType(source, R.id.segmented_selector, "field 'segmented'", SegmentedGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.serverIcon = Utils.findRequiredViewAsType(source, R.id.server_icon, "field 'serverIcon'", ImageView.class);
    target.serverName = Utils.findRequiredViewAsType(source, R.id.server_name, "field 'serverName'", TextView.class);
    target.testSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.test_size_seekbar, "field 'testSizeSeekBar'", DiscreteSeekBar.class);
    target.txtTestSize = Utils.findRequiredViewAsType(source, R.id.test_size_text, "field 'txtTestSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedTestWrapperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the check above catches any repeated call.
    this.target = null;

    target.txt_title = null;
    target.segmented = null;
    target.viewPager = null;
    target.serverIcon = null;
    target.serverName = null;
    target.testSizeSeekBar = null;
    target.txtTestSize = null;
  }
}
