/*
 * Scans an invitation QR code with the camera or from a gallery picture, then returns to
 * SignupActivity with the result. The email, pass, repass and invCode extras received on entry are
 * kept in fields and handed back in gotoSignupActivity, where a scanned code replaces the earlier
 * invCode. The scanner view runs between onStart and onStop and reports through the
 * QRCodeView.Delegate callbacks. Each outcome (success, invalid content or camera failure) reuses
 * one SweetAlertDialog whose confirm button leads back to SignupActivity. Cancel also returns
 * there without a new code.
 */
package com.alrilor.android.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.zagum.switchicon.SwitchIconView;
import com.alrilor.android.R;
import com.alrilor.android.util.TransactionUtil;

public class SignupInvitationQRCodeActivity extends AppCompatActivity implements QRCodeView.Delegate {

    private static final String TAG = SignupInvitationQRCodeActivity.class.getSimpleName();
    /**
     * Scanner view, a ZBarView from the layout; it also decodes pictures chosen from the gallery.
     */
    private QRCodeView mQRCodeView;
    /**
     * Same object as this; lets the anonymous listeners below pass the activity where their own
     * this would be the listener.
     */
    private SignupInvitationQRCodeActivity that;
    private View flashLightButton;
    private SwitchIconView flashLightView;
    private View canceltButton;
    private View chooseFromGalleryButton;
    /**
     * Single dialog created in resetScanMessageBox and reused by every scan outcome, which changes
     * its type and text each time.
     */
    private SweetAlertDialog scanMessageBox;

    /**
     * Request code checked in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    /**
     * Values from the starting intent; any extra that is absent or null stays null and is then
     * left out of the bundle sent back.
     */
    private String email, pass, repass, invCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_invitation_code);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        if (getIntent().hasExtra("email") && getIntent().getStringExtra("email") != null) {
            email = getIntent().getStringExtra("email");
        }

        if (getIntent().hasExtra("pass") && getIntent().getStringExtra("pass") != null) {
            pass = getIntent().getStringExtra("pass");
        }

        if (getIntent().hasExtra("repass") && getIntent().getStringExtra("repass") != null) {
            repass = getIntent().getStringExtra("repass");
        }

        if (getIntent().hasExtra("invCode") && getIntent().getStringExtra("invCode") != null) {
            invCode = getIntent().getStringExtra("invCode");
        }

        that = this;

        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);

        flashLightView = (SwitchIconView) findViewById(R.id.flash_light_view);
        flashLightButton = findViewById(R.id.flash_light_button);
        flashLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon state is flipped first, so isIconEnabled reads the new state: enabled
                // turns the light on, disabled turns it off.
                flashLightView.switchState();
                if (flashLightView.isIconEnabled()) {
                    mQRCodeView.openFlashlight();
                } else {
                    mQRCodeView.closeFlashlight();
                }
            }
        });

        canceltButton = findViewById(R.id.cancel_button);
        canceltButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null keeps the invCode received on entry, if there was one.
                gotoSignupActivity(null);
            }
        });

        chooseFromGalleryButton = findViewById(R.id.choose_from_gallery_button);
        chooseFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result comes back to onActivityResult under
                // REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY.
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(that)
                        .cameraFileDir(null) // 拍照后照片的存放目录，改成你自己拍照后要存放照片的目录。如果不传递该参数的话就没有拍照功能
                        .maxChooseCount(1) // 图片选择张数的最大值
                        .selectedPhotos(null) // 当前已选中的图片路径集合
                        .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                        .build();
                startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
            }
        });

        // The dialog must exist before any scan callback touches it.
        resetScanMessageBox();

    }

    private void resetScanMessageBox() {
        // Starts as a progress dialog with a green bar and a processing title; the scan callbacks
        // later switch its type.
        scanMessageBox = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        scanMessageBox.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        scanMessageBox.setTitleText(getResources().getText(R.string.msg_qrcode_scan_processing).toString());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan rectangle is shown again for every result, including a cancelled pick.
        mQRCodeView.showScanRect();

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // Only the first path is read, since the picker allows one picture; that path is
            // handed to the scanner view for decoding.
            final String picturePath = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
            mQRCodeView.decodeQRCode(picturePath);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the camera, shows the frame and begins recognition; onStop undoes this with
        // stopCamera.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    public void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the scanner view's resources before the activity is destroyed.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Recognition stops and the frame is hidden before a dialog appears; onStart or a picker
        // result shows the frame again.
        mQRCodeView.stopSpotAndHiddenRect();

        if (result != null) {
            // Only text holding "c=" followed later by "&v=" counts as an invitation, and the code
            // is what lies between them, measured from the first "c=". Example: "x?c=AB12&v=3"
            // leaves the tail "AB12&v=3", where "&v=" sits at index 4, so the code is "AB12";
            // "c=&v=" yields an empty code.
            if (result.contains("c=") && result.substring(result.indexOf("c=") + 2).contains("&v=")) {
                final String codeResult = result.substring(result.indexOf("c=") + 2).substring(0,
                        result.substring(result.indexOf("c=") + 2).indexOf("&v="));
                // The success dialog shows the extracted code and passes it to SignupActivity on
                // confirm.
                scanMessageBox.setTitleText(getResources().getText(R.string.msg_qrcode_succ).toString())
                        .setContentText(codeResult)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                gotoSignupActivity(codeResult);
                            }
                        }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                scanMessageBox.show();

            } else {
                // Text without the expected markers gets a warning whose confirm returns without a
                // code.
                scanMessageBox.show();
                scanMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                scanMessageBox.setTitleText(getResources().getText(R.string.msg_qrcode_fail_invalid).toString())
                        .setContentText("")
                        .setConfirmText(getResources().getText(R.string.got_it).toString())
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                gotoSignupActivity(null);
                            }
                        });
            }

        } else {
            // A null result gets the same warning as malformed text.
            scanMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
            scanMessageBox.setTitleText(getResources().getText(R.string.msg_qrcode_fail_invalid).toString())
                    .setContentText("")
                    .setConfirmText(getResources().getText(R.string.got_it).toString())
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            gotoSignupActivity(null);
                        }
                    });
            scanMessageBox.show();
        }
    }

    /**
     * Builds the bundle for SignupActivity from the stored fields, skipping nulls; a non-null
     * scannedInvCode wins over the entry invCode, so entry code X and scanned Y send Y, while a
     * null argument sends X.
     */
    private void gotoSignupActivity(String scannedInvCode) {
        Bundle bundle = new Bundle();
        if (email != null) {
            bundle.putString("email", email);
        }

        if (pass != null) {
            bundle.putString("pass", pass);
        }

        if (repass != null) {
            bundle.putString("repass", repass);
        }

        if (scannedInvCode != null) {
            bundle.putString("invCode", scannedInvCode);
        } else if (invCode != null) {
            bundle.putString("invCode", invCode);
        }

        TransactionUtil.goToFinishWithBundle(that, SignupActivity.class, bundle);
        // The slide transition is set straight after the switch, which is when Android applies a
        // pending transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Posts the dialog update to the UI thread so it works whichever thread reports the camera
        // error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanMessageBox.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                scanMessageBox.setTitleText(getResources().getText(R.string.msg_qrcode_error_camera).toString())
                        .setContentText("")
                        .setConfirmText(getResources().getText(R.string.got_it).toString())
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                gotoSignupActivity(null);
                            }
                        });

                scanMessageBox.show();
            }
        });
    }

    /**
     * Decodes the file twice: first only its bounds, then its pixels with a sample size from the
     * height divided by 400. Example: a 1600-pixel-tall picture gives 4 and a bitmap about 400
     * tall; a picture under 400 tall gives 0, raised to 1 so it decodes at full size. Any
     * exception yields null.
     */
    private static Bitmap getDecodeAbleBitmap(String picturePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            int sampleSize = options.outHeight / 400;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(picturePath, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将 RGBA8888 格式的数据转换成 YUV 格式的数据
     */
    public static void rgba2Yuv420(byte[] rgb, byte[] yuv420, int width, int height) {
        // Luma pass: the pixel at row y, column x has its RGBA group at (y*width+x)*4, and that
        // group's first byte goes to yuv420[y*width+x]; the loop also stops early when either
        // array runs out.
        for (int y = 0; y < height; ++y) {
            int loopYOffset = y * width;
            int loopY4Offset = loopYOffset * 4;
            for (int x = 0;
                 x < width && loopYOffset < yuv420.length && loopY4Offset < rgb.length; ++x, ++loopYOffset) {
                yuv420[loopYOffset] = rgb[loopY4Offset];
                loopY4Offset += 4;
            }
        }

        // Chroma pass: each pair of rows yields width bytes after the width*height luma bytes, as
        // interleaved pairs taken from bytes 1 and 2 of every second pixel on the even row.
        // Example: width 4, height 2 sets yuv420[8]=rgb[1], yuv420[9]=rgb[2], yuv420[10]=rgb[9],
        // yuv420[11]=rgb[10], so yuv420 needs width*height*3/2 bytes.
        for (int y = 0; y < height / 2; ++y) {
            int loopRowOffset = y * width;
            int loopUOffset = width * height + loopRowOffset;
            // Chroma row y reads source row 2y, which starts at 2y*width*4, that is y*width*8
            // bytes.
            int loopUV4Offset = loopRowOffset * 8;
            int loopU4Offset = loopUV4Offset + 1;
            int loopVOffset = loopUOffset + 1;
            int loopV4Offset = loopUV4Offset + 2;
            for (int x = 0;
                 x < width / 2 && loopUOffset < yuv420.length && loopU4Offset < rgb.length && loopVOffset < yuv420.length && loopV4Offset < rgb.length;
                 ++x, loopUOffset += 2, loopVOffset += 2) {
                yuv420[loopUOffset] = rgb[loopU4Offset];
                yuv420[loopVOffset] = rgb[loopV4Offset];
                loopU4Offset += 8;
                loopV4Offset += 8;
            }
        }
    }
}
