package com.alrilor.android.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilor.android.StandIn;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.activity.user.LoginHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: waiting on the looper (its clock runs, so delayed posts come due),
 * a free-trial sign-in, texts on screen, picture files.
 */
final class Screens {
    private Screens() {
    }

    static void await(BooleanSupplier done) {
        long end = java.lang.System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", java.lang.System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a free-trial account in at the stand-in server through LoginHelper; the session JSON. */
    static String signIn() {
        String name = "anonymous_" + Long.toString(java.lang.System.nanoTime() % 3656158440062976L, 36);
        name = (name + "0000000000").substring(0, 20);
        return StandIn.signIn(name, name);
    }

    /** True when a shown TextView under the view holds the text. */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A PNG file of the QR code of the text, or of a blank square when text is null. */
    static File png(File dir, String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffffff);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
        }
        File file = File.createTempFile("qrcode", ".png", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
