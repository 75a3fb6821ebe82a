/*
 * Screen that opens the QR scanning screen on a button click and asks for the camera and storage
 * permissions whenever it becomes visible.
 */
package com.alrilor.android.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alrilor.android.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class QRCodeTestActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_qrcode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Launches TestScanActivity only for the scan button's id; clicks on other views do nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.test_scan_qrcode) {
            startActivity(new Intent(this, TestScanActivity.class));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but it only prompts while a permission is still missing.
        requestCodeQRCodePermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Passes the system result to EasyPermissions, which calls the granted or denied callbacks
        // below and re-runs the annotated method after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * When re-run after a grant, both permissions are present, so the method does nothing.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Shows the rationale text, then requests both permissions under one request code,
            // which must match the annotation's code.
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限",
                    REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    /**
     * Both permission callbacks are empty, so a denial leaves the screen as it is.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
