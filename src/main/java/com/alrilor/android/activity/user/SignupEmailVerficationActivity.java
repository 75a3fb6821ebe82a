/*
 * Runs the second signup step: it asks the server to email a verification code to the address
 * passed in the launch intent, then registers the account with that email, the password, the
 * invitation code and the typed code. Pressing send starts a 120-tick countdown on a daemon Timer
 * and posts the request. A successful send unlocks the code input, and typing into it unlocks
 * submit. Both requests go through postRequest, whose callers build the body as the MD5 of the
 * version followed by the hex-encoded JSON, and decode the hex reply before parsing it. Replies
 * and timer ticks arrive off the main thread, so their UI changes are posted to a main-looper
 * Handler; a successful registration forwards the credentials to LoginActivity.
 */
package com.alrilor.android.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapLabel;
import com.beardedhen.androidbootstrap.BootstrapText;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.SendEmailTimerCallback;
import com.alrilor.android.dto.RestRequestCallback;
import com.alrilor.android.dto.SendSignupVerificationCodeRequestDto;
import com.alrilor.android.dto.UserRegisterRequestDto;
import com.alrilor.android.util.CryptoUtility;
import com.alrilor.android.util.GsonUtility;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.ProxyUtility;
import com.alrilor.android.util.TransactionUtil;
import com.alrilor.android.util.Version;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements SendEmailTimerCallback so the nested SendEmailTimerTask can report each countdown
 * value back to this activity.
 */
public class SignupEmailVerficationActivity extends AppCompatActivity implements SendEmailTimerCallback {

    /**
     * Length of the resend countdown in ticks; with the timer's 1000 ms period it lasts about 120
     * seconds, and the button shows 120 down to 0.
     */
    public static final int SEND_EMAIL_COUNT_DOWN = 120;
    private static Logger logger = Logger.getLogger(SignupEmailVerficationActivity.class);

    /**
     * Content type of every request body built in postRequest; the body is hex text, not form or
     * JSON data.
     */
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    @BindView(R.id.txt_title)
    TextView txt_title;

    @BindView(R.id.btn_send_email)
    BootstrapButton btnSendEmail;

    @BindView(R.id.btn_submit)
    CircularProgressButton btnSubmit;

    /**
     * Stays disabled until a verification email has been sent successfully, so no code can be
     * typed before one has been requested.
     */
    @BindView(R.id.input_verification)
    EditText verificationCodeInput;

    @BindView(R.id.email_info_lable)
    BootstrapLabel lblStepFirst;

    @BindView(R.id.verification_code_lable)
    BootstrapLabel lblStepSecond;

    /**
     * Filled from the launch intent in onCreate; it stays null when the extra is absent, and the
     * value is sent as is to the server and later forwarded to LoginActivity.
     */
    private String pass = null;
    private String invitationCode;
    private String email = null;
    /**
     * Created in onCreate on the main thread, so the runnables posted to it run there; both
     * network requests are started through it.
     */
    private Handler handler;
    private OkHttpClient client;
    /**
     * Both progress dialogs are rebuilt after a success or warning is dismissed, because their
     * alert type is changed in place to show the outcome.
     */
    private SweetAlertDialog sendEmailProgressMessageBox;
    private SweetAlertDialog submittingMessageBox;
    private Toolbar toolbar;
    /**
     * Non-null only while a countdown is running; startSendEmailTimer and clearTimer keep that
     * rule.
     */
    private Timer sendEmailTimer;

    @OnClick(R.id.btn_send_email)
    public void onSendEmail() {
        // Runs on the main thread from the send button: it locks both buttons, starts the
        // countdown and fires the request. Submit stays disabled until onSendVerificationEmailSucc
        // enables it.
        sendEmailProgressMessageBox.show();

        //disable submit button while the email is being sent
        btnSubmit.setEnabled(false);
        btnSubmit.setAlpha(0.5f);

        //mark send email button as busy
        btnSendEmail.setBootstrapBrand(DefaultBootstrapBrand.WARNING);
        // The send button stays disabled through the countdown; resetSendEmailBtn enables it again
        // when the count runs out or the send fails.
        btnSendEmail.setEnabled(false);

        //start timer
        startSendEmailTimer();

        //let remote server send email to user
        String url = AlriLorApplication.getSignupSendVerificationCodeDefaultURL();
        Locale locale = AlriLorApplication.getInstance().getCurrentLocale();
        // Only two languages are ever sent: a null locale, or any locale other than simplified
        // Chinese, maps to "en". For example, Locale.US gives "en" and Locale.SIMPLIFIED_CHINESE
        // gives "zh".
        String lang = (locale == null) ? "en" : locale.equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en";
        String version = Version.get();
        String platform = Version.getPlatform();
        sendVerificationCode(url, email, version, platform, lang);
    }

    /**
     * submit user's info to the server
     */
    @OnClick(R.id.btn_submit)
    public void submit() {
        //  disable layout util the server return back
        //hide keyboard
        hideKeyboard();

        //start animation
        btnSubmit.startAnimation();

        //disable verification code input
        verificationCodeInput.setEnabled(false);
        // Freezes the form while registration runs; onRegisterFail undoes each of these steps,
        // while success leaves the screen.
        verificationCodeInput.setAlpha(0.5f);

        //clear timer
        clearTimer();
        //reset btn
        resetSendEmailBtn();
        // resetSendEmailBtn enables the send button, so it has to be disabled again right after;
        // otherwise a new email could be requested while registration is still pending.
        btnSendEmail.setEnabled(false);
        btnSendEmail.setAlpha(0.5f);

        //show submit progress message
        submittingMessageBox.show();

        //set params to submit
        String url = AlriLorApplication.getSignupDefaultURL();
        // Values are copied from the fields at click time. The code is the trimmed input, so "
        // 1234 " is sent as "1234".
        String email = this.email;
        String password = this.pass;
        String invitationCode = this.invitationCode;
        Locale locale = AlriLorApplication.getInstance().getCurrentLocale();
        // Same locale-to-language mapping as in onSendEmail.
        String lang = (locale == null) ? "en" : locale.equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en";
        String verificationCode = verificationCodeInput.getText().toString().trim();
        String version = Version.get();
        String platform = Version.getPlatform();
        // Returns at once; the outcome arrives later through onRegisterSucc or onRegisterFail.
        register(url, email, password, invitationCode, verificationCode, version, platform, lang);
    }


    /**
     * Starts at most one countdown: if a timer already exists, the call returns and the running
     * count continues.
     */
    private void startSendEmailTimer() {
        //create new timer if need
        if (sendEmailTimer != null) {
            return;
        }

        // The daemon flag keeps this timer thread from holding the process alive.
        sendEmailTimer = new Timer(true);

        TimerTask timerTask = new SendEmailTimerTask(this, SEND_EMAIL_COUNT_DOWN);

        // With zero delay and a 1000 ms period, the first tick shows the full count immediately,
        // followed by one tick per second.
        sendEmailTimer.schedule(timerTask, 0, 1000);
    }


    //update the countdown shown on the send email button
    @Override
    public void sendEmailTimerTick(final int tick) {
        // Called on the Timer thread, so the button update is posted to the main looper. Ticks 120
        // down to 0 show the remaining seconds; the first negative tick, -1, arrives about 121
        // seconds after the start and restores the button and stops the timer.
        final Context that = this;
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tick >= 0) {
                    //show time count
                    BootstrapText.Builder builder2 = new BootstrapText.Builder(that);
                    builder2.addFontAwesomeIcon("fa_paper_plane");
                    builder2.addText(" ");
                    builder2.addText(getResources().getText(R.string.button_resend).toString());
                    builder2.addText("(");
                    builder2.addText(String.valueOf(tick));
                    builder2.addText(")");
                    btnSendEmail.setBootstrapText(builder2.build());

                } else {
                    //reset timer
                    resetSendEmailBtn();
                    // Clearing sets the field to null, so the next press of the send button starts
                    // a fresh countdown.
                    clearTimer();
                }
            }
        });
    }

    /**
     *  As name as function, it will reset send email button
     */
    private void resetSendEmailBtn() {
        // Shows the resend label without a count, switches the brand from WARNING back to SUCCESS
        // and enables the button. It leaves alpha alone, so callers that dimmed the button restore
        // alpha themselves.
        BootstrapText.Builder builder = new BootstrapText.Builder(this);
        builder.addFontAwesomeIcon("fa_paper_plane");
        builder.addText(" ");
        builder.addText(getResources().getText(R.string.button_resend).toString());
        btnSendEmail.setBootstrapText(builder.build());
        btnSendEmail.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
        btnSendEmail.setEnabled(true);
    }

    /**
     *  As name as function, it will reset submit button
     */
    private void resetSubmitBtn() {
        // Undoes the disabling and the 0.5 alpha applied in onSendEmail and initUI.
        btnSubmit.setEnabled(true);
        btnSubmit.setAlpha(1.0f);
    }

    private void clearTimer() {
        // Does nothing when no countdown is running. Otherwise it cancels the timer, purges the
        // cancelled task and drops the reference, so startSendEmailTimer can create a new timer.
        if (sendEmailTimer != null) {
            sendEmailTimer.cancel();
            sendEmailTimer.purge();
            sendEmailTimer = null;
        }
    }


    /**
     * Inner task that passes its current value to the callback and only then decrements, so a
     * start of 120 reports 120, 119, ... 0, -1 on successive runs.
     */
    class SendEmailTimerTask extends TimerTask {

        private int countdown = 0;
        private SendEmailTimerCallback sendEmailTimerCallback;

        public SendEmailTimerTask(SendEmailTimerCallback cb, int tick) {
            sendEmailTimerCallback = cb;
            countdown = tick;
        }

        @Override
        public void run() {
            //report to it's parent to refresh UI
            sendEmailTimerCallback.sendEmailTimerTick(countdown);
            countdown--;
        }
    }


    private void setTitle() {
        //the title text is left as defined in the layout
    }

    /**
     * Installs the layout's toolbar as the action bar, with a white back arrow and an empty title;
     * when the layout has no toolbar view, this does nothing.
     */
    private void configureActionBar() {
        //use Toolbar as actionbar
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            //prepare drawable
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            // SRC_ATOP keeps the arrow's shape and paints it entirely in the white color resource.
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);


            //remove default title
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle("");

            //set custom title
            setTitle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle the Home/Up button by closing this screen
        int id = item.getItemId();

        // The up arrow set in configureActionBar lands here; it closes this screen without sending
        // anything.
        if (id == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     *  init UI
     */
    private void initUI() {
        // Must run after ButterKnife.bind, because every view it touches is a bound field. It sets
        // the starting state: send enabled, submit disabled and dimmed, code input disabled.
        configureActionBar();

        BootstrapText.Builder builder = new BootstrapText.Builder(this);
        builder.addFontAwesomeIcon("fa_info_circle");
        builder.addText(" ");
        builder.addText(getResources().getText(R.string.hint_step_1).toString());
        lblStepFirst.setBootstrapText(builder.build());

        BootstrapText.Builder builder2 = new BootstrapText.Builder(this);
        builder2.addFontAwesomeIcon("fa_info_circle");
        builder2.addText(" ");
        builder2.addText(getResources().getText(R.string.hint_step_2).toString());
        lblStepSecond.setBootstrapText(builder2.build());

        BootstrapText.Builder sendEmailBtnTxt = new BootstrapText.Builder(this);
        sendEmailBtnTxt.addFontAwesomeIcon("fa_paper_plane");
        sendEmailBtnTxt.addText(" ");
        // The first label uses button_send; after a countdown or a failure, resetSendEmailBtn
        // switches it to button_resend.
        sendEmailBtnTxt.addText(getResources().getText(R.string.button_send).toString());
        btnSendEmail.setBootstrapText(sendEmailBtnTxt.build());
        btnSendEmail.setEnabled(true);

        btnSubmit.setEnabled(false);
        btnSubmit.setAlpha(0.5f);

        verificationCodeInput.setEnabled(false);
        // Puts a Done action on the soft keyboard, which the listener below handles.
        verificationCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final Context that = this;
        // Returns true to consume the event. Done with no key event clears focus and hides the
        // keyboard; Next and Go are swallowed; an enter key event (IME_NULL) is swallowed without
        // action. Anything else returns false for the system to handle. No path here submits the
        // form.
        verificationCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        verificationCodeInput.clearFocus();
                        InputMethodManager in = (InputMethodManager) that.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (in != null && v != null) {
                            in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    // Capture soft enters in a singleLine EditText that is the last EditText.
                    else if (actionId == EditorInfo.IME_ACTION_NEXT ||
                            actionId == EditorInfo.IME_ACTION_GO) {
                        // consumed
                    } else {
                        // Let system handle all other null KeyEvents
                        return false;
                    }
                } else if (actionId == EditorInfo.IME_NULL) {
                    // Capture most soft enters in multi-line EditTexts and all hard enters.
                    // They supply a zero actionId and a valid KeyEvent rather than
                    // a non-zero actionId and a null event like the previous cases.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        //enter key pressed.  Do nothing (same behavior as if there were no
                        //case for IME_NULL).
                    }
                } else {
                    // We let the system handle it when the listener
                    // is triggered by something that wasn't an enter.
                    return false;
                }
                return true;
            }
        });

        // Any edit, including deleting the last character, enables submit; the code is not checked
        // on the client.
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //enable
                btnSubmit.setEnabled(true);
                btnSubmit.setAlpha(1.0f);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialogs are built last; each is built again later whenever its type has been
        // changed.
        resetSendEmailInfoMessageBox();
        resetSubmitMessageBox();
    }

    private void resetSendEmailInfoMessageBox() {
        // Not cancelable, so the user cannot close it while the request is in flight. It closes
        // only through the confirm button set on failure or the timed dismissal on success.
        sendEmailProgressMessageBox = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sendEmailProgressMessageBox.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sendEmailProgressMessageBox.setTitleText(getResources().getText(R.string.msg_sending).toString());
        sendEmailProgressMessageBox.setCancelable(false);
    }

    private void resetSubmitMessageBox() {
        // Built the same way as the send dialog and shown while registration is pending.
        submittingMessageBox = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        submittingMessageBox.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        submittingMessageBox.setTitleText(getResources().getText(R.string.msg_submitting).toString());
        submittingMessageBox.setCancelable(false);
    }


    /**
     * Builds the registration payload and posts it. The reply is decoded and parsed on the OkHttp
     * thread, then handed to the main thread, where it ends in onRegisterSucc or onRegisterFail.
     */
    private void register(final String url,
                          String email,
                          String pass,
                          String invitationcode,
                          String verificationCode,
                          String version,
                          String platform,
                          String lang) {
        //assemble json
        UserRegisterRequestDto dto = new UserRegisterRequestDto();
        dto.setEmail(email);
        dto.setPass(pass);
        dto.setInvitationCode(invitationcode);
        dto.setVerificationCode(verificationCode);
        dto.setVersion(version);
        dto.setPlatform(platform);
        dto.setLang(lang);

        // Serialized to JSON with the Gson instance from GsonUtility, then hex-encoded below.
        String rst = GsonUtility.getDateGson().toJson(dto);
        logger.i("register:" + email);

        //prefix the MD5 of the version and hex-encode the json
        StringBuffer sb = new StringBuffer();
        // The body is the MD5 string of the version followed directly by the hex form of the JSON,
        // with no separator. The reply comes back in the same hex form and is decoded with
        // hexStringToString.
        String privateKeyMD5 = CryptoUtility.MD5(version);
        String rst2 = ProxyUtility.stringToHex(rst);

        sb.append(privateKeyMD5);
        sb.append(rst2);
        rst = sb.toString();

        //let application to send the data to the appropriate server
        final String requestDate = rst;
        final String apiUrl = url;
        // Posted through the main-thread handler. postRequest only enqueues the call, so the main
        // thread never waits on the network.
        handler.post(new Runnable() {
            @Override
            public void run() {
                postRequest(apiUrl, requestDate, new RestRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        //decode the hex response
                        String json = ProxyUtility.hexStringToString(result);
                        logger.i("register output:" + json);

                        // The reply reuses UserRegisterRequestDto; only its error field is read
                        // here.
                        final UserRegisterRequestDto dto = GsonUtility.getDateGson().fromJson(json, UserRegisterRequestDto.class);

                        //go to ui thread
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //  set appropriate data to UI
                                if (dto == null) {
                                    //an empty response is treated as success
                                    onRegisterSucc(dto);
                                } else if (dto.getError() != null) {
                                    // process error
                                    String err = dto.getError();
                                    String msg = null;

                                    // Maps error codes in order: a case-sensitive NAME prefix,
                                    // then PASSWORD ignoring case, then INVITATION_USED_OR_EXPIRED
                                    // ignoring case or any INVITATION prefix (both give the same
                                    // invitation message), then CODE ignoring case. For example,
                                    // "password" matches the second branch. An unmatched code
                                    // leaves msg null, so the warning dialog shows no body text.
                                    if (err.startsWith("NAME")) {
                                        //invalid email
                                        msg = getResources().getText(R.string.msg_invalid_email_when_signup).toString();
                                    } else if (err.equalsIgnoreCase("PASSWORD")) {
                                        //invalid pass
                                        msg = getResources().getText(R.string.msg_invalid_pass_when_signup).toString();
                                    } else if (err.equalsIgnoreCase("INVITATION_USED_OR_EXPIRED")) {
                                        //invalid invitation code
                                        msg = getResources().getText(R.string.msg_invalid_invitation_code_when_signup).toString();
                                    } else if (err.startsWith("INVITATION")) {
                                        //invalid invitation code
                                        msg = getResources().getText(R.string.msg_invalid_invitation_code_when_signup).toString();
                                    } else if (err.equalsIgnoreCase("CODE")) {
                                        //invalid verification code
                                        msg = getResources().getText(R.string.msg_invalid_verification_code_when_signup).toString();
                                    }


                                    onRegisterFail(msg);
                                } else {
                                    //reset ui to original state
                                    onRegisterSucc(dto);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(final String message, int errorCode) {
                        // error type
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // process error
                                String msg = getResources().getText(R.string.msg_network_error).toString();
                                // The shown text joins two strings. When postRequest reports a
                                // failure, message is itself msg_network_error and errorCode is 0,
                                // so the result reads as that text twice followed by " code:0".
                                msg += " " + message + " code:" + errorCode;
                                onRegisterFail(msg);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Posts to the main looper so it can be called from any thread. It turns the progress dialog
     * into a success notice; after 2000 ms it dismisses the dialog and passes email and pass to
     * LoginActivity under the same extra keys onCreate reads.
     */
    private void onRegisterSucc(UserRegisterRequestDto dto) {
        //trigger event
        final Context that = this;
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                //show next message box
                submittingMessageBox.setTitleText(getResources().getText(R.string.msg_signup_succ).toString())
                        .setContentText("")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                // This Handler is created inside a main-thread runnable, so it is bound to the
                // main looper as well.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // dismiss dialog
                        submittingMessageBox.dismissWithAnimation();

                        //go to login activity
                        Bundle bundle = new Bundle();
                        bundle.putString("maikr_user_name", email);
                        bundle.putString("maikr_user_pass", pass);
                        // that refers to this activity, hence the cast to Activity for
                        // TransactionUtil.
                        TransactionUtil.goToFinishWithBundle((Activity) that, LoginActivity.class, bundle);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Restores everything submit locked: the submit button and its animation, the code input and
     * the send button. The dialog becomes a warning holding msg; its confirm button dismisses it
     * and builds a new progress dialog, so the next submit starts from the progress state.
     */
    private void onRegisterFail(final String msg) {
        final Handler handler = new Handler(Looper.getMainLooper());
        //trigger event
        handler.post(new Runnable() {
            @Override
            public void run() {
                //compensate
                btnSubmit.setEnabled(true);
                // revertAnimation takes a Kotlin function, so the lambda returns Unit.INSTANCE to
                // match its return type.
                btnSubmit.revertAnimation(() -> Unit.INSTANCE);

                verificationCodeInput.setEnabled(true);
                verificationCodeInput.setAlpha(1.0f);

                // Undoes the disabling and the 0.5 alpha set in submit; the timer stays cleared,
                // so no countdown is shown.
                btnSendEmail.setEnabled(true);
                btnSendEmail.setAlpha(1.0f);

                //show error message
                submittingMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                submittingMessageBox.setTitleText(getResources().getText(R.string.msg_signup_fail).toString())
                        .setContentText(msg)
                        .setConfirmText(getResources().getText(R.string.got_it).toString())
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                //just cancel it
                                submittingMessageBox.dismissWithAnimation();

                                //update ui
                                resetSubmitMessageBox();
                            }
                        });

            }
        });
    }


    /**
     * Follows the same request and reply path as register, with only email, version, platform and
     * lang in the payload. A null DTO (for example, an empty reply) gives a fixed English message.
     * A NAME-prefixed error gives the invalid-email text, any other error the generic network
     * text, and no error leads to onSendVerificationEmailSucc.
     */
    private void sendVerificationCode(final String url,
                          String email,
                          String version,
                          String platform,
                          String lang) {
        //assemble json
        SendSignupVerificationCodeRequestDto dto = new SendSignupVerificationCodeRequestDto();
        dto.setEmail(email);
        dto.setVersion(version);
        dto.setPlatform(platform);
        dto.setLang(lang);
        String rst = GsonUtility.getDateGson().toJson(dto);

        //prefix the MD5 of the version and hex-encode the json
        StringBuffer sb = new StringBuffer();
        // Same body layout as in register: the version's MD5 followed by the hex JSON.
        String privateKeyMD5 = CryptoUtility.MD5(version);
        String rst2 = ProxyUtility.stringToHex(rst);

        sb.append(privateKeyMD5);
        sb.append(rst2);
        rst = sb.toString();

        //let application to send the data to the appropriate server
        final String requestDate = rst;
        final String apiUrl = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                postRequest(apiUrl, requestDate, new RestRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        //decode the hex response
                        String json = ProxyUtility.hexStringToString(result);

                        final SendSignupVerificationCodeRequestDto dto = GsonUtility.getDateGson().fromJson(json, SendSignupVerificationCodeRequestDto.class);

                        //go to ui thread
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //  set appropriate data to UI
                                if (dto == null) {
                                    //network error
                                    onSendVerificationEmailFail("network error, no response");
                                } else if (dto.getError() != null) {
                                    // process error
                                    String err = dto.getError();
                                    String msg = null;

                                    if (err.startsWith("NAME")) {
                                        //invalid email
                                        msg = getResources().getText(R.string.msg_invalid_email_when_signup).toString();
                                    } else {
                                        msg = getResources().getText(R.string.msg_network_error).toString();
                                    }

                                    onSendVerificationEmailFail(msg);
                                } else {
                                    //reset ui to original state
                                    onSendVerificationEmailSucc();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(final String message, int errorCode) {
                        // error type
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // process error
                                String msg = getResources().getText(R.string.msg_network_error).toString();
                                msg += " " + message + " code:" + errorCode;
                                onSendVerificationEmailFail(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Unlocks the second step: submit and the code input become usable. The send button keeps
     * counting down, because the timer is not cleared here. After 1500 ms the success dialog is
     * dismissed, rebuilt as a progress dialog, and focus moves to the code input.
     */
    private void onSendVerificationEmailSucc() {
        final Handler handler = new Handler(Looper.getMainLooper());
        //trigger event
        handler.post(new Runnable() {
            @Override
            public void run() {
                //reset submit btn
                resetSubmitBtn();
                verificationCodeInput.setEnabled(true);
                btnSubmit.setEnabled(true);
                btnSubmit.setAlpha(1f);

                //show next message box
                sendEmailProgressMessageBox.setTitleText(getResources().getText(R.string.msg_email_sent_succ).toString())
                        .setContentText(getResources().getText(R.string.msg_signup_verify_email_sent_msg).toString())
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // dismiss dialog
                        sendEmailProgressMessageBox.dismissWithAnimation();
                        //reset send email message box
                        resetSendEmailInfoMessageBox();

                        //grab focus instead
                        verificationCodeInput.setFocusableInTouchMode(true);
                        verificationCodeInput.requestFocus();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Stops the countdown and restores the send button so the user can retry at once; submit stays
     * disabled as onSendEmail left it. The dialog becomes a warning whose confirm button dismisses
     * it and rebuilds the progress dialog.
     */
    private void onSendVerificationEmailFail(final String msg) {
        final Handler handler = new Handler(Looper.getMainLooper());
        //trigger event
        handler.post(new Runnable() {
            @Override
            public void run() {
                //compensate the button
                resetSendEmailBtn();
                clearTimer();


                //show error message
                sendEmailProgressMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                sendEmailProgressMessageBox.setTitleText(getResources().getText(R.string.msg_email_sent_fail).toString())
                        .setContentText(msg)
                        .setConfirmText(getResources().getText(R.string.got_it).toString())
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                //just cancel it
                                sendEmailProgressMessageBox.dismissWithAnimation();

                                //update ui
                                resetSendEmailInfoMessageBox();
                            }
                        });

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops the Timer thread from posting ticks once the activity is
        // gone. dispose releases the progress button's animation resources, and the null check
        // covers a button that was never bound.
        clearTimer();
        if (btnSubmit != null) {
            btnSubmit.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: Version.setup runs before any Version.get call in the click
        // handlers, setContentView before ButterKnife.bind, and bind before initUI, which uses the
        // bound views. The client waits up to 10 s to connect or write and up to 30 s to read.
        super.onCreate(savedInstanceState);

        //init all vars
        Version.setup(this);
        setContentView(R.layout.activity_signup_email_verification);
        ButterKnife.bind(this);


        //read user info passed in by the previous screen
        if (getIntent().hasExtra("maikr_user_name")) {
            email = getIntent().getStringExtra("maikr_user_name");
        }

        if (getIntent().hasExtra("maikr_user_pass")) {
            pass = getIntent().getStringExtra("maikr_user_pass");
        }

        if (getIntent().hasExtra("maikr_user_invitation_code")) {
            invitationCode = getIntent().getStringExtra("maikr_user_invitation_code");
        }


        //set http client config
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        handler = new Handler();

        //init UI
        initUI();
    }


    /**
     * Sends body as text/plain in UTF-8 through an asynchronous OkHttp call. Both callbacks run on
     * an OkHttp worker thread, which is why every caller posts UI work to the main looper.
     * Transport failures and non-2xx replies both reach onFail with the localized network error
     * text and code 0; only the body of a 2xx reply reaches onSuccess.
     */
    private void postRequest(String url, String body, final RestRequestCallback restCallback) {

        RequestBody formBody = RequestBody.create(TEXT, body);
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // Something went wrong

                call.cancel();

                restCallback.onFail(getResources().getText(R.string.msg_network_error).toString(), 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    String result = response.body().string();
                    restCallback.onSuccess(result);
                } else {
                    // Closed explicitly because the body is never read on this branch.
                    response.close();
                    restCallback.onFail(getResources().getText(R.string.msg_network_error).toString(), 0);
                }
            }
        });
    }

    /**
     *  As name as method, it will reload activity
     */
    private void reloadActivity() {
        // Restarts this screen with the same intent and extras, skipping the transition animation.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }


    @Override
    public void attachBaseContext(Context base) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base, so every
        // getResources lookup here, including dialog and button text, goes through it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * hide keyboard if it is open
     */
    public void hideKeyboard() {
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open; nothing happens when no
        // view has focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
