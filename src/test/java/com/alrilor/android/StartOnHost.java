package com.alrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import org.robolectric.Shadows;

/**
 * The start on the Robolectric host: the Application named in the manifest, then the launcher
 * activity with the looper running. Prints the texts on screen and writes a PNG screenshot to
 * target/screen.png (README: "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOnHost {

    @Test
    public void start() throws Exception {
        // A run may point the app at a stand-in server (README: "Stand-in server").
        String hosts = java.lang.System.getProperty("standin.hosts");
        if (hosts != null) {
            AlriLorApplication.PREF_UTIL.putString("maikr_ws_server_hosts", hosts);
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // HomeActivity hands a user with no session on to the sign-in screen.
        Activity shown = home.get();
        android.content.Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        View root = shown.getWindow().getDecorView();
        assertNotNull(root);
        java.lang.System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : texts(root, new ArrayList<>())) {
            java.lang.System.out.println("  " + text);
        }
        shot(root, new File(java.lang.System.getProperty("screen.png", "target/screen.png")));
        // With no stored session the start lands on the sign-in form, every control shown.
        assertEquals(LoginActivity.class, shown.getClass());
        for (int id : new int[]{R.id.input_email, R.id.input_password, R.id.btn_signin,
                R.id.btn_free_trial, R.id.link_signup}) {
            View control = shown.findViewById(id);
            assertTrue(shown.getResources().getResourceEntryName(id),
                    control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }
    }

    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    static void shot(View root, File file) throws Exception {
        int width = 1080, height = 1920;
        settle(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        java.lang.System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Drops view animations that have run out: a drawing pass off the frame clock would replay their first frame. */
    static void settle(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                settle(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
