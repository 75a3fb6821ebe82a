/*
 * Wires the profile screen's layout views into a ProfileFragment and routes their clicks to the
 * fragment's handler methods. The constructor looks up each view by id in the source view, writes
 * it into the matching fragment field, and attaches a click listener to the interactive ones. It
 * also keeps its own reference to every clickable view, so that unbind can later detach those
 * listeners and null out the fragment's fields. The constructor must run once against an inflated
 * layout before any field is read, and unbind may be called only once after that.
 */
package com.alrilor.android.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrilor.android.R;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.imageview.CircleImageView;
import com.alrilor.android.customview.settings.SettingsButton;
import com.alrilor.android.customview.settings.SettingsTitle;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it stays non-null from construction until unbind, and unbind uses that
   * null check to catch a second call.
   */
  private ProfileFragment target;

  /**
   * Clickable views kept separately from the fragment's own fields so unbind can still reach them
   * after nulling those fields; the feedback view has no fragment field at all, so this is its
   * only reference.
   */
  private View versionClickable;
  private View avatarImageClickable;
  private View extendBtnClickable;
  private View vipBtnClickable;
  private View languageBtnClickable;
  private View themeBtnClickable;
  private View bindTelegramBtnClickable;
  private View signoutBtnClickable;
  private View officialWebsiteBtnClickable;
  private View chromeBtnClickable;
  private View twitterBtnClickable;
  private View telegramBtnClickable;
  private View googlePlayBtnClickable;
  private View qrcodeBtnClickable;
  private View feedbackBtnClickable;

  /**
   * Every lookup below runs in order against source, and the first id that is missing or has the
   * wrong type throws, so the fragment is left partly bound. As an example, if profile_cover is
   * present but account_settings is absent, cover is set and the exception names "field
   * 'accountSettings'".
   */
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text is only used to build the exception message when the id is not found under
    // source.
    target.cover = Utils.findRequiredView(source, R.id.profile_cover, "field 'cover'");
    target.accountSettings = Utils.findRequiredViewAsType(source, R.id.account_settings, "field 'accountSettings'", SettingsTitle.class);
    target.aboutSettings = Utils.findRequiredViewAsType(source, R.id.about_settings, "field 'aboutSettings'", SettingsTitle.class);
    target.nicknameTxt = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameTxt'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountName'", TextView.class);
    // One lookup serves both the version field and the onTestBilling handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.maikr_version, "field 'version' and method 'onTestBilling'");
    // castView checks that the found view is a TextView and throws with the field description if
    // it is not.
    target.version = Utils.castView(view, R.id.maikr_version, "field 'version'", TextView.class);
    // Recorded before attaching the listener so unbind can later clear the listener on this exact
    // view.
    versionClickable = view;
    // The anonymous listener captures target, so the view holds the fragment until unbind removes
    // the listener. The debouncing base class lets a rapid double tap reach onTestBilling only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBilling(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_photo, "field 'avatarImage' and method 'onPickImage'");
    target.avatarImage = Utils.castView(view, R.id.profile_photo, "field 'avatarImage'", CircleImageView.class);
    avatarImageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickImage(p0);
      }
    });
    // extendBtn is a CircularProgressButton; like the other clickable views, its click goes
    // straight to the handler, here onExtendVIP.
    view = Utils.findRequiredView(source, R.id.btn_extend_vip, "field 'extendBtn' and method 'onExtendVIP'");
    target.extendBtn = Utils.castView(view, R.id.btn_extend_vip, "field 'extendBtn'", CircularProgressButton.class);
    extendBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExtendVIP(p0);
      }
    });
    // Passes the clicked view on as the SettingsButton parameter of showVIPMessageBox.
    view = Utils.findRequiredView(source, R.id.settings_vip, "field 'vipBtn' and method 'showVIPMessageBox'");
    target.vipBtn = Utils.castView(view, R.id.settings_vip, "field 'vipBtn'", SettingsButton.class);
    vipBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to SettingsButton for the handler's parameter. It
        // cannot fail here, because castView above already checked that this same view is a
        // SettingsButton.
        target.showVIPMessageBox(Utils.castParam(p0, "doClick", 0, "showVIPMessageBox", 0, SettingsButton.class));
      }
    });
    // The text and chevron beside vipBtn are bound as plain fields with no listener; the fragment
    // updates them while vipBtn takes the taps.
    target.vipUntilTxt = Utils.findRequiredViewAsType(source, R.id.settings_vip_until_text, "field 'vipUntilTxt'", TextView.class);
    target.vipUntilChevron = Utils.findRequiredViewAsType(source, R.id.settings_vip_until_chevron, "field 'vipUntilChevron'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_language, "field 'languageBtn' and method 'chooseLanguage'");
    target.languageBtn = Utils.castView(view, R.id.settings_language, "field 'languageBtn'", SettingsButton.class);
    languageBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseLanguage(p0);
      }
    });
    target.languageTxt = Utils.findRequiredViewAsType(source, R.id.settings_language_text, "field 'languageTxt'", TextView.class);
    target.languageChevron = Utils.findRequiredViewAsType(source, R.id.settings_language_chevron, "field 'languageChevron'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_theme, "field 'themeBtn' and method 'changeTheme'");
    target.themeBtn = Utils.castView(view, R.id.settings_theme, "field 'themeBtn'", SettingsButton.class);
    themeBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeTheme(p0);
      }
    });
    target.themeTxt = Utils.findRequiredViewAsType(source, R.id.settings_theme_text, "field 'themeTxt'", TextView.class);
    target.themeBtnChevron = Utils.findRequiredViewAsType(source, R.id.settings_theme_chevron, "field 'themeBtnChevron'", ImageView.class);
    // The night-mode and remember-account rows and their switches get no click listener here, so
    // any reaction to them is set up by the fragment itself.
    target.nightBtn = Utils.findRequiredViewAsType(source, R.id.settings_night_mode, "field 'nightBtn'", SettingsButton.class);
    target.switchNightMode = Utils.findRequiredViewAsType(source, R.id.switch_night_mode, "field 'switchNightMode'", SwitchButton.class);
    target.rememberBtn = Utils.findRequiredViewAsType(source, R.id.settings_remember_account, "field 'rememberBtn'", SettingsButton.class);
    target.rememberSwitch = Utils.findRequiredViewAsType(source, R.id.switch_remember_account, "field 'rememberSwitch'", SwitchButton.class);
    // Binds the bindTelegram row; its text and chevron that follow are again plain fields.
    view = Utils.findRequiredView(source, R.id.settings_bind_telegram, "field 'bindTelegramBtn' and method 'bindTelegram'");
    target.bindTelegramBtn = Utils.castView(view, R.id.settings_bind_telegram, "field 'bindTelegramBtn'", SettingsButton.class);
    bindTelegramBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindTelegram(p0);
      }
    });
    target.bindTelegramTxt = Utils.findRequiredViewAsType(source, R.id.settings_bind_telegram_text, "field 'bindTelegramTxt'", TextView.class);
    target.bindTelegramChevron = Utils.findRequiredViewAsType(source, R.id.settings_bind_telegram_chevron, "field 'bindTelegramChevron'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_signout, "field 'signoutBtn' and method 'signout'");
    target.signoutBtn = Utils.castView(view, R.id.settings_signout, "field 'signoutBtn'", SettingsButton.class);
    signoutBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // signout receives the clicked view already cast to SettingsButton; it is the same view
        // stored in signoutBtn.
        target.signout(Utils.castParam(p0, "doClick", 0, "signout", 0, SettingsButton.class));
      }
    });
    // The field and method names keep their spelling exactly as declared in the fragment, since
    // the assignment and the call must match those members.
    view = Utils.findRequiredView(source, R.id.settings_official_website, "field 'btnOfficalWebsite' and method 'onOfficalWebsite'");
    target.btnOfficalWebsite = Utils.castView(view, R.id.settings_official_website, "field 'btnOfficalWebsite'", SettingsButton.class);
    officialWebsiteBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOfficalWebsite(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_chrome, "field 'btnChrome' and method 'onChrome'");
    target.btnChrome = Utils.castView(view, R.id.settings_chrome, "field 'btnChrome'", SettingsButton.class);
    chromeBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChrome(p0);
      }
    });
    target.btnChromeChevron = Utils.findRequiredViewAsType(source, R.id.settings_chrome_chevron, "field 'btnChromeChevron'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_twitter, "field 'btnTwitter' and method 'onTwitter'");
    target.btnTwitter = Utils.castView(view, R.id.settings_twitter, "field 'btnTwitter'", SettingsButton.class);
    twitterBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitter(p0);
      }
    });
    target.btnTwitterChevron = Utils.findRequiredViewAsType(source, R.id.settings_twitter_chevron, "field 'btnTwitterChevron'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_telegram, "field 'btnTelegram' and method 'onTelegram'");
    target.btnTelegram = Utils.castView(view, R.id.settings_telegram, "field 'btnTelegram'", SettingsButton.class);
    telegramBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTelegram(p0);
      }
    });
    target.btnTelegramChevron = Utils.findRequiredViewAsType(source, R.id.settings_telegram_chevron, "field 'btnTelegramChevron'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_googleplay, "field 'btnGooglePlay' and method 'onGooglePlay'");
    target.btnGooglePlay = Utils.castView(view, R.id.settings_googleplay, "field 'btnGooglePlay'", SettingsButton.class);
    googlePlayBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGooglePlay(p0);
      }
    });
    target.btnGooglePlayChevron = Utils.findRequiredViewAsType(source, R.id.settings_googleplay_chevron, "field 'btnGooglePlayChevron'", ImageView.class);
    // The field is named btnQrcode but is bound to the settings_show_invitation id and dispatches
    // to showInvitation.
    view = Utils.findRequiredView(source, R.id.settings_show_invitation, "field 'btnQrcode' and method 'showInvitation'");
    target.btnQrcode = Utils.castView(view, R.id.settings_show_invitation, "field 'btnQrcode'", SettingsButton.class);
    qrcodeBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInvitation(Utils.castParam(p0, "doClick", 0, "showInvitation", 0, SettingsButton.class));
      }
    });
    // logo is a display-only ImageView with no listener.
    target.logo = Utils.findRequiredViewAsType(source, R.id.profile_logo, "field 'logo'", ImageView.class);
    // Bound only for its click handler: no fragment field receives this view, so it is never
    // type-checked at bind time.
    view = Utils.findRequiredView(source, R.id.settings_feedback, "method 'feedback'");
    feedbackBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Because the feedback view was never cast when it was bound, a layout that puts something
        // other than a SettingsButton under settings_feedback only fails here, at the first click,
        // when castParam throws.
        target.feedback(Utils.castParam(p0, "doClick", 0, "feedback", 0, SettingsButton.class));
      }
    });
  }

  /**
   * Drops every view reference and listener created by the constructor so the fragment's views can
   * be released. It throws if called twice.
   */
  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing things again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field nulling below, so even if a later step fails, a repeat call still
    // reports that the bindings were cleared.
    this.target = null;

    // Covers every fragment field the constructor assigned, so no stale view stays reachable
    // through the fragment.
    target.cover = null;
    target.accountSettings = null;
    target.aboutSettings = null;
    target.nicknameTxt = null;
    target.accountName = null;
    target.version = null;
    target.avatarImage = null;
    target.extendBtn = null;
    target.vipBtn = null;
    target.vipUntilTxt = null;
    target.vipUntilChevron = null;
    target.languageBtn = null;
    target.languageTxt = null;
    target.languageChevron = null;
    target.themeBtn = null;
    target.themeTxt = null;
    target.themeBtnChevron = null;
    target.nightBtn = null;
    target.switchNightMode = null;
    target.rememberBtn = null;
    target.rememberSwitch = null;
    target.bindTelegramBtn = null;
    target.bindTelegramTxt = null;
    target.bindTelegramChevron = null;
    target.signoutBtn = null;
    target.btnOfficalWebsite = null;
    target.btnChrome = null;
    target.btnChromeChevron = null;
    target.btnTwitter = null;
    target.btnTwitterChevron = null;
    target.btnTelegram = null;
    target.btnTelegramChevron = null;
    target.btnGooglePlay = null;
    target.btnGooglePlayChevron = null;
    target.btnQrcode = null;
    target.logo = null;

    // Removing each listener breaks the link from the view back to the fragment that the anonymous
    // listeners hold through the captured target.
    versionClickable.setOnClickListener(null);
    versionClickable = null;
    avatarImageClickable.setOnClickListener(null);
    avatarImageClickable = null;
    extendBtnClickable.setOnClickListener(null);
    extendBtnClickable = null;
    vipBtnClickable.setOnClickListener(null);
    vipBtnClickable = null;
    languageBtnClickable.setOnClickListener(null);
    languageBtnClickable = null;
    themeBtnClickable.setOnClickListener(null);
    themeBtnClickable = null;
    bindTelegramBtnClickable.setOnClickListener(null);
    bindTelegramBtnClickable = null;
    signoutBtnClickable.setOnClickListener(null);
    signoutBtnClickable = null;
    officialWebsiteBtnClickable.setOnClickListener(null);
    officialWebsiteBtnClickable = null;
    chromeBtnClickable.setOnClickListener(null);
    chromeBtnClickable = null;
    twitterBtnClickable.setOnClickListener(null);
    twitterBtnClickable = null;
    telegramBtnClickable.setOnClickListener(null);
    telegramBtnClickable = null;
    googlePlayBtnClickable.setOnClickListener(null);
    googlePlayBtnClickable = null;
    qrcodeBtnClickable.setOnClickListener(null);
    qrcodeBtnClickable = null;
    // The feedback view is cleared only here, because it never had a fragment field to null.
    feedbackBtnClickable.setOnClickListener(null);
    feedbackBtnClickable = null;
  }
}
