/*
 * Runs the sign-in screen. On create it clears stored session keys, binds views, fades in the
 * form, fills the name and password fields from intent extras or preferences, and wires the
 * buttons. Sign-in and free trial each post a Runnable to the main-thread handler, set the
 * signining or freeTrialing flag, and call LoginHelper.signin with this activity as listener.
 * LoginHelper then calls back onSigninSuccess or onSigninFailed. Those flags decide which button's
 * spinner is reverted on failure. Success writes preference flags and opens HomeActivity with the
 * session JSON, while a theme menu on the logo and two language buttons restyle or restart the
 * screen.
 */
package com.alrilor.android.activity.user;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.caption.netmonitorlibrary.netStateLib.NetUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.MarioTheme;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.BaseActivity;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.util.CryptoUtility;
import com.alrilor.android.util.GsonUtility;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.TransactionUtil;
import com.alrilor.android.util.Version;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.security.SecureRandom;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Implements LoginHelper.OnSigninListener so that LoginHelper.signin can report back to this
 * instance through onSigninSuccess and onSigninFailed.
 */
@SuppressLint("NonConstantResourceId")
public class LoginActivity extends BaseActivity implements LoginHelper.OnSigninListener {

    private static final String TAG = "LoginActivity";
    /**
     * The signup link and the forgot-password link both use this request code, and
     * onActivityResult finishes this screen when either returns RESULT_OK.
     */
    private static final int REQUEST_SIGNUP = 0;

    /**
     * Holds 62 characters (digits, upper case, lower case) for randomString. freeTrial lowercases
     * the result, so "aB3" becomes "ab3" and each stored character ends up as one of 36 values.
     */
    static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * ButterKnife fills these fields in prepareContext, only after setContentView, so they are
     * null until then.
     */
    @BindView(R.id.main_container)
    View rootView;

    @BindView(R.id.logo)
    ImageView logo;

    /**
     * The button wrappers are hidden while the form fades in and are faded in afterwards by the
     * listener set in onCreate.
     */
    @BindView(R.id.signin_button_container)
    View signInButtonWrapper;

    @BindView(R.id.btn_signin)
    CircularProgressButton signinBtn;

    @BindView(R.id.free_trial_button_container)
    View freeTrialButtonWrapper;

    @BindView(R.id.btn_free_trial)
    CircularProgressButton freeTrialBtn;

    /**
     * initView fills both inputs from extras or preferences, and validate and signin read them
     * back.
     */
    @BindView(R.id.input_email)
    TextInputEditText emailText;
    @BindView(R.id.input_password)
    TextInputEditText passwordText;
    @BindView(R.id.remember_label)
    TextView rememberLabel;
    /**
     * On a non-trial success, the checked state of this box is saved as maikr_remember_pass, which
     * decides whether the password is filled in next time.
     */
    @BindView(R.id.remember_chk)
    AppCompatCheckBox rememberCheckBox;

    @BindView(R.id.link_forgot_password)
    TextView forgotPasswordLink;

    @BindView(R.id.link_signup)
    View signupLink;

    @BindView(R.id.link_signup_label)
    TextView signupLabel;
    @BindView(R.id.link_signup_text)
    TextView signupText;

    @BindView(R.id.info_button_wrapper)
    View infoBtnWrapper;
    @BindView(R.id.info_button)
    ImageView infoBtn;

    @BindView(R.id.lang_separator)
    TextView langSeparator;

    @BindView(R.id.btn_lang_en)
    TextView enBtn;

    @BindView(R.id.btn_lang_zh)
    TextView zhBtn;

    private boolean tourGuiding;
    /**
     * Set only by runOverlayListener_ContinueMethod, and null until a tour is shown; opening the
     * theme menu calls cleanUp on it.
     */
    private TourGuide tourGuideHandler;

    /**
     * validate writes the message of the last failing check here, and signin clears it after
     * showing it.
     */
    private String errorMsg;

    /**
     * Created at the end of onCreate on the main thread, so Runnables posted by signin and
     * freeTrial run on the UI thread after the click handler returns.
     */
    private Handler handler;

    /**
     * Reapplies theme-dependent colors and icons to every bound view by reading theme attributes
     * through MarioResourceHelper. initView calls it once on start, and calling it again only
     * reapplies the same attributes.
     */
    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(getContext());

        resourceHelper.setBackgroundColorByAttr(rootView, R.attr.custom_attr_app_bg_color);

        resourceHelper.setImageResourceByAttr(logo, R.attr.custom_attr_app_round_icon);

        {
            // Each input's left icon is tinted with the primary button color, and the text and
            // selection highlight follow the theme.
            Drawable left = getResources().getDrawable(R.drawable.ic_user_dark_36x36);
            resourceHelper.setTintTextInputEditTextDrawableLeftByAttr(
                    emailText, left, R.attr.custom_attr_primary_btn_bg_color, null);
            resourceHelper.setTextColorByAttr(emailText, R.attr.custom_attr_app_text_color);
            emailText.setHighlightColor(resourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color));
        }

        {
            Drawable left = getResources().getDrawable(R.drawable.ic_lock_dark_24x24);
            resourceHelper.setTintTextInputEditTextDrawableLeftByAttr(
                    passwordText, left, R.attr.custom_attr_primary_btn_bg_color, null);
            resourceHelper.setTextColorByAttr(passwordText, R.attr.custom_attr_app_text_color);
            passwordText.setHighlightColor(resourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color));
        }

        {
            // Both the unchecked and checked states map to the same highlight color, so the box
            // tint does not change when it is toggled.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked}  // checked
                    },
                    new int[]{
                            resourceHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color),
                            resourceHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color)
                    }
            );
            CompoundButtonCompat.setButtonTintList(rememberCheckBox, colorStateList);

            resourceHelper.setTextColorByAttr(rememberLabel, R.attr.custom_attr_app_text_color);
        }

        resourceHelper.setBackgroundColorByAttr(signinBtn, R.attr.custom_attr_primary_btn_bg_color);
        resourceHelper.setTextColorByAttr(signinBtn, R.attr.custom_attr_primary_btn_text_color);
        // The spinner uses the button's text color so the progress bar stays visible against the
        // button background while a request runs.
        signinBtn.setSpinningBarColor(resourceHelper.getColorByAttr(R.attr.custom_attr_primary_btn_text_color));

        resourceHelper.setBackgroundColorByAttr(freeTrialBtn, R.attr.custom_attr_secondary_btn_bg_color);
        resourceHelper.setTextColorByAttr(freeTrialBtn, R.attr.custom_attr_secondary_btn_text_color);
        freeTrialBtn.setSpinningBarColor(resourceHelper.getColorByAttr(R.attr.custom_attr_secondary_btn_text_color));

        resourceHelper.setTextColorByAttr(forgotPasswordLink, R.attr.custom_attr_app_text_secondary_color);

        resourceHelper.setTextColorByAttr(signupLabel, R.attr.custom_attr_app_text_hint_color);
        resourceHelper.setTextColorByAttr(signupText, R.attr.custom_attr_app_text_secondary_color);

        // When simplified Chinese is active, the EN button gets the primary color and the ZH
        // button gets the hint color; otherwise the two colors are swapped.
        if (LocaleHelper.isSimplifiedChinese(this)) {
            resourceHelper.setTextColorByAttr(enBtn, R.attr.custom_attr_primary_btn_bg_color);
            resourceHelper.setTextColorByAttr(zhBtn, R.attr.custom_attr_app_text_hint_color);
        }
        else {
            resourceHelper.setTextColorByAttr(enBtn, R.attr.custom_attr_app_text_hint_color);
            resourceHelper.setTextColorByAttr(zhBtn, R.attr.custom_attr_primary_btn_bg_color);
        }

        resourceHelper.setTextColorByAttr(langSeparator, R.attr.custom_attr_app_text_secondary_color);

        resourceHelper.setTintImageDrawable(infoBtn,
                getContext().getDrawable(R.drawable.ic_info_black),
                resourceHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_highlight_color));
    }

    /**
     * A tap on the view with id link_forgot_password_text flips the remember checkbox, the same
     * state onSigninSuccess reads.
     */
    @OnClick(R.id.link_forgot_password_text)
    public void onToggleTosCheck() {
        rememberCheckBox.toggle();
    }

    /**
     * Saves the locale through LocaleHelper and restarts the screen; attachBaseContext then wraps
     * the new instance's context with that locale.
     */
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

    /**
     * Reuses the launching intent, so extras such as maikr_user_name and maikr_user_pass are kept
     * and the fields are filled the same way after the restart.
     */
    private void reloadActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    /**
     * Order matters here: the fullscreen flag and setContentView must come before
     * ButterKnife.bind, or every bound field stays null.
     */
    private void prepareContext() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signin);
        ButterKnife.bind(this);

        HomeActivity.killVPNProcesses();
        AlriLorApplication.getCurrentApplication();
        {
            // Clears the session id, login flag, last user name and session JSON. maikr_user_name
            // and maikr_user_pass are left alone, so initView can still fill the fields from them.
            PrefUtil pref = AlriLorApplication.PREF_UTIL;
            pref.putString("maikr_session_id", null);
            pref.putBoolean("maikr_login", false);
            pref.putString("last_signin_user_name", null);
            pref.putString("maikr_session", null);
        }

        HomeActivity.checkNewVersion(this);
    }

    private void initView() {

        // Kept final because the two TextWatchers below capture it.
        final MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(getContext());

        notifyByThemeChanged();

        // The end angle is the start angle plus 360, so the sub-buttons spread over a full circle
        // around the logo.
        final FloatingActionMenu.Builder menuBuilder = new FloatingActionMenu.Builder(LoginActivity.this)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.action_menu_logo_theme_expand_radius))
                .setStartAngle(MarioTheme.getLogoExpandableStartAngle()).setEndAngle(MarioTheme.getLogoExpandableStartAngle() + 360)
                .attachTo(logo);

        SubActionButton.Builder subChatBuilder = new SubActionButton.Builder(LoginActivity.this);
        {
            int actionSize = getResources().getDimensionPixelSize(R.dimen.action_menu_logo_theme_expand_sub_action_button_size);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(actionSize, actionSize, Gravity.TOP | Gravity.LEFT);
            subChatBuilder.setLayoutParams(layoutParams);

            // the first theme is skipped; one sub button per remaining theme
            for (int i = 0, size = MarioTheme.getThemeCount() - 1; i < size; ) {

                // Because ++i runs before getByIndex, a theme count of 4 gives size 3 and the
                // indices 1, 2 and 3; index 0 is never used.
                MarioTheme theme = MarioTheme.getByIndex(++i);

                ImageView subImageView = new ImageView(LoginActivity.this);
                subImageView.setImageDrawable(getResources().getDrawable(theme.getLogoDrawable()));

                // One builder is reused, and each build gets its own new ImageView as content.
                SubActionButton subItem = subChatBuilder
                        .setContentView(subImageView)
                        .build();

                // The tag carries the theme so that the click handler can read it back from the
                // clicked view.
                subItem.setTag(theme);

                menuBuilder.addSubActionView(subItem);

                subItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MarioTheme theme = (MarioTheme) v.getTag();

                        // setThemeTag runs first, and then the application-wide
                        // notifyByThemeChanged is called.
                        LoginActivity.this.setThemeTag(theme);

                        AlriLorApplication.getInstance().notifyByThemeChanged();
                    }
                });
            }
        }

        this.themeActionMenu = menuBuilder.build();

        // Both callbacks reset rotation to 0 before animating to 360. An ObjectAnimator given one
        // value starts from the current value, so after a first spin the logo would already sit at
        // 360 and would not move.
        themeActionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                logo.setRotation(0);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(ImageView.ROTATION, 360);
                ObjectAnimator.ofPropertyValuesHolder(logo, pvhY).start();

                // Opening the menu removes the tour overlay if one is showing.
                if (tourGuideHandler != null) {
                    tourGuideHandler.cleanUp();
                }
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                logo.setRotation(0);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(ImageView.ROTATION, 360);
                ObjectAnimator.ofPropertyValuesHolder(logo, pvhY).start();
            }
        });

        AlriLorApplication.getCurrentApplication();
        PrefUtil pref = AlriLorApplication.PREF_UTIL;

        // Remembered unless turned off, as the profile switch and sign-out read it.
        boolean isRememberAccount = pref.getBoolean("maikr_remember_account", true);
        boolean isRememberPass = pref.getBoolean("maikr_remember_pass");

        String userName = null;

        // An intent extra wins even when remembering is off; only without the extra is the stored
        // name used, and only if isRememberAccount is true.
        if (getIntent().hasExtra("maikr_user_name")) {
            userName = getIntent().getStringExtra("maikr_user_name");
        }
        else if (isRememberAccount) {
            userName = pref.getString("maikr_user_name");
        }

        // A null, empty or whitespace-only name leaves the field empty; "  " is trimmed to "" and
        // falls through to the else branch.
        if (userName != null && !userName.trim().equals("")) {
            emailText.setText(userName);

        }
        else {
            emailText.setText("");
        }

        // Every edit switches the field to the highlight color, and it stays that way until
        // notifyByThemeChanged sets the normal text color again.
        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resourceHelper.setTextColorByAttr(emailText, R.attr.custom_attr_app_text_highlight_color);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        String userPass = null;

        // The password follows the same order as the name: first the intent extra, then the stored
        // value, but only when the remember-password flag is set.
        if (getIntent().hasExtra("maikr_user_pass")) {
            userPass = getIntent().getStringExtra("maikr_user_pass");
        }
        else if (isRememberPass) {
            userPass = pref.getString("maikr_user_pass");
        }

        // Trimming is used only for the emptiness test, so a password with surrounding spaces is
        // put in the field unchanged.
        if (userPass != null && !userPass.trim().equals("")) {
            passwordText.setText(userPass);

        }
        else {
            passwordText.setText("");
        }

        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resourceHelper.setTextColorByAttr(passwordText, R.attr.custom_attr_app_text_highlight_color);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The checkbox mirrors the stored flag, so it stays checked until a non-trial sign-in with
        // the box cleared saves false.
        if (isRememberPass) {
            rememberCheckBox.setChecked(true);

        }
        else {
            rememberCheckBox.setChecked(false);
        }

        signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the Signup activity
                Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
                startActivityForResult(intent, REQUEST_SIGNUP);
                // This screen finishes as soon as signup is launched, and the push-left transition
                // then replaces the default one.
                LoginActivity.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the forgot password activity
                Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
                // This screen stays open here, so a RESULT_OK coming back under REQUEST_SIGNUP
                // reaches onActivityResult and finishes it.
                startActivityForResult(intent, REQUEST_SIGNUP);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        signinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The focused field's keyboard is hidden before the request starts.
                hideKeyboard();
                signin();
            }
        });

        freeTrialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                freeTrial();
            }
        });

        infoBtnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Must run before any failure can be shown, because signinFailed uses submittingMessageBox
        // without a null check.
        resetSubmitMessageBox();
    }

    /**
     * A new observer is made in each onStart and removed in onStop, so networkConnected is only
     * updated while the screen is started.
     */
    protected NetChangeObserver netChangeObserver;

    /**
     * Starts false and changes only through observer callbacks. When a network error comes with no
     * message and no connect callback has arrived, onSigninFailed shows the retry dialog instead
     * of a plain error.
     */
    private boolean networkConnected;

    @Override
    public void onStart() {
        super.onStart();

        netChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                networkConnected = true;
            }

            @Override
            public void onNetDisConnect() {
                networkConnected = false;
            }

            @Override
            public void onNetChanged(boolean wifi, boolean mobile) {
            }
        };

        NetStateReceiver.registerObserver(netChangeObserver);
    }

    @Override
    public void onStop() {
        super.onStop();

        NetStateReceiver.removeRegisterObserver(netChangeObserver);
    }

    /**
     * Each progress button is disposed only if binding has set it.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (signinBtn != null) {
            signinBtn.dispose();
        }
        if (freeTrialBtn != null) {
            freeTrialBtn.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: it sets the layout and binds the views that findViewById and initView
        // use below.
        prepareContext();

        // Passing zero for both resources disables the enter transition.
        overridePendingTransition(0,0);

        // fade in the login form
        Animation flash = new AlphaAnimation(0.0f, 1.0f);
        flash.setInterpolator(new DecelerateInterpolator());
        flash.setDuration(1200);

        final View loginContainer = findViewById(R.id.login_container);
        loginContainer.startAnimation(flash);

        // The animation listener
        flash.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Hide the buttons until the form has faded in.
                signInButtonWrapper.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps the wrappers' space, so the layout does not
                // shift when they appear.
                freeTrialButtonWrapper.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Show the buttons and fade them in.
                signInButtonWrapper.setVisibility(View.VISIBLE);
                freeTrialButtonWrapper.setVisibility(View.VISIBLE);

                // Create an animation instance.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim .setDuration(600);

                signInButtonWrapper.startAnimation(anim);
                freeTrialButtonWrapper.startAnimation(anim);
            }

        });

        // This call runs now that the listener is attached, so the fade restarts, onAnimationStart
        // hides the buttons and onAnimationEnd brings them back.
        loginContainer.startAnimation(flash);

        // initView needs the bound views and builds the failure dialog.
        initView();

        // Created last, so signin and freeTrial cannot run before onCreate has finished.
        handler = new Handler();
    }

    /**
     * Builds a fresh dialog that cannot be cancelled, so only its confirm button closes it.
     * signinFailed fills and shows this dialog, and its confirm handler calls this method again so
     * the next failure starts from a new one.
     */
    private void resetSubmitMessageBox() {
        submittingMessageBox = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        submittingMessageBox.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        submittingMessageBox.setTitleText(getResources().getText(R.string.msg_submitting).toString());
        submittingMessageBox.setCancelable(false);
    }

    private void signin() {

        // The other button is disabled while this request runs, and onSigninFailed enables both
        // again.
        freeTrialBtn.setEnabled(false);

        signinBtn.startAnimation();

        final LoginActivity activity = this;

        handler.post(new Runnable() {

            @Override
            public void run() {
                // validate sets field errors and errorMsg. On failure the spinner must still be
                // reverted, so the code sets signining before calling signinFailed, because
                // signinFailed only reverts a button whose flag is set.
                if (!validate()) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // signining lets signinFailed revert the spinner; free trial was disabled above.
                            signining = true;
                            freeTrialBtn.setEnabled(true);
                            signinFailed(errorMsg);

                            errorMsg = null;
                        }
                    });

                    return;
                }

                // The name is trimmed but the password is not, so spaces typed around the password
                // are sent as they are.
                String name = emailText.getText().toString().trim();
                String pass = passwordText.getText().toString();

                // Set before the call so that any failure callback knows the signin button is the
                // one spinning.
                signining = true;

                // The server URL returned for the previous lastWsServer is stored back into that
                // static field, so the next attempt passes the latest value. The locale flag is
                // true for any locale other than simplified Chinese.
                LoginHelper.signin(
                        lastWsServer = AlriLorApplication.getSigninDefaultURL(lastWsServer),
                        name, pass, Version.get(), Version.getPlatform(), !LocaleHelper.isSimplifiedChinese(activity), activity);
            }
        });
    }

    /**
     * Each of the len characters is one of the 62 ALPHABET characters, picked with
     * rnd.nextInt(62); a len of 0 returns "".
     */
    String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(ALPHABET.charAt(rnd.nextInt(ALPHABET.length())));
        return sb.toString();
    }

    private void freeTrial() {

        signinBtn.setEnabled(false);

        freeTrialBtn.startAnimation();

        final LoginActivity activity = this;

        handler.post(new Runnable() {

            @Override
            public void run() {

                AlriLorApplication.getCurrentApplication();
                PrefUtil pref = AlriLorApplication.PREF_UTIL;

                // A suffix that has been stored is reused, so the same anonymous account is used
                // across launches; a missing or blank suffix is generated once and saved.
                String anonymousSufix = pref.getString("maikr_anonymous_user_suffix");
                if (anonymousSufix != null && !anonymousSufix.trim().equals("")) {

                }
                else {
                    anonymousSufix = randomString(10).toLowerCase();
                    pref.putString("maikr_anonymous_user_suffix", anonymousSufix);
                }

                // A suffix of "ab12cd34ef" gives both the user name and the password
                // "anonymous_ab12cd34ef".
                String anonymousUser = ANONYMOUS_PREFIX + anonymousSufix;
                String anonymousPass = anonymousUser;

                freeTrialing = true;

                LoginHelper.signin(
                        lastWsServer = AlriLorApplication.getSigninDefaultURL(lastWsServer),
                        anonymousUser, anonymousPass, Version.get(), Version.getPlatform(), !LocaleHelper.isSimplifiedChinese(activity), activity);
            }
        });

    }


    private static Logger logger = Logger.getLogger(LoginActivity.class);

    /**
     * freeTrial builds anonymous names with this prefix, and onSigninSuccess tests the stored name
     * against it to apply the trial-only steps.
     */
    public static final String ANONYMOUS_PREFIX = "anonymous_";

    public static final boolean DEBUGGING = false;

    /**
     * Each flag marks which request is in flight. Where both are tested, signining is checked
     * first, so the signin button's spinner is reverted if both are set.
     */
    boolean signining;
    boolean freeTrialing;

    private SweetAlertDialog submittingMessageBox;

    private FloatingActionMenu themeActionMenu;

    /**
     * Static, so every instance shares it and each new attempt passes the last server URL to
     * getSigninDefaultURL.
     */
    public static String lastWsServer;

    /**
     * One static SecureRandom shared by every randomString call.
     */
    static SecureRandom rnd = new SecureRandom();

    /**
     * For a free trial whose stored name starts with the prefix, CryptoUtility.MD5 of the name
     * becomes both the stored maikr_user_pass and the session's encryption pass. The session JSON
     * is parsed, changed, serialized again, and the new JSON replaces the session argument passed
     * to signinSuccess. Returns true in every case.
     */
    @Override
    public boolean onSigninSuccess(String session) {

        AlriLorApplication.getCurrentApplication();
        PrefUtil pref = AlriLorApplication.PREF_UTIL;

        if (freeTrialing) {
            String userName = pref.getString("maikr_user_name");

            if (userName.startsWith(ANONYMOUS_PREFIX)) {
                String md5Pass = CryptoUtility.MD5(userName);

                pref.putString("maikr_user_pass", md5Pass);

                {
                    String sessionObjectStr = pref.getString("maikr_session");
                    UserSessionDto userSession = GsonUtility.getDateGson().fromJson(sessionObjectStr, UserSessionDto.class);
                    userSession.setWs_session_encryption_pass(md5Pass);

                    session = GsonUtility.getDateGson().toJson(userSession);

                    pref.putString("maikr_session", session);
                }
            }

        }
        else {
            // Only a non-trial sign-in saves the checkbox state; a free trial leaves
            // maikr_remember_pass unchanged.
            if (rememberCheckBox.isChecked()) {
                pref.putBoolean("maikr_remember_pass", true);
            } else {
                pref.putBoolean("maikr_remember_pass", false);
            }
        }

        // Set for both the normal and the trial path before moving to HomeActivity.
        pref.putBoolean("maikr_just_login", true);

        signinSuccess(session);

        return true;
    }

    /**
     * Both buttons are enabled again first, and then each error type is turned into a message. A
     * network error with a message gets that message appended after a space. Without a message, a
     * connected device gets the plain network error, and a disconnected one gets the retry dialog.
     * The method returns true in every case.
     */
    @Override
    public boolean onSigninFailed(LoginHelper.SigninErrorType type, String errorMsg) {

        freeTrialBtn.setEnabled(true);
        signinBtn.setEnabled(true);

        switch (type) {
            case NAME_INVALID: {
                signinFailed(getResources().getText(R.string.msg_acount_pass_error).toString());
                break;
            }

            case NETWORK_ERROR: {
                if (errorMsg != null) {
                    signinFailed(getResources().getText(R.string.msg_network_error).toString()
                            + " " + errorMsg);
                }
                else {
                    if (networkConnected) {
                        signinFailed(getResources().getText(R.string.msg_network_error).toString());
                    }
                    else {
                        // Captured so the Runnable can check isFinishing and skip showing a dialog
                        // on a closing screen.
                        Activity activity = this;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (activity.isFinishing()) {
                                    return;
                                }

                                SweetAlertDialog networkRetryDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                                networkRetryDialog.setTitleText(getResources().getText(R.string.msg_network_disconnected).toString())
                                        .setContentText(getResources().getText(R.string.msg_network_disconnected_retry).toString())
                                        .setConfirmText(getResources().getText(R.string.got_it).toString())
                                        .setCancelText(getResources().getText(R.string.msg_network_disconnected_try_anyway).toString())
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // The cancel button carries the "try anyway" text.
                                                // Its handler stops VPN processes and starts again
                                                // whichever flow still has its flag set before it
                                                // dismisses the dialog.
                                                HomeActivity.killVPNProcesses();

                                                if (signining) {
                                                    signin();
                                                }
                                                else if (freeTrialing) {
                                                    freeTrial();
                                                }

                                                sweetAlertDialog.dismiss();
                                            }
                                        });

                                networkRetryDialog.show();

                                // This path does not go through signinFailed, so the spinner
                                // revert and flag reset are done here after the dialog is shown.
                                if (signining) {

                                    signinBtn.revertAnimation(new Function0<Unit>() {
                                        public Unit invoke() {
                                            return Unit.INSTANCE;
                                        }
                                    });

                                    signining = false;
                                }
                                else if (freeTrialing) {
                                    freeTrialBtn.revertAnimation(new Function0<Unit>() {
                                        public Unit invoke() {

                                            return Unit.INSTANCE;
                                        }
                                    });

                                    freeTrialing = false;
                                }
                            }

                        });
                    }
                }
                break;
            }

            case VIP: {
                signinFailed(getResources().getText(R.string.msg_vip_only_when_sign_in).toString());
                break;
            }

            case VERSION: {
                signinFailed(getResources().getText(R.string.msg_version_expired_when_sign_in).toString());
                break;
            }

            // A server message is shown as it is when present; otherwise the generic sign-in error
            // string is used.
            default: {
                if (errorMsg != null) {
                    signinFailed(errorMsg);
                }
                else {
                    signinFailed(getResources().getText(R.string.msg_error_when_sign_in).toString());
                }
                break;
            }
        }


        return true;
    }

    /**
     * Runs on the UI thread because the callback may come from another thread. HomeActivity gets
     * the session JSON under the key maikr_session. From Lollipop on, the signin button is the
     * shared element named "transition"; older versions use TransactionUtil.goToFinishWithIntent.
     */
    private void signinSuccess(final String responseBody) {

        final Activity activity = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setClass(activity, HomeActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("maikr_session", responseBody);

                intent.putExtras(bundle);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options =
                            ActivityOptions.makeSceneTransitionAnimation(activity, signinBtn, "transition");
                    activity.startActivity(intent, options.toBundle());
                } else {
                    TransactionUtil.goToFinishWithIntent(activity, intent);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because LoginHelper may call back from elsewhere. The spinner of
     * whichever flow is flagged is reverted and its flag cleared, and then the shared dialog is
     * filled and shown. Confirming it dismisses it with an animation and builds a new one through
     * resetSubmitMessageBox.
     */
    private void signinFailed(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (signining) {
                    signinBtn.revertAnimation(new Function0<Unit>() {
                        public Unit invoke() {
                            return Unit.INSTANCE;
                        }
                    });

                    signining = false;
                }
                else if (freeTrialing) {
                    freeTrialBtn.revertAnimation(new Function0<Unit>() {
                        public Unit invoke() {

                            return Unit.INSTANCE;
                        }
                    });

                    freeTrialing = false;
                }

                submittingMessageBox.setTitleText(getResources().getText(R.string.msg_signin_fail).toString())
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



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for REQUEST_SIGNUP finishes this screen without calling super; every other
        // result goes to super.
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                finish();
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen, so the
        // screen and its state are kept.
        moveTaskToBack(true);
    }

    public boolean validate() {
        boolean valid = true;

        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();

        // The email is trimmed and must be non-empty and match Patterns.EMAIL_ADDRESS.
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(getResources().getText(R.string.msg_invalid_email).toString());
            errorMsg = getResources().getText(R.string.msg_invalid_email).toString();
            valid = false;
        } else {
            emailText.setError(null);
        }

        // The password is checked untrimmed, and the length test alone already rejects an empty
        // one.
        if (password.isEmpty() || password.length() < 6) {
            passwordText.setError(getResources().getText(R.string.msg_invalid_pass).toString());
            errorMsg = getResources().getText(R.string.msg_invalid_pass).toString();
            valid = false;
        } else {
            passwordText.setError(null);
        }

        return valid;
    }

    /**
     * Runs before onCreate, so every resource lookup in this screen resolves in the locale
     * LocaleHelper saved.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(AlriLorApplication.INPUT_METHOD_SERVICE);

        // Without a focused view there is no window token, so nothing is hidden.
        if (imm != null && getCurrentFocus() != null) {

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * After 200 ms on the main looper, this builds a tooltip and pointer in the theme's warning
     * color. It starts a click-technique tour on the logo and keeps the handle in tourGuideHandler
     * so that opening the theme menu can clean it up.
     */
    private void runOverlayListener_ContinueMethod() {

        logger.i("runOverlayListener_ContinueMethod");

        Activity activity = this;

        // Hack to run code after a delay
        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(getContext());

                int color = resourceHelper.getColorByAttr(R.attr.custom_attr_app_text_warn_color);

                ToolTip toolTip = new ToolTip()
                        .setTitle(getResources().getText(R.string.msg_app_tour_welcome).toString())
                        .setDescription(getResources().getText(R.string.msg_app_tour_click_icon).toString());

                toolTip.setBackgroundColor(color);

                // With the Click technique, a tap on the logo dismisses the tour and opens the
                // theme menu, whose open callback also calls cleanUp.
                tourGuideHandler = TourGuide.init(activity).with(TourGuide.Technique.Click)
                        .setPointer(new Pointer().setColor(color).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL))
                        .setToolTip(toolTip)
                        .setOverlay(new Overlay())
                        .playOn(logo);

                logger.i("runOverlayListener_ContinueMethod 2");
            }
        }, 200);
    }
}
