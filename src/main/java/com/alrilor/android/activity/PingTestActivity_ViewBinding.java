/*
 * Looks up each PingTestActivity view field by its layout id and assigns it, then clears those
 * fields again on unbind. ButterKnife's findRequiredViewAsType throws if a view is missing or has
 * a different type, so the layout has to contain all seven ids. unbind can be called only once:
 * the target is cleared first, and a second call throws IllegalStateException.
 */
package com.alrilor.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;
import com.alrilor.android.customview.button.SwitchButton;

public class PingTestActivity_ViewBinding implements Unbinder {
  private PingTestActivity target;

  public PingTestActivity_ViewBinding(PingTestActivity target) {
    // Uses the window's decor view as the root to search, so it must run after setContentView, as
    // ButterKnife.bind in onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public PingTestActivity_ViewBinding(PingTestActivity target, View source) {
    this.target = target;

    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.serverIcon = Utils.findRequiredViewAsType(source, R.id.server_icon, "field 'serverIcon'", ImageView.class);
    target.serverName = Utils.findRequiredViewAsType(source, R.id.server_name, "field 'serverName'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.server_description, "field 'description'", TextView.class);
    target.connectSwitchButtonCaption = Utils.findRequiredViewAsType(source, R.id.connect_switch_button_caption, "field 'connectSwitchButtonCaption'", TextView.class);
    target.connectSwitchButton = Utils.findRequiredViewAsType(source, R.id.connect_switch_button, "field 'connectSwitchButton'", SwitchButton.class);
    target.pingListView = Utils.findRequiredViewAsType(source, R.id.ping_test_list, "field 'pingListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PingTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.serverIcon = null;
    target.serverName = null;
    target.description = null;
    target.connectSwitchButtonCaption = null;
    target.connectSwitchButton = null;
    target.pingListView = null;
  }
}
