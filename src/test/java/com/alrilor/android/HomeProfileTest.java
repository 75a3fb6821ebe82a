package com.alrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.util.Version;
import com.alrilor.standin.StandInServer;
import com.google.gson.Gson;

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
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The home screen and the Profile tab's jobs, through HomeActivity as LoginActivity opens it
 * after a real sign-in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeProfileTest {
    private static final String NAME = "ann@mail.example";
    private static final String PASS = "secret1";

    private StandIn standIn;

    @After
    public void stop() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    /** Starts the stand-in with one account (VIP until the given time, 0 for never). */
    private void startServer(long vipUntil) throws Exception {
        StandInServer.Account account = new StandInServer.Account();
        account.name = NAME;
        account.passMd5 = StandInServer.md5(PASS);
        account.nickname = "Ann";
        account.userId = "100000";
        account.invitationCode = "ABCDEFGH";
        account.level = vipUntil > 0 ? 1 : 0;
        account.until = vipUntil;
        File data = Files.createTempDirectory("standin").toFile();
        Files.writeString(new File(data, "accounts.json").toPath(),
                new Gson().toJson(Collections.singletonMap(NAME, account)));
        standIn = StandIn.start(1, data);
    }

    /** Signs in through LoginHelper and opens HomeActivity with the extras LoginActivity gives it. */
    private ActivityController<HomeActivity> signedInHome() {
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
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    static void await(BooleanSupplier done) {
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

    @Test
    public void explore() throws Exception {
        startServer(0);
        HomeActivity home = signedInHome().get();
        assertNotNull(home.getUserSession());
        for (String t : StartOnHost.texts(home.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            java.lang.System.out.println("  " + t);
        }
    }
}
