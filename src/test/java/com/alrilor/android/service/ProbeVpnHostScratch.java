package com.alrilor.android.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.alrilor.android.AlriLorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProbeVpnHostScratch {
    @Test
    public void probe() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        p("nobackup=" + app.getNoBackupFilesDir() + " len=" + (app.getNoBackupFilesDir() + "/protect_path").length());
        p("nativeLibDir=" + app.getApplicationInfo().nativeLibraryDir);
        p("prepare=" + VpnService.prepare(app));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (Network n : cm.getAllNetworks()) {
            p("net " + n + " info=" + cm.getNetworkInfo(n) + " lp=" + cm.getLinkProperties(n));
        }
        MaikrVPNService svc = Robolectric.buildService(MaikrVPNService.class).create().get();
        try {
            VpnService.Builder b = svc.new Builder();
            b.setMtu(1492).addAddress("172.19.0.1", 24).addDnsServer("172.19.0.2").addRoute("0.0.0.0", 0);
            p("builder ok");
            p("establish=" + b.establish());
        } catch (Throwable t) { p("builder: " + t); }
        try {
            p("pi=" + PendingIntent.getActivity(app, 0, new Intent(), 0));
        } catch (Throwable t) { p("pi: " + t); }
        File f = new File(app.getCacheDir(), "x");
        f.createNewFile();
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE);
        try { p("getFd=" + pfd.getFd()); } catch (Throwable t) { p("getFd: " + t); }
        try { p("protect=" + svc.protect(5)); } catch (Throwable t) { p("protect: " + t); }
        try { android.system.Os.kill(999999, android.system.OsConstants.SIGKILL); } catch (Throwable t) { p("kill: " + t); }
    }
    static void p(String s) { java.lang.System.out.println("PROBE " + s); }
}
