// Stand-in for com.caption.netmonitorlibrary.netStateLib.NetStateReceiver (netmonitorlibrary,
// not served). Called members only: registerNetworkStateReceiver(Context), registerObserver,
// removeRegisterObserver. A BroadcastReceiver on CONNECTIVITY_ACTION that tells every registered
// observer the new state (needs permission ACCESS_NETWORK_STATE).
package com.caption.netmonitorlibrary.netStateLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One static receiver on the application context feeds a copy-on-write observer list; each
 * connectivity broadcast maps the active network to a type and tells every observer disconnected
 * or connected, then calls onNetChanged with Wi-Fi and mobile flags.
 */
public class NetStateReceiver extends BroadcastReceiver {
    private static final List<NetChangeObserver> observers = new CopyOnWriteArrayList<>();
    private static NetStateReceiver receiver;
    private static Context registeredOn;

    /** Registers the one receiver on the application context; later calls for it do nothing. */
    public static synchronized void registerNetworkStateReceiver(Context context) {
        if (receiver != null && registeredOn == context.getApplicationContext()) {
            return;
        }
        receiver = new NetStateReceiver();
        registeredOn = context.getApplicationContext();
        registeredOn.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetUtils.NetType type = NetUtils.getNetType(context);
        for (NetChangeObserver observer : observers) {
            if (type == NetUtils.NetType.NONE) {
                observer.onNetDisConnect();
            } else {
                observer.onNetConnected(type);
            }
            observer.onNetChanged(type == NetUtils.NetType.WIFI, type == NetUtils.NetType.MOBILE);
        }
    }
}
