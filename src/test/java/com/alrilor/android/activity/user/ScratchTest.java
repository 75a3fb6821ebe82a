package com.alrilor.android.activity.user;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.alrilor.android.R;
import com.alrilor.android.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void signin() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = java.lang.System.out;
        StandIn server = StandIn.start(2);
        java.lang.System.out.println("providers: " + java.util.Arrays.toString(java.security.Security.getProviders()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailText.setText("a@b.com");
        login.passwordText.setText("secret1");
        login.signinBtn.performClick();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        java.lang.System.out.println("next: " + next);
        java.lang.System.out.println("dialog: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null) {
            TextView t = d.findViewById(cn.pedant.SweetAlert.R.id.content_text);
            TextView ti = d.findViewById(cn.pedant.SweetAlert.R.id.title_text);
            java.lang.System.out.println("dialog text: " + (ti == null ? null : ti.getText()) + " / " + (t == null ? null : t.getText()));
        }
        server.stop();
    }
}
