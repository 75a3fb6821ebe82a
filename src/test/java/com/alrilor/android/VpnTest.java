package com.alrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManagerGlobal;
import android.widget.Spinner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilor.android.activity.MaikrVPNRunnerActivity;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.activity.user.LoginActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.pin.PinView;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.util.State;
import com.alrilor.host.HostVpnService;
import com.irfaan008.irbottomnavigation.SpaceNavigationView;
import com.sun.net.httpserver.HttpServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Connect and disconnect through MaikrVPNService as a signed-in user does it from the Clouds tab,
 * against the stand-in server and the engine stand-ins (stubs/engine) running on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    /**
     * StandIn.startWithAccount builds the nickname from the part before '@': "vic" gives "V" +
     * "ic" = "Vic".
     */
    private static final String NAME = "vic@mail.example";
    private static final String PASS = "secret1";

    /**
     * Set by signedInHome; stop checks each for null so a test that failed before sign-in still
     * tears down what it started.
     */
    private StandIn standIn;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * Runs before each test.
     */
    @Before
    public void noEnginesLeft() {
        // Engines an earlier test left: they would share the app's fixed socket paths.
        killEngines();
    }

    @After
    public void stop() {
        // Non-null only once StandIn.signedInHome has returned, so the broadcast and lifecycle
        // calls have an activity to use.
        if (controller != null) {
            // The service stops the VPN on shutdown, as on a device (whoever still binds it).
            home.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
            // Lets the shutdown receivers run before the activity is paused and destroyed.
            ShadowLooper.idleMainLooper();
            controller.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
        }
        // Runs after the activity is gone, so nothing relaunches an engine.
        killEngines();
        // The unanswered-engine test stops the server itself and nulls the field, so it is not
        // stopped twice.
        if (standIn != null) {
            standIn.stop();
        }
    }

    private static void killEngines() {
        // Asks every descendant process of the test JVM to end, not only the engines.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        // A process whose command line cannot be read counts as "" and does not hold up the wait;
        // await bounds it at 40 s.
        await(() -> ProcessHandle.current().descendants().noneMatch(p -> p.info().commandLine().orElse("").contains(".so")));
    }

    /** Starts the stand-in server with one account, signs in through LoginHelper, opens home. */
    private void signedInHome(File data) throws Exception {
        // vipUntil of 0 gives an account with level 0 and no VIP time.
        standIn = StandIn.startWithAccount(NAME, PASS, 0, data);
        controller = StandIn.signedInHome(NAME, PASS);
        home = controller.get();
    }

    /**
     * A new temp folder per test, so no accounts, servers or mail log carry over.
     */
    private void signedInHome() throws Exception {
        signedInHome(Files.createTempDirectory("standin").toFile());
    }

    private View clouds() {
        // The Clouds tab is the fragment of the first bottom navigation item; its view exists only
        // once the fragment is laid out.
        return ((SpaceNavigationView) home.findViewById(R.id.space)).getSpaceItems().get(0).getFragment().getView();
    }

    private void click(View view) {
        // Idling runs what the click posted before the caller looks at the screen.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Names of the server rows shown on the Clouds tab. */
    private List<String> rows() {
        return rowTexts(R.id.server_name);
    }

    /** The texts of the views with the id in the server rows of the Clouds tab. */
    private List<String> rowTexts(int id) {
        List<String> texts = new ArrayList<>();
        // The search stays inside the server list, so views with the same id elsewhere on the tab
        // are not counted.
        ViewGroup list = clouds().findViewById(R.id.server_list_wrapper);
        collect(list, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Children of a match are not searched, and a match that is not a TextView fails with a
        // ClassCastException.
        if (view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** This app's engine processes (command line naming the executable, working in its folder). */
    private List<ProcessHandle> engines(String executable) {
        // The app's engines work in its no-backup files folder, which tells them apart from
        // same-named processes elsewhere.
        Path folder = home.getNoBackupFilesDir().toPath();
        return ProcessHandle.current().descendants()
                .filter(p -> p.info().commandLine().orElse("").contains(executable))
                .filter(p -> {
                    // /proc/<pid>/cwd is the Linux link to a process's working folder; a process
                    // that ended after listing, or one that cannot be read, throws and is left
                    // out.
                    try {
                        return Files.isSameFile(Paths.get("/proc/" + p.pid() + "/cwd"), folder);
                    } catch (java.io.IOException e) {
                        return false;
                    }
                })
                .collect(Collectors.toList());
    }

    /** Bounded wait with the main looper running and its clock moving with real time. */
    private static void await(BooleanSupplier done) {
        // 40 s is enough to cover the 24 s connect watchdog in cannotConnect.
        long end = java.lang.System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            // Ends the test with an AssertionError reading "timed out" once the bound passes.
            assertTrue("timed out", java.lang.System.currentTimeMillis() < end);
            // Each pass moves the looper clock 50 ms and sleeps 50 ms, so posted delays keep pace
            // with real time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps go on the Clouds tab and waits for the server list. */
    private void connect() {
        click(clouds().findViewById(R.id.go_button));
        // CONNECTED alone does not mean the list has arrived, so rows are awaited too.
        await(() -> home.getState() == State.CONNECTED && !rows().isEmpty());
    }

    /** How many lines of an engine's log (in its working directory) hold the text. */
    private long logged(String executable, String text) {
        // The log is named after the executable: libngrouter.so gives libngrouter.log.
        File log = new File(home.getNoBackupFilesDir(), executable.replace(".so", ".log"));
        try {
            // A missing log counts as 0, so callers can await its creation.
            return log.exists() ? Files.readAllLines(log.toPath()).stream().filter(l -> l.contains(text)).count() : 0;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A server the user added by hand earlier (as from an ss:// link), kept in the database. */
    private static MkProtoServerDto manualServer() {
        MkProtoServerDto server = MkProtoServerDto.parse("ss://" + android.util.Base64.encodeToString(
                "aes-256-cfb:secret@127.0.0.1:8388".getBytes(), android.util.Base64.NO_WRAP) + "#mine");
        // Must run before signedInHome, as the tests call it, so this server is the only stored
        // one and get(0) below is it.
        CloudServerDataSource.getInstance().save(server);
        // Returns the stored copy, whose view tag is what row() looks up.
        return (MkProtoServerDto) CloudServerDataSource.getInstance().getAll().get(0);
    }

    private View row(CloudServerDto server) {
        // Each row is tagged with its server's view tag; the lookup gives null while the row is
        // not shown.
        return clouds().findViewById(R.id.server_list_wrapper).findViewWithTag(server.getViewTag());
    }

    private static View lastWindow() {
        // The newest window is the last in the list, here the popup the reload tap just opened.
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void connectWithTheGoButton() throws Exception {
        signedInHome();
        click(clouds().findViewById(R.id.go_button));
        // CONNECTING is awaited first, so the test sees the state pass through it on the way.
        await(() -> home.getState() == State.CONNECTING);
        await(() -> home.getState() == State.CONNECTED && !rows().isEmpty());
        // Exactly one of each engine: neither is launched twice.
        assertEquals(1, engines("libtun2socks.so").size());
        assertEquals(1, engines("libngrouter.so").size());
        // tun2socks was handed the interface that establish made.
        assertEquals(1, logged("libtun2socks.so", "tun attached: " + new File(home.getCacheDir(), "tun0")));
        assertEquals(1, logged("libtun2socks.so", "\"mtu\": 1492"));
        // The feed's servers by priority; four rows show until "more" is tapped; a pin each.
        assertEquals(List.of("JP-1", "SG-1", "HK-1", "US-1"), rows());
        assertEquals(6, ((PinView) clouds().findViewById(R.id.world_map)).getPin().size());
        TextView time = clouds().findViewById(R.id.server_list_head_text);
        // The head shows time connected as HH:MM:SS, here between 1 and 9 seconds.
        await(() -> time.getText().toString().matches("00:00:0[1-9]"));
        // The engine's reports carry what it measures of each server (its probes answer).
        await(() -> rowTexts(R.id.ping_caption).stream().allMatch(t -> t.matches("[1-9][0-9]*\\([1-9][0-9]*\\)")));
        // Checked first because allMatch is true on an empty list.
        assertFalse(rowTexts(R.id.stability_caption).isEmpty());
        assertTrue(rowTexts(R.id.stability_caption).stream().allMatch("100%"::equals));
    }

    @Test
    public void disconnectAndReconnectWithTheSwitch() throws Exception {
        signedInHome();
        connect();
        // A tun2socks that ends is launched again and handed the interface again; the one
        // dispatcher keeps running.
        engines("libtun2socks.so").get(0).destroy();
        // The first launch and the relaunch each log one attach, so 2 means it was handed the
        // interface again.
        await(() -> logged("libtun2socks.so", "tun attached") == 2);
        // Gives any extra launch a second to show before the process counts.
        Thread.sleep(1000);
        assertEquals(1, engines("libtun2socks.so").size());
        assertEquals(1, engines("libngrouter.so").size());

        // After go, the switch shows the connection: one tap stops it, the next connects.
        SwitchButton toggle = clouds().findViewById(R.id.switch_connect_button);
        click(toggle);
        // ".so" matches both engines, so this waits until neither is left.
        await(() -> home.getState() == State.STOPPED && engines(".so").isEmpty());
        assertEquals(List.of(), rows());
        // The map holds no pin list once stopped, against six while connected.
        assertEquals(null, ((PinView) clouds().findViewById(R.id.world_map)).getPin());

        click(toggle);
        await(() -> home.getState() == State.CONNECTED && !rows().isEmpty());
        // One tun2socks and one dispatcher again.
        assertEquals(2, engines(".so").size());
    }

    @Test
    public void reloadServersByIspAndDestination() throws Exception {
        signedInHome();
        connect();
        click(clouds().findViewById(R.id.reload_servers_button_icon_wrapper));
        // The popup is its own window, outside home's view tree, so it is taken from the window
        // list.
        View popup = lastWindow();
        click(popup.findViewById(R.id.isp_china_mobile_button));
        // Destinations from the engine's start, after ALL: DE, HK, ...
        ((Spinner) popup.findViewById(R.id.destination_spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        click(popup.findViewById(R.id.btn_confirm));
        await(() -> rows().equals(List.of("HK-1")));
        // The China Mobile button is stored as "CM".
        assertEquals("CM", AlriLorApplication.PREF_UTIL.getString("maikr_isp_optimization"));
        assertEquals("HK", AlriLorApplication.PREF_UTIL.getString("maikr_destination_optimization"));
    }

    @Test
    public void serverRowSwitchAddsAndRemovesItsOut() throws Exception {
        MkProtoServerDto mine = manualServer();
        signedInHome();
        connect();
        // The hand-added server lies past the four rows shown at first, so "more" must be tapped.
        click(clouds().findViewById(R.id.more_servers_button));
        await(() -> row(mine) != null);
        SwitchButton toggle = row(mine).findViewById(R.id.connect_switch_button);
        TextView caption = row(mine).findViewById(R.id.connect_switch_button_caption);
        click(toggle);
        await(() -> caption.getText().toString().equals(home.getString(R.string.connected)));
        assertEquals(1, logged("libngrouter.so", "<- ipc-add-out-proto"));
        click(toggle);
        await(() -> caption.getText().toString().equals(home.getString(R.string.disconnected)));
        assertEquals(1, logged("libngrouter.so", "-> ipc-remove-out-proto-result"));
        // The cluster's own rows have no switch.
        assertEquals(View.GONE, clouds().findViewById(R.id.server_list_wrapper).findViewWithTag("5f1a00000000000000000001")
                .findViewById(R.id.connect_switch_button_wrappper).getVisibility());
    }

    @Test
    public void removeAManualServerWhileConnected() throws Exception {
        MkProtoServerDto mine = manualServer();
        signedInHome();
        connect();
        click(clouds().findViewById(R.id.more_servers_button));
        await(() -> row(mine) != null);
        // With the engine's rows around it the row first collapses its neighbours, then goes.
        click(row(mine).findViewById(R.id.server_remove_button));
        // Confirms in the dialog that the remove button opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        await(() -> row(mine) == null);
        // The server is gone from the database as well as from the list.
        assertEquals(0, CloudServerDataSource.getInstance().getAll().size());
        // Once "more" was tapped, all six feed rows stay shown.
        assertEquals(6, rows().size());
    }

    @Test
    public void trafficFiguresFollowTheEngine() throws Exception {
        signedInHome();
        connect();
        // 1 << 20 = 1048576 bytes, which the app shows as "1.00 MB".
        byte[] page = new byte[1 << 20];
        // Port 0 lets the system pick a free port.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        web.start();
        try {
            // The request goes through the SOCKS proxy on local port 2080, and the test expects
            // its bytes in the figures below.
            URLConnection connection = new URL("http://127.0.0.1:" + web.getAddress().getPort() + "/")
                    .openConnection(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 2080)));
            try (InputStream in = connection.getInputStream()) {
                assertEquals(page.length, in.readAllBytes().length);
            }
        } finally {
            // stop(0) stops at once, without waiting for open exchanges.
            web.stop(0);
        }
        TextView download = clouds().findViewById(R.id.downlaod_txt);
        await(() -> download.getText().toString().equals("1.00 MB"));
        // The engine repeats its running totals every second: two more reports add nothing.
        long later = java.lang.System.currentTimeMillis() + 2500;
        // Running 2.5 s of real time with the looper going lets at least two more reports in.
        await(() -> java.lang.System.currentTimeMillis() > later);
        assertEquals("1.00 MB", download.getText().toString());
        // Only the request went up, so the upload figure stays under a kilobyte and is shown in B.
        assertTrue(((TextView) clouds().findViewById(R.id.upload_txt)).getText().toString().endsWith(" B"));
        assertTrue(((TextView) home.findViewById(R.id.proxy_download_text)).getText().toString().startsWith("1.00 MB"));
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        await(() -> {
            // The connection's notification is looked up by id 1.
            Notification shown = shadowOf(notifications).getNotification(1);
            return shown != null && String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("(total 1.00 MB)");
        });
    }

    @Test
    public void wifiChangesReachTheEngine() throws Exception {
        signedInHome();
        connect();
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // Switches to a mobile network and broadcasts the change as the system would.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Awaited because the message reaches the engine after the broadcast has been handled.
        await(() -> logged("libngrouter.so", "<- ipc-wifi-status-change {\"wifi\": false}") > 0);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        await(() -> logged("libngrouter.so", "<- ipc-wifi-status-change {\"wifi\": true}") > 0);
    }

    @Test
    public void consentAskedByTheServiceThroughTheRunner() throws Exception {
        signedInHome();
        // Just signed in (as LoginActivity leaves it): go starts the service at once. The
        // consent is withdrawn between the screen's check and the service's.
        AlriLorApplication.PREF_UTIL.putBoolean("maikr_just_login", true);
        View go = clouds().findViewById(R.id.go_button);
        // No idle here: the consent must be withdrawn before the work this click posts runs.
        go.performClick();
        HostVpnService.setConsent(false);
        try {
            ShadowLooper.idleMainLooper();
            // The runner is started from outside the activity, so it is looked up on the
            // application's shadow.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MaikrVPNRunnerActivity.class.getName(), next.getComponent().getClassName());
            MaikrVPNRunnerActivity runner = Robolectric.buildActivity(MaikrVPNRunnerActivity.class, next).setup().get();
            // A second of looper time lets the runner ask for consent.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowActivity.IntentForResult consent = shadowOf(runner).getNextStartedActivityForResult();
            // The consent screen is the platform's VPN dialogs package.
            assertEquals("com.android.vpndialogs", consent.intent.getComponent().getPackageName());
            // Declined: stopped, and go asks again (now through the screen's own check).
            shadowOf(runner).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
            assertTrue(runner.isFinishing());
            ShadowLooper.idleMainLooper();
            assertEquals(State.STOPPED, home.getState());
            assertEquals(View.VISIBLE, go.getVisibility());
            click(go);
            // This time the request comes from home itself, the screen's own check.
            consent = shadowOf(home).getNextStartedActivityForResult();
            assertEquals("com.android.vpndialogs", consent.intent.getComponent().getPackageName());
            // Granted before the OK result is delivered, so the service's check passes too.
            HostVpnService.setConsent(true);
            shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null);
        } finally {
            // Restores consent even when an assertion fails, so later tests are not affected.
            HostVpnService.setConsent(true);
        }
        await(() -> home.getState() == State.CONNECTED && !rows().isEmpty());
    }

    @Test
    public void engineWithoutAnswerEndsInCannotConnect() throws Exception {
        signedInHome();
        // As in the consent test, go starts the service at once.
        AlriLorApplication.PREF_UTIL.putBoolean("maikr_just_login", true);
        // The server goes away: the dispatcher cannot get the server list.
        standIn.stop();
        // Nulled so stop() does not stop the server a second time.
        standIn = null;
        click(clouds().findViewById(R.id.go_button));
        // The state reaches CONNECTED without a server list; the failure shows up later.
        await(() -> home.getState() == State.CONNECTED);
        await(() -> logged("libngrouter.so", "server list not reached") > 0);
        SweetAlertDialog dialog = cannotConnect();
        click(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        // Confirming drops the stored session and sends the user to sign-in.
        assertNull(AlriLorApplication.PREF_UTIL.getString("maikr_session"));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        await(() -> engines(".so").isEmpty());
    }

    @Test
    public void emptyServerListEndsInCannotConnect() throws Exception {
        File data = Files.createTempDirectory("standin").toFile();
        Files.writeString(new File(data, "servers.json").toPath(), "[]");
        signedInHome(data);
        click(clouds().findViewById(R.id.go_button));
        // Exactly one start message, so the dispatcher did start.
        await(() -> logged("libngrouter.so", "-> ipc-michael-start") == 1);
        ShadowLooper.idleMainLooper();
        // Still CONNECTED, with no rows to show.
        assertEquals(State.CONNECTED, home.getState());
        assertEquals(List.of(), rows());
        await(() -> clouds().findViewById(R.id.servers_loading_icon).getVisibility() == View.GONE);
        cannotConnect();
    }

    /** Waits out the 24 s connect watchdog; returns its dialog. */
    private static SweetAlertDialog cannotConnect() {
        // Read from the app's resources so the match follows the string as it is.
        String title = RuntimeEnvironment.getApplication().getString(R.string.cloud_cannot_connect_title);
        // The latest dialog is polled on each pass; await's 40 s bound covers the 24 s watchdog.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }
}
