/*
 * Runs the sign-in, sign-up, password-reset, language, theme, intro and version-check flows
 * through the real activities, against a StandIn server started before each test with one known
 * account and stopped after it. Tests set fields, tap through click, which also runs the main
 * looper, and then use waitFor for the next started Intent or for a SweetAlert dialog with the
 * expected message, so replies that arrive later are still seen. The helper started consumes the
 * next started Intent, which lets a test build the following screen from it and carry on with the
 * flow. The static LoginActivity.lastWsServer is read as the address of the last sign-in request
 * and is cleared before each test so one test's request cannot show up in the next.
 */
package com.alrilor.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.MarioTheme;
import com.alrilor.android.R;
import com.alrilor.android.StandIn;
import com.alrilor.android.activity.RegisterBridgeActivity;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.fragment.home.CloudFragment;
import com.alrilor.android.util.CryptoUtility;
import com.alrilor.android.util.GsonHelper;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The account jobs through the app's own screens against the stand-in server, https in English.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Replaced in versionCheckOffersNewerVersion, so stopServer stops whichever server is current.
     */
    private StandIn server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start(1); // the app's own version: no update offered
        // The account most tests sign in with.
        server.server.addAccount("ann@example.com", "secret1");
        LoginActivity.lastWsServer = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signinWithEmailAndPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signin(login, "ann@example", "secret1");
        confirmDialog(login.getString(R.string.msg_invalid_email));
        signin(login, "ann@example.com", "short");
        confirmDialog(login.getString(R.string.msg_invalid_pass));
        assertNull(LoginActivity.lastWsServer); // refused before any call
        // After the local refusals the free-trial button stays usable.
        assertTrue(login.freeTrialBtn.isEnabled());

        // A well-formed but wrong password reaches the server and gets the account-or-password
        // error.
        signin(login, "ann@example.com", "wrong12");
        confirmDialog(login.getString(R.string.msg_acount_pass_error));
        signin(login, "ann@example.com", "secret1"); // the only https host, again
        // Removing the sign-in path leaves the base address of the host that answered.
        String live = LoginActivity.lastWsServer.replace(AlriLorApplication.DEFAULT_SIGNIN_PATH, "");
        String dead = "https://127.0.0.1:9";
        // The host list is stored as a JSON array with an address that does not answer listed
        // first.
        AlriLorApplication.PREF_UTIL.putString("maikr_ws_server_hosts", "[\"" + dead + "\",\"" + live + "\"]");
        for (int i = 0; i < 20; i++) { // a retry goes to another host than the last one
            // Given the dead host's sign-in URL as the one that failed, the result must each time
            // be the live host's URL, the one the last sign-in used; twenty rounds make a random
            // pick between the two hosts about one chance in a million to pass.
            assertEquals(LoginActivity.lastWsServer, AlriLorApplication.getSigninDefaultURL(dead + "/ms/michael/signin_v2"));
        }
        // A successful sign-in starts HomeActivity, which opens on tab 0 holding a CloudFragment.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(login, HomeActivity.class))
                .setup().get();
        ViewPager tabs = home.findViewById(R.id.viewpager);
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) tabs.getAdapter()).getItem(0) instanceof CloudFragment);
    }

    @Test
    public void freeTrialMakesAnAnonymousAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.freeTrialBtn);
        Intent home = started(login, HomeActivity.class);
        // The session reaches HomeActivity as JSON in the "maikr_session" extra.
        UserSessionDto session = GsonHelper.gson.fromJson(home.getStringExtra("maikr_session"), UserSessionDto.class);
        assertTrue(session.isAnonymous());
        assertFalse(session.isVIP());
        // The session's encryption pass is expected to be the MD5 of the account name.
        assertEquals(CryptoUtility.MD5(session.getName()), session.getWs_session_encryption_pass());
        assertNotNull(session.getSid());
        // Its Profile tab hides the cover and photo (no avatar), but not the name under them.
        HomeActivity shown = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ((ViewPager) shown.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Idling lets the page at index 3, the Profile tab, build its views.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shown.findViewById(R.id.profile_cover).getVisibility());
        assertEquals(shown.getString(R.string.config_setting_anonymous_accout), ((TextView) shown.findViewById(R.id.nickname)).getText().toString());
        assertTrue(shown.findViewById(R.id.nickname).isShown());
    }

    @Test
    public void signupFormIsChecked() throws Exception {
        // A second account gives the taken-email case something to collide with.
        server.server.addAccount("taken@example.com", "secret1");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fillSignup(signup, "new@example.com", "secret1", "secret1");
        click(signup.signupButton);
        // The first attempt fails only on the unaccepted terms; tapping the label checks the box.
        confirmDialog(signup.getString(R.string.msg_agree_to_tos));
        click(signup.tosLabel);
        assertTrue(signup.tosCheckBox.isChecked());

        // Fields are overwritten on the same screen for each case, and the terms box stays checked
        // from here on.
        fillSignup(signup, "new@example.com", "secret1", "secret2");
        click(signup.signupButton);
        confirmDialog(signup.getString(R.string.msg_invalid_repass));
        fillSignup(signup, "taken@example.com", "secret1", "secret1");
        click(signup.signupButton);
        confirmDialog(signup.getString(R.string.msg_used_email_when_signup));

        fillSignup(signup, "new@example.com", "secret1", "secret1");
        click(signup.signupButton);
        // A valid form opens the verification screen with the email and password in its extras.
        Intent verify = started(signup, SignupEmailVerficationActivity.class);
        assertEquals("new@example.com", verify.getStringExtra("maikr_user_name"));
        assertEquals("secret1", verify.getStringExtra("maikr_user_pass"));
    }

    @Test
    public void signupWithEmailCode() throws Exception {
        // The Intent carries the extras the sign-up screen passes, with an empty invitation code.
        Intent intent = new Intent().setClassName("com.alrilor.android", SignupEmailVerficationActivity.class.getName())
                .putExtra("maikr_user_name", "new@example.com").putExtra("maikr_user_pass", "secret1")
                .putExtra("maikr_user_invitation_code", "");
        SignupEmailVerficationActivity verify = Robolectric.buildActivity(SignupEmailVerficationActivity.class, intent)
                .setup().get();
        click(verify.btnSendEmail);
        // The code box becomes enabled once the mail has been sent.
        waitFor(() -> verify.verificationCodeInput.isEnabled());
        String mail = server.lastMail("new@example.com");
        // The code is taken as the mail's last six characters.
        String code = mail.substring(mail.length() - 6);

        // Only the first digit changes, 9 to 0 and anything else to 9: "123456" becomes "923456"
        // and "912345" becomes "012345", so the wrong code always differs from the right one.
        verify.verificationCodeInput.setText((code.startsWith("9") ? "0" : "9") + code.substring(1));
        click(verify.btnSubmit);
        confirmDialog(verify.getString(R.string.msg_invalid_verification_code_when_signup));
        verify.verificationCodeInput.setText(code);
        click(verify.btnSubmit);
        // The right code leads to LoginActivity with the new credentials filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(verify, LoginActivity.class))
                .setup().get();
        assertEquals("new@example.com", login.emailText.getText().toString());
        assertEquals("secret1", login.passwordText.getText().toString());
    }

    @Test
    public void forgotPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.forgotPasswordLink.performClick();
        Intent open = started(login, ForgetPasswordActivity.class);

        // Each case gets a fresh screen built from the same Intent, so nothing from the
        // unknown-email attempt carries over.
        ForgetPasswordActivity unknown = Robolectric.buildActivity(ForgetPasswordActivity.class, open).setup().get();
        unknown.txtEmail.setText("nobody@example.com");
        click(unknown.btnSendEmail);
        confirmDialog(unknown.getString(R.string.msg_invalid_email_when_forgot_password));

        ForgetPasswordActivity known = Robolectric.buildActivity(ForgetPasswordActivity.class, open).setup().get();
        known.txtEmail.setText("ann@example.com");
        click(known.btnSendEmail);
        confirmDialog(known.getString(R.string.msg_forgot_password_email_sent_msg));
        // Only the known address is expected to have received a mail.
        assertNotNull(server.lastMail("ann@example.com"));
    }

    @Test
    public void rememberedAccountAndStoredSession() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Remember is checked before signing in, so the account is stored.
        login.rememberCheckBox.performClick();
        signin(login, "ann@example.com", "secret1");
        // The Intent is only consumed here; the next HomeActivity starts without it.
        started(login, HomeActivity.class);

        // Next start: the stored session skips sign-in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(home.isFinishing());
        // After signing out, the form is filled in.
        home.signout();
        // Signing out returns to LoginActivity with the remembered account filled in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, started(home, LoginActivity.class))
                .setup().get();
        assertEquals("ann@example.com", again.emailText.getText().toString());
        assertEquals("secret1", again.passwordText.getText().toString());
        assertTrue(again.rememberCheckBox.isChecked());
    }

    @Test
    public void switchLanguage() throws Exception {
        // Each row holds the screen, the button checked, the expected part of its label after
        // switching to Chinese and the expected part after switching to English.
        Object[][] screens = {
                {LoginActivity.class, R.id.btn_signin, "登录", "Sign in"},
                {SignupActivity.class, R.id.btn_signup, "注册", "Sign up"},
                {RegisterBridgeActivity.class, R.id.btn_sign_up, "注册", "Sign up"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity zh = relaunch(Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get(), R.id.btn_lang_zh);
            assertTrue(((TextView) zh.findViewById((int) screen[1])).getText().toString().contains((String) screen[2]));
            // After the switch to Chinese no shown text or hint may hold a Latin word.
            assertEquals(List.of(), latinTexts(zh.getWindow().getDecorView()));
            // Switching back starts from the Chinese screen, so both directions are covered.
            Activity en = relaunch(zh, R.id.btn_lang_en);
            assertTrue(((TextView) en.findViewById((int) screen[1])).getText().toString().contains((String) screen[3]));
        }
        // The code and terms screens follow the language chosen last.
        relaunch(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.btn_lang_zh);
        for (Class<? extends Activity> screen : List.of(SignupEmailVerficationActivity.class, SignupTosActivity.class)) {
            assertEquals(List.of(), latinTexts(Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView()));
        }
    }

    /** Texts and hints shown under the view that hold a Latin word (names and the English button aside). */
    private static List<String> latinTexts(View view) {
        List<String> found = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            // Both text and hint are checked; a missing hint is null and skipped.
            for (CharSequence text : new CharSequence[]{((TextView) view).getText(), ((TextView) view).getHint()}) {
                // The allowed words are removed first, then two Latin letters in a row still
                // count: "VIP ok" leaves " ok" and is reported, "VIP" leaves nothing, "A1" has a
                // single letter; (?s) lets the match cross line breaks.
                if (text != null && text.toString().replaceAll("English|AlriLor|VIP|VPN|Telegram", "").matches("(?s).*[A-Za-z]{2,}.*")) {
                    found.add(text.toString());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(latinTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void changeThemeFromLogo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The root background is expected to be a plain colour.
        int before = ((ColorDrawable) login.rootView.getBackground()).getColor();
        // Tapping the logo opens a circular menu whose SubActionButtons are added to the content
        // view, each tagged with a MarioTheme.
        click(login.logo);
        ViewGroup content = login.findViewById(android.R.id.content);
        View themeButton = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Tags are compared by identity; if no button carries NIGHT, themeButton stays null
            // and the click throws.
            if (content.getChildAt(i) instanceof SubActionButton && content.getChildAt(i).getTag() == MarioTheme.NIGHT) {
                themeButton = content.getChildAt(i);
            }
        }
        click(themeButton);
        int after = ((ColorDrawable) login.rootView.getBackground()).getColor();
        // Only a change is required, not a particular colour.
        assertTrue(before != after);
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get(); // the theme is kept
        assertEquals(after, ((ColorDrawable) next.rootView.getBackground()).getColor());
    }

    @Test
    public void introPagesAndButtons() throws Exception {
        RegisterBridgeActivity intro = Robolectric.buildActivity(RegisterBridgeActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        // Dragging left by 60% of the width moves past the halfway point, so the pager settles on
        // page 1.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Idling lets the settle finish before the page is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());

        click(intro.findViewById(R.id.btn_sign_up));
        started(intro, SignupActivity.class);
        // A fresh intro screen is used because the first one has already started sign-up.
        RegisterBridgeActivity again = Robolectric.buildActivity(RegisterBridgeActivity.class).setup().get();
        click(again.findViewById(R.id.btn_sign_in));
        started(again, LoginActivity.class);
    }

    @Test
    public void versionCheckOffersNewerVersion() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Real time lets the background version check reach the server; idling then runs its
        // reply, and no dialog may appear.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the server has the app's own version

        server.stop();
        // A StandIn started with a different argument is expected to make the check offer an
        // update.
        server = StandIn.start(2);
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // The offer's title is checked for the text "1.2".
        assertTrue(Shadows.shadowOf(offer).getTitle().toString().contains("1.2"));
    }

    @Test
    public void termsOfServiceFromSignup() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Tapping the terms text opens SignupTosActivity, which must show screens_tos_content.
        click(signup.tosText);
        SignupTosActivity tos = Robolectric.buildActivity(SignupTosActivity.class, started(signup, SignupTosActivity.class))
                .setup().get();
        assertEquals(tos.getString(R.string.screens_tos_content), tos.textView.getText().toString());
    }

    /**
     * Sets both fields and taps; waiting for the result is left to the caller.
     */
    private static void signin(LoginActivity login, String email, String pass) {
        login.emailText.setText(email);
        login.passwordText.setText(pass);
        click(login.signinBtn);
    }

    /**
     * Sets the fields only; the caller taps sign-up.
     */
    private static void fillSignup(SignupActivity signup, String email, String pass, String repass) {
        signup.emailText.setText(email);
        signup.passwordText.setText(pass);
        signup.reEnterPasswordText.setText(repass);
    }

    /** Clicks as a user does: ButterKnife swallows a click that comes before the looper has run. */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the screen's language button and opens the screen it restarts with. */
    private static Activity relaunch(Activity screen, int langButton) throws Exception {
        // The language button must finish the screen; the screen it starts is then built from its
        // Intent.
        click(screen.findViewById(langButton));
        assertTrue(screen.isFinishing());
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        // The class name is resolved by reflection, since the restarted screen can be any of the
        // tested activities.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                next).setup().get();
    }

    /** The next Activity the screen starts, once the server has answered. */
    private static Intent started(Activity from, Class<? extends Activity> expected) throws Exception {
        // getNextStartedActivity consumes the Intent, so the lambda keeps it in the array the
        // moment it is non-null.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for the open dialog to show the message as its title or text, then taps its button. */
    private static void confirmDialog(String message) throws Exception {
        // Either the title or the content text may carry the message.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && (message.equals(text(dialog, cn.pedant.SweetAlert.R.id.title_text))
                    || message.equals(text(dialog, cn.pedant.SweetAlert.R.id.content_text)));
        });
        // Tapping confirm closes the dialog, so a later call waiting for the same message needs a
        // new dialog that is showing.
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Null when the dialog has no view with that id.
        return view == null ? null : view.getText().toString();
    }

    /**
     * Up to 300 rounds, each running 100 ms of looper time and sleeping 20 ms, give about 30 s of
     * looper time and at least 6 s of real time before "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
