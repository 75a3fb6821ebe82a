/*
 * ButterKnife binding for ShowInvitationQRCodeActivity. It fills the three text fields and
 * attaches debounced click listeners that call onNickname, onQrcodeHint, onQRCode and onAvatar.
 * The four view fields keep each clicked view so that unbind can detach its listener. The
 * one-argument constructor binds against the window's decor view, and unbind throws if called
 * twice.
 */
package com.alrilor.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrilor.android.R;

public class ShowInvitationQRCodeActivity_ViewBinding implements Unbinder {
  private ShowInvitationQRCodeActivity target;

  /**
   * Holds the nickname view so that unbind can remove its listener.
   */
  private View view7f0a08ee;

  private View view7f0a0a64;

  private View view7f0a0473;

  private View view7f0a0077;

  public ShowInvitationQRCodeActivity_ViewBinding(ShowInvitationQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowInvitationQRCodeActivity_ViewBinding(final ShowInvitationQRCodeActivity target,
      View source) {
    this.target = target;

    View view;
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    // The same view is both the txt_nickname field and the onNickname click target; castView then
    // checks its type.
    view = Utils.findRequiredView(source, R.id.nickname, "field 'txt_nickname' and method 'onNickname'");
    target.txt_nickname = Utils.castView(view, R.id.nickname, "field 'txt_nickname'", TextView.class);
    view7f0a08ee = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
    // itself on the main thread, so quick repeated taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNickname(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_scan_qrcode_hint, "field 'txtScanQrcodeHint' and method 'onQrcodeHint'");
    target.txtScanQrcodeHint = Utils.castView(view, R.id.txt_scan_qrcode_hint, "field 'txtScanQrcodeHint'", TextView.class);
    view7f0a0a64 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onQrcodeHint(clicked);
      }
    });
    // The QR image and avatar have no field in the activity, so only their click targets are
    // looked up.
    view = Utils.findRequiredView(source, R.id.img_qrcode, "method 'onQRCode'");
    view7f0a0473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onQRCode(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar, "method 'onAvatar'");
    view7f0a0077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAvatar(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ShowInvitationQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.txt_nickname = null;
    target.txtScanQrcodeHint = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // into the activity.
    view7f0a08ee.setOnClickListener(null);
    view7f0a08ee = null;
    view7f0a0a64.setOnClickListener(null);
    view7f0a0a64 = null;
    view7f0a0473.setOnClickListener(null);
    view7f0a0473 = null;
    view7f0a0077.setOnClickListener(null);
    view7f0a0077 = null;
  }
}
