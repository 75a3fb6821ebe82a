/*
 * Shows the profile and settings screen for a host activity that implements VPNServiceContext:
 * account details, VIP expiry, theme, night mode, language, remember-account, Telegram binding,
 * sign-out and outbound links. The host must call setup before the view is created. onCreateView
 * then binds the views with ButterKnife, applies theme colours through notifyByThemeChanged, and
 * fills the rows from the session the context returns. EventBus session-update and cluster-started
 * events rerun updateView and updateVipUntil on the main thread, and a one-second Timer keeps the
 * remaining VIP time current. Telegram binding runs as an async OkHttp call whose results are
 * posted back to the main looper; avatar upload runs on a plain thread and only logs the server's
 * reply.
 */
package com.alrilor.android.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.MarioTheme;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.FeedbackActivity;
import com.alrilor.android.activity.ShowInvitationQRCodeActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.activity.user.NetworkHelper;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.imageview.CircleImageView;
import com.alrilor.android.customview.settings.SettingsButton;
import com.alrilor.android.customview.settings.SettingsTitle;
import com.alrilor.android.customview.tab.ITabClickListener;
import com.alrilor.android.dto.MichaelBoundTelegramUsernameRequestDto;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.fragment.BaseFragment;
import com.alrilor.android.fragment.BaseRootFragment;
import com.alrilor.android.loader.event.CloudClusterStartedEvent;
import com.alrilor.android.loader.event.UserSessionUpdateEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.StopVPNEvent;
import com.alrilor.android.service.VPNServiceContext;
import com.alrilor.android.util.CryptoUtility;
import com.alrilor.android.util.DialogUtility;
import com.alrilor.android.util.EncryptUtil;
import com.alrilor.android.util.GsonHelper;
import com.alrilor.android.util.GsonUtility;
import com.alrilor.android.util.HumanTime;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.ProxyUtility;
import com.alrilor.android.util.State;
import com.alrilor.android.util.Version;
import com.mvc.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also implements the two DialogUtility callbacks: selected receives the choice from the language
 * spinner, and submitText receives the text from the Telegram username input dialog.
 */
public class ProfileFragment extends BaseRootFragment implements ITabClickListener,
        DialogUtility.MaterialSpinnerDialogCallback, DialogUtility.SingleInputDialogCallback {
    private static Logger logger = Logger.getLogger(ProfileFragment.class);
    /**
     * Inflated layout, kept so notifyByThemeChanged can recolour its background; onCreateView
     * assigns it before the first theme pass.
     */
    private View rootView;
    /**
     * Host activity supplied by setup; every dialog, resource lookup and intent in this class is
     * built from it.
     */
    private Activity parentActivity;
    /**
     * Same object as parentActivity, set only when the host implements VPNServiceContext.
     * getUserSession and setUserSession tolerate null here, but the click handlers and event
     * subscribers call it directly, so a VPNServiceContext host is a precondition.
     */
    private VPNServiceContext vpnServiceContext;
    @BindView(R.id.profile_photo)
    CircleImageView avatarImage;
    @BindView(R.id.profile_cover)
    View cover;
    @BindView(R.id.nickname)
    TextView nicknameTxt;
    @BindView(R.id.account_name)
    TextView accountName;
    @BindView(R.id.maikr_version)
    TextView version;
    @BindView(R.id.btn_extend_vip)
    CircularProgressButton extendBtn;
    @BindView(R.id.account_settings)
    SettingsTitle accountSettings;
    @BindView(R.id.settings_vip)
    SettingsButton vipBtn;
    @BindView(R.id.settings_vip_until_text)
    TextView vipUntilTxt;
    @BindView(R.id.settings_vip_until_chevron)
    ImageView vipUntilChevron;
    @BindView(R.id.settings_theme)
    SettingsButton themeBtn;
    @BindView(R.id.settings_theme_text)
    TextView themeTxt;
    @BindView(R.id.settings_theme_chevron)
    ImageView themeBtnChevron;
    @BindView(R.id.settings_night_mode)
    SettingsButton nightBtn;
    @BindView(R.id.switch_night_mode)
    SwitchButton switchNightMode;
    /**
     * Guard shared by the night-mode switch listener and notifyByThemeChanged. While true, the
     * listener ignores switch changes, so programmatic syncing of the switch does not trigger
     * another theme switch. notifyByThemeChanged clears it 300 ms after each run.
     */
    private boolean nightModeChanging;
    /**
     * Theme in effect before night mode was switched on, restored when it is switched off. It is
     * not persisted, so a new fragment instance that starts in night mode falls back to BLACK.
     */
    private MarioTheme originalTheme;
    @BindView(R.id.settings_language)
    SettingsButton languageBtn;
    @BindView(R.id.settings_language_text)
    TextView languageTxt;
    @BindView(R.id.settings_language_chevron)
    ImageView languageChevron;
    @BindView(R.id.settings_remember_account)
    SettingsButton rememberBtn;
    @BindView(R.id.switch_remember_account)
    SwitchButton rememberSwitch;
    @BindView(R.id.settings_bind_telegram)
    SettingsButton bindTelegramBtn;
    @BindView(R.id.settings_bind_telegram_text)
    TextView bindTelegramTxt;
    @BindView(R.id.settings_bind_telegram_chevron)
    ImageView bindTelegramChevron;
    @BindView(R.id.settings_signout)
    SettingsButton signoutBtn;
    @BindView(R.id.settings_show_invitation)
    SettingsButton btnQrcode;
    @BindView(R.id.settings_chrome)
    SettingsButton btnChrome;
    @BindView(R.id.settings_chrome_chevron)
    ImageView btnChromeChevron;
    @BindView(R.id.settings_twitter)
    SettingsButton btnTwitter;
    @BindView(R.id.settings_twitter_chevron)
    ImageView btnTwitterChevron;
    @BindView(R.id.settings_telegram)
    SettingsButton btnTelegram;
    @BindView(R.id.settings_telegram_chevron)
    ImageView btnTelegramChevron;
    @BindView(R.id.settings_official_website)
    SettingsButton btnOfficalWebsite;
    @BindView(R.id.settings_googleplay)
    SettingsButton btnGooglePlay;
    @BindView(R.id.settings_googleplay_chevron)
    ImageView btnGooglePlayChevron;
    @BindView(R.id.profile_logo)
    ImageView logo;
    @BindView(R.id.about_settings)
    SettingsTitle aboutSettings;
    /**
     * Rebuilt by each Telegram submit and each avatar upload; only the most recent client is kept.
     */
    private OkHttpClient client;
    /**
     * Recreated on every sign-out tap by createSignoutMessageBox.
     */
    private SweetAlertDialog signoutMessageBox;
    /**
     * Reused dialog for Telegram submission failures. postTelegramUsernameFailedHandler mutates it
     * into a failure message, and resetSubmitMessageBox replaces it with a fresh instance
     * afterwards.
     */
    private SweetAlertDialog submittingMessageBox;
    /**
     * Server-provided URL read from the session in onCreateView; while null, onExtendVIP opens a
     * built-in fallback address.
     */
    private String extendVipUrl;
    private String officialWebsiteUrl;
    /**
     * Non-null only while the per-second VIP countdown is running; updateVipUntil creates one only
     * when this is null, so at most one timer exists at a time.
     */
    private Timer vipUntilTimer;

    @OnClick(R.id.settings_show_invitation)
    public void showInvitation(SettingsButton button) {
        // With no session nothing happens, because the invitation screen needs the serialized
        // session.
        UserSessionDto userSession = vpnServiceContext.getUserSession();
        if (userSession != null) {
            // Uses the date-aware Gson so the date fields survive the round trip; the receiving
            // activity reads the JSON from the "maikr_session" extra.
            String userSessinDtoJson = GsonUtility.getDateGson().toJson(userSession);
            Intent intent = new Intent(parentActivity, ShowInvitationQRCodeActivity.class);
            intent.putExtra("maikr_session", userSessinDtoJson);
            startActivity(intent);
            parentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @OnClick(R.id.settings_feedback)
    public void feedback(SettingsButton button) {
        startActivity(new Intent(parentActivity, FeedbackActivity.class));
        parentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.settings_signout)
    public void signout(SettingsButton button) {
        // Signing out is refused while connected: only an error dialog is shown, and the user is
        // expected to disconnect first.
        if (vpnServiceContext.getState() == State.CONNECTED) {
            // display info dialog to guide user to disconnect vpn.
            String title = getResources().getText(R.string.config_setting_sign_out_invalid_state_title).toString();
            String explain = getResources().getText(R.string.config_setting_sign_out_invalid_state_content).toString();
            SweetAlertDialog pDialog = new SweetAlertDialog(parentActivity, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(title).setContentText(explain);
            pDialog.showCancelButton(false);
            pDialog.show();
        } else {
            // The box is rebuilt on each tap instead of being cached, so its listeners always act
            // on the current state.
            createSignoutMessageBox();
            signoutMessageBox.show();
        }
    }

    /**
     * Builds a warning dialog with confirm and cancel buttons. Cancel just closes it; confirm
     * dismisses it and then acts according to the VPN state at that moment, which can differ from
     * the state when the box was opened.
     */
    private void createSignoutMessageBox() {
        String title = getResources().getText(R.string.config_setting_sign_out_title).toString();
        String content = getResources().getText(R.string.config_setting_sign_out_content).toString();
        String btnConfirm = getResources().getText(R.string.config_setting_sign_out_confirm).toString();
        String btnCancel = getResources().getText(R.string.config_setting_sign_out_cancel).toString();
        signoutMessageBox = new SweetAlertDialog(parentActivity, SweetAlertDialog.WARNING_TYPE);
        signoutMessageBox.setTitleText(title + "?").setContentText(content)
                .setConfirmText(btnConfirm);
        signoutMessageBox.showCancelButton(true);
        signoutMessageBox.setCancelText(btnCancel);
        signoutMessageBox.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
            }
        });
        signoutMessageBox.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                signoutMessageBox.dismissWithAnimation();
                if (vpnServiceContext != null) {
                    // STOPPED signs out directly. CONNECTED first sends a stop event packet and
                    // then signs out. Any other state only dismisses the dialog without signing
                    // out.
                    if (vpnServiceContext.getState() == State.STOPPED) {
                        vpnServiceContext.signout();
                    } else if (vpnServiceContext.getState() == State.CONNECTED) {
                        StopVPNEvent se = new StopVPNEvent();
                        // The stop event goes out as an MT_EVENT packet carrying the event's own
                        // type code, sent through the context before signout is called.
                        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                                0, se.type(), se);
                        vpnServiceContext.sendMessagePacket(packet);
                        vpnServiceContext.signout();
                    }
                }
            }
        });
    }

    @OnClick(R.id.settings_vip)
    public void showVIPMessageBox(SettingsButton button) {
        // The language code decides both the approximate-time wording and the date pattern used
        // below.
        String language = LocaleHelper.getLanguage(parentActivity);
        String title = getResources().getText(R.string.config_setting_vip_time_title).toString();
        StringBuffer msg = new StringBuffer();
        long until = vpnServiceContext.getUserSession().getUntil();
        // Remaining time is until minus now in milliseconds. For example, until = now + 90,000,000
        // gives a positive 25 hours, so the dialog shows the approximate text and the exact date;
        // a zero or past until takes the expired branch.
        if (until - new Date().getTime() > 0) {
            String expiredText = HumanTime.getApproximatelyText(new HumanTime(until - new Date().getTime()).getApproximately(), language);
            Date until_date = new Date(until);
            // Only "en", compared case-insensitively, gets the English pattern; every other
            // language, including a null one, falls to the else branch.
            if (language != null && language.equalsIgnoreCase("en")) {
                String pattern = "EEE, d MMM yyyy HH:mm:ss, zzzz";
                // SimpleDateFormat is built with the default locale, so day names, month names and
                // the zone name follow the device locale, not the app language.
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                String date = sdf.format(until_date);
                msg.append(getResources().getText(R.string.config_setting_vip_time_expire).toString());
                msg.append(" ");
                msg.append(expiredText);
                msg.append("(");
                msg.append(date);
                msg.append(")");
            } else {
                // This branch also appends a localized suffix after the approximate text, before
                // the exact date in parentheses.
                String pattern = "yyyy年MM月dd日 E HH时mm分ss秒, zzzz";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                String date = sdf.format(until_date);
                msg.append(getResources().getText(R.string.config_setting_vip_time_expire).toString());
                msg.append(" ");
                msg.append(expiredText);
                msg.append(getResources().getText(R.string.config_setting_vip_time_expire_suffix).toString());
                msg.append("(");
                msg.append(date);
                msg.append(")");
            }
            new SweetAlertDialog(parentActivity).setTitleText(title).setContentText(msg.toString()).show();
        } else {
            // When the remaining time is zero or negative, only a warning title is shown, with no
            // content text.
            title = getResources().getText(R.string.config_setting_vip_time_title_expired).toString();
            new SweetAlertDialog(parentActivity, SweetAlertDialog.WARNING_TYPE).setTitleText(title).show();
        }
    }

    @OnClick(R.id.profile_photo)
    public void onPickImage(View view) {
        // The picked image comes back through onActivityResult, which previews it and uploads it.
        ImagePicker.pickImage(this, "Select your image:");
    }

    @OnClick(R.id.settings_theme)
    public void changeTheme(View view) {
        // The theme picker is pushed into this fragment's own child container. Because it is added
        // to the back stack, Back returns to the settings list.
        ChangeThemeFragment fragment = new ChangeThemeFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_main_layout, fragment)
                .commit();
    }

    @OnClick(R.id.settings_language)
    public void chooseLanguage(View view) {
        // Builds the spinner options from AlriLorApplication.languages, a map from language code
        // to display-name resource. The current language is left out of the options and passed
        // separately as the selected label. Example: with keys "en" and "zh" and current "zh", the
        // list holds only the English label and selected is the Chinese label.
        List<String> languages = new ArrayList<>();
        String currentLang = LocaleHelper.getLanguage(parentActivity);
        String selected = null;
        Map<String, Integer> map = AlriLorApplication.languages;
        Integer selectedLang = null;
        for (String lang : map.keySet()) {
            if (lang.equalsIgnoreCase(currentLang)) {
                selectedLang = map.get(lang);
            } else {
                languages.add(getResources().getText(map.get(lang)).toString());
            }
        }
        // If the current code matches no key, selected stays null and every language appears in
        // the list.
        if (selectedLang != null) {
            selected = getResources().getText(selectedLang).toString();
        }
        DialogUtility.showMaterialSpinnerDialog(parentActivity,
                getResources().getText(R.string.config_setting_select_lang).toString(),
                languages, selected, this);
    }

    @OnClick(R.id.settings_bind_telegram)
    public void bindTelegram(View view) {
        String title = getString(R.string.config_setting_bind_telegram_bound_username);
        String hint = getString(R.string.config_setting_bind_telegram_bound_username_hint);
        // The row text is used as the dialog's initial value. When nothing is bound, this is the
        // "not bound" label that updateView set, not an empty string.
        String current = bindTelegramTxt.getText().toString();
        // If the text is blank, the hint is shown as the initial value instead.
        if (current == null || current.trim().equals("")) {
            current = hint;
        }
        DialogUtility.showSingleInputDialog(parentActivity, title,
                getString(R.string.config_setting_bind_telegram_bound_username_explained),
                current,
                getString(R.string.config_setting_bind_telegram_bound_username_button_caption),
                getString(R.string.config_setting_bind_telegram_bound_username_bound_submitted),
                this);
    }

    @OnClick(R.id.btn_extend_vip)
    public void onExtendVIP(View view) {
        // The session-provided URL wins; the literal address is used only when the session did not
        // supply one.
        if (extendVipUrl != null) {
            goToURL(extendVipUrl);
        } else {
            goToURL("https://pay.example/user/pricing.htm");
        }
    }

    @OnClick(R.id.settings_official_website)
    public void onOfficalWebsite(View view) {
        if (officialWebsiteUrl != null) {
            goToURL(officialWebsiteUrl);
        } else {
            goToURL("http://vendor.example");
        }
    }

    @OnClick(R.id.settings_chrome)
    public void onChrome(View view) {
        goToURL("https://vendor.example/i");
    }

    @OnClick(R.id.settings_twitter)
    public void onTwitter(View view) {
        goToURL("https://twitter.com/vendor_example");
    }

    @OnClick(R.id.settings_telegram)
    public void onTelegram(View view) {
        goToURL("https://t.me/telegram");
    }

    @OnClick(R.id.settings_googleplay)
    public void onGooglePlay(View view) {
        goToURL("https://play.google.com/store/apps/details?id=com.alrilor.android");
    }

    /**
     * Must be called before the fragment's view is created. If the activity does not implement
     * VPNServiceContext, vpnServiceContext stays null.
     */
    public void setup(Activity parent) {
        parentActivity = parent;
        if (parentActivity instanceof VPNServiceContext) {
            vpnServiceContext = (VPNServiceContext) parentActivity;
        }
    }

    @Override
    public String submitText(String text) {
        // Returns an error message for invalid input, or null once the request has been started. A
        // missing session is reported with the same "cannot be blank" message as empty input.
        if (text == null || text.trim().equals("") || getUserSession() == null) {
            return getResources().getText(R.string.config_setting_bind_telegram_msg_cannot_be_blank).toString();
        }
        text = text.trim();
        // Compares against the trimmed input, so " alice " is treated as the already-bound
        // "alice".
        if (getUserSession() != null && text.equals(getUserSession().getTelegram())) {
            return getResources().getText(R.string.config_setting_bind_telegram_msg_cannot_be_same).toString();
        }
        // Accepts only ASCII letters, digits and underscore, one or more. For example, "my_name1"
        // passes, while "my-name" and "名字" are rejected.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]+$");
        Matcher matcher = pattern.matcher(text);
        if (!matcher.matches()) {
            return getResources().getText(R.string.config_setting_bind_telegram_msg_invalid_format).toString();
        }
        String language = LocaleHelper.getLanguage(parentActivity);
        final boolean security = NetworkHelper.isSecure(language);
        // The endpoint is derived from the session's rest_url, so the request targets whichever
        // server issued this session.
        String url = AlriLorApplication.getBoundTelegramUsernameURL(getUserSession().getRest_url());
        setTelegramUsername(url, text, Version.get(), Version.getPlatform(), security);
        return null;
    }

    /**
     * Builds the request DTO from the session id, the username, the version and the platform, and
     * serializes it with the date-aware Gson. The posted body is the MD5 digest of the version
     * string followed directly by the hex form of the JSON.
     */
    private void setTelegramUsername(String url, String username, String version, String platform, final boolean security) {
        MichaelBoundTelegramUsernameRequestDto boundTelegramUsernameRequestDto = new MichaelBoundTelegramUsernameRequestDto();
        boundTelegramUsernameRequestDto.setSid(getUserSession().getSid());
        boundTelegramUsernameRequestDto.setUsername(username);
        boundTelegramUsernameRequestDto.setVersion(version);
        boundTelegramUsernameRequestDto.setPlatform(platform);
        String dtoJson = GsonUtility.getDateGson().toJson(boundTelegramUsernameRequestDto);
        StringBuffer requestBuf = new StringBuffer();
        String versionEncryptHex = CryptoUtility.MD5(version);
        String dtoEncryptHex = ProxyUtility.stringToHex(dtoJson);
        requestBuf.append(versionEncryptHex).append(dtoEncryptHex);
        postTelegramUsernameRequest(url, requestBuf.toString());
    }

    private void postTelegramUsernameRequest(String url, final String encryptHex) {
        // A new client is built for each submission: 10-second connect and write timeouts and a
        // 30-second read timeout.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        final RequestBody body = RequestBody.create(NetworkHelper.TEXT, encryptHex);
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        final Request request = requestBuilder.build();
        // enqueue runs asynchronously, and both callbacks arrive on an OkHttp worker thread, so
        // all UI work is posted to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                // A transport failure, such as a timeout or no route, shows only the generic
                // network error message, with no status code.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String errMesgHost = getResources().getText(R.string.msg_network_error).toString();
                        postTelegramUsernameFailedHandler(errMesgHost);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) {
                final boolean succ;
                final String decryptedHex;
                // A non-2xx status closes the response without reading the body and marks the call
                // failed. The status code and message are still shown later in the failure text.
                if (!response.isSuccessful()) {
                    response.close();
                    succ = false;
                    decryptedHex = null;
                } else {
                    String responseHex = null;
                    try {
                        // A failed body read is only logged. responseHex then stays null and is
                        // treated as a failure below.
                        responseHex = response.body().string();
                    } catch (Exception e) {
                        logger.e(e);
                    }
                    if (responseHex == null) {
                        succ = false;
                        decryptedHex = null;
                    } else {
                        succ = true;
                        // The response body is hex text and is converted back into the JSON string
                        // here, off the main thread.
                        decryptedHex = ProxyUtility.hexStringToString(responseHex);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!succ) {
                            // display message box to warning customer network failed.
                            String errMesg = getResources().getText(R.string.msg_network_error).toString();
                            // For example, a 500 status with message "Internal Server Error" gives
                            // "<network error text> error code 500:Internal Server Error". After a
                            // failed body read the status is 2xx, so the code shown is the success
                            // code.
                            String errMsgHost = errMesg + " "
                                    + "error code " + response.code() + ":" +
                                    response.message();
                            postTelegramUsernameFailedHandler(errMsgHost);
                            return;
                        }
                        // The reply is parsed into the same DTO class as the request. A non-empty
                        // error field marks failure, and the username field carries the bound
                        // name.
                        MichaelBoundTelegramUsernameRequestDto updateAvatarResponseDto =
                                GsonUtility.getDateGson().fromJson(decryptedHex, MichaelBoundTelegramUsernameRequestDto.class);
                        if (updateAvatarResponseDto == null || (updateAvatarResponseDto.getError() != null && !updateAvatarResponseDto.getError().equals(""))) {
                            // display message box to warning customer invalid sid or session is wrong
                            String message;
                            if (updateAvatarResponseDto == null) {
                                message = getResources().getText(R.string.config_setting_bind_telegram_msg_fail).toString();
                            } else if (updateAvatarResponseDto.getError().startsWith("SESSION")) {
                                message = getResources().getText(R.string.config_setting_bind_telegram_msg_fail_session).toString();
                            } else if (updateAvatarResponseDto.getError().equalsIgnoreCase("USER")) {
                                message = getResources().getText(R.string.config_setting_bind_telegram_msg_fail_user).toString();
                            } else {
                                message = getResources().getText(R.string.config_setting_bind_telegram_msg_fail).toString();
                            }
                            postTelegramUsernameFailedHandler(message);
                        } else {
                            // successfully bind username to user session.
                            String title = getResources().getText(R.string.SUCCESS).toString();
                            SweetAlertDialog pDialog = new SweetAlertDialog(parentActivity, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText(title);
                            pDialog.showCancelButton(false);
                            pDialog.show();
                            String newUsername = updateAvatarResponseDto.getUsername();
                            PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
                            // The session to update is read back from the "maikr_session"
                            // preference rather than taken from the context. It is then pushed
                            // into the context and written back, so the stored copy and the
                            // in-memory copy end up matching.
                            String sessionStoreJson = prefUtil.getString("maikr_session");
                            UserSessionDto userSession =
                                    GsonHelper.gson.fromJson(sessionStoreJson, UserSessionDto.class);
                            // An empty or blank username from the server means the binding was
                            // cleared: the row shows "not bound" and the session's telegram field
                            // is set to null.
                            if (newUsername != null && !newUsername.trim().equals("")) {
                                bindTelegramTxt.setText(newUsername);
                                userSession.setTelegram(newUsername);
                            } else {
                                bindTelegramTxt.setText(R.string.config_setting_bind_telegram_not_bound);
                                userSession.setTelegram(null);
                            }
                            setUserSession(userSession);
                            prefUtil.putString("maikr_session",
                                    GsonUtility.getDateGson().toJson(userSession));
                        }
                    }
                });
            }
        });
    }

    /**
     * Reuses submittingMessageBox and turns it into a failure dialog with a "got it" button.
     * Because the shared instance is mutated, confirming it calls resetSubmitMessageBox to rebuild
     * a plain submitting box for the next attempt. runOnUiThread makes the method usable from any
     * thread.
     */
    private void postTelegramUsernameFailedHandler(final String message) {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submittingMessageBox.setTitleText(getResources().getText(
                        R.string.config_setting_bind_telegram_msg_fail).toString())
                        .setContentText(message)
                        .setConfirmText(getResources().getText(R.string.got_it).toString())
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                submittingMessageBox.dismissWithAnimation();
                                resetSubmitMessageBox();
                            }
                        });
                submittingMessageBox.show();
            }
        });
    }

    /**
     * Fills the account rows from the session; a null session leaves the layout untouched.
     * Anonymous sessions hide the avatar, cover, account name, remember-account row and Telegram
     * row, and show an anonymous label. Named sessions show the name and, where present, the
     * avatar and nickname.
     */
    private void updateView(UserSessionDto userSessionDto) {
        if (userSessionDto == null) {
            return;
        }
        if (!userSessionDto.isAnonymous()) {
            String name = userSessionDto.getName();
            accountName.setText(name);
            String avatarUrl = userSessionDto.getAvatar();
            if (avatarUrl != null && !avatarUrl.trim().equals("")) {
                // Picasso loads the avatar asynchronously. When no URL is present, both the avatar
                // and the cover are hidden instead.
                Picasso.with(parentActivity).load(avatarUrl).into(avatarImage);
            } else {
                cover.setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
            }
            String nickName = userSessionDto.getNickname();
            if (nickName != null && !nickName.trim().equals("")) {
                nicknameTxt.setText(nickName);
            } else {
                // INVISIBLE rather than GONE, so the header keeps its spacing without a nickname.
                nicknameTxt.setVisibility(View.INVISIBLE);
            }
        } else {
            cover.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            nicknameTxt.setText(R.string.config_setting_anonymous_accout);
            accountName.setVisibility(View.GONE);
        }
        // Three captions for the extend button: extend for VIP users, become VIP for named non-VIP
        // users, and sign up for anonymous sessions.
        if (!userSessionDto.isAnonymous()) {
            if (userSessionDto.isVIP()) {
                extendBtn.setText(R.string.config_setting_extend_vip);
            } else {
                extendBtn.setText(R.string.config_setting_become_vip);
            }
        } else {
            extendBtn.setText(R.string.config_setting_signup_vip_account);
        }
        if (!userSessionDto.isAnonymous()) {
            String bindTelegramUsername = userSessionDto.getTelegram();
            if (bindTelegramUsername != null && !bindTelegramUsername.trim().equals("")) {
                bindTelegramTxt.setText(bindTelegramUsername);
            } else {
                bindTelegramTxt.setText(R.string.config_setting_bind_telegram_not_bound);
            }
            rememberBtn.setVisibility(View.VISIBLE);
            bindTelegramBtn.setVisibility(View.VISIBLE);
        } else {
            rememberBtn.setVisibility(View.GONE);
            bindTelegramBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribers run on the main thread because both calls change views. Registration lasts from
     * onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSessionUpdateEvent(UserSessionUpdateEvent event) {
        updateView(vpnServiceContext.getUserSession());
        updateVipUntil();
    }

    /**
     * Sets the VIP row from the session and starts or stops the countdown timer. Anonymous and
     * non-VIP sessions cancel any running timer. A VIP session shows the approximate remaining
     * time and starts one timer if none is running. A non-VIP session shows "not VIP" when until
     * is 0 and "expired" otherwise.
     */
    private void updateVipUntil() {
        if (vpnServiceContext.getUserSession() == null) {
            return;
        }
        MarioResourceHelper marioResourceHelper = MarioResourceHelper.getInstance(getContext());
        UserSessionDto userSessionDto = vpnServiceContext.getUserSession();
        if (userSessionDto.isAnonymous()) {
            vipUntilChevron.setVisibility(View.INVISIBLE);
            vipUntilTxt.setText(R.string.config_setting_not_vip);
            marioResourceHelper.setTextColorByAttr(vipUntilTxt, R.attr.custom_attr_app_text_warn_color);
            if (vipUntilTimer != null) {
                vipUntilTimer.cancel();
                vipUntilTimer = null;
            }
        } else {
            long until = userSessionDto.getUntil();
            if (userSessionDto.isVIP()) {
                vipUntilChevron.setVisibility(View.VISIBLE);
                vipBtn.setVisibility(View.VISIBLE);
                String expiredText = HumanTime.getApproximatelyText(new HumanTime(until - new Date().getTime()).getApproximately(),
                        LocaleHelper.getLanguage(parentActivity));
                vipUntilTxt.setText(expiredText);
                if (vipUntilTimer == null) {
                    // A daemon timer, so it never keeps the process alive. The task runs
                    // immediately and then every 1000 ms until cancelled here or in onDestroy.
                    vipUntilTimer = new Timer(true);
                    VIPUntilUpdateTimerTask vipUntilUpdateTimerTask = new VIPUntilUpdateTimerTask();
                    vipUntilTimer.schedule(vipUntilUpdateTimerTask, 0, 1000);
                }
            } else {
                vipUntilChevron.setVisibility(View.INVISIBLE);
                if (vipUntilTimer != null) {
                    vipUntilTimer.cancel();
                    vipUntilTimer = null;
                }
                if (until == 0) {
                    vipUntilTxt.setText(R.string.config_setting_not_vip);
                    marioResourceHelper.setTextColorByAttr(vipUntilTxt, R.attr.custom_attr_app_text_warn_color);
                } else {
                    vipUntilTxt.setText(R.string.config_setting_vip_expired);
                    marioResourceHelper.setTextColorByAttr(vipUntilTxt, R.attr.custom_attr_app_text_warn_color);
                }
            }
        }
    }

    /**
     * Runs on the Timer thread and only reads the context. Every view change is posted to the main
     * looper, since views may only be touched there.
     */
    class VIPUntilUpdateTimerTask extends TimerTask {
        private VIPUntilUpdateTimerTask() {
        }

        @Override
        public void run() {
            if (vpnServiceContext == null) {
                return;
            }
            // Ticks are skipped once the context reports DESTROYED, as are ticks where until or
            // level is 0, so the row keeps its last text.
            if (vpnServiceContext.getState() == State.DESTROYED) {
                return;
            }
            long until = vpnServiceContext.getUserSession().getUntil();
            int level = vpnServiceContext.getUserSession().getLevel();
            if (until == 0 || level == 0) {
                return;
            }
            // Remaining milliseconds. A negative value, such as until one second in the past,
            // switches the row to the expired string; anything else is converted to approximate
            // text on each tick.
            long inLongMoment = until - new Date().getTime();
            if (inLongMoment < 0) {
                final String text = parentActivity.getResources().getText(R.string.config_setting_vip_time_expired).toString();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        vipUntilTxt.setText(text);
                    }
                });
            } else {
                HumanTime humanTime = new HumanTime(inLongMoment);
                final String text = HumanTime.getApproximatelyText(
                        humanTime.getApproximately(), LocaleHelper.getLanguage(parentActivity));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        vipUntilTxt.setText(text);
                    }
                });
            }
        }
    }

    /**
     * Cluster start only refreshes the VIP row, not the rest of the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouldClusterStartedEvent(CloudClusterStartedEvent event) {
        updateVipUntil();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null path means the result is not an image-picker result or nothing was picked, so
        // nothing changes.
        final String imagepath = ImagePicker.getImagePathFromResult(parentActivity, requestCode, resultCode, data);
        if (imagepath == null) {
            return;
        }
        Bitmap bitmap = ImagePicker.getImageFromResult(parentActivity, requestCode, resultCode, data);
        // The preview is set immediately, before and regardless of the upload's outcome.
        avatarImage.setImageBitmap(bitmap);

        // The upload runs on a new thread because execute blocks. The server's reply is only
        // logged, and the preview is not reverted on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filename = "";
                String extension = "";
                if (imagepath.contains(".")) {
                    extension = imagepath.substring(imagepath.lastIndexOf("."));
                }

                MediaType MEDIA_TYPE = MediaType.parse("image/jpeg");

                if (imagepath.contains("/")) {
                    // Keeps the leading slash. For example, "/sdcard/DCIM/a.jpg" gives "/a.jpg" as
                    // the part's filename. A path with no slash sends an empty filename.
                    filename = imagepath.substring(imagepath.lastIndexOf("/"));
                }

                UserSessionDto userSession = getUserSession();
                // Multipart form with the session id as "s", the MD5 of the version as "v", and
                // the image file as "avatar". The file is always labelled image/jpeg, whatever its
                // extension.
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("s", userSession.getSid())
                        .addFormDataPart("v", EncryptUtil.MD5(Version.get()))
                        .addFormDataPart("avatar", filename, RequestBody.create(MEDIA_TYPE, new File(imagepath)))
                        .build();
                Request request = new Request.Builder()
                        .url(AlriLorApplication.getUpdateAvatarURL())
                        .post(requestBody)
                        .build();
                try {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS);
                    client = builder.build();
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        logger.i(response.toString());
                        response.close();
                    } else {
                        logger.i(response.body().string());
                    }
                } catch (Exception e) {
                    logger.i(e);
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so session events can arrive before the
        // view exists. The subscribers then rely on views and the context being ready.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the countdown so the timer task does not keep posting text updates after the
        // fragment is gone.
        if (vipUntilTimer != null) {
            vipUntilTimer.cancel();
            vipUntilTimer = null;
        }
    }

    /**
     * Order matters: rootView is assigned before notifyByThemeChanged, which recolours it. The
     * submit box is built after setup has supplied parentActivity. The switch listeners are
     * attached last, so the initial switch syncing in notifyByThemeChanged runs before any
     * listener exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        rootView = view;
        UserSessionDto userSessionDto = getUserSession();
        notifyByThemeChanged();
        updateView(userSessionDto);
        updateVipUntil();
        if (userSessionDto != null) {
            officialWebsiteUrl = userSessionDto.getOfficialWebsiteUrl();
            extendVipUrl = userSessionDto.getExtendVipUrl();
        }
        // A failed language lookup is swallowed and treated like an unknown language. Only "en"
        // and "zh" set the label; any other code leaves the layout's default text.
        String language = null;
        try {
            language = LocaleHelper.getLanguage(parentActivity);
        } catch (Exception e) {
        }
        if (language != null && language.equalsIgnoreCase("en")) {
            languageTxt.setText(R.string.lang_en);
        } else if (language != null && language.equalsIgnoreCase("zh")) {
            languageTxt.setText(R.string.lang_zh);
        }
        resetSubmitMessageBox();
        String versionName = null;
        try {
            if (parentActivity != null) {
                PackageManager pm = parentActivity.getPackageManager();
                // Reads versionName from the installed package. If the package is not found, the
                // version label keeps its layout text.
                PackageInfo info = pm.getPackageInfo(parentActivity.getPackageName(), 0);
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (versionName != null) {
            String versionTxt = parentActivity.getResources().getText(R.string.maikr_version_string).toString();
            // The format string receives the app name and the version name. Locale.ENGLISH keeps
            // the formatting independent of the device locale.
            String verString = String.format(Locale.ENGLISH, versionTxt,
                    parentActivity.getResources().getText(R.string.app_name).toString(),
                    versionName);
            version.setText(verString);
        }
        ImagePicker.setMinQuality(64, 64);
        switchNightMode.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Ignores changes made while a theme switch is in progress or while
                // notifyByThemeChanged is syncing the switch.
                if (nightModeChanging) {
                    return;
                }
                if (!isChecked) {
                    if (originalTheme != null) {
                        setThemeTag(originalTheme);
                    } else {
                        setThemeTag(MarioTheme.BLACK);
                    }
                } else {
                    // Turning night mode on records the current theme first, so turning it off can
                    // restore it; without a recorded theme, BLACK is used.
                    originalTheme = getThemeTag();
                    setThemeTag(MarioTheme.NIGHT);
                }
                // The app-wide theme notification is deferred by 10 ms. nightModeChanging is set
                // just before it, so if it reaches this fragment's notifyByThemeChanged, the
                // switch-syncing block is skipped and the flag is cleared 300 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nightModeChanging = true;
                        AlriLorApplication.getInstance().notifyByThemeChanged();
                    }
                }, 10);
            }
        });
        rememberSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
                // Unchecking clears both the remember-account and remember-password flags.
                // Checking sets only remember-account, and commit persists both cases.
                if (checked) {
                    prefUtil.putBoolean("maikr_remember_account", true);
                } else {
                    prefUtil.putBoolean("maikr_remember_account", false);
                    prefUtil.putBoolean("maikr_remember_pass", false);
                }
                prefUtil.commit();
            }
        });
        return view;
    }

    /**
     * The spinner passes back the chosen display label, not a language code. It is matched
     * case-insensitively against each resource label to find the code. A label that matches
     * nothing only closes the dialog.
     */
    @Override
    public void selected(final Dialog materialSpinnerDialog, String language) {
        materialSpinnerDialog.dismiss();
        // The language cannot change while connected; the dialog is closed and an error explains
        // why.
        if (vpnServiceContext.getState() == State.CONNECTED) {
            // display info dialog to guide user to disconnect vpn.
            String title = getResources().getText(R.string.config_setting_language_title_failure).toString();
            String contentText = getResources().getText(R.string.config_setting_language_title_invalid_state).toString();
            SweetAlertDialog pDialog = new SweetAlertDialog(parentActivity, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(title).showContentText(true).setContentText(contentText);
            pDialog.show();
            return;
        }
        Map<String, Integer> map = AlriLorApplication.languages;
        for (String key : map.keySet()) {
            if (language.equalsIgnoreCase(getResources().getText(map.get(key)).toString())) {
                String title = getResources().getText(R.string.SUCCESS).toString();
                SweetAlertDialog pDialog = new SweetAlertDialog(parentActivity, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText(title);
                pDialog.show();
                // The new locale is saved and the host activity reloaded so the new language takes
                // effect. The success dialog belongs to the activity being reloaded.
                LocaleHelper.setLocale(parentActivity, key);
                vpnServiceContext.reloadActivity();
                return;
            }
        }
    }

    /**
     * Null-safe accessor: returns null when setup was given an activity that is not a
     * VPNServiceContext.
     */
    public UserSessionDto getUserSession() {
        if (vpnServiceContext == null) {
            return null;
        }
        return vpnServiceContext.getUserSession();
    }

    private void setUserSession(UserSessionDto userSession) {
        if (vpnServiceContext == null) {
            return;
        }
        vpnServiceContext.setUserSession(userSession);
    }

    private void goToURL(String url) {
        Uri uri = Uri.parse(url);
        // Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Builds a fresh, non-cancelable submitting dialog with a custom progress bar colour. Called
     * on view creation and after each failure dialog is confirmed, because the failure handler
     * rewrites the previous instance.
     */
    private void resetSubmitMessageBox() {
        submittingMessageBox = new SweetAlertDialog(parentActivity, SweetAlertDialog.WARNING_TYPE);
        submittingMessageBox.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        submittingMessageBox.setTitleText(getResources().getText(R.string.msg_submitting).toString());
        submittingMessageBox.setCancelable(false);
    }

    @Override
    public void onMenuItemClick() {

    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPageDeselected() {

    }

    @OnClick(2131363032)
    public void onTestBilling(View view) {

    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    /**
     * Reapplies theme colours from the current theme's attributes. Each settings row gets its icon
     * tinted with the text colour list, 12 units of icon padding and a text colour, and each
     * chevron is tinted with the hint colour. The theme row shows the theme name, and both
     * switches are synced to the current theme and preference.
     */
    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper marioResourceHelper = MarioResourceHelper.getInstance(getContext());
        MarioTheme marioTheme = getThemeTag();
        marioResourceHelper.setBackgroundColorByAttr(rootView, R.attr.attr_cloud_config_bg_color);
        ColorStateList dataAttr = marioResourceHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTextColorByAttr(accountSettings.getTextView(), R.attr.custom_attr_app_text_hint_color);
        marioResourceHelper.setTextColorByAttr(aboutSettings.getTextView(), R.attr.custom_attr_app_text_hint_color);
        marioResourceHelper.setTextColorByAttr(nicknameTxt, R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTextColorByAttr(accountName, R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTextColorByAttr(version, R.attr.custom_attr_app_text_color);
        // Guarded because the extend button may be absent; the other bound views are used without
        // a check.
        if (extendBtn != null) {
            marioResourceHelper.setBackgroundColorByAttr(extendBtn, R.attr.custom_attr_primary_btn_bg_color);
            marioResourceHelper.setTextColorByAttr(extendBtn, R.attr.custom_attr_primary_btn_text_color);
            extendBtn.setSpinningBarColor(marioResourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_text_color));
        }

        vipBtn.setTextDrawable(parentActivity, R.drawable.ic_vip, dataAttr);
        vipBtn.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(vipBtn.getTextView(), R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTextColorByAttr(vipUntilTxt, R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTintImageDrawableByAttr(vipUntilChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);
        themeBtn.setTextDrawable(parentActivity, R.drawable.ic_theme, dataAttr);
        themeBtn.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(themeBtn.getTextView(), R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTextColorByAttr(themeTxt, R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTintImageDrawableByAttr(themeBtnChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);
        nightBtn.setTextDrawable(parentActivity, R.drawable.ic_night_mode, dataAttr);
        nightBtn.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(nightBtn.getTextView(), R.attr.custom_attr_app_text_color);
        languageBtn.setTextDrawable(parentActivity, R.drawable.ic_language, dataAttr);
        languageBtn.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(languageBtn.getTextView(), R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTextColorByAttr(languageTxt, R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTintImageDrawableByAttr(languageChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);
        rememberBtn.setTextDrawable(parentActivity, R.drawable.ic_remember, dataAttr);
        rememberBtn.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(rememberBtn.getTextView(), R.attr.custom_attr_app_text_color);
        bindTelegramBtn.setTextDrawable(parentActivity, R.drawable.ic_telegram_light, dataAttr);
        bindTelegramBtn.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(bindTelegramBtn.getTextView(), R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTextColorByAttr(bindTelegramTxt, R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTintImageDrawableByAttr(bindTelegramChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);
        signoutBtn.setTextDrawable(parentActivity, R.drawable.ic_sign_out, dataAttr);
        signoutBtn.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(signoutBtn.getTextView(), R.attr.custom_attr_app_text_color);

        btnChrome.setTextDrawable(parentActivity, R.drawable.ic_chrome, dataAttr);
        btnChrome.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(btnChrome.getTextView(), R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTintImageDrawableByAttr(btnChromeChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);

        btnTwitter.setTextDrawable(parentActivity, R.drawable.ic_twitter, dataAttr);
        btnTwitter.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(btnTwitter.getTextView(), R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTintImageDrawableByAttr(btnTwitterChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);

        btnTelegram.setTextDrawable(parentActivity, R.drawable.ic_telegram, dataAttr);
        btnTelegram.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(btnTelegram.getTextView(), R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTintImageDrawableByAttr(btnTelegramChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);

        btnGooglePlay.setTextDrawable(parentActivity, R.drawable.ic_play_store, dataAttr);
        btnGooglePlay.setTextDrawablePadding(parentActivity, 12);
        marioResourceHelper.setTextColorByAttr(btnGooglePlay.getTextView(), R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTintImageDrawableByAttr(btnGooglePlayChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);

        themeTxt.setText(marioTheme.getName());
        marioResourceHelper.setTextColorByAttr(themeTxt, R.attr.custom_attr_app_text_highlight_color);
        marioResourceHelper.setImageResourceByAttr(logo, R.attr.custom_attr_app_round_icon);
        switchNightMode.setCheckedColor(marioResourceHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color));
        // Syncs the night switch only when no switch-triggered change is pending, and sets the
        // guard first so the listener ignores this programmatic change. The switch is first set to
        // the opposite state with setIsChecked and then to the target state with setChecked.
        if (!nightModeChanging) {
            nightModeChanging = true;
            if (marioTheme == MarioTheme.NIGHT) {
                switchNightMode.setIsChecked(false);
                switchNightMode.setChecked(true);
            } else {
                switchNightMode.setIsChecked(true);
                switchNightMode.setChecked(false);
            }
        }
        // Posted on every call, so the guard is always released 300 ms after the most recent theme
        // pass, whether this call or the switch listener set it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                nightModeChanging = false;
            }
        }, 300);
        rememberSwitch.setCheckedColor(marioResourceHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color));
        // The preference defaults to true, so a fresh install shows remember-account as on. As
        // with the night switch, the opposite state is set first and then the target state.
        boolean isRemember = AlriLorApplication.getCurrentApplication().PREF_UTIL.getBoolean("maikr_remember_account", true);
        if (isRemember) {
            rememberSwitch.setIsChecked(false);
            rememberSwitch.setChecked(true);
        } else {
            rememberSwitch.setIsChecked(true);
            rememberSwitch.setChecked(false);
        }
    }

}
