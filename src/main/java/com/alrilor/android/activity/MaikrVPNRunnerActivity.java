/*
 * On creation it waits for the device to be unlocked if the keyguard is up, then binds the VPN
 * service through BaseVPNBoundContextHelper using a MaikrVPNRunnerServiceConnection. Once
 * connected, the connection registers the callback. A second later, if the service is still bound,
 * startBackgroundService either opens the system consent screen or calls onActivityResult directly
 * with RESULT_OK. The result either sends a start event as a JSON packet over the service binder
 * or posts a stop event, and the activity finishes. The accessor pairs implement
 * BaseVPNServiceBoundContext, which the helper is constructed with.
 */
package com.alrilor.android.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.caption.netmonitorlibrary.netStateLib.NetUtils;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.loader.event.VPNStateStoppedEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.StartVPNEvent;
import com.alrilor.android.service.BaseVPNBoundContextHelper;
import com.alrilor.android.service.BaseVPNServiceBoundContext;
import com.alrilor.android.util.GsonHelper;
import com.alrilor.android.util.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Short-lived activity the service opens when it lacks VPN consent. It binds the VPN service, asks
 * for the consent, sends the start again once given, and then finishes.
 */
public class MaikrVPNRunnerActivity extends Activity implements BaseVPNServiceBoundContext {
    /**
     * Request code for the system VPN consent screen; onActivityResult doesn't check it, since
     * this is the only request the activity starts.
     */
    public static final int REQUEST_CONNECT = 1;

    private static Logger logger = Logger.getLogger(MaikrVPNRunnerActivity.class);

    /**
     * Created in the constructor with this activity as its bound context, so it works through the
     * accessors below.
     */
    private BaseVPNBoundContextHelper serviceBoundContextHelper;
    private IMaikrVPNService bgService;
    private IMaikrVPNServiceCallback callback;
    private BroadcastReceiver receiver;
    private boolean callbackRegistered;
    private ServiceConnection connection;
    /**
     * Created on the thread that builds the activity, normally the main thread, so the delayed
     * start runs there.
     */
    private final Handler handler = new Handler();

    public MaikrVPNRunnerActivity() {
        serviceBoundContextHelper = new BaseVPNBoundContextHelper(this);
    }

    public void attachService(IMaikrVPNServiceCallback.Stub stub) {
        // A new connection is stored before the call is delegated to the helper; both callers here
        // pass a null stub.
        setConnection(new MaikrVPNRunnerServiceConnection());
        serviceBoundContextHelper.attachService(stub);
    }

    public void deattachService() {
        serviceBoundContextHelper.deattachService();
    }

    @Override
    public IMaikrVPNService bgService() {
        return bgService;
    }

    @Override
    public void setBgService(IMaikrVPNService bgService) {
        this.bgService = bgService;
    }

    @Override
    public IMaikrVPNServiceCallback callback() {
        return callback;
    }

    @Override
    public void setCallback(IMaikrVPNServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean callbackRegistered() {
        return callbackRegistered;
    }

    @Override
    public void setCallbackRegistered(boolean callbackRegistered) {
        this.callbackRegistered = callbackRegistered;
    }

    @Override
    public ServiceConnection connection() {
        return connection;
    }

    @Override
    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    public Handler handler() {
        return handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Declining is reported as a stop, as HomeActivity reports its own declined prompt, so the
        // connecting screen is left.
        if (resultCode == Activity.RESULT_OK) {
            sendStart();
        } else {
            logger.w("VPN consent declined");
            EventBus.getDefault().post(new VPNStateStoppedEvent());
        }
        // Finishes on both branches, so one consent answer always ends this activity.
        finish();
    }

    /**
     * The start the service asked consent for, built from the stored session and prefs as
     * HomeActivity builds it.
     */
    private void sendStart() {
        StartVPNEvent event = new StartVPNEvent();
        // With no stored session the user id is left unset; with one, the JSON is parsed into a
        // UserSessionDto to get the id.
        String session = AlriLorApplication.PREF_UTIL.getString("maikr_session");
        if (session != null) {
            event.setUser_id(GsonHelper.gson.fromJson(session, UserSessionDto.class).getUser_id());
        }
        event.setWifi(NetUtils.isWifiConnected(this));
        String proxiedApps = AlriLorApplication.PREF_UTIL.getString("maikr_proxied_apps");
        // A missing choice falls back to the default; the per-app list is only added when the
        // choice equals PER_PROXIED_APP.
        if (proxiedApps == null) {
            proxiedApps = HomeActivity.DEFAULT_PROXIED_APPS;
        }
        event.setProxiedApps(proxiedApps);
        if (proxiedApps.equals(HomeActivity.PER_PROXIED_APP)) {
            event.setPerApps(AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));
        }
        try {
            // Wrapped in an event-type packet with 0 as the second argument and serialized to
            // JSON; if the binder call fails, the error is only logged and the activity still
            // finishes.
            bgService().message(new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0,
                    event.type(), event).getJsonString());
        } catch (RemoteException e) {
            logger.e(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        // While the lock screen is up, binding waits for ACTION_USER_PRESENT; otherwise it binds
        // at once.
        if (km.inKeyguardRestrictedInputMode()) {
            //show up only after unlocked
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            setReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Each unlock broadcast received before onDestroy calls attachService again.
                    if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                        MaikrVPNRunnerActivity.this.attachService(null);
                    }
                }
            });
            this.registerReceiver(this.receiver(), filter);
        } else attachService(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deattachService();
        // The receiver only exists on the locked path, so unregistering is guarded, and the field
        // is reset so that unregister isn't called twice.
        if (receiver() != null) {
            unregisterReceiver(receiver());
            setReceiver(null);
        }
    }

    public BroadcastReceiver receiver() {
        return receiver;
    }

    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void registerCallback() throws RemoteException {
        serviceBoundContextHelper.registerCallback();
    }

    @Override
    public void unregisterCallback() {
        serviceBoundContextHelper.unregisterCallback();
    }

    public void startBackgroundService() {
        // When VPN is disabled in the app, no consent is asked and the activity just finishes.
        if (AlriLorApplication.getCurrentApplication().isVpnEnabled()) {
            // prepare returns null when consent is already given; the result path is then called
            // directly with RESULT_OK, so the start is sent the same way.
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                startActivityForResult(intent, REQUEST_CONNECT);
            } else onActivityResult(REQUEST_CONNECT, Activity.RESULT_OK, null);
        } else finish();
    }

    public class MaikrVPNRunnerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface turns the binder into the AIDL interface, which is a proxy for a remote
            // service or the local object for an in-process one.
            setBgService(IMaikrVPNService.Stub.asInterface(iBinder));
            try {
                // A failed registration is only logged; the delayed start is still scheduled.
                registerCallback();
            } catch (RemoteException e) {
                logger.e(e);
            }
            // One second later the consent check and start run, but only if the service is still
            // bound; a disconnect in the meantime clears bgService and cancels them.
            handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (MaikrVPNRunnerActivity.this.bgService() != null)
                        startBackgroundService();
                }
            }, 1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The callback is only unregistered when one was set; bgService is cleared in every
            // case so that the delayed start sees the disconnect.
            if (callback() != null) {
                unregisterCallback();
                setCallback(null);
            }
            setBgService(null);
        }
    }
}
