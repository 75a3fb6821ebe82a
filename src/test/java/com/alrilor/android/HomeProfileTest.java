/*
 * Robolectric tests of HomeActivity's tab bar, toolbar and Profile tab against a StandIn server
 * holding one account. Each test starts the server, signs in and opens home through StandIn. It
 * then clicks views by id and drains the main looper after every action. Finally it checks the
 * views, the intents started, the latest dialog or what the server stored. await polls for results
 * of background work. @After takes the activity down first and then stops the server.
 */
package com.alrilor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alrilor.android.activity.FeedbackActivity;
import com.alrilor.android.activity.ShowInvitationQRCodeActivity;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.customview.settings.SettingsButton;
import com.alrilor.android.customview.settings.SettingsTitle;
import com.alrilor.android.activity.user.LoginActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.loader.event.VPNServerDataTrafficEvent;
import com.alrilor.android.util.GsonHelper;
import com.alrilor.android.util.LocaleHelper;
import com.irfaan008.irbottomnavigation.SpaceNavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The home screen and the Profile tab's jobs, through HomeActivity as LoginActivity opens it
 * after a real sign-in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeProfileTest {
    /**
     * The one account each test creates, signs in with and expects to see on screen.
     */
    private static final String NAME = "ann@mail.example";
    private static final String PASS = "secret1";

    private StandIn standIn;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * controller and standIn stay null when a test fails before reaching them, hence the checks.
     */
    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (standIn != null) {
            standIn.stop();
        }
    }

    /** Starts the stand-in with one account, VIP until the given time (0: never VIP). */
    private void startServer(long vipUntil) throws Exception {
        // Each call gets a fresh temporary data directory. avatarIsPickedUploadedAndServedBack
        // reads accounts.json from it.
        standIn = StandIn.startWithAccount(NAME, PASS, vipUntil, Files.createTempDirectory("standin").toFile());
    }

    /** Signs in through LoginHelper; returns the session JSON. */
    private static String signin() {
        return StandIn.signIn(NAME, PASS);
    }

    /** Signs in and opens HomeActivity with the extras LoginActivity gives it. */
    private void signedInHome() {
        // The controller is kept so tests can recreate or tear down this same activity, and @After
        // can close it. A second call replaces it, and only the latest is closed.
        controller = StandIn.signedInHome(NAME, PASS);
        home = controller.get();
    }

    /**
     * Polls for up to 20 seconds, draining the main looper between checks so callbacks posted by
     * background work can run.
     */
    private static void await(BooleanSupplier done) {
        long end = java.lang.System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Fails with "timed out" rather than hanging when the condition never becomes true.
            assertTrue("timed out", java.lang.System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                // A short sleep gives worker threads time to progress between checks instead of
                // spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks a view found anywhere in home's hierarchy, then runs what the click posted.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void click(int tab, int id) {
        // Looks only inside one tab's fragment view, because info_button_wrapper is clicked in
        // both tab 0 and tab 1.
        tabs().getSpaceItems().get(tab).getFragment().getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private SpaceNavigationView tabs() {
        return home.findViewById(R.id.space);
    }

    private ViewPager pager() {
        return home.findViewById(R.id.viewpager);
    }

    /**
     * Each call takes the next intent from the queue of started activities, so consecutive calls
     * read successive starts.
     */
    private Intent nextStarted() {
        return shadowOf(home).getNextStartedActivity();
    }

    private static void confirmLatestDialog() {
        // Clicks the confirm button by SweetAlert's own id, so the latest dialog must be a
        // SweetAlertDialog.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view) {
        // A down and an up at (1,1) with no time between them form a tap. The one-second idle then
        // lets delayed work from the tap run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tabsToolbarAndBack() throws Exception {
        startServer(0);
        signedInHome();
        // Bar children: two items, the centre button, two items.
        ((ViewGroup) tabs()).getChildAt(4).performClick();
        // Child 4 is the second item after the centre button, that is item index 3, so the pager
        // is on page 3.
        assertEquals(3, pager().getCurrentItem());
        pager().setCurrentItem(1);
        // Setting the page directly also moves the bar's selection, so the two stay in step both
        // ways.
        assertEquals(tabs().getSpaceItems().get(1), tabs().getCurrentSelectedItem());
        ((ViewGroup) tabs()).getChildAt(2).performClick();
        // Child 2 is the centre button. It brings the pager back to page 0 and selects the first
        // item.
        assertEquals(0, pager().getCurrentItem());
        assertEquals(tabs().getSpaceItems().get(0), tabs().getCurrentSelectedItem());
        // A screen opened in the Profile tab shows the toolbar with its title and takes the info
        // menu; back closes it; on the root page the tab keeps home open.
        pager().setCurrentItem(3);
        // settings_theme sits in the Profile tab, page 3, which the line above selects.
        click(R.id.settings_theme);
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
        assertEquals(home.getString(R.string.setting_theme), text(R.id.toolbar_title));
        assertNotNull(((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_info));
        // The info item is clicked before back. The single back press that follows still only
        // closes the theme screen.
        shadowOf(home).clickMenuItem(R.id.action_info);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        // One back press closed the inner screen: the toolbar is gone and home is still open.
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void restoredTabsGetTheirSetup() throws Exception {
        startServer(0);
        signedInHome();
        pager().setCurrentItem(3);
        // recreate destroys the activity and builds it again from its saved state, so the pager's
        // fragments are restored rather than created anew.
        controller.recreate();
        home = controller.get();
        ShadowLooper.idleMainLooper();
        // The pages shown are the restored fragments, set up with the new activity.
        Fragment shown = home.getSupportFragmentManager().getFragments().get(3);
        // Index 3 of the fragment manager's list is taken as the Profile page. The bar's items
        // must hold that restored instance, not a fresh copy.
        assertTrue(tabs().getSpaceItems().stream().anyMatch(item -> item.getFragment() == shown));
        assertEquals(3, pager().getCurrentItem());
        // A filled nickname and a VIP row that opens a dialog show that the restored page got the
        // session and its click handlers.
        assertEquals("Ann", text(R.id.nickname));
        click(R.id.settings_vip);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void guidedToursOfCloudsAndConfig() throws Exception {
        startServer(0);
        signedInHome();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // A guide is added as a new child of the decor view. The count before it lets the test
        // find the overlay and then see it gone.
        int before = decor.getChildCount();
        click(0, R.id.info_button_wrapper);
        assertEquals(before + 1, decor.getChildCount());
        View layer = decor.getChildAt(before);
        // The overlay's texts include the label of the cloud guide's go button.
        assertTrue(StartOnHost.texts(layer, new ArrayList<>()).contains(home.getString(R.string.cloud_guide_title_go_button)));
        // A tap on the overlay moves the one-step tour on, which ends it.
        tap(layer);
        // Back to the earlier count: the tap removed the overlay.
        assertEquals(before, decor.getChildCount());

        // The second guide starts from tab 1 and shows the config title.
        pager().setCurrentItem(1);
        click(1, R.id.info_button_wrapper);
        assertEquals(before + 1, decor.getChildCount());
        assertTrue(StartOnHost.texts(decor.getChildAt(before), new ArrayList<>())
                .contains(home.getString(R.string.rules_setting_guide_title_config)));
    }

    @Test
    public void networkObserverKeepsTheFlags() throws Exception {
        startServer(0);
        signedInHome();
        // Three active networks are broadcast in turn: none, mobile, then wifi.
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // The private wifi flag is read through reflection.
        java.lang.reflect.Field wifi = HomeActivity.class.getDeclaredField("wifi");
        wifi.setAccessible(true);
        NetworkInfo[] changes = {null,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)};
        // Each pair is {isNetworkConnected, wifi}: none gives not connected, mobile gives
        // connected without wifi, wifi gives connected with wifi.
        boolean[][] flags = {{false, true}, {true, false}, {true, true}};
        for (int i = 0; i < changes.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(changes[i]);
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertEquals(flags[i][0], home.isNetworkConnected());
            // With no active network the wifi flag is not checked, so the second value of the
            // first pair is never used.
            if (changes[i] != null) {
                assertEquals(flags[i][1], wifi.getBoolean(home));
            }
        }
    }

    @Test
    public void extendVipOpensTheSessionsPricingPage() throws Exception {
        startServer(0);
        signedInHome();
        // The pricing URL comes from the session the server returned, and its prefix ties it to
        // the local server over https.
        String pricing = home.getUserSession().getExtendVipUrl();
        assertTrue(pricing.startsWith("https://127.0.0.1:"));
        // non_vip_notice in tab 0 and btn_extend_vip in Profile must both open that same URL in an
        // ACTION_VIEW intent.
        click(0, R.id.non_vip_notice);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(pricing, browser.getDataString());
        click(R.id.btn_extend_vip);
        assertEquals(pricing, nextStarted().getDataString());
    }

    @Test
    public void accountHeaderVipCountdownAndDialog() throws Exception {
        // VIP for three days from now: 3*24*3600*1000 is 259200000 ms. The countdown is therefore
        // filled and differs from the not-VIP text.
        startServer(java.lang.System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        signedInHome();
        assertEquals("Ann", text(R.id.nickname));
        assertEquals(NAME, text(R.id.account_name));
        assertEquals(home.getString(R.string.config_setting_extend_vip), text(R.id.btn_extend_vip));
        String countdown = text(R.id.settings_vip_until_text);
        assertFalse(countdown.isEmpty());
        assertNotEquals(home.getString(R.string.config_setting_not_vip), countdown);
        click(R.id.settings_vip);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.config_setting_vip_time_title), dialog.getTitleText());
        // Only the expiry label at the start of the content is checked, not the time that follows
        // it.
        assertTrue(dialog.getContentText().startsWith(home.getString(R.string.config_setting_vip_time_expire)));
    }

    @Test
    public void signOutClearsTheSessionAndRememberAccountKeepsTheName() throws Exception {
        startServer(0);
        signedInHome();
        // With vipUntil 0 the VIP row shows the not-VIP text.
        assertEquals(home.getString(R.string.config_setting_not_vip), text(R.id.settings_vip_until_text));
        click(R.id.settings_signout);
        confirmLatestDialog();
        // Sign-out removes the session key, and PrefUtil.getString gives null for a missing key.
        assertNull(AlriLorApplication.PREF_UTIL.getString("maikr_session"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The next start asks for sign-in; the switch was on (its default), so the name is kept.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A home built without a session sends the user straight to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The remembered name fills the email field of a fresh sign-in screen.
        assertEquals(NAME, ((TextView) login.findViewById(R.id.input_email)).getText().toString());

        // With the switch turned off, sign-out forgets the name.
        signedInHome();
        // This click turns the remember switch off, which the stored false confirms. The default
        // of true in the read would not mask a missing write.
        click(R.id.switch_remember_account);
        assertFalse(AlriLorApplication.PREF_UTIL.getBoolean("maikr_remember_account", true));
        click(R.id.settings_signout);
        confirmLatestDialog();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty email field shows the name was cleared at sign-out.
        assertEquals("", ((TextView) login.findViewById(R.id.input_email)).getText().toString());
    }

    @Test
    public void avatarIsPickedUploadedAndServedBack() throws Exception {
        startServer(0);
        signedInHome();
        // A new account has the server's default avatar, so the photo that starts the upload shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_photo).getVisibility());
        File picked = new File(home.getCacheDir(), "me.jpg");
        // Writes an 80x80 JPEG into the cache directory to be returned as the picked file.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        click(R.id.profile_photo);
        // The photo click starts a chooser for a result. Feeding back RESULT_OK with the file's
        // Uri completes the pick.
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) home.findViewById(R.id.profile_photo)).getDrawable());

        // The server stores the file, then the account's avatar (saved in accounts.json).
        File accounts = new File(standIn.server.dataDir(), "accounts.json");
        // The upload finishes off the main thread, so the test polls the server's accounts.json
        // until it names the avatar file "100000.jpg".
        await(() -> {
            try {
                return Files.readString(accounts.toPath()).contains("100000.jpg");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        // A new sign-in gives a session whose avatar URL serves exactly the bytes written above.
        UserSessionDto next = GsonHelper.gson.fromJson(signin(), UserSessionDto.class);
        try (InputStream in = new URL(next.getAvatar()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void bindTelegramUsername() throws Exception {
        startServer(0);
        signedInHome();
        // A new account has no Telegram name, so the row shows the not-bound text.
        assertEquals(home.getString(R.string.config_setting_bind_telegram_not_bound), text(R.id.settings_bind_telegram_text));
        click(R.id.settings_bind_telegram);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text_input)).setText("ann_tg");
        // Confirming sends "ann_tg" to the server. The row text changes only after the reply, so
        // await waits for it.
        input.findViewById(R.id.btn_confirm).performClick();
        await(() -> "ann_tg".equals(text(R.id.settings_bind_telegram_text)));
        assertEquals("ann_tg", home.getUserSession().getTelegram());
        // The name is checked three ways: the row, the in-memory session, and a fresh sign-in read
        // from the server.
        assertEquals("ann_tg", GsonHelper.gson.fromJson(signin(), UserSessionDto.class).getTelegram());
    }

    @Test
    public void changedThemeReachesObserversAndIsKeptAcrossRestart() throws Exception {
        startServer(0);
        signedInHome();
        pager().setCurrentItem(3);
        click(R.id.settings_theme);
        RecyclerView list = home.findViewById(R.id.fragment_main_recycler_view);
        // Measuring and laying out the list makes the RecyclerView create its rows as children, so
        // getChildAt can reach the fourth one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Rows start at theme index 1, so row 3 is CORAL.
        list.getChildAt(3).findViewById(R.id.item_theme_btn).performClick();
        // Runs the work the theme click posted before the Profile row is read.
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.theme_coral), text(R.id.settings_theme_text));
        // The row's text colour becomes the coral highlight, which shows the change reached that
        // view and not only the label.
        assertEquals(home.getColor(R.color.app_text_color_highlight_coral),
                ((TextView) home.findViewById(R.id.settings_theme_text)).getCurrentTextColor());

        // Tearing home down and signing in again shows the theme was stored, not only held by the
        // old activity.
        controller.pause().stop().destroy();
        signedInHome();
        assertEquals(home.getString(R.string.theme_coral), text(R.id.settings_theme_text));
    }

    @Test
    public void nightModeAndLanguageSwitches() throws Exception {
        startServer(0);
        signedInHome();
        // Night mode on switches the theme to NIGHT, and turning it off returns it to BLACK.
        click(R.id.switch_night_mode);
        // The one-second idle lets delayed work from the switch run before the text is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(home.getString(R.string.theme_night), text(R.id.settings_theme_text));
        click(R.id.switch_night_mode);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(home.getString(R.string.theme_black), text(R.id.settings_theme_text));

        // The expected title is read from home's resources before the language changes.
        String success = home.getString(R.string.SUCCESS);
        click(R.id.settings_language);
        MaterialSpinner spinner = ShadowDialog.getLatestDialog().findViewById(R.id.selector_spinner);
        // Item 0 of the spinner selects Chinese, as the saved "zh" below shows.
        spinner.getListView().performItemClick(null, 0, 0);
        assertEquals(success, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertEquals("zh", LocaleHelper.getLanguage(home));
        // A language change finishes home and starts a new HomeActivity, whose intent is used to
        // build the next one.
        assertTrue(home.isFinishing());
        Intent restart = nextStarted();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted home shows the Profile tab's labels in Chinese.
        home = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        // Drains work the new home posted while building its tabs.
        ShadowLooper.idleMainLooper();
        // The saved "zh" is applied to the new activity, so the Profile titles come out in
        // Chinese.
        assertEquals("账户", ((SettingsTitle) home.findViewById(R.id.account_settings)).getTextView().getText().toString());
        assertEquals("语言", ((SettingsButton) home.findViewById(R.id.settings_language)).getTextView().getText().toString());
    }

    @Test
    public void linksOpenTheBrowserAndScreens() throws Exception {
        startServer(0);
        signedInHome();
        int[] rows = {R.id.settings_official_website, R.id.settings_chrome, R.id.settings_twitter,
                R.id.settings_telegram, R.id.settings_googleplay};
        // The website URL comes from the session; the other four rows open fixed links.
        String[] urls = {home.getUserSession().getOfficialWebsiteUrl(), "https://vendor.example/i",
                "https://twitter.com/vendor_example", "https://t.me/telegram",
                "https://play.google.com/store/apps/details?id=com.alrilor.android"};
        // Each row must start one ACTION_VIEW intent with its URL, and nextStarted reads them in
        // click order.
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            Intent browser = nextStarted();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }
        click(R.id.settings_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(R.id.settings_show_invitation);
        Intent qr = nextStarted();
        assertEquals(ShowInvitationQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen gets the session as JSON under "maikr_session"; it is matched by sid.
        assertEquals(home.getUserSession().getSid(),
                GsonHelper.gson.fromJson(qr.getStringExtra("maikr_session"), UserSessionDto.class).getSid());
    }

    @Test
    public void analyticsShowsTraffic() throws Exception {
        startServer(0);
        signedInHome();
        // 2048 and 1024 bytes format as 2048/1024 = 2.00 KB and 1.00 KB.
        VPNServerDataTrafficEvent traffic = new VPNServerDataTrafficEvent();
        traffic.proxy_download = 2048;
        traffic.direct_upload = 1024;
        EventBus.getDefault().post(traffic);
        ShadowLooper.idleMainLooper();
        // After " | " each line shows a rate, which is "0 B/s" for this single event.
        assertEquals("2.00 KB | 0 B/s", text(R.id.proxy_download_text));
        assertEquals("1.00 KB | 0 B/s", text(R.id.direct_upload_text));
    }
}
