/*
 * Drives a signed-in home screen under Robolectric and checks each routing job in three places:
 * the stored preferences, the views on screen, and the events the engine writes to its log, which
 * engineGot reads back. Each test starts an account with StandIn and opens home through
 * signedInHome, most then tap go through connect, and they act with clicks, spinner choices and
 * touch events. Because the engine answers asynchronously, every check on it goes through await,
 * which polls for up to 40 s while idling the main looper. freshApp runs before each test, and
 * stop tears down the screens, the child processes and then StandIn, in that order.
 */
package com.alrilor.android.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.StandIn;
import com.alrilor.android.activity.home.CustomIpRuleSettingActivity;
import com.alrilor.android.activity.home.DomainRuleSettingActivity;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.fragment.home.CloudConfigFragment;
import com.alrilor.android.fragment.home.CloudFragment;
import com.alrilor.android.fragment.home.PerAppsFragment;
import com.alrilor.android.model.AppsProxy;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.DnsResolvType;
import com.alrilor.android.model.DomainNameDto;
import com.alrilor.android.model.RouterDefaultRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RouterStrategy;
import com.alrilor.android.model.RuleDto;
import com.alrilor.android.model.RuleType;
import com.alrilor.android.model.TargetType;
import com.alrilor.android.persistence.DomainNameDataSource;
import com.alrilor.android.persistence.RuleDataSource;
import com.alrilor.android.util.State;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The routing jobs of the Config tab, the custom rule screens and the manual server order, as a
 * signed-in user does them, connected through the engine stand-ins (stubs/engine).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingJobsTest {
    /**
     * The same name and password both create the account and sign in with it, so the two calls in
     * signedInHome must get equal values.
     */
    private static final String NAME = "ann@mail.example";
    private static final String PASS = "secret1";

    /**
     * Set by signedInHome; stays null when a test fails before signing in, which is why stop
     * checks it.
     */
    private StandIn standIn;
    /**
     * Controller of the home activity; stop pauses, stops and destroys it after the rule screen.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * Controller of the custom rule activity that openRuleScreen builds; tests call recreate on
     * it, and stop destroys it first.
     */
    private ActivityController<? extends Activity> screen;
    private HomeActivity home;

    /**
     * The event bus starts empty, as in a fresh app (activities other tests left open stay off it).
     */
    @org.junit.Before
    public void freshApp() {
        // With the static instance set to null, the next EventBus.getDefault() call builds a new
        // bus, so subscribers that activities from earlier tests in this JVM registered no longer
        // receive events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void stop() {
        // The rule screen goes first, so it is destroyed while the home activity that opened it
        // still exists.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
            // Runs the work that destroying the activities posts before any process is killed.
            ShadowLooper.idleMainLooper();
        }
        // Ends every child process of the test JVM, which includes any program the app started.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        // Waits until no child whose command line names a .so file is left, so none of them is
        // still running when StandIn stops.
        await(() -> ProcessHandle.current().descendants().noneMatch(p -> p.info().commandLine().orElse("").contains(".so")));
        if (standIn != null) {
            standIn.stop();
        }
    }

    /** Signs in through LoginHelper against the stand-in (a VIP account only when asked) and opens home. */
    private HomeActivity signedInHome(boolean vip) throws Exception {
        // A VIP account gets an expiry 86400000 ms (24 hours) after now; 0 makes a non-VIP
        // account. Each test gets a new temporary directory for StandIn.
        standIn = StandIn.startWithAccount(NAME, PASS, vip ? java.lang.System.currentTimeMillis() + 86400000L : 0,
                Files.createTempDirectory("standin").toFile());
        controller = StandIn.signedInHome(NAME, PASS);
        home = controller.get();
        return home;
    }

    /**
     * Checks the condition before the deadline, so a condition that already holds returns at once.
     * Otherwise it idles the main looper so posted callbacks run, sleeps 50 ms and tries again,
     * failing with "timed out" once 40000 ms have passed.
     */
    static void await(BooleanSupplier done) {
        long end = java.lang.System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", java.lang.System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void click(View view) {
        // performClick runs the listener synchronously; the looper is idled afterwards so any work
        // the listener posted is done before the caller asserts.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first fragment, in list order, that is an instance of the type (subclasses
     * match), and fails the test when there is none.
     */
    static <F extends Fragment> F fragment(Iterable<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private CloudFragment clouds() {
        // The fragments are looked up on every call rather than kept, so the caller always gets
        // the instances the fragment manager holds now.
        return fragment(home.getSupportFragmentManager().getFragments(), CloudFragment.class);
    }

    private CloudConfigFragment config() {
        return fragment(home.getSupportFragmentManager().getFragments(), CloudConfigFragment.class);
    }

    /** Taps go on the Clouds tab and waits for the servers the engine reports. */
    private void connect() {
        // The condition checks getServers for null before isEmpty, so polling does not throw while
        // no list has been set yet.
        click(clouds().getView().findViewById(R.id.go_button));
        await(() -> home.getState() == State.CONNECTED && clouds().getServers() != null && !clouds().getServers().isEmpty());
    }

    /** The last event of the type the engine received (its log, in its working directory). */
    private static String engineGot(String type) {
        // The log lives in the app's executable directory; a missing file is read as an empty
        // list, so the result is null rather than an error before the engine has written anything.
        File log = new File(AlriLorApplication.getCurrentApplication().getExecutableDirectory(), "libngrouter.log");
        String last = null;
        try {
            for (String line : log.exists() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList()) {
                // Only the last matching line counts, since a later event replaces the earlier
                // one.
                if (line.contains(" <- " + type + " ")) {
                    // The marker is " <- ", the type and a space, which is type.length() + 5
                    // characters. For type "ipc-add-rule" (12 characters) the text starts 17
                    // characters after the marker's index, so "x <- ipc-add-rule {...}" gives
                    // "{...}".
                    last = line.substring(line.indexOf(" <- " + type + " ") + type.length() + 5);
                }
            }
        } catch (java.io.IOException e) {
            // engineGot is called from await's BooleanSupplier lambdas, which cannot throw checked
            // exceptions, so the IOException is wrapped in an unchecked one.
            throw new java.io.UncheckedIOException(e);
        }
        return last;
    }

    private static void awaitEngineGot(String type, String text) {
        // Matches a fragment of the payload, such as one JSON key and value, and rereads the log
        // on each poll; the null check must come before contains.
        await(() -> engineGot(type) != null && engineGot(type).contains(text));
    }

    /** Picks a spinner row as the user does (the listeners act only on user interaction). */
    static void choose(Activity activity, int spinnerId, int position) {
        // onUserInteraction must come before setSelection, or the selection counts as made by
        // code; idling afterwards delivers the selection callback.
        activity.onUserInteraction();
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    static void layout(View view) {
        // Gives the view a fixed 1080 by 1920 pixel size and lays it out, so a list creates the
        // child rows that texts and row read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The texts a list shows in the views of the given id, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        // Lays out again on each call so rows added since the last call are present; only rows
        // that fit in the 1920 pixel height are counted.
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Does no layout itself, so it relies on an earlier texts or layout call; the match is on the
     * exact text, and a missing row fails the test.
     */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Sends a request through the engine's proxy (tun2socks' SOCKS server) to a local echo socket;
     * false while the proxy is not up.
     */
    private static boolean proxiedRequest() {
        // Port 0 lets the system pick a free port, the backlog is 1, and the socket listens only
        // on the loopback address.
        try (ServerSocket echo = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // The echo thread serves a single connection: it reads exactly 5 bytes and writes them
            // back. If the proxy refuses, closing the server socket at the end of the try makes
            // accept throw, and the ignored exception ends the thread.
            Thread server = new Thread(() -> {
                try (Socket s = echo.accept()) {
                    s.getOutputStream().write(s.getInputStream().readNBytes(5));
                } catch (java.io.IOException ignored) {
                }
            });
            server.start();
            try (Socket s = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 2080)))) {
                s.connect(new InetSocketAddress("127.0.0.1", echo.getLocalPort()));
                OutputStream out = s.getOutputStream();
                out.write("hello".getBytes());
                InputStream in = s.getInputStream();
                // "hello" is 5 bytes, the same count the echo thread reads and the client reads
                // back.
                assertEquals("hello", new String(in.readNBytes(5)));
            }
            // join waits until the echo thread has finished before the server socket is closed.
            server.join();
        } catch (java.net.ConnectException e) {
            return false; // the proxy is not listening yet
        } catch (Exception e) {
            // Any failure other than a refused connection fails the test instead of being retried.
            throw new AssertionError(e);
        }
        return true;
    }

    @Test
    public void configSpinnersKeepTheChoiceSendItAndNonVipGetsTheNoticeAndRevert() throws Exception {
        signedInHome(true);
        connect();
        // A preset mode shows its own default route; the next mode shows and sends the user's
        // (none stored: the default for the mode) again.
        choose(home, R.id.mode_spinner, RouterMode.BYPASS_CHINA.getIndex());
        // Choosing BYPASS_CHINA sends its own final route, Direct; choosing OPTIMIZED next sends
        // Proxy and sets the default spinner to Proxy.
        awaitEngineGot("ipc-change-routing-mode", "\"routing_final_route\": \"Direct\"");
        choose(home, R.id.mode_spinner, RouterMode.OPTIMIZED.getIndex());
        awaitEngineGot("ipc-change-routing-mode", "\"routing_final_route\": \"Proxy\"");
        assertEquals(RouterDefaultRule.Proxy.getIndex(), ((Spinner) home.findViewById(R.id.default_spinner)).getSelectedItemPosition());
        choose(home, R.id.mode_spinner, RouterMode.GLOBAL_VPN.getIndex());
        choose(home, R.id.strategy_spinner, RouterStrategy.LATENCY.getIndex());
        choose(home, R.id.default_spinner, RouterDefaultRule.Direct.getIndex());
        choose(home, R.id.proxied_apps_spinner, AppsProxy.PER_APP.getIndex());
        // Each choice is stored as a display string under its maikr_ key, separate from what is
        // sent to the engine.
        assertEquals("GlobalVPN", AlriLorApplication.PREF_UTIL.getString("maikr_mode"));
        assertEquals("Latency", AlriLorApplication.PREF_UTIL.getString("maikr_strategy"));
        assertEquals("Direct", AlriLorApplication.PREF_UTIL.getString("maikr_default_route"));
        assertEquals("Per App", AlriLorApplication.PREF_UTIL.getString("maikr_proxied_apps"));
        awaitEngineGot("ipc-change-routing-mode", "\"routing_mode\": \"Always\"");
        awaitEngineGot("ipc-change-routing-strategy", "\"routing_strategy\": \"Latency\"");
        awaitEngineGot("ipc-change-routing-final-route", "\"routing_final_route\": \"Direct\"");
        // With routing off the engine sends the traffic direct, and the Analytics tab counts it so.
        choose(home, R.id.mode_spinner, RouterMode.OFF.getIndex());
        awaitEngineGot("ipc-change-routing-mode", "\"routing_mode\": \"Off\"");
        TextView direct = home.findViewById(R.id.direct_upload_text);
        // The direct figure must start with a digit from 1 to 9, so "0" keeps the poll going. A
        // request is sent on each poll until traffic has been counted.
        await(() -> proxiedRequest() && direct.getText().toString().matches("[1-9].*"));

        // Once the account is no VIP any more (made so here by test code), a choice is refused.
        home.getUserSession().setLevel(0);
        choose(home, R.id.mode_spinner, RouterMode.OPTIMIZED.getIndex());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof SweetAlertDialog && notice.isShowing());
        // After the notice, the spinner is back at OFF and the stored mode is still "Off", so the
        // refused choice was neither shown nor kept.
        assertEquals(RouterMode.OFF.getIndex(), ((Spinner) home.findViewById(R.id.mode_spinner)).getSelectedItemPosition());
        assertEquals("Off", AlriLorApplication.PREF_UTIL.getString("maikr_mode"));
    }

    @Test
    public void ruleCheckBoxesKeepTheirBitFlagsAndSendThem() throws Exception {
        signedInHome(true);
        // A VIP starts in Optimized mode with every domain and IP flag set.
        assertEquals(7, HomeActivity.getDefaultDomainRule());
        // The domain rule starts at 7 (three bits set) and the IP rule at 3 (two bits set).
        assertEquals(3, HomeActivity.getDefaultIPRule());
        connect();
        click(home.findViewById(R.id.domain_rule_custom_button));
        // Custom is the domain bit worth 1: clicking it once takes 7 to 6, and the custom rules
        // row is hidden while that bit is clear.
        assertEquals(6, AlriLorApplication.PREF_UTIL.getInt("maikr_domain_rule", -1));
        assertEquals(View.GONE, home.findViewById(R.id.custom_domain_rules_btn).getVisibility());
        click(home.findViewById(R.id.domain_rule_bypass_gfw_button));
        click(home.findViewById(R.id.domain_rule_custom_button));
        // Clicking bypass GFW clears the bit worth 2 and clicking custom sets bit 1 again: 6 - 2 +
        // 1 = 5, so the custom row shows again.
        assertEquals(5, AlriLorApplication.PREF_UTIL.getInt("maikr_domain_rule", -1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.custom_domain_rules_btn).getVisibility());
        click(home.findViewById(R.id.ip_rule_bypass_china_button));
        // Bypass China is the IP bit worth 2 (3 to 1); the custom IP row stays visible because bit
        // 1 is still set, and clicking custom clears it (1 to 0) and hides the row.
        assertEquals(1, AlriLorApplication.PREF_UTIL.getInt("maikr_ip_rule", -1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.custom_ip_rules_btn).getVisibility());
        click(home.findViewById(R.id.ip_rule_custom_button));
        assertEquals(0, AlriLorApplication.PREF_UTIL.getInt("maikr_ip_rule", -1));
        assertEquals(View.GONE, home.findViewById(R.id.custom_ip_rules_btn).getVisibility());
        // The engine's last domain and IP events carry the final values, 5 and 0.
        awaitEngineGot("ipc-change-routing-domain-rule", "\"routing_domain_rule\": 5");
        awaitEngineGot("ipc-change-routing-ip-rule", "\"routing_ip_rule\": 0");
    }

    /**
     * Each app gets either the INTERNET or the CAMERA permission and a launcher entry; an entry is
     * added for the same MAIN/LAUNCHER intent on each call, so every installed app can be found by
     * a launcher query.
     */
    private static void install(ShadowPackageManager pm, String pkg, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = internet ? new String[]{"android.permission.INTERNET"} : new String[]{"android.permission.CAMERA"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        pm.addResolveInfoForIntent(new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER"), launcher);
    }

    @Test
    public void perAppProxyListsNetworkAppsKeepsTheChoiceAndTheNextConnectUsesIt() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(pm, "com.example.mail", "Mail", true);
        install(pm, "com.example.browser", "Browser", true);
        install(pm, "com.example.camera", "Camera", false);
        // Used before any app list is read, select-all clears the choice without failing.
        new PerAppsFragment().disableAll();
        assertEquals("", AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));

        signedInHome(true);
        choose(home, R.id.proxied_apps_spinner, AppsProxy.PER_APP.getIndex());
        assertEquals(HomeActivity.PER_PROXIED_APP, AlriLorApplication.PREF_UTIL.getString("maikr_proxied_apps"));
        CloudConfigFragment config = config();
        View perAppButton = config.getView().findViewById(R.id.per_app_btn);
        assertEquals(View.VISIBLE, perAppButton.getVisibility());
        click(perAppButton);
        PerAppsFragment perApps = fragment(config.getChildFragmentManager().getFragments(), PerAppsFragment.class);
        // The app list loads in the background; it is read only after the loading icon has gone.
        await(() -> perApps.getView().findViewById(R.id.apps_loading_icon).getVisibility() == View.GONE);
        RecyclerView list = perApps.getView().findViewById(R.id.proxied_apps);
        // The two apps that use the network, by index letter; the camera app is not listed.
        assertEquals(List.of("Browser", "Mail"), texts(list, R.id.app_name));

        View select = perApps.getView().findViewById(R.id.switch_button);
        TextView count = config.getView().findViewById(R.id.per_app_text);
        // The first click on select-all clears the choice ("" stored, count "0"); the second
        // selects every listed app, stored as package names joined by newlines in list order.
        click(select);
        assertEquals("", AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));
        assertEquals("0", count.getText().toString());
        click(select);
        assertEquals("com.example.browser\ncom.example.mail", AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));
        assertEquals("2", count.getText().toString());
        // The row's own switch removes only Browser, leaving "com.example.mail" and a count of 1.
        click(row(list, R.id.app_name, "Browser").findViewById(R.id.switch_button));
        assertEquals("com.example.mail", AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));
        assertEquals("1", count.getText().toString());

        connect();
        // The tun interface the service set up lets only the chosen app (and this one) in.
        String tun = Files.readAllLines(new File(home.getCacheDir(), "tun0").toPath()).get(0);
        assertTrue(tun, tun.contains("\"allowed\":[\"com.example.mail\",\"com.alrilor.android\"]"));
    }

    /** Opens a custom rule screen from the Config tab (its row), as the tab starts it. */
    private <A extends FragmentActivity> A openRuleScreen(int rowId, Class<A> screen) {
        click(config().getView().findViewById(rowId));
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume; keeping the controller in
        // screen lets stop destroy it and lets tests call recreate.
        ActivityController<A> opened = Robolectric.buildActivity(screen, started).setup();
        this.screen = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /** Adds a rule with the page's add button and its input dialog. */
    private static void addRule(View page, String text) {
        // The add button opens an input dialog, which getLatestDialog returns as the newest dialog
        // created.
        click(page.findViewById(R.id.add_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_input)).setText(text);
        click(dialog.findViewById(R.id.btn_confirm));
        // The dialog is dismissed after confirming, so it does not stay on screen, whatever the
        // confirm handler did.
        dialog.dismiss();
    }

    @Test
    public void customDomainRulesAreAddedRemovedAndCounted() throws Exception {
        signedInHome(true);
        connect();
        DomainRuleSettingActivity screen = openRuleScreen(R.id.custom_domain_rules_btn, DomainRuleSettingActivity.class);
        View proxy = screen.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = proxy.findViewById(R.id.domain_name);
        // Polls until the empty-list indicator shows, so rules are added only after the page has
        // loaded.
        await(() -> proxy.findViewById(R.id.no_domain_name_indicator).getVisibility() == View.VISIBLE);
        for (String domain : new String[]{"example.com", "Video.Example", "news.example"}) {
            addRule(proxy, domain);
        }
        await(() -> texts(list, R.id.item_domain_name).size() == 3);
        // A subdomain of a rule kept already is refused by the engine, with its reason.
        addRule(proxy, "mail.example.com");
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The refused subdomain is not listed, and the rest show in lower case in alphabetical
        // order: "Video.Example" is listed as "video.example", after "news.example".
        assertEquals(List.of("example.com", "news.example", "video.example"), texts(list, R.id.item_domain_name));

        // Swipe-delete one, then select the two others in the multi-select delete mode.
        click(row(list, R.id.item_domain_name, "news.example").findViewById(R.id.item_contact_delete));
        awaitEngineGot("ipc-remove-rule", "news.example");
        assertEquals(List.of("example.com", "video.example"), texts(list, R.id.item_domain_name));
        // A long click starts the multi-select mode and selects that row; a plain click then
        // selects a second one.
        row(list, R.id.item_domain_name, "example.com").performLongClick();
        ShadowLooper.idleMainLooper();
        // Laying out again creates the rows for the select mode before they are searched.
        layout(list);
        click(row(list, R.id.item_domain_name, "video.example"));
        assertEquals(View.VISIBLE, row(list, R.id.item_domain_name, "example.com").findViewById(R.id.item_select_box).getVisibility());
        // The delete action lives in a menu shown in its own window, so it is found through
        // inAnyWindow.
        inAnyWindow(R.id.menu_item_delete_crime).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), texts(list, R.id.item_domain_name));
        awaitEngineGot("ipc-remove-rule", "video.example");

        // Back on the Config tab, the count is that of the engine's rules (one added since).
        addRule(proxy, "kept.example");
        await(() -> texts(list, R.id.item_domain_name).size() == 1);
        // Turned, the screen is built again: its restored pages get the rules.
        this.screen.recreate();
        DomainRuleSettingActivity turned = (DomainRuleSettingActivity) this.screen.get();
        RecyclerView turnedList = turned.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.domain_name);
        await(() -> texts(turnedList, R.id.item_domain_name).equals(List.of("kept.example")));
        turned.onBackPressed();
        // Robolectric does not hand a finishing activity's result back by itself, so the test
        // delivers RESULT_OK to home to trigger the count refresh.
        shadowOf(home).receiveResult(shadowOf(home).peekNextStartedActivity(), Activity.RESULT_OK, new Intent());
        TextView count = config().getView().findViewById(R.id.custom_domain_rules_text);
        await(() -> count.getText().toString().equals("1"));
    }

    @Test
    public void customIpRulesAreCheckedAddedRemovedAndTitledAsIpRules() throws Exception {
        signedInHome(true);
        connect();
        CustomIpRuleSettingActivity screen = openRuleScreen(R.id.custom_ip_rules_btn, CustomIpRuleSettingActivity.class);
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // The second page of the screen holds the direct rules, which the direct button shows.
        View direct = pages.get(1).getView();
        click(screen.findViewById(R.id.direct_button));
        assertEquals(screen.getString(R.string.ip_rules_setting_direct_ip_rule_title),
                ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        await(() -> direct.findViewById(R.id.no_ip_rule_indicator).getVisibility() == View.VISIBLE);
        RecyclerView list = direct.findViewById(R.id.custom_ip_rules);
        addRule(direct, "10.0.0.0/8");
        addRule(direct, "192.168.1.7");
        await(() -> texts(list, R.id.item_domain_name).size() == 2);
        // A range inside one kept already is refused.
        addRule(direct, "10.1.0.0/16");
        // Waiting until the engine has logged the refused range makes the dialog check below
        // follow that request.
        await(() -> engineGot("ipc-add-rule") != null && engineGot("ipc-add-rule").contains("10.1.0.0/16"));
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(List.of("10.0.0.0/8", "192.168.1.7"), texts(list, R.id.item_domain_name));
        click(row(list, R.id.item_domain_name, "192.168.1.7").findViewById(R.id.item_contact_delete));
        awaitEngineGot("ipc-remove-rule", "192.168.1.7");
        assertEquals(List.of("10.0.0.0/8"), texts(list, R.id.item_domain_name));
        assertEquals(screen.getString(R.string.domain_rules_setting_direct_domain_rules) + " (0)",
                ((RadioButton) screen.findViewById(R.id.direct_button)).getText().toString());

        // Turned, the screen is built again: its restored pages get the rules.
        this.screen.recreate();
        RecyclerView turned = ((FragmentActivity) this.screen.get()).getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.custom_ip_rules);
        await(() -> texts(turned, R.id.item_domain_name).equals(List.of("10.0.0.0/8")));
    }

    /** The view of the id in the newest window showing one (popups have their own windows). */
    static View inAnyWindow(int id) throws Exception {
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("not shown");
    }

    /**
     * Depth first, in child order; a matching view is added and its children are not searched.
     */
    static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x = 10 and the given y, with the down time equal to the event
        // time and no meta keys; it is dispatched straight to the view and then recycled.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void manualServerOrderPutsTheChosenServerFirst() throws Exception {
        signedInHome(true);
        connect();
        List<String> ids = new ArrayList<>();
        for (CloudServerDto server : clouds().getServers()) {
            ids.add(server.getServerId());
        }
        // The strategy button's manual action turns on drag mode; dragging the first row below
        // the second sends that order.
        click(clouds().getView().findViewById(R.id.strategy_action_button));
        List<View> actions = new ArrayList<>();
        collect(home.findViewById(android.R.id.content), SubActionButton.class, actions);
        // Takes the third floating action button found in view order.
        click(actions.get(2));
        // Turning on the manual order first sends the servers in their listed order.
        awaitEngineGot("ipc-change-routing-strategy", "\"server_ids\": [\"" + ids.get(0) + "\", \"" + ids.get(1) + "\"");
        List<View> rows = new ArrayList<>();
        collect(clouds().getView().findViewById(R.id.server_list_wrapper), DragLinearLayout.class, rows);
        // The last DragLinearLayout found in the wrapper is taken as the server list.
        ViewGroup dragList = (ViewGroup) rows.get(rows.size() - 1);
        View handle = dragList.getChildAt(0).findViewById(R.id.icon_wrapper);
        // A height of zero would mean the rows were never laid out, and the drag below would not
        // move anything.
        float height = dragList.getChildAt(1).getHeight();
        assertTrue(height > 0);
        // Down on the first row's handle, then move and up one and a half row heights lower; with
        // rows 100 pixels high the finger ends at y = 150. The engine then gets the first two ids
        // swapped.
        touch(handle, MotionEvent.ACTION_DOWN, 0);
        touch(handle, MotionEvent.ACTION_MOVE, height * 1.5f);
        touch(handle, MotionEvent.ACTION_UP, height * 1.5f);
        ShadowLooper.idleMainLooper();
        awaitEngineGot("ipc-change-routing-strategy", "\"server_ids\": [\"" + ids.get(1) + "\", \"" + ids.get(0) + "\"");

        // The third id is kept before the popup, because choosing it reorders the list.
        String third = ids.get(2);
        // The popup: the chosen server goes first, the engine gets the order, and the proxied
        // traffic is counted on that server.
        click(clouds().getView().findViewById(R.id.manual_select_servers_button_wrapper));
        Spinner pick = (Spinner) inAnyWindow(R.id.manual_select_server_spinner);
        // The popup spinner is driven as in choose, with onUserInteraction before setSelection;
        // position 2 picks the third server.
        home.onUserInteraction();
        pick.setSelection(2);
        ShadowLooper.idleMainLooper();
        CloudServerDto chosen = clouds().getServers().get(0);
        assertEquals(third, chosen.getServerId());
        awaitEngineGot("ipc-change-routing-strategy", "\"server_ids\": [\"" + third + "\"");
        assertEquals("Manual", AlriLorApplication.PREF_UTIL.getString("maikr_strategy"));
        // (The engine may still be taking the new order when the first request goes out.)
        await(() -> proxiedRequest() && chosen.getSent() > 0);
    }

    /**
     * Builds a rule marked dirty for the user id the test stores with; a domain rule gets
     * FORCE_REMOTE_DNS and an IP rule gets DUMMY.
     */
    private static RuleDto dirty(String name, RuleType type, TargetType target, boolean domain) {
        RuleDto dto = new RuleDto();
        dto.setUser_id("100000");
        dto.setName(name);
        dto.setDomain_rule(domain);
        dto.setRule_type(type);
        dto.setTarget(target);
        dto.setDns_resolv(domain ? DnsResolvType.FORCE_REMOTE_DNS : DnsResolvType.DUMMY);
        dto.set_dirty(true);
        return dto;
    }

    @Test
    public void rulesChangedOfflineAreSentOnConnectAndStoredClean() throws Exception {
        signedInHome(true);
        RuleDataSource rules = RuleDataSource.getInstance();
        // Both rules and the domain name are saved dirty before connect, as if changed while
        // offline.
        rules.save(dirty("offline.example", RuleType.DOMAIN_SUFFIX, TargetType.DIRECT, true));
        rules.save(dirty("172.16.0.0/12", RuleType.IP_CIDR, TargetType.PROXY, false));
        DomainNameDto name = new DomainNameDto();
        name.setUser_id("100000");
        name.setName("names.example");
        name.setCategory(DomainNameDto.CATEGORY_REJECT);
        name.set_dirty(true);
        DomainNameDataSource.getInstance().save(name);
        connect();
        awaitEngineGot("ipc-sync-dirty-domains", "offline.example");
        awaitEngineGot("ipc-sync-dirty-ips", "172.16.0.0/12");
        awaitEngineGot("ipc-sync-domains", "names.example");
        // Polls until all three dirty lists for the user are empty.
        await(() -> rules.getAllDirtyDomainRules("100000").isEmpty() && rules.getAllDirtyIpRules("100000").isEmpty()
                && DomainNameDataSource.getInstance().getAllDirtyDomains("100000").isEmpty());
        // Exactly two user rules remain, so sending them did not add copies.
        assertEquals(2, rules.getAllUserRules("100000").size());
        // The router's domain names are stored, and the rule counts reach the Config tab.
        TextView domains = config().getView().findViewById(R.id.custom_domain_rules_text);
        TextView ips = config().getView().findViewById(R.id.custom_ip_rules_text);
        // Waits until the Config tab shows 2 domain rules and 1 IP rule.
        await(() -> domains.getText().toString().equals("2") && ips.getText().toString().equals("1"));
    }
}
