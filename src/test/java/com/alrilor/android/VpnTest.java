package com.alrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.customview.pin.PinView;
import com.alrilor.android.util.State;
import com.alrilor.android.util.Version;
import com.alrilor.standin.StandInServer;
import com.google.gson.Gson;
import com.irfaan008.irbottomnavigation.SpaceNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Connect and disconnect through MaikrVPNService as a signed-in user does it from the Clouds tab,
 * against the stand-in server and the engine stand-ins (stubs/engine) running on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private static final String NAME = "vic@mail.example";
    private static final String PASS = "secret1";

    private StandIn standIn;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
        }
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        await(() -> engines(".so").isEmpty());
        if (standIn != null) {
            standIn.stop();
        }
    }

    @org.junit.Before
    public void debugLog() {
        org.robolectric.shadows.ShadowLog.stream = java.lang.System.out;
    }

    /** Starts the stand-in server with one account, signs in through LoginHelper, opens home. */
    private void signedInHome(File data) throws Exception {
        StandInServer.Account account = new StandInServer.Account();
        account.name = NAME;
        account.passMd5 = StandInServer.md5(PASS);
        account.nickname = "Vic";
        account.userId = "100000";
        account.invitationCode = "ABCDEFGH";
        Files.writeString(new File(data, "accounts.json").toPath(),
                new Gson().toJson(Collections.singletonMap(NAME, account)));
        standIn = StandIn.start(1, data);
        final String[] session = new String[1];
        LoginHelper.signin(AlriLorApplication.getSigninDefaultURL(null), NAME, PASS, Version.get(),
                Version.getPlatform(), true, new LoginHelper.OnSigninListener() {
                    @Override
                    public boolean onSigninSuccess(String s) {
                        session[0] = s;
                        return true;
                    }

                    @Override
                    public boolean onSigninFailed(LoginHelper.SigninErrorType type, String errorMsg) {
                        throw new AssertionError("sign-in failed: " + type + " " + errorMsg);
                    }
                });
        await(() -> session[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("maikr_session", session[0]);
        intent.putExtras(bundle);
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private void signedInHome() throws Exception {
        signedInHome(Files.createTempDirectory("standin").toFile());
    }

    private View clouds() {
        return ((SpaceNavigationView) home.findViewById(R.id.space)).getSpaceItems().get(0).getFragment().getView();
    }

    private void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Names of the server rows shown on the Clouds tab. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        ViewGroup list = clouds().findViewById(R.id.server_list_wrapper);
        collect(list, names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        if (view.getId() == R.id.server_name) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /** The engine processes (command lines naming the executable) still running. */
    private static List<ProcessHandle> engines(String executable) {
        return ProcessHandle.current().descendants()
                .filter(p -> p.info().commandLine().orElse("").contains(executable))
                .collect(Collectors.toList());
    }

    /** Bounded wait with the main looper running. */
    private static void await(BooleanSupplier done) {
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

    /** Taps go on the Clouds tab and waits for the server list. */
    private void connect() {
        click(clouds().findViewById(R.id.go_button));
        await(() -> home.getState() == State.CONNECTED && !rows().isEmpty());
    }

    @Test
    public void connectWithTheGoButton() throws Exception {
        signedInHome();
        click(clouds().findViewById(R.id.go_button));
        await(() -> home.getState() == State.CONNECTING);
        await(() -> home.getState() == State.CONNECTED && !rows().isEmpty());
        assertEquals(1, engines("libtun2socks.so").size());
        assertEquals(1, engines("libngrouter.so").size());
        // The feed's servers by priority; four rows show until "more" is tapped.
        assertEquals(List.of("Tokyo 1", "Singapore 1", "Hong Kong 1", "Los Angeles 1"), rows());
        assertEquals(6, ((PinView) clouds().findViewById(R.id.world_map)).getPin().size());
        TextView time = clouds().findViewById(R.id.server_list_head_text);
        await(() -> time.getText().toString().matches("00:00:0[1-9]"));
    }
}
