package com.alrilor.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.alrilor.android.R;
import com.alrilor.android.util.Logger;

/**
 * Test scanner: the camera runs while the screen is visible and each decoded QR text is shown
 * below the preview, then scanning goes on. QRCodeTestActivity and CloudFragment ask for the
 * camera permission before opening it.
 */
public class TestScanActivity extends AppCompatActivity implements QRCodeView.Delegate {
    private static Logger logger = Logger.getLogger(TestScanActivity.class);

    private QRCodeView mQRCodeView;
    private TextView resultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        resultText = findViewById(R.id.txt_scan_result);
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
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
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        logger.i("scan result: " + result);
        resultText.setText(result);
        // Keeps scanning, so the next code replaces the shown text.
        mQRCodeView.startSpot();
    }

    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultText.setText(R.string.msg_qrcode_error_camera);
            }
        });
    }
}
