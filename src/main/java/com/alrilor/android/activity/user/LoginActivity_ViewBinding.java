/*
 * Wires LoginActivity's views and click handlers. The two-argument constructor finds each id under
 * the source view and stores it in an activity field. For the English, Chinese and
 * forgot-password-text views it also keeps the view privately and attaches a listener that calls
 * an activity method. unbind undoes this in three steps: it clears target, nulls every activity
 * field, then detaches and drops the three listeners. The activity's layout must be inflated
 * before construction.
 */
package com.alrilor.android.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.alrilor.android.R;

/**
 * Connects the annotated fields and click methods of LoginActivity. Each listed id must exist in
 * activity_signin or binding throws.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-unbound marker.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can detach its listener; the activity's enBtn field holds the same view.
   */
  private View view2131361951;

  /**
   * Same role for the view stored in zhBtn.
   */
  private View view2131361952;

  private View viewForgotPasswordText;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so ids are looked up in the whole content.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it directly; they reach the activity
   * through that capture, not through this.target.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the quoted text names the field in that error
    // and has no other use.
    target.rootView = Utils.findRequiredView(source, R.id.main_container, "field 'rootView'");
    // findRequiredViewAsType also casts, so a layout view of another class fails here rather than
    // at first use.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.signInButtonWrapper = Utils.findRequiredView(source, R.id.signin_button_container, "field 'signInButtonWrapper'");
    target.signinBtn = Utils.findRequiredViewAsType(source, R.id.btn_signin, "field 'signinBtn'", CircularProgressButton.class);
    target.freeTrialButtonWrapper = Utils.findRequiredView(source, R.id.free_trial_button_container, "field 'freeTrialButtonWrapper'");
    target.freeTrialBtn = Utils.findRequiredViewAsType(source, R.id.btn_free_trial, "field 'freeTrialBtn'", CircularProgressButton.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'emailText'", TextInputEditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'passwordText'", TextInputEditText.class);
    target.rememberLabel = Utils.findRequiredViewAsType(source, R.id.remember_label, "field 'rememberLabel'", TextView.class);
    target.rememberCheckBox = Utils.findRequiredViewAsType(source, R.id.remember_chk, "field 'rememberCheckBox'", AppCompatCheckBox.class);
    target.forgotPasswordLink = Utils.findRequiredViewAsType(source, R.id.link_forgot_password, "field 'forgotPasswordLink'", TextView.class);
    target.signupLink = Utils.findRequiredView(source, R.id.link_signup, "field 'signupLink'");
    target.signupLabel = Utils.findRequiredViewAsType(source, R.id.link_signup_label, "field 'signupLabel'", TextView.class);
    target.signupText = Utils.findRequiredViewAsType(source, R.id.link_signup_text, "field 'signupText'", TextView.class);
    target.infoBtnWrapper = Utils.findRequiredView(source, R.id.info_button_wrapper, "field 'infoBtnWrapper'");
    target.infoBtn = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoBtn'", ImageView.class);
    target.langSeparator = Utils.findRequiredViewAsType(source, R.id.lang_separator, "field 'langSeparator'", TextView.class);
    // One lookup serves both the field and the click method, so the description names both;
    // castView then checks the type for the field alone.
    view = Utils.findRequiredView(source, R.id.btn_lang_en, "field 'enBtn' and method 'onChangeToEN'");
    target.enBtn = Utils.castView(view, R.id.btn_lang_en, "field 'enBtn'", TextView.class);
    view2131361951 = view;
    // The debouncing listener drops clicks arriving in quick succession, so a double tap does not
    // reload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeToEN();
      }
    });
    // Same pattern as the English button: find, cast, keep for unbind, attach the listener.
    view = Utils.findRequiredView(source, R.id.btn_lang_zh, "field 'zhBtn' and method 'onChangeToZH'");
    target.zhBtn = Utils.castView(view, R.id.btn_lang_zh, "field 'zhBtn'", TextView.class);
    view2131361952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeToZH();
      }
    });
    // No field holds this view; the listener reference is what unbind clears.
    view = Utils.findRequiredView(source, R.id.link_forgot_password_text, "method 'onToggleTosCheck'");
    viewForgotPasswordText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleTosCheck();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so this.target can be cleared before the activity's fields are reset.
    LoginActivity target = this.target;
    // Calling unbind a second time is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.rootView = null;
    target.logo = null;
    target.signInButtonWrapper = null;
    target.signinBtn = null;
    target.freeTrialButtonWrapper = null;
    target.freeTrialBtn = null;
    target.emailText = null;
    target.passwordText = null;
    target.rememberLabel = null;
    target.rememberCheckBox = null;
    target.forgotPasswordLink = null;
    target.signupLink = null;
    target.signupLabel = null;
    target.signupText = null;
    target.infoBtnWrapper = null;
    target.infoBtn = null;
    target.langSeparator = null;
    target.enBtn = null;
    target.zhBtn = null;

    // Listeners are removed so the views stop referencing the activity.
    view2131361951.setOnClickListener(null);
    // Each listener field is non-null here, since the constructor assigns all three before it
    // returns.
    view2131361951 = null;
    view2131361952.setOnClickListener(null);
    view2131361952 = null;
    viewForgotPasswordText.setOnClickListener(null);
    viewForgotPasswordText = null;
  }
}
