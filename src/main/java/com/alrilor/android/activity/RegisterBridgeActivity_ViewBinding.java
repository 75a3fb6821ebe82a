/*
 * Connects RegisterBridgeActivity's fields to its views. The constructor looks up each id in the
 * given root, assigns it to the matching field, and attaches debounced click listeners for the two
 * language buttons. unbind reverses this.
 */
package com.alrilor.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.alrilor.android.R;

public class RegisterBridgeActivity_ViewBinding implements Unbinder {
  private RegisterBridgeActivity target;

  private View view2131361951;

  private View view2131361952;

  /**
   * Uses the activity window's decor view as the root for all id lookups.
   */
  public RegisterBridgeActivity_ViewBinding(RegisterBridgeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterBridgeActivity_ViewBinding(final RegisterBridgeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the root. The message names the field and method that
    // needed it.
    view = Utils.findRequiredView(source, R.id.btn_lang_en, "field 'enBtn' and method 'onChangeToEN'");
    target.enBtn = Utils.castView(view, R.id.btn_lang_en, "field 'enBtn'", TextView.class);
    // The view is kept so unbind can detach its listener.
    view2131361951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeToEN();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lang_zh, "field 'zhBtn' and method 'onChangeToZH'");
    target.zhBtn = Utils.castView(view, R.id.btn_lang_zh, "field 'zhBtn'", TextView.class);
    view2131361952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeToZH();
      }
    });
    target.signupBtn = Utils.findRequiredViewAsType(source, R.id.btn_sign_up, "field 'signupBtn'", BootstrapButton.class);
    target.signinBtn = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'signinBtn'", BootstrapButton.class);
  }

  @Override
  public void unbind() {
    RegisterBridgeActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enBtn = null;
    target.zhBtn = null;
    target.signupBtn = null;
    target.signinBtn = null;

    // Only the two language views had listeners attached, so only those are cleared.
    view2131361951.setOnClickListener(null);
    view2131361951 = null;
    view2131361952.setOnClickListener(null);
    view2131361952 = null;
  }
}
