/*
 * Binds SignupTosActivity to its layout: it looks up the main container, the title and a text view
 * by id and stores them in the activity's fields. unbind nulls those fields and may be called only
 * once.
 */
package com.alrilor.android.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;

public class SignupTosActivity_ViewBinding implements Unbinder {
  private SignupTosActivity target;

  public SignupTosActivity_ViewBinding(SignupTosActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SignupTosActivity_ViewBinding(SignupTosActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.main_container, "field 'rootView'");
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    SignupTosActivity target = this.target;
    // A cleared binding has a null target, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.txt_title = null;
    target.textView = null;
  }
}
