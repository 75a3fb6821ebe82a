package com.alrilor.android.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.widget.TextView;

import com.alrilor.android.R;
import com.alrilor.android.StandIn;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.packet.event.IPCPingTestEvent;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.irfaan008.irbottomnavigation.SpaceNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The rules of the Clouds tab's test run (J9) behind the strategy menu: a server's figure after
 * its five pings, and the watchdog that moves on when a test gets no answer. The run is fed
 * through the fragment's own queue and result entry, with a server kept in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTestRunTest {
    private StandIn standIn;

    @After
    public void stop() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    private static void await(BooleanSupplier done) {
        long end = java.lang.System.currentTimeMillis() + 20000;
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

    private CloudFragment signedInClouds() throws Exception {
        standIn = StandIn.startWithAccount("ray@mail.example", "secret1", 0, Files.createTempDirectory("standin").toFile());
        HomeActivity home = StandIn.signedInHome("ray@mail.example", "secret1").get();
        return (CloudFragment) ((SpaceNavigationView) home.findViewById(R.id.space)).getSpaceItems().get(0).getFragment();
    }

    @Test
    public void averageOfValidPingsAndATestThatTimesOut() throws Exception {
        CloudServerDataSource.getInstance().save(MkProtoServerDto.parse("ss://" + Base64.encodeToString(
                "aes-256-cfb:pass@127.0.0.1:9666?name=Home".getBytes(), Base64.NO_WRAP)));
        CloudFragment clouds = signedInClouds();
        await(() -> !clouds.cloudServers.isEmpty());
        CloudServerDto server = clouds.cloudServers.get(0);
        TextView figure = clouds.getView().findViewById(R.id.server_speed);

        // Five rounds; 0 and 6000 ms are no valid pings: (100 + 200 + 300) / 3.
        for (int ping : new int[] {100, 0, 200, 6000, 300}) {
            IPCPingTestEvent event = IPCPingTestEvent.create(server);
            clouds.pingTestQueue.add(event);
            clouds.onPingTestResult(event.getTest_id(), server.getLocalId(), ping, 0, 0);
        }
        ShadowLooper.idleMainLooper();
        assertEquals("200", figure.getText().toString());

        // Two pings that get no answer (no VPN runs): the 3 s watchdog drops each in turn.
        clouds.pingTestQueue.add(IPCPingTestEvent.create(server));
        clouds.pingTestQueue.add(IPCPingTestEvent.create(server));
        clouds.startNextTest();
        Thread.sleep(4000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, clouds.pingTestQueue.size());
        await(() -> clouds.pingTestQueue.isEmpty());
    }
}
