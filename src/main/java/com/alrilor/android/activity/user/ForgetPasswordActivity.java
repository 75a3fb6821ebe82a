/*
 * Runs the forgot-password screen. The user types an email and onSendEmail checks it, locks the
 * form and starts a 60-step countdown. It then sends a hex-encoded JSON request over OkHttp and
 * shows the result in one SweetAlert dialog that every attempt reuses. Timer ticks and network
 * callbacks arrive off the main thread, so each is posted to the main looper before it touches
 * views. A success reply stops the countdown and keeps the email field locked, while a failure
 * leaves the countdown running until its -1 tick unlocks the field and the resend button.
 */
package com.alrilor.android.activity.user;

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
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.SendEmailTimerCallback;
import com.alrilor.android.dto.RestRequestCallback;
import com.alrilor.android.dto.SendForgotPasswordRequestDto;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ForgetPasswordActivity extends AppCompatActivity implements SendEmailTimerCallback {
    private static Logger logger = Logger.getLogger(ForgetPasswordActivity.class);

    /**
     * Number of one-second ticks before resend unlocks. The task reports 60 down to 0 and then -1,
     * so the unlock lands about 61 seconds after the first tick.
     */
    public static final int SEND_EMAIL_COUNT_DOWN = 60;
    /**
     * Content type of the request body, which is plain text holding a digest prefix plus hex, not
     * raw JSON.
     */
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private Toolbar toolbar;

    /**
     * Non-null only while a countdown runs. startSendEmailTimer checks it so a second timer is not
     * stacked, and clearTimer sets it back to null.
     */
    private Timer sendEmailTimer;
    /**
     * Built in onCreate with 10-second connect and write timeouts and a 30-second read timeout;
     * postRequest uses it for every call.
     */
    private OkHttpClient client;
    /**
     * Created in onCreate on the main thread, so each request is started from the main looper.
     */
    private Handler handler;

    @BindView(R.id.txt_title)
    TextView txt_title;

    @BindView(R.id.txt_email)
    TextInputEditText txtEmail;

    @BindView(R.id.btn_send_email)
    BootstrapButton btnSendEmail;

    @BindView(R.id.btn_gotoSignIn)
    CircularProgressButton btnGotoSignIn;

    @BindView(R.id.email_info_lable)
    BootstrapLabel lblStepFirst;

    @BindView(R.id.verification_code_lable)
    BootstrapLabel lblStepSecond;

    /**
     * One dialog shared by every send attempt. It starts as a progress spinner and is changed into
     * a warning or success state, so it is rebuilt after each outcome to be a spinner again for
     * the next show().
     */
    private SweetAlertDialog sendEmailProgressMessageBox;

    /**
     * Shows the spinner before validating. An empty or malformed address turns the dialog into a
     * warning without locking the form or contacting the server.
     */
    @OnClick(R.id.btn_send_email)
    public void onSendEmail() {
        sendEmailProgressMessageBox.show();
        String email = txtEmail.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            sendEmailProgressMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
            sendEmailProgressMessageBox.setTitleText(getResources().getText(R.string.msg_forgot_password_fail).toString())
                    .setContentText(getResources().getText(R.string.msg_invalid_email).toString())
                    .setConfirmText(getResources().getText(R.string.got_it).toString())
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Dismissing alone would leave a warning-type dialog for the next
                            // click, so a fresh progress dialog replaces it.
                            sendEmailProgressMessageBox.dismissWithAnimation();
                            resetSubmitMessageBox();
                        }
                    });
            return;
        }
        // From here the form is locked: sign-in and the email field stay dimmed until a reply or
        // the countdown releases them.
        btnGotoSignIn.setEnabled(false);
        btnGotoSignIn.setAlpha(0.5f);
        txtEmail.setEnabled(false);
        txtEmail.setAlpha(0.5f);

        // The send button stays disabled in its warning colour until sendEmailTimerTick or
        // resetSendEmailBtn restores it.
        btnSendEmail.setBootstrapBrand(DefaultBootstrapBrand.WARNING);
        btnSendEmail.setEnabled(false);
        // The countdown starts before the request, so resend stays throttled even if the server
        // never answers.
        startSendEmailTimer();
        String url = AlriLorApplication.getForgetPasswordDefaultURL();
        Locale currentLang = AlriLorApplication.getInstance().getCurrentLocale();
        // Only an exact match with Locale.SIMPLIFIED_CHINESE gives "zh". Every other locale, or
        // none, sends "en", including other Chinese variants.
        String lang = "en";
        if (currentLang != null && currentLang.equals(Locale.SIMPLIFIED_CHINESE)) {
            lang = "zh";
        }
        sendForgotPasswordEmail(url, email, Version.get(), Version.getPlatform(), lang, false);
    }

    /**
     * Rebuilds the shared dialog as a non-cancelable progress spinner with the sending title,
     * using the same steps as resetSendEmailInfoMessageBox.
     */
    private void resetSubmitMessageBox() {
        sendEmailProgressMessageBox = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sendEmailProgressMessageBox.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sendEmailProgressMessageBox.setTitleText(getResources().getText(R.string.msg_sending).toString());
        sendEmailProgressMessageBox.setCancelable(false);
    }


    @OnClick(R.id.btn_gotoSignIn)
    public void gotoSignIn() {
        // Passes the typed address to LoginActivity under "maikr_user_name" only when it passes
        // the same pattern check as onSendEmail; otherwise the bundle goes out empty. The intent
        // is handed to TransactionUtil to open the screen.
        Bundle bundle = new Bundle();
        String email = txtEmail.getText().toString();
        if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            bundle.putString("maikr_user_name", email);
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(ForgetPasswordActivity.this, LoginActivity.class);
        TransactionUtil.goToFinishWithIntent(ForgetPasswordActivity.this, intent);
    }

    /**
     * Daemon timer that fires at once and then every 1000 ms. The early return keeps a second
     * click from starting a parallel countdown.
     */
    private void startSendEmailTimer() {
        if (sendEmailTimer != null) return;
        sendEmailTimer = new Timer(true);
        SendEmailTimerTask timerTask = new SendEmailTimerTask(this, SEND_EMAIL_COUNT_DOWN);
        sendEmailTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Called on the timer's thread, so view work is posted to the main looper. Ticks 60 to 0
     * relabel the button with the resend text and the count, e.g. tick 42 appends "(42)". The -1
     * tick restores the button, cancels the timer and unlocks the email field and sign-in button.
     */
    @Override
    public void sendEmailTimerTick(final int tick) {
        ForgetPasswordActivity that = ForgetPasswordActivity.this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tick >= 0) {
                    BootstrapText.Builder textBuilder = new BootstrapText.Builder(that);
                    textBuilder.addFontAwesomeIcon("fa_paper_plane");
                    textBuilder.addText(" ");
                    textBuilder.addText(getResources().getText(R.string.button_resend).toString());
                    textBuilder.addText("(");
                    textBuilder.addText(String.valueOf(tick));
                    textBuilder.addText(")");
                    btnSendEmail.setBootstrapText(textBuilder.build());
                } else {
                    resetSendEmailBtn();
                    // Cancelling stops further ticks, so this branch does not repeat for -2 and
                    // below.
                    clearTimer();
                    btnGotoSignIn.setEnabled(true);
                    btnGotoSignIn.setAlpha(1f);
                    txtEmail.setEnabled(true);
                    txtEmail.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Restores the idle resend label, the success colour and the enabled state. Callers that want
     * the button off must disable it afterwards, as onSendForgotPasswordEmailSucc does.
     */
    private void resetSendEmailBtn() {
        BootstrapText.Builder textBuilder = new BootstrapText.Builder(ForgetPasswordActivity.this);
        textBuilder.addFontAwesomeIcon("fa_paper_plane");
        textBuilder.addText(" ");
        textBuilder.addText(getResources().getText(R.string.button_resend).toString());
        btnSendEmail.setBootstrapText(textBuilder.build());
        btnSendEmail.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
        btnSendEmail.setEnabled(true);
    }

    /**
     * Re-enables only the sign-in button; the email field and send button keep their state.
     */
    private void resetSubmitBtn() {
        btnGotoSignIn.setEnabled(true);
        btnGotoSignIn.setAlpha(1f);
    }

    /**
     * Hands its current value to the callback and then decrements it, so a start of 60 yields 60,
     * 59, down to 0, then -1 and lower until the timer is cancelled.
     */
    class SendEmailTimerTask extends TimerTask {
        private int countdown = 0;
        private SendEmailTimerCallback sendEmailTimerCallback;

        public SendEmailTimerTask(SendEmailTimerCallback callback, int countdown) {
            sendEmailTimerCallback = callback;
            this.countdown = countdown;
        }

        @Override
        public void run() {
            sendEmailTimerCallback.sendEmailTimerTick(countdown--);
        }
    }

    /**
     * Cancels and purges the timer and clears the field so startSendEmailTimer can start a new
     * one. It does nothing when no countdown is running.
     */
    private void clearTimer() {
        if (sendEmailTimer != null) {
            sendEmailTimer.cancel();
            sendEmailTimer.purge();
            sendEmailTimer = null;
        }
    }

    /**
     * The screen title goes into the layout's TextView, because configureActionBar sets the action
     * bar's own title to empty.
     */
    private void setTitle() {
        if (txt_title != null) {
            String title = getResources().getString(R.string.activity_forgot_password_title);
            txt_title.setText(title);
        }
    }

    /**
     * Installs the toolbar as the action bar with a back arrow. It does nothing when the layout
     * has no toolbar view. Toolbar navigation, the system back key and the home menu item each
     * simply finish the activity.
     */
    private void configureActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // SRC_ATOP recolours the arrow's opaque pixels white and keeps its shape.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle("");
            setTitle();

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the two step labels and the send button from a font icon plus localized text. The
     * send button starts disabled and dimmed until the email field is edited.
     */
    private void initUI() {
        configureActionBar();

        BootstrapText.Builder firstLabelBuilder = new BootstrapText.Builder(this);
        firstLabelBuilder.addFontAwesomeIcon("fa_info_circle");
        firstLabelBuilder.addText(" ");
        firstLabelBuilder.addText(getResources().getText(R.string.hint_step_1).toString());
        lblStepFirst.setBootstrapText(firstLabelBuilder.build());

        BootstrapText.Builder secondLabelBuilder = new BootstrapText.Builder(this);
        secondLabelBuilder.addFontAwesomeIcon("fa_info_circle");
        secondLabelBuilder.addText(" ");
        secondLabelBuilder.addText(getResources().getText(R.string.hint_step_2).toString());
        lblStepSecond.setBootstrapText(secondLabelBuilder.build());

        BootstrapText.Builder creationButtonBuilder = new BootstrapText.Builder(this);
        creationButtonBuilder.addFontAwesomeIcon("fa_paper_plane");
        creationButtonBuilder.addText(" ");
        creationButtonBuilder.addText(getResources().getText(R.string.button_send).toString());
        btnSendEmail.setBootstrapText(creationButtonBuilder.build());
        btnSendEmail.setEnabled(false);
        btnSendEmail.setAlpha(0.5f);

        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, even one that empties the field, enables sending; the address is
                // validated only in onSendEmail.
                btnSendEmail.setEnabled(true);
                btnSendEmail.setAlpha(1f);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prepares the spinner that onSendEmail shows first.
        resetSendEmailInfoMessageBox();
    }

    private void resetSendEmailInfoMessageBox() {
        sendEmailProgressMessageBox = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sendEmailProgressMessageBox.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sendEmailProgressMessageBox.setTitleText(getResources().getText(R.string.msg_sending).toString());
        sendEmailProgressMessageBox.setCancelable(false);
    }

    /**
     * Builds the request DTO, encodes it and starts the POST from the main handler. Replies arrive
     * on OkHttp's thread and are routed back to the main looper. The secure flag is copied into
     * the DTO unchanged.
     */
    private void sendForgotPasswordEmail(String url, String email, String version, String platform, String lang, boolean secure) {
        SendForgotPasswordRequestDto sendForgotPasswordRequestDto = new SendForgotPasswordRequestDto();
        sendForgotPasswordRequestDto.setEmail(email);
        sendForgotPasswordRequestDto.setVersion(version);
        sendForgotPasswordRequestDto.setPlatform(platform);
        sendForgotPasswordRequestDto.setLang(lang);
        sendForgotPasswordRequestDto.setSecure(secure);

        Gson gson = GsonUtility.getDateGson();
        String jsonPara = gson.toJson(sendForgotPasswordRequestDto);
        // Request body: MD5 of the version followed by the hex-encoded JSON payload
        StringBuffer sb = new StringBuffer();
        String requestData = sb.append(CryptoUtility.MD5(version)).append(ProxyUtility.stringToHex(jsonPara)).toString();

        // postRequest only enqueues the call, so running it here does not block the UI; the HTTP
        // work runs on OkHttp's dispatcher.
        handler.post(new Runnable() {
            @Override
            public void run() {
                postRequest(url, requestData, new RestRequestCallback() {
                    @Override
                    public void onSuccess(String payload) {
                        // The reply is expected to be hex text of a JSON object shaped like the
                        // DTO. A decode or parse RuntimeException is treated the same as no reply.
                        SendForgotPasswordRequestDto parsedDto = null;
                        try {
                            String jsonResponse = ProxyUtility.hexStringToString(payload);
                            Gson gson = GsonUtility.getDateGson();
                            parsedDto = gson.fromJson(jsonResponse, SendForgotPasswordRequestDto.class);
                        } catch (RuntimeException e) {
                            parsedDto = null;
                        }
                        final SendForgotPasswordRequestDto responseDto = parsedDto;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (responseDto == null) {
                                    onSendForgotPasswordEmailFail("network error, no response");
                                } else {
                                    // A non-null error field means failure. Errors beginning with
                                    // "NAME" get the invalid-email message and all others the
                                    // generic network message. A reply with no error counts as
                                    // success.
                                    if (responseDto.getError() != null) {
                                        String errorText = null;
                                        if (responseDto.getError().startsWith("NAME")) {
                                            errorText = getResources().getText(R.string.msg_invalid_email_when_forgot_password).toString();
                                        } else {
                                            errorText = getResources().getText(R.string.msg_network_error).toString();
                                        }

                                        onSendForgotPasswordEmailFail(errorText);
                                    } else {
                                        onSendForgotPasswordEmailSucc();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(final String msg, final int code) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The shown text is the network-error string, a space, msg, then "
                                // code:" and the code, e.g. ending "code:0" for code 0.
                                onSendForgotPasswordEmailFail(getResources().getText(R.string.msg_network_error).toString() + " " + msg + " code:" + code);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Re-enables sign-in, stops the countdown and leaves the send button and email field disabled
     * at 0.8 alpha, so the same address is not sent again. The dialog becomes a success message
     * and is dismissed and rebuilt one second later.
     */
    private void onSendForgotPasswordEmailSucc() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                btnGotoSignIn.setEnabled(true);
                btnGotoSignIn.setAlpha(1f);

                clearTimer();
                resetSendEmailBtn();
                // Must come after resetSendEmailBtn, which re-enables the button.
                btnSendEmail.setEnabled(false);
                btnSendEmail.setAlpha(0.8f);
                txtEmail.setEnabled(false);
                txtEmail.setAlpha(0.8f);

                sendEmailProgressMessageBox.setTitleText(getResources().getText(R.string.msg_email_sent_succ).toString())
                        .setContentText(getResources().getText(R.string.msg_forgot_password_email_sent_msg).toString())
                        .setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                // The no-argument Handler binds to this thread's looper, which is the main one
                // here, so the dismissal runs on the UI thread after 1000 ms.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        sendEmailProgressMessageBox.dismissWithAnimation();
                        resetSendEmailInfoMessageBox();
                    }
                }, 1000L);
            }
        });
    }

    /**
     * Re-enables only sign-in; the email field and send button stay locked until the countdown
     * reaches -1. The dialog becomes a warning carrying msg, and confirming it dismisses the
     * dialog and rebuilds the spinner.
     */
    private void onSendForgotPasswordEmailFail(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                btnGotoSignIn.setEnabled(true);
                btnGotoSignIn.setAlpha(1f);
                sendEmailProgressMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                sendEmailProgressMessageBox.setTitleText(getResources().getText(R.string.msg_email_sent_fail).toString())
                        .setContentText(msg)
                        .setConfirmText(getResources().getText(R.string.got_it).toString())
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sendEmailProgressMessageBox.dismissWithAnimation();
                                resetSendEmailInfoMessageBox();
                            }
                        });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // Binding needs the inflated layout, so it must follow setContentView. initUI and the
        // click handlers rely on the bound fields and on the client and handler set up here.
        ButterKnife.bind(this);

        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();

        // The no-argument Handler uses the calling thread's looper, and onCreate runs on the main
        // thread.
        handler = new Handler();
        initUI();
    }

    /**
     * Posts the body as UTF-8 text/plain and reports through restCallback on OkHttp's callback
     * thread. Only a 2xx body reaches onSuccess. Transport failures and non-2xx responses both
     * give the generic network-error text with code 0.
     */
    private void postRequest(String postUrl, String postBody, final RestRequestCallback restCallback) {
        RequestBody requestBody = RequestBody.create(TEXT, postBody);
        Request request = new Request.Builder()
                .url(postUrl)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                call.cancel();
                                                restCallback.onFail(getResources().getText(R.string.msg_network_error).toString(), 0);
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                if (response.isSuccessful()) {
                                                    String responseStr = response.body().string();
                                                    restCallback.onSuccess(responseStr);
                                                } else {
                                                    // Closing releases the connection, because the
                                                    // unread body is discarded.
                                                    response.close();
                                                    restCallback.onFail(getResources().getText(R.string.msg_network_error).toString(), 0);
                                                }
                                            }
                                        }
        );
    }

    /**
     * Restarts this screen with its original intent and no transition animation.
     */
    private void reloadActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    /**
     * The base context is whatever LocaleHelper.onAttach returns, so this activity's resource
     * lookups go through it.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Hides the soft keyboard for the window that holds the focused view.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
