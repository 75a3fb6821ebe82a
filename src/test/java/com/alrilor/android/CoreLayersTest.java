/*
 * Robolectric tests of the app's data and messaging layers, run without opening screens. Each test
 * drives a shared helper (StatPreference, MarioResourceHelper, DomainNameDataSource, Logger,
 * AlrilorWebsocketPacket) and checks what it stores or returns. They pin the preference file and
 * key names, the theme fallback, the Sugar row id handling and the packet JSON round trip.
 */
package com.alrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.alrilor.android.base.sharedpref.StatPreference;
import com.alrilor.android.model.DomainNameDto;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCPingTestEvent;
import com.alrilor.android.persistence.DomainNameDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The non-screen layers the jobs rest on: prefs, theme attributes, Sugar rows, IPC packets. */
@RunWith(RobolectricTestRunner.class)
public class CoreLayersTest {

    @Test
    public void prefsAreKeptAndReadBackTyped() {
        Context context = RuntimeEnvironment.getApplication();
        // 1234567890123 is larger than an int can hold, so any truncation to int on the way would
        // fail the checks below.
        StatPreference.get().setLastNoticeServiceStartTime(1234567890123L);
        StatPreference.get().setStickerDownloadVersion(7);
        StatPreference.get().setIsBackGround(true);
        // The raw read ties the setter to the file "STAT_PREFS" and the key
        // "lastNoticeServiceStartTime", stored as a long, rather than only to its own getter.
        assertEquals(1234567890123L, context.getSharedPreferences("STAT_PREFS", 0).getLong("lastNoticeServiceStartTime", 0));
        assertEquals(1234567890123L, StatPreference.get().getLastNoticeServiceStartTime());
        assertEquals(7, StatPreference.get().getStickerDownloadVersion());
        // The setter is named setIsBackGround and the getter getIsBackground. Both are used as
        // they stand.
        assertTrue(StatPreference.get().getIsBackground());
        // The stored start time lies years back, so the three-day wait is over.
        assertTrue(StatPreference.get().canStartNoticeCheckService());
    }

    @Test
    public void errorLogOfAStoreBuildLeavesHttpWireLoggingOff() {
        // The app is not debuggable here, as in a store build.
        com.alrilor.android.util.Logger.getLogger("job").e("failed", new java.io.IOException("down"));
        // The check passes for any level other than FINEST, including no level set.
        assertNotEquals(java.util.logging.Level.FINEST, java.util.logging.Logger.getLogger("org.apache.http.wire").getLevel());
    }

    @Test
    public void themeAttributeResolvesPerTheme() {
        Context app = RuntimeEnvironment.getApplication();
        // Each ContextThemeWrapper applies one theme, so the same attribute resolves to that
        // theme's own colour.
        int black = MarioResourceHelper.getInstance(new ContextThemeWrapper(app, MarioTheme.BLACK.getResId()))
                .getColorByAttr(R.attr.custom_attr_app_bg_color);
        int night = MarioResourceHelper.getInstance(new ContextThemeWrapper(app, MarioTheme.NIGHT.getResId()))
                .getColorByAttr(R.attr.custom_attr_app_bg_color);
        assertNotEquals(black, night);
        // A context whose theme lacks the attribute falls back to the stored theme.
        app.getSharedPreferences("MarioCache", 0).edit().putInt("MarioCache_themeTag", MarioTheme.NIGHT.getIndex()).commit();
        // The theme index is stored under "MarioCache_themeTag" in the "MarioCache" file. The
        // plain application context then gives the NIGHT colour.
        assertEquals(night, MarioResourceHelper.getInstance(app).getColorByAttr(R.attr.custom_attr_app_bg_color));
    }

    @Test
    public void sugarRowsAreSavedUpdatedAndDeletedById() {
        DomainNameDataSource source = DomainNameDataSource.getInstance();
        // save returns the new row id. The two ids must differ for the later get, update and
        // delete to reach one row each.
        long first = source.save(domain("a.example"));
        long second = source.save(domain("b.example"));
        assertNotEquals(first, second);

        DomainNameDto changed = source.get(first);
        changed.setName("c.example");
        // update writes by the dto's id, so only the first row changes and the second keeps
        // "b.example".
        source.update(changed);
        assertEquals("c.example", source.get(first).getName());
        assertEquals("b.example", source.get(second).getName());

        source.delete(second);
        assertNull(source.get(second));
        // Two saves minus one delete give a count of 1 only if the table held no rows when the
        // test began.
        assertEquals(1, source.getCountAll());
    }

    /**
     * Every row gets the same user and the proxy category, so rows differ only in name.
     */
    private static DomainNameDto domain(String name) {
        DomainNameDto dto = new DomainNameDto();
        dto.setName(name);
        dto.setUser_id("u1");
        dto.setCategory(DomainNameDto.CATEGORY_PROXY);
        return dto;
    }

    @Test
    public void ipcPacketDecodesBackToItsEventClass() {
        IPCPingTestEvent event = new IPCPingTestEvent();
        event.setTest_id("t-1");
        event.setHost("127.0.0.1");
        event.setPort(8080);
        // The packet carries message type, ack id 3, the event type name and the event. The cast
        // below needs fromString to give back an IPCPingTestEvent.
        String json = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT, 3,
                IPCPingTestEvent.EVENT_TYPE, event).getJsonString();

        AlrilorWebsocketPacket back = AlrilorWebsocketPacket.fromString(json);
        assertEquals(3, back.getAckId());
        IPCPingTestEvent decoded = (IPCPingTestEvent) back.getEvent();
        assertEquals("t-1", decoded.getTest_id());
        assertEquals("127.0.0.1", decoded.getHost());
        assertEquals(8080, decoded.getPort());
        // Text that is not JSON gives null rather than an exception.
        assertNull(AlrilorWebsocketPacket.fromString("not json"));
    }
}
