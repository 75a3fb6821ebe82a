/*
 * Connects a SignupEmailVerficationActivity to its layout. The constructor looks up the title, the
 * send-email button, the code input, the submit button and two step labels by id, and stores them
 * in the activity's fields. It also wires the two buttons' clicks to onSendEmail and submit.
 * unbind later clears those fields and both click listeners, and may run only once per binding.
 */
package com.alrilor.android.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapLabel;
import com.alrilor.android.R;

public class SignupEmailVerficationActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private SignupEmailVerficationActivity target;

  /**
   * The send-email button, kept so unbind can remove its click listener.
   */
  private View view7f0a00aa;

  /**
   * The submit button, kept for the same reason.
   */
  private View view7f0a00b1;

  public SignupEmailVerficationActivity_ViewBinding(SignupEmailVerficationActivity target) {
    // With no explicit root, views are searched under the activity window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SignupEmailVerficationActivity_ViewBinding(final SignupEmailVerficationActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send_email, "field 'btnSendEmail' and method 'onSendEmail'");
    target.btnSendEmail = Utils.castView(view, R.id.btn_send_email, "field 'btnSendEmail'", BootstrapButton.class);
    view7f0a00aa = view;
    // A debouncing listener ignores further clicks for a short moment after one is handled, so a
    // quick double tap calls onSendEmail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendEmail();
      }
    });
    target.verificationCodeInput = Utils.findRequiredViewAsType(source, R.id.input_verification, "field 'verificationCodeInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", CircularProgressButton.class);
    view7f0a00b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
    target.lblStepFirst = Utils.findRequiredViewAsType(source, R.id.email_info_lable, "field 'lblStepFirst'", BootstrapLabel.class);
    target.lblStepSecond = Utils.findRequiredViewAsType(source, R.id.verification_code_lable, "field 'lblStepSecond'", BootstrapLabel.class);
  }

  @Override
  public void unbind() {
    SignupEmailVerficationActivity target = this.target;
    // A second call finds target already null and fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.btnSendEmail = null;
    target.verificationCodeInput = null;
    target.btnSubmit = null;
    target.lblStepFirst = null;
    target.lblStepSecond = null;

    // Detaching the listeners drops their references to the activity, which each anonymous
    // listener captures.
    view7f0a00aa.setOnClickListener(null);
    view7f0a00aa = null;
    view7f0a00b1.setOnClickListener(null);
    view7f0a00b1 = null;
  }
}
