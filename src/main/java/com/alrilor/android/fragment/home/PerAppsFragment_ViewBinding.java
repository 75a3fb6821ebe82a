/*
 * Assigns the PerAppsFragment's bound view fields from views found by id in the inflated layout,
 * and clears them again on unbind.
 */
package com.alrilor.android.fragment.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.recyclerview.TouchableRecyclerView;
import com.alrilor.android.customview.recyclerview.ZSideBar;

public class PerAppsFragment_ViewBinding implements Unbinder {
  private PerAppsFragment target;

  public PerAppsFragment_ViewBinding(PerAppsFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws with the field name
    // in the message.
    target.selectAllSwitch = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'selectAllSwitch'", SwitchButton.class);
    target.mUserDialog = Utils.findRequiredViewAsType(source, R.id.apps_dialog, "field 'mUserDialog'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.proxied_apps, "field 'mRecyclerView'", TouchableRecyclerView.class);
    target.mZSideBar = Utils.findRequiredViewAsType(source, R.id.apps_zsidebar, "field 'mZSideBar'", ZSideBar.class);
    // The loading icon is looked up as a plain View, so no type check is made.
    target.appsLoadingIcon = Utils.findRequiredView(source, R.id.apps_loading_icon, "field 'appsLoadingIcon'");
  }

  @Override
  public void unbind() {
    PerAppsFragment target = this.target;
    // A second unbind throws; target is cleared first so the instance cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after unbind.
    target.selectAllSwitch = null;
    target.mUserDialog = null;
    target.mRecyclerView = null;
    target.mZSideBar = null;
    target.appsLoadingIcon = null;
  }
}
