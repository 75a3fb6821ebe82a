// Stand-in for ezy.boost.update.UpdateManager (czy1121 "update", JitPack only, not served).
// Called members only. check() POSTs the form data to the URL with okhttp on a background thread,
// passes a 200 reply's body to the parser, and when the UpdateInfo names a newer version offers
// it on the main thread (an AlertDialog whose button opens the download URL; a toast when the
// context is not an Activity). A manual check also reports "up to date" and failures by toast.
package ezy.boost.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpdateManager {
    private static final String TAG = "ezy.update";
    private static boolean debuggable = false;
    private static boolean wifiOnly = true;

    private final Context context;
    private String url;
    private String postData;
    private boolean manual = false;
    private int notifyId;
    private IUpdateParser parser;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static void setDebuggable(boolean debuggable) {
        UpdateManager.debuggable = debuggable;
    }

    /** When set, automatic checks run only on Wi-Fi (manual ones always run). */
    public static void setWifiOnly(boolean wifiOnly) {
        UpdateManager.wifiOnly = wifiOnly;
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }

    public UpdateManager setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateManager setPostData(String postData) {
        this.postData = postData;
        return this;
    }

    public UpdateManager setManual(boolean manual) {
        this.manual = manual;
        return this;
    }

    /** Id of the update notification; this stand-in downloads nothing itself, so it is only logged. */
    public UpdateManager setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public UpdateManager setParser(IUpdateParser parser) {
        this.parser = parser;
        return this;
    }

    public void check() {
        if (!manual && wifiOnly && !onWifi()) {
            log("skipped: not on Wi-Fi");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = null;
                String error = null;
                try {
                    Request request = new Request.Builder().url(url)
                            .header("Accept", "application/json")
                            .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                                    postData == null ? "" : postData))
                            .build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        if (response.code() != 200) {
                            error = "HTTP " + response.code() + " " + response.message();
                        } else {
                            info = parser.parse(response.body().string());
                        }
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final UpdateInfo result = info;
                final String failure = info == null && error == null ? "no update info" : error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onChecked(result, failure);
                    }
                });
            }
        }, "ezy-update-check").start();
    }

    private void onChecked(UpdateInfo info, String error) {
        if (error != null) {
            log("check failed: " + error);
            if (manual) {
                Toast.makeText(context, "Update check failed", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        log("checked (notify id " + notifyId + "): hasUpdate=" + info.hasUpdate + " versionCode=" + info.versionCode);
        if (!info.hasUpdate || (info.versionCode > 0 && info.versionCode <= installedVersionCode())) {
            if (manual) {
                Toast.makeText(context, "You have the latest version", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        offer(info);
    }

    private void offer(final UpdateInfo info) {
        String title = "New version" + (info.versionName == null ? "" : " " + info.versionName);
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, title, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(info.updateContent)
                .setCancelable(!info.isForce)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (info.url != null) {
                            // The library's update button downloads the package itself, reporting
                            // progress under the notification id, and then starts the install.
                            // This stub only hands the URL to whatever app handles ACTION_VIEW, so
                            // no download or install happens inside the app.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                            context.startActivity(intent);
                        }
                    }
                });
        if (!info.isForce) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static void log(String msg) {
        if (debuggable) {
            Log.d(TAG, msg);
        }
    }
}
