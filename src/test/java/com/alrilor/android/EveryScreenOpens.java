/*
 * A Robolectric smoke test. It reads every Activity the package declares from the package manager
 * and builds each one through its full start-up. A StandIn server runs for the length of the test
 * and is stopped in @After. Each screen gets the same session JSON in its intent, so screens that
 * need a signed-in user find one.
 */
package com.alrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Every Activity the manifest declares opens on the host and reaches its resumed state, each
 * given the signed-in session that the screens reading one take from "maikr_session".
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpens {
    /**
     * Session JSON with the fields the screens read. It points the websocket at the local host
     * over plain http, and level and until are both 0.
     */
    private static final String SESSION = "{\"sid\":\"s1\",\"user_id\":\"100000\",\"name\":\"ann@mail.example\","
            + "\"nickname\":\"Ann\",\"ws_server_scheme\":\"http\",\"ws_server_host\":\"127.0.0.1\",\"ws_server_port\":1,"
            + "\"level\":0,\"until\":0}";

    private StandIn standIn;

    @After
    public void stop() {
        // standIn stays null if StandIn.start threw, so stop runs only on a server that was
        // started.
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void eachActivityReachesResumed() throws Exception {
        standIn = StandIn.start(1);
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against an empty or cut-down list, which would let the loop pass without opening
        // anything.
        assertTrue(activities.length > 20);
        for (ActivityInfo info : activities) {
            // asSubclass throws if a declared name is not an Activity, so such an entry fails the
            // test.
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("maikr_session", SESSION);
            // setup() runs create, start, post-create, resume and visible. The looper is then
            // drained so that work the screen posted runs before its stage is read.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            // The class name is the failure message, so a screen that finished itself or stopped
            // is named in the report.
            assertEquals(info.name, Stage.RESUMED,
                    ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        }
    }
}
