/*
 * ButterKnife binding that fills SettingsTestActivity's seven view fields from a root view and
 * clears them again. The one-argument constructor uses the window's decor view as that root.
 * unbind sets every field to null and throws if it is called a second time.
 */
package com.alrilor.android.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;

public class SettingsTestActivity_ViewBinding implements Unbinder {
  private SettingsTestActivity target;

  public SettingsTestActivity_ViewBinding(SettingsTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsTestActivity_ViewBinding(SettingsTestActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type, so the layout must contain all seven ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.inputIp = Utils.findRequiredViewAsType(source, R.id.input_ip, "field 'inputIp'", EditText.class);
    target.inputPort = Utils.findRequiredViewAsType(source, R.id.input_port, "field 'inputPort'", EditText.class);
    target.edtEncryptMethod = Utils.findRequiredViewAsType(source, R.id.encrypt_method, "field 'edtEncryptMethod'", AutoCompleteTextView.class);
    target.edtEncryptPass = Utils.findRequiredViewAsType(source, R.id.encrypt_pass, "field 'edtEncryptPass'", EditText.class);
    target.btnCreate = Utils.findRequiredViewAsType(source, R.id.btn_create, "field 'btnCreate'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    SettingsTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail the check above.
    this.target = null;

    target.toolbar = null;
    target.txtTitle = null;
    target.inputIp = null;
    target.inputPort = null;
    target.edtEncryptMethod = null;
    target.edtEncryptPass = null;
    target.btnCreate = null;
  }
}
