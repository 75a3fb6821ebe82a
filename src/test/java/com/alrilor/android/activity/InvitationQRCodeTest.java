/*
 * Robolectric tests for invitation QR codes. One test renders a signed-in session's invite URL as
 * a QR image and reads it back with ZXing. Others drive the sign-up scan screen through the camera
 * permission request, the flashlight toggle and the gallery picker, and check which scanned texts
 * count as an invitation. The last one runs the QR test scanner on a generated picture. The tests
 * share only the temporary folder rule, which holds the PNGs that Screens.png writes for the
 * scanners to decode. Each scan case builds its own SignupInvitationQRCodeActivity through
 * scanScreen, so dialogs and started intents from earlier steps do not carry over.
 */
package com.alrilor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.android.R;
import com.alrilor.android.StandIn;
import com.alrilor.android.activity.user.SignupActivity;
import com.alrilor.android.activity.user.SignupInvitationQRCodeActivity;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.util.GsonHelper;
import com.alrilor.android.util.GsonUtility;
import com.github.zagum.switchicon.SwitchIconView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Invitation QR codes: shown from the session, scanned at sign-up, and the QR test scanner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvitationQRCodeTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so pictures written
     * by one test are never read by another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The session JSON comes from Screens.signIn. It is serialized again with the date Gson before
     * it goes into the extra. The drawable is polled because it is not assumed to be a bitmap
     * right after setup() returns.
     */
    @Test
    public void showsMyInvitationQRCode() throws Exception {
        // Stopped in the finally block, so a failing assertion or a decode exception does not
        // leave it running for later tests.
        StandIn standIn = StandIn.start(1);
        try {
            // The extra as ProfileFragment.showInvitation writes it.
            UserSessionDto session = GsonHelper.gson.fromJson(Screens.signIn(), UserSessionDto.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInvitationQRCodeActivity.class)
                    .putExtra("maikr_session", GsonUtility.getDateGson().toJson(session));
            Activity activity = Robolectric.buildActivity(ShowInvitationQRCodeActivity.class, intent).setup().get();
            ImageView qrcode = activity.findViewById(R.id.img_qrcode);
            Screens.await(() -> qrcode.getDrawable() instanceof BitmapDrawable);

            assertEquals(session.getNickname(), ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
            Bitmap bitmap = ((BitmapDrawable) qrcode.getDrawable()).getBitmap();
            // getPixels writes one ARGB int per pixel, row by row, with the bitmap width as
            // stride. RGBLuminanceSource needs exactly width times height ints, for example 90000
            // for a 300x300 image.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // HybridBinarizer turns the luminance into black and white modules for QRCodeReader.
            // decode throws if no QR code is found, which fails the test rather than returning
            // null.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            assertEquals(session.getInvite_url(), text);

            qrcode.performClick();
            // getNextStartedActivity removes the intent from the shadow's queue. The tap on the
            // image must therefore be the one that started this view intent.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(session.getInvite_url()), view.getData());
        } finally {
            standIn.stop();
        }
    }

    /**
     * Every scan screen gets the same email and the invitation code "OLD". Tests can then check
     * that the email passes through to sign-up, and that "OLD" survives a failed scan.
     */
    private SignupInvitationQRCodeActivity scanScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupInvitationQRCodeActivity.class)
                .putExtra("email", "ann@mail.example").putExtra("invCode", "OLD");
        return Robolectric.buildActivity(SignupInvitationQRCodeActivity.class, intent).setup().get();
    }

    /** Picks the file through the photo picker stand-in; the decoded outcome's dialog. */
    private SweetAlertDialog pick(SignupInvitationQRCodeActivity activity, File picture) {
        // The previous dialog is remembered so the wait below can tell a newly shown dialog from
        // one left over from an earlier pick. The comparison is by object identity.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.choose_from_gallery_button).performClick();
        // The gallery button starts the picker for a result. That request intent is kept so the
        // picker's answer can later be delivered under the same request code.
        Intent toPicker = shadowOf(activity).getNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, toPicker).setup().get();
        // The picker in turn starts an activity for a result. Answering it with RESULT_OK and the
        // picture's file Uri is what makes the picker finish with a result of its own.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(picker.isFinishing());
        // receiveResult matches toPicker against the screen's pending requests. The screen then
        // gets the picker's own result code and data, not the inner ones.
        shadowOf(activity).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Decoding the picked file does not finish within the click, so this polls until a
        // different dialog is both created and showing.
        Screens.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The loop drains every intent the form started but counts only those aimed at
     * SignupInvitationQRCodeActivity. A second scanner opened by the same tap would make the count
     * 2. The grant is given to the application before the callback, so the form's own permission
     * check also passes.
     */
    @Test
    public void scansAnInvitationCodeAtSignup() throws Exception {
        // The sign-up screen's QR button asks for the camera; once it is granted, one scanner opens.
        SignupActivity form = Robolectric.buildActivity(SignupActivity.class).setup().get();
        form.findViewById(R.id.btn_qrcode).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(form).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        int scanners = 0;
        for (Intent next; (next = shadowOf(form).getNextStartedActivity()) != null; ) {
            scanners += next.getComponent() != null && SignupInvitationQRCodeActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, scanners);

        SignupInvitationQRCodeActivity activity = scanScreen();
        SwitchIconView flashlight = activity.findViewById(R.id.flash_light_view);
        // One click of the flashlight button must turn the switch icon on.
        activity.findViewById(R.id.flash_light_button).performClick();
        assertTrue(flashlight.isIconEnabled());

        // The encoded URL has "c=AB12CD34&v=1". Taking the text between "c=" and "&v=" gives
        // AB12CD34, which the success dialog shows as its content.
        SweetAlertDialog dialog = pick(activity, Screens.png(dir.getRoot(), "https://example.org/invite?c=AB12CD34&v=1"));
        assertEquals("AB12CD34", dialog.getContentText());
        // Confirming the success dialog starts SignupActivity. The scanned code replaces "OLD",
        // and the email from scanScreen is passed through unchanged.
        dialog.findViewById(R.id.confirm_button).performClick();
        Intent signup = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("AB12CD34", signup.getStringExtra("invCode"));
        assertEquals("ann@mail.example", signup.getStringExtra("email"));

        activity = scanScreen();
        // A picture made with null text yields no invitation code. The dialog title is therefore
        // the invalid-QR message.
        dialog = pick(activity, Screens.png(dir.getRoot(), null));
        assertEquals(activity.getString(R.string.msg_qrcode_fail_invalid), dialog.getTitleText());
        dialog.findViewById(R.id.confirm_button).performClick();
        // Confirming the failure dialog still starts an activity, and that activity carries the
        // code the screen was opened with.
        assertEquals("OLD", shadowOf(activity).getNextStartedActivity().getStringExtra("invCode"));
    }

    /** The code is the text between "c=" and "&v="; any other text is an invalid QR code. */
    @Test
    public void invitationTextRules() {
        // onScanQRCodeSuccess is called directly, so each text is judged without any camera or
        // picture decoding.
        SignupInvitationQRCodeActivity activity = scanScreen();
        SweetAlertDialog dialog;
        activity.onScanQRCodeSuccess("http://h/invite?c=XY9&v=12");
        // Only this one dialog object is fetched. The loop keeps reading it, so each later scan
        // must change this same dialog's type and title rather than open another one.
        dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        assertEquals("XY9", dialog.getContentText());
        // In turn, these inputs have no "&v=", have "v=" before "c=", have "&v=" before "c=", have
        // no "c=" at all ("code=" does not contain it), or are null. Each one must give a
        // WARNING_TYPE dialog, and the text itself is the assertion message.
        for (String text : new String[] {"http://h/invite?c=XY9", "v=1&c=XY9", "http://h/invite?a=1&v=2&c=XY9", "http://h/invite?code=1", null}) {
            activity.onScanQRCodeSuccess(text);
            assertEquals(text, SweetAlertDialog.WARNING_TYPE, dialog.getAlerType());
            assertEquals(activity.getString(R.string.msg_qrcode_fail_invalid), dialog.getTitleText());
        }
    }

    /**
     * Camera and storage permissions are granted before the screens are built, so their permission
     * checks pass without prompts. The scan screen is built from the intent the test button
     * started. The result view must not show the text before decoding, and after decoding no
     * further activity may be started.
     */
    @Test
    public void qrScanTestScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRCodeTestActivity test = Robolectric.buildActivity(QRCodeTestActivity.class).setup().get();
        test.findViewById(R.id.test_scan_qrcode).performClick();
        Intent next = shadowOf(test).getNextStartedActivity();
        TestScanActivity scan = Robolectric.buildActivity(TestScanActivity.class, next).setup().get();
        TextView result = scan.findViewById(R.id.txt_scan_result);
        assertFalse(Screens.shows(result, "ss://seen"));

        // The camera is a device: a picture stands for its frame.
        ((QRCodeView) scan.findViewById(R.id.zbarview)).decodeQRCode(Screens.png(dir.getRoot(), "ss://seen").getPath());
        Screens.await(() -> Screens.shows(result, "ss://seen"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
