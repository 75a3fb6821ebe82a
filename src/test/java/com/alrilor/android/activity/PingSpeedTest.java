package com.alrilor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilor.android.R;
import com.alrilor.android.StandIn;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCSpeedTestProgressEvent;
import com.alrilor.android.packet.event.IPCSpeedTestResultEvent;
import com.alrilor.android.util.StringUtility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The ping and speed test screens (PingTestActivity, PingTestWrapperActivity,
 * SpeedTestWrapperActivity) and the rules their figures rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PingSpeedTest {
    private StandIn standIn;

    @After
    public void stop() {
        if (standIn != null) {
            standIn.stop();
        }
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

        JsonObject event(int index) {
            return JsonParser.parseString(sent.get(index)).getAsJsonObject().getAsJsonObject("event");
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

    private static String packet(AlrilorEvent event) {
        return new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, event.type(), event)
                .getJsonString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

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
        assertEquals("1.00 MB/s", text(list.getChildAt(0), R.id.speed_value));

        // 1 MB more in 500 ms: 2 MB/s now, 2 MB in 1.5 s on average, and the row keeps it.
        IPCSpeedTestResultEvent result = new IPCSpeedTestResultEvent();
        result.setTest_id(testId);
        result.setLen(2 * PingHostDto.MB);
        result.setInterval(1500);
        screen.callback().info(packet(result));
        ShadowLooper.idleMainLooper();
        row = list.getChildAt(0);
        assertEquals(StringUtility.getSpeedText(1000f * 2 * PingHostDto.MB / 1500), text(row, R.id.speed_value));
        assertEquals(screen.getString(R.string.button_finished), text(row, R.id.btn_start_test));
    }
}
