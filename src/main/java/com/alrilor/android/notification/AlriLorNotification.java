/*
 * Keeps a foreground notification for a VPN service that shows live download and upload rates and
 * totals, and quiets it when the screen is off or locked. The constructor creates the channel and
 * builder, applies the current screen state with a forced post, then registers a screen receiver.
 * Receiver broadcasts drive update, which sets priority through setVisible and subscribes or
 * unsubscribes the traffic callback on the service binder. The callback rewrites the title and
 * text and re-posts through show. destroy must be called to drop the receiver, the callback and
 * the notification.
 */
package com.alrilor.android.notification;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alrilor.android.R;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCServerReportEvent;
import com.alrilor.android.service.BaseVPNService;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.State;
import com.alrilor.android.util.TrafficMonitor;
import com.alrilor.android.util.Utils;

import java.util.Date;
import java.util.Locale;

public class AlriLorNotification {
    private static Logger logger = Logger.getLogger(AlriLorNotification.class);

    private final Service service;
    private NotificationManager nm;
    private PowerManager pm;
    private BroadcastReceiver lockReceiver;
    private NotificationCompat.Builder builder;
    private NotificationCompat.BigTextStyle style;
    private String contentTitle;
    /**
     * Tracks whether the traffic callback is subscribed, so unregisterCallback acts only once per
     * registration.
     */
    private boolean callbackRegistered;
    private IntentFilter screenFilter;
    /**
     * Visibility requested by the caller; update combines it with screen state, lock state and API
     * level to choose isVisible.
     */
    private boolean visible;
    private boolean showOnUnlock;
    /**
     * Visibility currently applied as priority. It starts true, so the first setVisible(false)
     * still counts as a change, lowering priority and posting.
     */
    private boolean isVisible   = true;
    private final KeyguardManager keyGuard;

    /**
     * Time and totals from the previous server report; info derives per-second rates from the
     * difference to them.
     */
    private long lastUpdateTime;
    private long proxy_download;
    private long proxy_upload;

    /**
     * Receives pushes from the VPN service binder while subscribed, which is between screen-on and
     * screen-off. Each handled push rewrites the title and text and re-posts the notification.
     */
    private IMaikrVPNServiceCallback.Stub callback = new IMaikrVPNServiceCallback.Stub() {
        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) {
            // The title shows receive rate and total, and the text shows transmit rate and total,
            // each filled into a two-argument summary string.
            String txRateString = TrafficMonitor.instance.formatTraffic(txRate);
            String rxRateString = TrafficMonitor.instance.formatTraffic(rxRate);

            builder.setContentTitle(String.format(
                Locale.ENGLISH, service.getString(R.string.stat_summary_rx), rxRateString,
                    TrafficMonitor.instance.formatTraffic(rxTotal)));
            builder.setContentText(String.format(
                Locale.ENGLISH, service.getString(R.string.stat_summary_tx), txRateString,
                    TrafficMonitor.instance.formatTraffic(txTotal)));
            show();
        }

        @Override
        public void stateChanged(int state, String msg) {

        }

        @Override
        public void info(String data) {
            AlrilorWebsocketPacket packet = AlrilorWebsocketPacket.fromString(data);

            if (packet == null) {
                return;
            }

            // Only event packets holding an IPCServerReportEvent change the notification;
            // unparsable data and other message types are ignored.
            if (packet.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT.getIndex()) {
                AlrilorEvent event = packet.getEvent();
                if (event instanceof IPCServerReportEvent) {
                    long ut = new Date().getTime();
                    // With no previous report the interval defaults to 2 seconds. Otherwise it is
                    // the wall-clock gap: reports 1500 ms apart give dt 1.5, and a download total
                    // going from 3000 to 6000 gives 2000 per second.
                    float dt = 2;

                    IPCServerReportEvent event1 = (IPCServerReportEvent) event;
                    long download = event1.getDownload();
                    long upload = event1.getUpload();

                    if (lastUpdateTime != 0) {
                        dt = (ut - lastUpdateTime) / 1000F;
                    }
                    // The first report is measured against totals of zero, so a first download
                    // total of 4000 over the default 2 seconds gives 2000 per second.
                    float downloadSpeed = (event1.getDownload() - proxy_download) / dt;
                    float uploadSpeed = (event1.getUpload() - proxy_upload) / dt;

                    // Saved so the next report's rate uses this report as its baseline.
                    proxy_download = event1.getDownload();
                    proxy_upload = event1.getUpload();
                    lastUpdateTime = ut;

                    builder.setContentTitle(String.format(
                        Locale.ENGLISH, service.getString(R.string.stat_summary_rx),
                            TrafficMonitor.instance.formatTraffic(Math.round(downloadSpeed)),
                            TrafficMonitor.instance.formatTraffic(proxy_download)));
                    builder.setContentText(String.format(
                        Locale.ENGLISH, service.getString(R.string.stat_summary_tx),
                            TrafficMonitor.instance.formatTraffic(Math.round(uploadSpeed)),
                            TrafficMonitor.instance.formatTraffic(proxy_upload)));
                    show();
                }
            }
        }
    };

    public AlriLorNotification(Service service, String contentTitle) {
        this(service, contentTitle, false);
    }

    public AlriLorNotification(Service service, String contentTitle, boolean visible) {
        this.service = service;
        this.contentTitle = contentTitle;
        this.visible = visible;
        lockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(intent.getAction());
            }
        };

        keyGuard = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
        nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        // Order matters: initWithUpdateAction reaches setVisible and show, which need the builder
        // created here.
        initNotificationBuilder();
        initWithUpdateAction();
        registerLockReceiver(service, visible);
    }

    private void initNotificationBuilder() {
        // Android O and later need a channel for the builder's id. Minimum importance and no sound
        // keep the frequent rate updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("net_speed", "NetSpeed", NotificationManager.IMPORTANCE_MIN);
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
        }

        // setWhen(0) fixes the timestamp, so frequent re-posts do not change it. Tapping opens
        // HomeActivity, bringing an existing instance forward.
        builder = new NotificationCompat.Builder(service, "net_speed")
            .setWhen(0)
            .setColor(ContextCompat.getColor(service, R.color.material_accent_500))
            .setContentIntent(PendingIntent.getActivity(service, 0,
                new Intent(service, HomeActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_IMMUTABLE))
            .setSmallIcon(R.drawable.ic_stat);
    }

    private void initWithUpdateAction() {
        // Reads the screen state at creation through the API available on the running version.
        // Passing forceShow posts the notification even if the service is not yet connected.
        boolean isScreenOff = (Build.VERSION.SDK_INT < 20) ? !pm.isScreenOn() : !pm.isInteractive();
        update(isScreenOff ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON, true);
    }

    private void registerLockReceiver(Service service, boolean visible) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // Unlock broadcasts are wanted only when the notification may be shown on Lollipop or
        // later, the case where locking hides it.
        if (visible && Utils.isLollipopOrAbove()) {
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        }
        
        service.registerReceiver(lockReceiver, intentFilter);
    }

    private boolean callbackRegistered() {
        return callbackRegistered;
    }

    private void setCallbackRegistered(boolean callbackRegistered) {
        this.callbackRegistered = callbackRegistered;
    }

    public NotificationCompat.Builder builder() {
        return builder;
    }

    public void destroy() {
        // The null check stops a second destroy from unregistering again, which Android rejects
        // with an exception.
        if (lockReceiver != null) {
            service.unregisterReceiver(lockReceiver);
            lockReceiver = null;
        }
        unregisterCallback();
        // Dropping foreground status and cancelling id 1, the id show posts under, clears the
        // notification.
        service.stopForeground(true);
        service.stopForeground(true);
        nm.cancel(1);
    }

    private boolean isVisible() {
        return isVisible;
    }

    private KeyguardManager keyGuard() {
        return keyGuard;
    }

    private BroadcastReceiver lockReceiver() {
        return lockReceiver;
    }

    private void setLockReceiver(BroadcastReceiver lockReceiver) {
        this.lockReceiver = lockReceiver;
    }

    public IntentFilter screenFilter() {
        return screenFilter;
    }

    public void setVisible(boolean visi) { setVisible(visi, false); }

    /**
     * Priority changes only when the state flips, LOW when visible and MIN when not, and the
     * notification is then re-posted. force re-posts an unchanged state, as the initial update
     * needs.
     */
    public void setVisible(boolean visi, boolean force) {
        if (isVisible != visi) {
            isVisible = visi;
            int priority = visi ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_MIN;
            builder.setPriority(priority);
            show();
        } else if (force) {
            show();
        }
    }

    /**
     * Rebuilds from the shared builder and posts under id 1 as the service's foreground
     * notification, replacing the previous post.
     */
    public void show() {
        service.startForeground(1, builder.build());
    }

    private boolean showOnUnlock() {
        return showOnUnlock;
    }

    private void unregisterCallback() {
        if (callbackRegistered) {
            try {
                unregisterServiceCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            callbackRegistered = false;
        }
    }

    private void update(String action) { update(action, false); }

    /**
     * Except for the forced initial call, screen events are ignored unless the service reports
     * CONNECTED.
     */
    private void update(String action, boolean forceShow) {
        if (!forceShow) {
            if (getServiceState() != State.CONNECTED.getIndex()) {
                return;
            }
        }

        // Screen off: visible only before Lollipop, and traffic pushes stop, so nothing is
        // re-posted while the screen is dark.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            setVisible(visible && !Utils.isLollipopOrAbove(), forceShow);
            unregisterCallback();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            setVisible(visible && Utils.isLollipopOrAbove() && !keyGuard.inKeyguardRestrictedInputMode(), forceShow);
            try {
                registerServiceCallback(callback);
            } catch (RemoteException e) { }
            callbackRegistered = true;
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            setVisible(true, forceShow);
        }
    }

    /**
     * Registration does nothing unless the service is a BaseVPNService that returns a binder.
     */
    private void registerServiceCallback(IMaikrVPNServiceCallback callback) throws RemoteException {
        IMaikrVPNService.Stub binder = null;
        if (service instanceof BaseVPNService) {
            BaseVPNService baseVPNService = (BaseVPNService) service;
            binder = baseVPNService.binder();
        }
        if (binder != null) binder.registerCallback(callback);
    }

    private void unregisterServiceCallback(IMaikrVPNServiceCallback callback) throws RemoteException {
        IMaikrVPNService.Stub binder = null;
        if (service instanceof BaseVPNService) {
            BaseVPNService baseVPNService = (BaseVPNService) service;
            binder = baseVPNService.binder();
        }
        if (binder != null) binder.unregisterCallback(callback);
    }

    /**
     * Any other service type reports 0, which update compares with CONNECTED's index.
     */
    private int getServiceState() {
        if (service instanceof BaseVPNService) {
            return ((BaseVPNService) service).getState();
        } else {
            return 0;
        }
    }
}
