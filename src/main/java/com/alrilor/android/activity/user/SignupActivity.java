/*
 * Runs the sign-up screen. It binds the views, applies theme colors, fills fields from intent
 * extras, and on submit checks the terms box and the local rules before posting to a verification
 * URL. The request is the MD5 of the version string followed by the hex of the JSON for a
 * UserRegisterRequestDto, sent as plain text through OkHttp. The reply is hex-decoded back into
 * that DTO, and its error code picks a localized message. One SweetAlertDialog is shared by every
 * path: it is shown as progress, switched to error, warning or success, then rebuilt after each
 * dismissal.
 */
package com.alrilor.android.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.BaseActivity;
import com.alrilor.android.dto.RestRequestCallback;
import com.alrilor.android.dto.UserRegisterRequestDto;
import com.alrilor.android.util.CryptoUtility;
import com.alrilor.android.util.GsonUtility;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.ProxyUtility;
import com.alrilor.android.util.TransactionUtil;
import com.alrilor.android.util.Version;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that the camera permission result for the QR button
 * comes back to this activity.
 */
@SuppressWarnings("SpellCheckingInspection")
public class SignupActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "SignupActivity";
    private static Logger logger = Logger.getLogger(SignupActivity.class);

    /**
     * Passed to startActivityForResult when opening the terms screen; onActivityResult does
     * nothing with it.
     */
    private static final int REQUEST_TOS = 1000;
    /**
     * Extra keys that onCreate reads to prefill the four inputs and that gotoRequestQRCode writes
     * when handing the typed values to the QR screen.
     */
    public static final String EMAIL = "email";
    public static final String PASS = "pass";
    public static final String REPASS = "repass";
    public static final String INV_CODE = "invCode";
    private static final int REQUEST_CODE_QRCODE = 10;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    /**
     * The body is hex text rather than JSON, so it is sent as UTF-8 plain text.
     */
    public static final MediaType TEXT
            = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Set by validate to the message of the last failing check, shown by onSignupFailed and then
     * cleared. Checks run email, password, repeat, so a bad email with a mismatched repeat shows
     * the repeat message.
     */
    private String errorMsg = null;

    /**
     * Built once in onCreate and reused by postRequest for every submit.
     */
    private OkHttpClient client;
    /**
     * Created in onCreate on the main thread, so runnables posted by verifySignupInfo run on the
     * main looper.
     */
    private Handler handler;

    /**
     * Shared by the terms check, validation failure, network failure and success. Each path
     * changes its type and text in place, and resetSubmitMessageBox replaces it after dismissal.
     */
    private SweetAlertDialog submittingMessageBox;

    @BindView(R.id.main_container)
    View rootView;
    @BindView(R.id.input_email)
    TextInputEditText emailText;
    @BindView(R.id.input_password)
    TextInputEditText passwordText;
    @BindView(R.id.input_reEnterPassword)
    TextInputEditText reEnterPasswordText;
    @BindView(R.id.input_invitation_code)
    TextInputEditText invitationCodeText;
    @BindView(R.id.btn_signup)
    CircularProgressButton signupButton;
    @BindView(R.id.maikr_sign_up)
    TextView signupText;
    @BindView(R.id.link_login)
    View loginLink;
    @BindView(R.id.tos_chk)
    AppCompatCheckBox tosCheckBox;
    @BindView(R.id.tos_text)
    TextView tosText;
    @BindView(R.id.tos_label)
    TextView tosLabel;
    @BindView(R.id.btn_qrcode)
    ImageView btnQRCode;
    @BindView(R.id.link_login_lable)
    TextView loginLinkLable;
    @BindView(R.id.link_login_text)
    TextView loginLinkText;
    @BindView(R.id.btn_lang_en)
    TextView enBtn;
    @BindView(R.id.lang_separator)
    TextView langSeparator;
    @BindView(R.id.btn_lang_zh)
    TextView zhBtn;

    @OnClick(R.id.btn_lang_en)
    public void onChangeToEN() {
        LocaleHelper.setLocale(this, "en");
        reloadActivity();
    }

    @OnClick(R.id.btn_lang_zh)
    public void onChangeToZH() {
        LocaleHelper.setLocale(this, "zh");
        reloadActivity();
    }

    @OnClick(R.id.btn_qrcode)
    public void onQRCode() {
        requestCodeQRCodePermissions();
    }

    /**
     * Restarts the screen with the same intent so that attachBaseContext wraps the new instance
     * with the locale just saved. The flag suppresses the transition animation.
     */
    private void reloadActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    /**
     * Reads colors from theme attributes through MarioResourceHelper and paints each bound view.
     * onCreate calls it only after ButterKnife.bind, because every view field is null before
     * binding.
     */
    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper marioResourceHelper = MarioResourceHelper.getInstance(getContext());
        // change the background color of activity that is created with Mario
        marioResourceHelper.setBackgroundColorByAttr(rootView, R.attr.custom_attr_app_bg_color);
        // change the text color of activity that is created with Mario
        marioResourceHelper.setTextColorByAttr(signupText, R.attr.custom_attr_app_text_color);
        // change the tint color of EditText start image icon
        marioResourceHelper.setTintTextInputEditTextDrawableLeftByAttr(emailText, getResources().getDrawable(R.drawable.ic_user_dark_36x36), R.attr.custom_attr_primary_btn_bg_color, null);
        marioResourceHelper.setTextColorByAttr(emailText, R.attr.custom_attr_app_text_color);
        emailText.setHighlightColor(marioResourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color));
        // The same three steps repeat for the password, repeat and invitation fields: tinted left
        // icon, text color and selection highlight color.
        marioResourceHelper.setTintTextInputEditTextDrawableLeftByAttr(passwordText, getResources().getDrawable(R.drawable.ic_lock_open_dark_24x24), R.attr.custom_attr_primary_btn_bg_color, null);
        marioResourceHelper.setTextColorByAttr(passwordText, R.attr.custom_attr_app_text_color);
        passwordText.setHighlightColor(marioResourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color));
        marioResourceHelper.setTintTextInputEditTextDrawableLeftByAttr(reEnterPasswordText, getResources().getDrawable(R.drawable.ic_lock_dark_24x24), R.attr.custom_attr_primary_btn_bg_color, null);
        marioResourceHelper.setTextColorByAttr(reEnterPasswordText, R.attr.custom_attr_app_text_color);
        reEnterPasswordText.setHighlightColor(marioResourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color));
        marioResourceHelper.setTintTextInputEditTextDrawableLeftByAttr(invitationCodeText, getResources().getDrawable(R.drawable.ic_invitation_code_dark_24x24), R.attr.custom_attr_primary_btn_bg_color, null);
        marioResourceHelper.setTextColorByAttr(invitationCodeText, R.attr.custom_attr_app_text_color);
        invitationCodeText.setHighlightColor(marioResourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color));
        // Both the unchecked and checked states map to the same highlight color, so the box tint
        // does not change when it is toggled.
        ColorStateList tosChkBox = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        marioResourceHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color),
                        marioResourceHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color)
                }
        );
        CompoundButtonCompat.setButtonTintList(tosCheckBox, tosChkBox);
        marioResourceHelper.setTextColorByAttr(tosLabel, R.attr.custom_attr_app_text_color);
        marioResourceHelper.setTextColorByAttr(tosText, R.attr.custom_attr_app_text_highlight_color);
        marioResourceHelper.setBackgroundColorByAttr(signupButton, R.attr.custom_attr_primary_btn_bg_color);
        marioResourceHelper.setTextColorByAttr(signupButton, R.attr.custom_attr_primary_btn_text_color);
        // The spinner shown while the button is in its progress state uses the button's text
        // color, so it stays visible on the button background.
        signupButton.setSpinningBarColor(marioResourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_text_color));
        marioResourceHelper.setTintImageDrawableByAttr(btnQRCode, getContext().getDrawable(R.drawable.ic_qrcode_dark), R.attr.custom_attr_primary_btn_bg_color);
        marioResourceHelper.setTextColorByAttr(loginLinkLable, R.attr.custom_attr_app_text_hint_color);
        marioResourceHelper.setTextColorByAttr(loginLinkText, R.attr.custom_attr_app_text_secondary_color);

        // When the saved language is "zh", the EN button gets the primary color and ZH the hint
        // color; for any other or null language the colors are swapped.
        String currentLang = LocaleHelper.getLanguage(this);
        if (currentLang != null && currentLang.equalsIgnoreCase("zh")) {
            marioResourceHelper.setTextColorByAttr(enBtn, R.attr.custom_attr_primary_btn_bg_color);
            marioResourceHelper.setTextColorByAttr(zhBtn, R.attr.custom_attr_app_text_hint_color);
        } else {
            marioResourceHelper.setTextColorByAttr(enBtn, R.attr.custom_attr_app_text_hint_color);
            marioResourceHelper.setTextColorByAttr(zhBtn, R.attr.custom_attr_primary_btn_bg_color);
        }
        marioResourceHelper.setTextColorByAttr(langSeparator, R.attr.custom_attr_app_text_secondary_color);
    }

    /**
     * Tapping the label toggles the box, so the label and the box act as one control.
     */
    @OnClick(R.id.tos_label)
    public void onToggleTosCheck() {
        tosCheckBox.toggle();
    }

    @OnClick(R.id.tos_text)
    public void onGotoTos() {
        gotoTos();
    }

    /**
     * Configures the keyboard action for the two fields that end the form. Both listeners use the
     * same rules.
     */
    private void initUI() {
        reEnterPasswordText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final SignupActivity that = this;
        reEnterPasswordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event means the action came from the soft keyboard. DONE clears focus and
                // hides the keyboard, NEXT and GO are consumed with no action, and any other
                // action returns false so default handling runs.
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        reEnterPasswordText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) that.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (null != imm && null != v)
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } else if (actionId != EditorInfo.IME_ACTION_NEXT) {
                        if (actionId != EditorInfo.IME_ACTION_GO) {
                            return false;
                        }
                    }
                } else {
                    // A non-null event comes from a hardware key. Only actionId 0 is consumed; any
                    // other id returns false.
                    if (actionId != 0) {
                        return false;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    }
                }
                return true;
            }
        });

        // Only the raw input type is set, so the keyboard shows a plain text layout and the key
        // listener already configured is not replaced.
        invitationCodeText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        invitationCodeText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        invitationCodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        invitationCodeText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) that.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (null != imm && null != v)
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } else if (actionId != EditorInfo.IME_ACTION_NEXT) {
                        if (actionId != EditorInfo.IME_ACTION_GO) {
                            return false;
                        }
                    }
                } else {
                    if (actionId != 0) {
                        return false;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    }
                }
                return true;
            }
        });
    }

    /**
     * The progress button's own resources are released here. The null check covers a destroy that
     * happens before binding has assigned the field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (signupButton != null)
            signupButton.dispose();
    }

    /**
     * The order matters. Version.setup runs before signup reads Version.get, setContentView and
     * bind come before any view access, and the dialog, client and handler exist before the first
     * click can reach signup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Version.setup(this);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);

        notifyByThemeChanged();

        if (getIntent().hasExtra(EMAIL) && getIntent().getStringExtra(EMAIL) != null)
            emailText.setText(getIntent().getStringExtra(EMAIL));
        if (getIntent().hasExtra(PASS) && getIntent().getStringExtra(PASS) != null)
            passwordText.setText(getIntent().getStringExtra(PASS));
        if (getIntent().hasExtra(REPASS) && getIntent().getStringExtra(REPASS) != null)
            reEnterPasswordText.setText(getIntent().getStringExtra(REPASS));
        // A scanned value may carry the code between "c=" and "&v=". For example, "c=AB12&v=3" is
        // cut after "c=" to "AB12&v=3" and then before "&v=" to "AB12". A value lacking either
        // marker is used unchanged.
        if (getIntent().hasExtra(INV_CODE) && getIntent().getStringExtra(INV_CODE) != null) {
            String inviteCode = getIntent().getStringExtra(INV_CODE);
            if (inviteCode.contains("c=") && inviteCode.contains("&v=")) {
                inviteCode = inviteCode.substring(inviteCode.indexOf("c=") + 2);
                inviteCode = inviteCode.substring(0, inviteCode.indexOf("&v="));
            }
            invitationCodeText.setText(inviteCode);
        }

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signup();
            }
        });

        // Finishes this screen after starting login, so going back from login does not return
        // here.
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // signup shows this dialog on the first tap, so it must exist before any click.
        resetSubmitMessageBox();

        // Allows 10 seconds to connect and write, and 30 seconds to read the verification reply.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        handler = new Handler();

        initUI();
    }

    /**
     * Builds a fresh, non-cancelable progress dialog. It is called after every dismissal because
     * each path leaves the old dialog with changed type, text and confirm listener.
     */
    private void resetSubmitMessageBox() {
        submittingMessageBox = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        submittingMessageBox.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        submittingMessageBox.setTitleText("Waiting...");
        submittingMessageBox.setCancelable(false);
    }

    /**
     * Checks the terms box first; if unchecked, it turns the dialog into an error and returns
     * without validating or sending anything. Otherwise it shows progress, and on a validation
     * failure onSignupFailed turns that same dialog into a warning.
     */
    public void signup() {
        if (!tosCheckBox.isChecked()) {
            submittingMessageBox.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            submittingMessageBox.setTitleText(getResources().getText(R.string.msg_agree_to_tos).toString())
                    .setConfirmText(getResources().getText(R.string.got_it).toString())
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sDialog) {
                            submittingMessageBox.dismissWithAnimation();
                            resetSubmitMessageBox();
                        }
                    });
            submittingMessageBox.show();
            return;
        }

        submittingMessageBox.show();

        if (!validate()) {
            onSignupFailed();
            return;
        }
        // Dimmed and disabled while the request is in flight. resetSubmitBtn restores both on
        // success or server failure.
        signupButton.setAlpha(0.5f);
        signupButton.setEnabled(false);

        String email = emailText.getText().toString();
        String password = passwordText.getText().toString();
        String reEnterPassword = reEnterPasswordText.getText().toString();
        String invatationCode = invitationCodeText.getText().toString();

        // Sends "zh" only when the app locale equals Locale.SIMPLIFIED_CHINESE (zh_CN). A bare
        // "zh" locale with no country sends "en".
        Locale currentLocale = AlriLorApplication.getInstance().getCurrentLocale();
        String lang = "en";
        if (currentLocale != null && currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
            lang = "zh";
        }

        verifySignupInfo(AlriLorApplication.getSignupInfoVerificationDefaultURL(), email, password, invatationCode, Version.get(), Version.getPlatform(), lang);
    }

    /**
     * Builds the request DTO, encodes it and posts it. Success and failure callbacks arrive on an
     * OkHttp thread, and each moves its UI work onto the main looper.
     */
    private void verifySignupInfo(final String url, final String email, final String password, final String invitationCode, final String version, final String platform, final String lang) {

        final UserRegisterRequestDto requestDto = new UserRegisterRequestDto();

        requestDto.setEmail(email);
        requestDto.setPass(password);
        requestDto.setInvitationCode(invitationCode);
        requestDto.setVersion(version);
        requestDto.setPlatform(platform);
        requestDto.setLang(lang);

        // The payload is the MD5 of the version followed directly by the hex form of the JSON,
        // with no separator between them.
        final String json = GsonUtility.getDateGson().toJson(requestDto);
        StringBuffer b = new StringBuffer();
        String v = CryptoUtility.MD5(version);
        String p = ProxyUtility.stringToHex(json);
        final String requestData = b.append(v).append(p).toString();

        // Runs on the main thread through handler. enqueue returns at once, and the network work
        // happens on OkHttp's own threads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                postRequest(url, requestData, new RestRequestCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        // Runs on an OkHttp thread, so decoding and Gson parsing happen off the
                        // main thread before the result is posted back.
                        String data = ProxyUtility.hexStringToString(responseBody);
                        final UserRegisterRequestDto responseDto = GsonUtility.getDateGson().fromJson(data, UserRegisterRequestDto.class);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A reply that parses to null is treated like a DTO with no error,
                                // and both lead to onSignupSuccess.
                                if (responseDto == null) {
                                    onSignupSuccess();
                                } else if (responseDto.getError() != null) {
                                    String err = responseDto.getError();
                                    String longMsg = null;
                                    if (err.equalsIgnoreCase("VERSION")) {
                                        // version errors are reported without a detail message
                                    } else if (err.startsWith("NAME")) {
                                        if (err.equalsIgnoreCase("NAME_BLACKLIST")) {
                                            longMsg = SignupActivity.this.getResources().getText(R.string.msg_blacklist_email_when_signup).toString();
                                        } else if (err.equalsIgnoreCase("NAME_USED")) {
                                            longMsg = SignupActivity.this.getResources().getText(R.string.msg_used_email_when_signup).toString();
                                        } else if (err.equalsIgnoreCase("NAME_INVALID")) {
                                            longMsg = SignupActivity.this.getResources().getText(R.string.msg_invalid_email_when_signup).toString();
                                        } else {
                                            longMsg = SignupActivity.this.getResources().getText(R.string.msg_invalid_email_when_signup).toString();
                                        }
                                    } else if (err.equalsIgnoreCase("PASSWORD")) {
                                        longMsg = SignupActivity.this.getResources().getText(R.string.msg_invalid_pass_when_signup).toString();
                                    } else if (err.equalsIgnoreCase("INVITATION")) {
                                        longMsg = SignupActivity.this.getResources().getText(R.string.msg_invalid_invitation_code_when_signup).toString();
                                    } else if (err.equalsIgnoreCase("INVITATION_USED_OR_EXPIRED")) {
                                        longMsg = SignupActivity.this.getResources().getText(R.string.msg_used_or_expired_invitation_code_when_signup).toString();
                                    }
                                    onSignupFail(longMsg);
                                } else {
                                    onSignupSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(final String message, final int status) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onSignupFail(SignupActivity.this.getResources().getText(R.string.msg_network_error).toString() + " " + message + " code:" + status);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Undoes the disabled and dimmed state set in signup.
     */
    private void resetSubmitBtn() {
        signupButton.setEnabled(true);
        signupButton.setAlpha(1.0f);
    }

    /**
     * Waits one second before turning the progress dialog, which is already showing, into a
     * warning. show is not called again here. Confirming dismisses it and builds a fresh progress
     * dialog.
     */
    private void onSignupFail(final String message) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSubmitBtn();
                submittingMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                submittingMessageBox.setTitleText(SignupActivity.this.getResources().getText(R.string.msg_signup_verification_fail).toString())
                        .setContentText(message)
                        .setConfirmText(getResources().getText(R.string.got_it).toString())
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {
                                submittingMessageBox.dismissWithAnimation();
                                resetSubmitMessageBox();
                            }
                        });
            }
        }, 1000);
    }

    /**
     * Posts to the main looper even when already on it. The dialog is switched to success and then
     * dismissed at once. The current email, password and invitation code go to the email
     * verification screen, and the button and dialog are reset for a return to this screen.
     */
    public void onSignupSuccess() {
        final SignupActivity that = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                submittingMessageBox.setTitleText(SignupActivity.this.getResources().getText(R.string.msg_signup_verification_succ).toString())
                        .setContentText("")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                submittingMessageBox.dismissWithAnimation();

                String email = emailText.getText().toString();
                String password = passwordText.getText().toString();
                String inviteCode = invitationCodeText.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("maikr_user_name", email);
                bundle.putString("maikr_user_pass", password);
                bundle.putString("maikr_user_invitation_code", inviteCode);

                TransactionUtil.goToWithBundle(that, SignupEmailVerficationActivity.class, bundle);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                resetSubmitBtn();
                resetSubmitMessageBox();
            }
        });
    }

    /**
     * Called while the progress dialog is showing, so it changes that dialog into a warning with
     * errorMsg as content. Only enabled is restored, because signup returns before changing the
     * alpha. Clearing errorMsg stops a later attempt from showing a stale message.
     */
    public void onSignupFailed() {
        submittingMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        submittingMessageBox.setTitleText(getResources().getText(R.string.msg_signup_fail).toString())
                .setContentText(errorMsg)
                .setConfirmText(getResources().getText(R.string.got_it).toString())
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        submittingMessageBox.dismissWithAnimation();
                        resetSubmitMessageBox();
                    }
                });
        signupButton.setEnabled(true);
        errorMsg = null;
    }

    /**
     * No check returns early, so every invalid field shows its own inline error in a single pass.
     * The result is false if any check fails.
     */
    public boolean validate() {
        boolean valid = true;

        String email = emailText.getText().toString();
        String password = passwordText.getText().toString();
        String reEnterPassword = reEnterPasswordText.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(getResources().getText(R.string.msg_invalid_email).toString());
            errorMsg = getResources().getText(R.string.msg_invalid_email).toString();
            valid = false;
        } else {
            emailText.setError(null);
        }

        // Passwords need at least 6 characters; for example, "abc12" has length 5 and fails.
        if (password.isEmpty() || password.length() < 6) {
            passwordText.setError(getResources().getText(R.string.msg_invalid_pass).toString());
            errorMsg = getResources().getText(R.string.msg_invalid_pass).toString();
            valid = false;
        } else {
            passwordText.setError(null);
        }

        // The repeat must also have at least 6 characters and must equal the password exactly,
        // case included.
        if (reEnterPassword.isEmpty() || reEnterPassword.length() < 6 || !(reEnterPassword.equals(password))) {
            reEnterPasswordText.setError(getResources().getText(R.string.msg_invalid_repass).toString());
            errorMsg = getResources().getText(R.string.msg_invalid_repass).toString();
            valid = false;
        } else {
            reEnterPasswordText.setError(null);
        }

        return valid;
    }

    /**
     * Posts the text body asynchronously. Both outcomes are reported through callback on an OkHttp
     * thread, and any failure reports the network-error text with status 0.
     */
    private void postRequest(String url, String json, RestRequestCallback restCallback) {
        final RestRequestCallback callback = restCallback;
        RequestBody body = RequestBody.create(TEXT, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Reports the failure with the same network-error text and status 0 that a non-2xx
                // reply gets, so the two cases reach onFail identically.
                call.cancel();
                String errMsg = SignupActivity.this.getResources().getText(R.string.msg_network_error).toString();
                callback.onFail(errMsg, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reading the body as a string consumes it and closes it. Only 2xx replies
                    // reach onSuccess.
                    final String responseData = response.body().string();
                    callback.onSuccess(responseData);
                } else {
                    // Non-2xx replies are closed without reading the body, so that the connection
                    // is released.
                    response.close();
                    String errMsg = SignupActivity.this.getResources().getText(R.string.msg_network_error).toString();
                    callback.onFail(errMsg, 0);
                }
            }
        });

    }

    /**
     * Wraps the base context with the saved locale so that resources load in the chosen language.
     * reloadActivity depends on this running for the new instance.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Opens the terms screen for a result, but the returned result is not used and the checkbox
     * state is left as it was.
     */
    private void gotoTos() {
        Intent intent = new Intent(getApplicationContext(), SignupTosActivity.class);
        startActivityForResult(intent, REQUEST_TOS);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Copies the current field values into extras under the same keys that onCreate reads, and
     * hands the intent to TransactionUtil.goToFinishWithIntent.
     */
    private void gotoRequestQRCode() {
        String email = emailText.getText().toString();
        String password = passwordText.getText().toString();
        String rePassword = reEnterPasswordText.getText().toString();
        String invitationCode = invitationCodeText.getText().toString();

        Bundle bundle = new Bundle();
        bundle.putString(EMAIL, email);
        bundle.putString(PASS, password);
        bundle.putString(REPASS, rePassword);
        bundle.putString(INV_CODE, invitationCode);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, SignupInvitationQRCodeActivity.class);

        TransactionUtil.goToFinishWithIntent(this, intent);
    }

    /**
     * Results from the terms screen and other started activities are not acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Without this forward, EasyPermissions would never call the callbacks below or re-run the
     * annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The QR request code is handled by the annotated requestCodeQRCodePermissions, which
        // EasyPermissions runs once the permission is granted. Other request codes are ignored.
    }

    /**
     * A denied camera permission leaves the screen as it is, with no message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * If the camera permission is already held, it goes straight to the QR screen. Otherwise it
     * requests the permission with the shown rationale, and once it is granted EasyPermissions
     * calls this method again, which then takes the second branch.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        } else {
            gotoRequestQRCode();
        }
    }
}
