/*
 * Connects ForgetPasswordActivity's annotated fields to views found by id under a source view. It
 * routes clicks on the send and sign-in buttons to onSendEmail and gotoSignIn through debouncing
 * listeners. unbind reverses this once, nulling the fields and detaching the listeners.
 */
package com.alrilor.android.activity.user;

import android.view.View;
import android.widget.TextView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapLabel;
import com.google.android.material.textfield.TextInputEditText;
import com.alrilor.android.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  private ForgetPasswordActivity target;

  /**
   * Kept so unbind can remove the send button's click listener.
   */
  private View view2131361962;

  /**
   * Kept so unbind can remove the sign-in button's click listener.
   */
  private View view2131361950;

  /**
   * Searches the whole window, so the activity's layout must already be set.
   */
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the field name in its message, when the id is missing or the view
    // has another type.
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_email, "field 'btnSendEmail' and method 'onSendEmail'");
    target.btnSendEmail = Utils.castView(view, R.id.btn_send_email, "field 'btnSendEmail'", BootstrapButton.class);
    view2131361962 = view;
    // The debouncing listener ignores further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gotoSignIn, "field 'btnGotoSignIn' and method 'gotoSignIn'");
    target.btnGotoSignIn = Utils.castView(view, R.id.btn_gotoSignIn, "field 'btnGotoSignIn'", CircularProgressButton.class);
    view2131361950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSignIn();
      }
    });
    target.lblStepFirst = Utils.findRequiredViewAsType(source, R.id.email_info_lable, "field 'lblStepFirst'", BootstrapLabel.class);
    target.lblStepSecond = Utils.findRequiredViewAsType(source, R.id.verification_code_lable, "field 'lblStepSecond'", BootstrapLabel.class);
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.txtEmail = null;
    target.btnSendEmail = null;
    target.btnGotoSignIn = null;
    target.lblStepFirst = null;
    target.lblStepSecond = null;

    // Removing the listeners drops their references to the activity.
    view2131361962.setOnClickListener(null);
    view2131361962 = null;
    view2131361950.setOnClickListener(null);
    view2131361950 = null;
  }
}
