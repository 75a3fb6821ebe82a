/*
 * Wires SignupActivity's views and click handlers. The two-argument constructor finds each id
 * under the source view and stores it in an activity field. For five clickable views (the terms
 * text and label, the QR button and the two language buttons) it also keeps the view privately and
 * attaches a listener that calls an activity method. unbind clears target first, then nulls every
 * activity field, then detaches and drops those five listeners. The activity's layout must be
 * inflated before construction.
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
 * Connects the annotated fields and click methods of SignupActivity. Each listed id must exist in
 * activity_signup or binding throws.
 */
public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null as already unbound.
   */
  private SignupActivity target;

  /**
   * Each of these five view fields exists only so unbind can detach its listener; the activity
   * holds the same views in its own fields.
   */
  private View viewTosText;

  private View viewTosLabel;

  private View viewQRCode;

  private View view2131361951;

  private View view2131361952;

  public SignupActivity_ViewBinding(SignupActivity target) {
    // Binds against the window's decor view, so ids are looked up in the whole content.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it directly, so they keep calling the
   * activity until unbind removes them.
   */
  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // rootView is a plain View, so only its presence is checked; the typed lookups below also fail
    // on a view of another class.
    target.rootView = Utils.findRequiredView(source, R.id.main_container, "field 'rootView'");
    target.emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'emailText'", TextInputEditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'passwordText'", TextInputEditText.class);
    target.reEnterPasswordText = Utils.findRequiredViewAsType(source, R.id.input_reEnterPassword, "field 'reEnterPasswordText'", TextInputEditText.class);
    target.invitationCodeText = Utils.findRequiredViewAsType(source, R.id.input_invitation_code, "field 'invitationCodeText'", TextInputEditText.class);
    target.signupButton = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field 'signupButton'", CircularProgressButton.class);
    target.signupText = Utils.findRequiredViewAsType(source, R.id.maikr_sign_up, "field 'signupText'", TextView.class);
    target.loginLink = Utils.findRequiredView(source, R.id.link_login, "field 'loginLink'");
    target.tosCheckBox = Utils.findRequiredViewAsType(source, R.id.tos_chk, "field 'tosCheckBox'", AppCompatCheckBox.class);
    // One lookup serves both the tosText field and onGotoTos, so the description names both;
    // castView checks the type for the field alone.
    view = Utils.findRequiredView(source, R.id.tos_text, "field 'tosText' and method 'onGotoTos'");
    target.tosText = Utils.castView(view, R.id.tos_text, "field 'tosText'", TextView.class);
    viewTosText = view;
    // The debouncing listener ignores repeat clicks until the main thread re-enables it, so a
    // double tap opens the terms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotoTos();
      }
    });
    // The label toggles the checkbox while tos_text opens the terms, so the two neighbouring views
    // split toggle and navigation.
    view = Utils.findRequiredView(source, R.id.tos_label, "field 'tosLabel' and method 'onToggleTosCheck'");
    target.tosLabel = Utils.castView(view, R.id.tos_label, "field 'tosLabel'", TextView.class);
    viewTosLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleTosCheck();
      }
    });
    // Same find, cast, keep and attach pattern for the QR button.
    view = Utils.findRequiredView(source, R.id.btn_qrcode, "field 'btnQRCode' and method 'onQRCode'");
    target.btnQRCode = Utils.castView(view, R.id.btn_qrcode, "field 'btnQRCode'", ImageView.class);
    viewQRCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQRCode();
      }
    });
    // Each lookup searches source on its own, so plain fields can sit between listener views
    // without affecting them.
    target.loginLinkLable = Utils.findRequiredViewAsType(source, R.id.link_login_lable, "field 'loginLinkLable'", TextView.class);
    target.loginLinkText = Utils.findRequiredViewAsType(source, R.id.link_login_text, "field 'loginLinkText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_lang_en, "field 'enBtn' and method 'onChangeToEN'");
    target.enBtn = Utils.castView(view, R.id.btn_lang_en, "field 'enBtn'", TextView.class);
    view2131361951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeToEN();
      }
    });
    target.langSeparator = Utils.findRequiredViewAsType(source, R.id.lang_separator, "field 'langSeparator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_lang_zh, "field 'zhBtn' and method 'onChangeToZH'");
    target.zhBtn = Utils.castView(view, R.id.btn_lang_zh, "field 'zhBtn'", TextView.class);
    view2131361952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeToZH();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so this.target can be cleared before the activity's fields are reset.
    SignupActivity target = this.target;
    // Calling unbind a second time is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.rootView = null;
    target.emailText = null;
    target.passwordText = null;
    target.reEnterPasswordText = null;
    target.invitationCodeText = null;
    target.signupButton = null;
    target.signupText = null;
    target.loginLink = null;
    target.tosCheckBox = null;
    target.tosText = null;
    target.tosLabel = null;
    target.btnQRCode = null;
    target.loginLinkLable = null;
    target.loginLinkText = null;
    target.enBtn = null;
    target.langSeparator = null;
    target.zhBtn = null;

    // Listeners are removed so the views stop referencing the activity.
    viewTosText.setOnClickListener(null);
    // Each listener field is non-null here, since the constructor assigns all five before
    // returning.
    viewTosText = null;
    viewTosLabel.setOnClickListener(null);
    viewTosLabel = null;
    viewQRCode.setOnClickListener(null);
    viewQRCode = null;
    view2131361951.setOnClickListener(null);
    view2131361951 = null;
    view2131361952.setOnClickListener(null);
    view2131361952 = null;
  }
}
