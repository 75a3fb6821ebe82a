/*
 * Connects SettingsMainActivity's title field and three click handlers to views found by id in a
 * root view. unbind clears the field and detaches the listeners.
 */
package com.alrilor.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrilor.android.R;
import com.alrilor.android.customview.settings.SettingsButton;

public class SettingsMainActivity_ViewBinding implements Unbinder {
  private SettingsMainActivity target;

  private View view2131364280;

  private View view2131364287;

  private View view2131364279;

  public SettingsMainActivity_ViewBinding(SettingsMainActivity target) {
    // Uses the activity window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsMainActivity_ViewBinding(final SettingsMainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if txt_title is missing from the root, naming the field in the message.
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_feedback, "method 'feedback'");
    view2131364280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to SettingsButton before the handler is called. castParam fails
        // if the view is of another type.
        target.feedback(Utils.castParam(p0, "doClick", 0, "feedback", 0, SettingsButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_my_profile, "method 'sayHi'");
    view2131364287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sayHi(Utils.castParam(p0, "doClick", 0, "sayHi", 0, SettingsButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_cs_program_info, "method 'getData'");
    view2131364279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getData(Utils.castParam(p0, "doClick", 0, "getData", 0, SettingsButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    SettingsMainActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;

    // Each stored view has its listener removed, so the views no longer call into the activity.
    view2131364280.setOnClickListener(null);
    view2131364280 = null;
    view2131364287.setOnClickListener(null);
    view2131364287 = null;
    view2131364279.setOnClickListener(null);
    view2131364279 = null;
  }
}
