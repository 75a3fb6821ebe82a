/*
 * Robolectric tests for the ping and speed test screens, run against a StandIn server and the
 * engine it launches. Most tests sign in, connect from home's Clouds tab, open a screen, tap rows
 * and poll until figures appear. The shared fields hold the StandIn and the home controller so
 * that stop() can tear down the activity, the engine child processes and the server, in that
 * order, for whichever of them a test created. Helpers search view trees, poll with a 40-second
 * deadline while draining the main looper, and wrap events as websocket packets. Outbox replaces
 * the bound service to record the JSON a screen sends, so speedFromBytesAndInterval can feed
 * events by hand and check the arithmetic.
 */
package com.alrilor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.StandIn;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.adapter.PingTestProviderAdapter;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCSpeedTestProgressEvent;
import com.alrilor.android.packet.event.IPCSpeedTestResultEvent;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.util.State;
import com.alrilor.android.util.StringUtility;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dranenor.speedtest.widgets.GaugeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.irfaan008.irbottomnavigation.SpaceNavigationView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The ping and speed test screens (PingTestActivity, PingTestWrapperActivity,
 * SpeedTestWrapperActivity) and the rules their figures rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PingSpeedTest {
    /**
     * The account StandIn creates and the credentials signedInHome uses; the two must match for
     * sign-in to succeed.
     */
    private static final String NAME = "pia@mail.example";
    private static final String PASS = "secret1";

    /**
     * Null unless a test assigns it; stop() checks it and the controller for null before tearing
     * them down.
     */
    private StandIn standIn;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** The event bus starts empty, as in a fresh app. */
    @Before
    public void freshApp() {
        // EventBus.getDefault() lazily creates its default instance when that field is null.
        // Clearing it means subscribers registered by a previous test's activities cannot receive
        // this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void stop() {
        if (controller != null) {
            // The activity goes through pause, stop and destroy before the engine processes are
            // killed. Idling afterwards runs work that those lifecycle calls posted.
            controller.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
        }
        // The service's GuardedProcess may launch an engine again once: end them until none is left.
        await(() -> {
            ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
            // Every descendant is destroyed on each poll, but only those whose command line
            // contains ".so" keep the wait going. A process with no readable command line counts
            // as "" and never blocks it.
            return ProcessHandle.current().descendants().noneMatch(p -> p.info().commandLine().orElse("").contains(".so"));
        });
        if (standIn != null) {
            standIn.stop();
        }
    }

    /**
     * Signs in (VIP only when asked: the stand-in server never grants it), opens home and
     * connects with the go button, so the engine stand-in runs the tests.
     */
    private void connected(boolean vip) throws Exception {
        // For VIP the expiry is now plus 86400000 ms, that is 24 hours ahead; otherwise it is 0.
        // Each call gets a new temporary directory.
        standIn = StandIn.startWithAccount(NAME, PASS, vip ? java.lang.System.currentTimeMillis() + 86400000L : 0,
                Files.createTempDirectory("standin").toFile());
        controller = StandIn.signedInHome(NAME, PASS);
        home = controller.get();
        // The go button is reached through the Clouds tab's view and clicked with the looper
        // drained.
        click(clouds().findViewById(R.id.go_button));
        // Connected alone is not enough. The Clouds list must also contain at least one
        // server_name view before tests start tapping rows.
        await(() -> home.getState() == State.CONNECTED && !rows(R.id.server_name, t -> true).isEmpty());
    }

    private View clouds() {
        // The first item of the SpaceNavigationView is taken as the Clouds tab. Its fragment's
        // root view is where buttons and server rows are looked up.
        return ((SpaceNavigationView) home.findViewById(R.id.space)).getSpaceItems().get(0).getFragment().getView();
    }

    /** The server rows of the Clouds tab that match. */
    private List<View> rows(int id, Predicate<View> test) {
        List<View> rows = new ArrayList<>();
        collect(clouds().findViewById(R.id.server_list_wrapper), id, test, rows);
        return rows;
    }

    /**
     * Depth-first search. A view whose id matches and passes the test is collected without
     * searching its children. A view whose id matches but fails the test is still searched, so
     * matches nested inside it are found.
     */
    private static void collect(View view, int id, Predicate<View> test, List<View> found) {
        if (view.getId() == id && test.test(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, test, found);
            }
        }
    }

    /**
     * Idling after the click runs the work the click posted to the main thread before the next
     * assertion reads the screen.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Stands in for the bound service: keeps what the screen sends. */
    private static class Outbox extends IMaikrVPNService.Stub {
        final List<String> sent = new ArrayList<>();

        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public void registerCallback(IMaikrVPNServiceCallback cb) {
        }

        @Override
        public void unregisterCallback(IMaikrVPNServiceCallback cb) {
        }

        @Override
        public void message(String json) {
            sent.add(json);
        }

        /**
         * Parses the index-th recorded message and returns its "event" object. It throws if fewer
         * messages have been sent.
         */
        JsonObject event(int index) {
            return JsonParser.parseString(sent.get(index)).getAsJsonObject().getAsJsonObject("event");
        }
    }

    /**
     * The condition is checked before each idle, so it can already hold on the first pass. Between
     * checks, 20 ms sleeps let background threads progress. Once 40 seconds have passed, the
     * assertion fails with "timed out", and an interrupt is rethrown as an AssertionError.
     */
    private static void await(BooleanSupplier done) {
        long end = java.lang.System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", java.lang.System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Wraps the event in an MT_EVENT packet carrying the event's own type and serializes it. This
     * gives the JSON string that the callback's info method takes.
     */
    private static String packet(AlrilorEvent event) {
        return new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, event.type(), event)
                .getJsonString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds "name STATE; " for each host, used as the assertion message so that a failure shows
     * every host's state.
     */
    private static String states(PingTestProviderAdapter hosts) {
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < hosts.getItemCount(); i++) {
            states.append(hosts.getItem(i).getName()).append(' ').append(hosts.getItem(i).getState()).append("; ");
        }
        return states.toString();
    }

    /**
     * True for an adapter with no items, since no host fails the test.
     */
    private static boolean all(PingTestProviderAdapter hosts, Predicate<PingHostDto> test) {
        for (int i = 0; i < hosts.getItemCount(); i++) {
            if (!test.test(hosts.getItem(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The regex "[1-9][0-9]*" only accepts a positive integer without a leading zero. A ping shown
     * as 0, or error text, keeps the wait going.
     */
    @Test
    public void pingTestScreen() throws Exception {
        connected(false);
        PingTestActivity screen = Robolectric.buildActivity(PingTestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.ping_test_list);
        await(() -> list.getChildCount() > 0 && screen.bgService() != null);
        PingTestProviderAdapter hosts = (PingTestProviderAdapter) list.getAdapter();
        assertEquals(8, hosts.getItemCount());
        assertEquals("Example Cloud Tokyo", text(list.getChildAt(0), R.id.ping_host_title));

        click(list.getChildAt(0).findViewById(R.id.btn_start_test));
        await(() -> text(list.getChildAt(0), R.id.ping_value).matches("[1-9][0-9]*"));

        // Auto mode: every host in turn (most rows are below the screen), then the switch goes off.
        SwitchButton auto = screen.findViewById(R.id.connect_switch_button);
        click(auto);
        // Both conditions are needed: the auto run must have stopped, and every host must be
        // FINISHED. The following line then requires a positive ping and error code 0 for each
        // host.
        await(() -> !screen.isAutoTestRunning() && all(hosts, h -> h.getState() == PingHostDto.TestState.FINISHED));
        assertTrue(all(hosts, h -> h.getPing() > 0 && h.getErrorCode() == 0));
    }

    @Test
    public void autoRunStopsWhenAskedAndAnUnansweredTestEndsInError() throws Exception {
        connected(false);
        // Port 0 makes the system pick a free port, bound to loopback only, with a backlog of 50.
        // accept is never called, so connections complete into the backlog but no byte is ever
        // read or written. Try-with-resources closes the socket when the test ends.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The hosts point at a port that takes connections and never answers.
            AlriLorApplication.PREF_UTIL.putString("maikr_ping_test_host", "127.0.0.1:" + silent.getLocalPort());
            PingTestActivity screen = Robolectric.buildActivity(PingTestActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.ping_test_list);
            await(() -> list.getChildCount() > 0 && screen.bgService() != null);
            PingTestProviderAdapter hosts = (PingTestProviderAdapter) list.getAdapter();
            SwitchButton auto = screen.findViewById(R.id.connect_switch_button);
            click(auto);
            // The run starts with the first host by provider, Frankfurt; the others wait their turn.
            PingHostDto first = hosts.getItem(2);
            await(() -> first.getState() == PingHostDto.TestState.RUNNING);
            // The second click turns auto mode off while the first host is still running. No other
            // host may leave WAITING.
            click(auto);
            assertTrue(states(hosts), all(hosts, h -> h == first || h.getState() == PingHostDto.TestState.WAITING));

            await(() -> first.getState() == PingHostDto.TestState.ERROR);
            // Only laid-out rows exist as views. Scrolling to position 2 and idling ensures
            // findViewByPosition returns that row instead of null.
            list.scrollToPosition(2);
            ShadowLooper.idleMainLooper();
            View row = list.getLayoutManager().findViewByPosition(2);
            assertEquals(screen.getString(R.string.button_error), text(row, R.id.btn_start_test));
            // The half-second pause and idle give a stopped auto run the chance to start the next
            // host. The states must still show every other host waiting.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertTrue(states(hosts), all(hosts, h -> h == first || h.getState() == PingHostDto.TestState.WAITING));
        }
    }

    /**
     * The pager's child 0 is used for the location tab and child 1 for the provider tab. Since the
     * provider tab is clicked last, the current item must end at 1. recreate() then runs the
     * activity through save and restore.
     */
    @Test
    public void pingTestWithTwoTabs() throws Exception {
        connected(false);
        ActivityController<PingTestWrapperActivity> opened = Robolectric.buildActivity(PingTestWrapperActivity.class).setup();
        PingTestWrapperActivity screen = opened.get();
        View pager = screen.findViewById(R.id.viewpager);
        await(() -> screen.bgService() != null && ((RecyclerView) pager.findViewById(R.id.ping_test_list)).getChildCount() > 0);
        for (int tab : new int[] {R.id.location_button, R.id.provider_button}) {
            click(screen.findViewById(tab));
            RecyclerView list = (RecyclerView) ((ViewGroup) pager).getChildAt(tab == R.id.location_button ? 0 : 1)
                    .findViewById(R.id.ping_test_list);
            View row = list.getChildAt(0);
            click(row.findViewById(R.id.btn_start_test));
            await(() -> text(list.getChildAt(0), R.id.ping_value).matches("[1-9][0-9]*"));
        }
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) pager).getCurrentItem());

        // Turned, the screen is built again from its saved state and still lists the hosts.
        opened.recreate();
        View turned = opened.get().findViewById(R.id.viewpager);
        await(() -> ((RecyclerView) turned.findViewById(R.id.ping_test_list)).getChildCount() > 0);
    }

    /**
     * A server named Home is saved before connecting, so it appears among the rows once
     * more_servers_button is clicked. Its speed test button starts the screen on home, and that
     * intent is used to build SpeedTestWrapperActivity.
     */
    @Test
    public void speedTestFromAServerRow() throws Exception {
        // The screen loads its server from the database: a server added by hand is kept there.
        CloudServerDataSource.getInstance().save(MkProtoServerDto.parse("ss://" + Base64.encodeToString(
                "aes-256-cfb:pass@127.0.0.1:9666?name=Home".getBytes(), Base64.NO_WRAP)));
        connected(false);
        click(clouds().findViewById(R.id.more_servers_button));
        View row = rows(R.id.maikr_server_row, r -> text(r, R.id.server_name).equals("Home")).get(0);
        click(row.findViewById(R.id.server_speed_test_button));
        Intent opened = shadowOf(home).getNextStartedActivity();
        SpeedTestWrapperActivity screen = Robolectric.buildActivity(SpeedTestWrapperActivity.class, opened).setup().get();
        await(() -> screen.bgService() != null && text(screen.getWindow().getDecorView(), R.id.server_name).equals("Home"));

        ((DiscreteSeekBar) screen.findViewById(R.id.test_size_seekbar)).setProgress(3);
        assertEquals("3 MB", text(screen.getWindow().getDecorView(), R.id.test_size_text));
        GaugeView gauge = screen.findViewById(R.id.speed_gauge);
        // The needle's matrix is copied so the later comparison is against its value before the
        // test, not against the same object.
        Matrix needle = new Matrix(((ImageView) gauge.getChildAt(1)).getImageMatrix());
        RecyclerView list = screen.findViewById(R.id.viewpager).findViewById(R.id.ping_test_list);
        await(() -> list.getChildCount() > 0);
        click(list.getChildAt(0).findViewById(R.id.btn_start_test));
        // The button reading "finished" is the signal that the test ended. Progress must then be
        // 100, the average speed positive, and the row must show the host's own average speed
        // text.
        await(() -> text(list.getChildAt(0), R.id.btn_start_test).equals(screen.getString(R.string.button_finished)));
        PingHostDto host = ((com.alrilor.android.adapter.SpeedTestLocationAdapter) list.getAdapter()).getItem(0);
        assertEquals(100, host.getProgress());
        assertTrue(host.getAverageSpeed() > 0);
        assertEquals(host.getAverageSpeedText(), text(list.getChildAt(0), R.id.speed_value));
        assertNotEquals(needle, ((ImageView) gauge.getChildAt(1)).getImageMatrix());
        // The hub (the face's fifth layer) is scaled to the face's width.
        ViewGroup face = (ViewGroup) gauge.getChildAt(0);
        // Width comparison with a tolerance of 1 pixel.
        assertEquals(face.getWidth(), face.getChildAt(4).getWidth(), 1);
    }

    /**
     * The menu's items are appended to the content view as its last three children. So count minus
     * 3 opens the ping test and count minus 2 opens the speed test. Each phase waits until six
     * rows show full progress plus a positive ping, or full progress plus a caption ending in
     * "/s".
     */
    @Test
    public void pingAndSpeedTestOfAllServersOnTheCloudsTab() throws Exception {
        connected(true);
        ViewGroup content = home.findViewById(android.R.id.content);
        click(clouds().findViewById(R.id.strategy_action_button));
        // The menu's items, in the order the code adds them: ping, speed, manual.
        click(content.getChildAt(content.getChildCount() - 3));
        await(() -> rows(R.id.maikr_server_row, r -> ((NumberProgressBar) r.findViewById(R.id.progress_bar)).getProgress() == 100
                && text(r, R.id.server_speed).matches("[1-9][0-9]*")).size() == 6);

        click(clouds().findViewById(R.id.strategy_action_button));
        click(content.getChildAt(content.getChildCount() - 2));
        await(() -> rows(R.id.maikr_server_row, r -> ((NumberProgressBar) r.findViewById(R.id.progress_bar)).getProgress() == 100
                && text(r, R.id.speed_caption).endsWith("/s")).size() == 6);
    }

    /**
     * No connection is made: the Outbox is set as the service directly. The first tap sends one
     * event with the default size of 2 MB and a test_id. Replies must carry that id to reach the
     * row.
     */
    @Test
    public void speedFromBytesAndInterval() throws Exception {
        standIn = StandIn.start(1);
        SpeedTestWrapperActivity screen = Robolectric.buildActivity(SpeedTestWrapperActivity.class).setup().get();
        Outbox service = new Outbox();
        screen.setBgService(service);
        RecyclerView list = screen.findViewById(R.id.viewpager).findViewById(R.id.ping_test_list);
        await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        row.findViewById(R.id.btn_start_test).performClick();
        ShadowLooper.idleMainLooper();
        JsonObject asked = service.event(0);
        assertEquals(2 * PingHostDto.MB, asked.get("size").getAsInt());
        String testId = asked.get("test_id").getAsString();

        IPCSpeedTestProgressEvent progress = new IPCSpeedTestProgressEvent();
        progress.setTest_id(testId);
        progress.setLen(PingHostDto.MB);
        progress.setInterval(1000);
        screen.callback().info(packet(progress));
        ShadowLooper.idleMainLooper();
        // Progress of PingHostDto.MB bytes over 1000 ms gives exactly one MB per second, formatted
        // with two decimals.
        assertEquals("1.00 MB/s", text(list.getChildAt(0), R.id.speed_value));

        // 1 MB more in 500 ms: 2 MB/s now, 2 MB in 1.5 s on average, and the row keeps it.
        IPCSpeedTestResultEvent result = new IPCSpeedTestResultEvent();
        result.setTest_id(testId);
        result.setLen(2 * PingHostDto.MB);
        result.setInterval(1500);
        screen.callback().info(packet(result));
        ShadowLooper.idleMainLooper();
        // The row is looked up again so the assertion sees the view now at position 0 after the
        // result was applied.
        row = list.getChildAt(0);
        // Average speed is bytes times 1000 divided by milliseconds: 2 MB over 1500 ms is 4/3 MB
        // per second. The expected text comes from StringUtility.getSpeedText.
        assertEquals(StringUtility.getSpeedText(1000f * 2 * PingHostDto.MB / 1500), text(row, R.id.speed_value));
        assertEquals(screen.getString(R.string.button_finished), text(row, R.id.btn_start_test));
    }
}
