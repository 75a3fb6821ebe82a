/*
 * Implements the service side of the VPN IPC for a BaseVPNService. init must run first: it sets
 * the state to STOPPED, creates the client RemoteCallbackList and installs a close receiver. It
 * also installs an AIDL stub whose message method parses packets and dispatches their events to
 * the service. changeState, receiveIPCMessage and the traffic updates broadcast to registered
 * callbacks on the main looper, each gated by the service's callback count. startRunner starts the
 * service, registers the close receiver once and starts a traffic thread; stopRunner undoes these
 * steps and broadcasts STOPPED.
 */
package com.alrilor.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;

import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCAddCluserEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingDefaultRouteEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingDomainRuleEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingIPRuleEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingModeEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingStrategyEvent;
import com.alrilor.android.packet.event.IPCSyncDirtyDomainsEvent;
import com.alrilor.android.packet.event.IPCSyncDirtyIpsEvent;
import com.alrilor.android.packet.event.QueryVPNServiceStateEvent;
import com.alrilor.android.packet.event.StartVPNEvent;
import com.alrilor.android.packet.event.StopVPNEvent;
import com.alrilor.android.util.Action;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.State;
import com.alrilor.android.util.TrafficMonitor;
import com.alrilor.android.util.TrafficMonitorThread;

import java.util.Timer;

public class BaseVPNServiceHelper {

    /**
     * Main-looper handler used for the traffic broadcasts, so they run on the main thread although
     * the monitor thread triggers them.
     */
    private Handler handler;
    private Timer timer;
    /**
     * Non-null only between startRunner and stopRunner; the null check in startRunner keeps it to
     * a single monitor thread.
     */
    private TrafficMonitorThread trafficMonitorThread;

    private static Logger logger = Logger.getLogger(BaseVPNServiceHelper.class);

    /**
     * Set by init; every other method dereferences it, so none may be called before init.
     */
    private BaseVPNService baseService;

    public BaseVPNServiceHelper() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void init(BaseVPNService baseService) {
        this.baseService = baseService;

        // init state
        baseService.setState(State.STOPPED.getIndex());

        // Client callbacks
        baseService.setCallbacks(new RemoteCallbackList<IMaikrVPNServiceCallback>());

        // Listen for the close request
        baseService.setCloseReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This is the receiver that startRunner registers through closeReceiver(); it
                // stops the VPN and the service itself.
                baseService.stopVPN(true);
            }
        });

        baseService.setBinder(new IMaikrVPNService.Stub() {

            @Override
            public int getMode() {
                return baseService.getServiceMode();
            }

            @Override
            public int getState() {
                return baseService.getState();
            }

            @Override
            public void registerCallback(IMaikrVPNServiceCallback cb) {
                logger.e("baseService registerCallback:" + cb);
                if (cb != null) {
                    // Locking on the service keeps the list change and the count update together,
                    // so concurrent binder calls cannot lose an increment; the count moves only
                    // when the list reports success.
                    synchronized (baseService) {
                        if (baseService.callbacks().register(cb)) {
                            baseService.setCallbacksCount(baseService.callbacksCount() + 1);
                        }
                    }
                }
            }

            @Override
            public void unregisterCallback(IMaikrVPNServiceCallback cb) {
                if (cb != null) {
                    synchronized (baseService) {
                        // unregister returns false for a callback that is not registered, so such
                        // a call leaves the count unchanged.
                        if (baseService.callbacks().unregister(cb)) {
                            baseService.setCallbacksCount(baseService.callbacksCount() - 1);
                        }
                    }
                }
            }

            @Override
            public void message(String message) {
                if (message == null) {
                    return;
                }

                // Input that does not parse yields null and is dropped without a reply.
                AlrilorWebsocketPacket packet = AlrilorWebsocketPacket.fromString(message);
                if (packet == null) {
                    return;
                }

                // Only event packets are examined; any other message type is ignored and not
                // forwarded.
                if (packet.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT.getIndex()) {
                    AlrilorEvent event = packet.getEvent();
                    // these events are handled here and not forwarded
                    if (event instanceof StartVPNEvent) {
                        // For example, a StartVPNEvent packet goes to startVPN and returns here,
                        // so clients never receive it through sendIPCMessage.
                        baseService.startVPN((StartVPNEvent) event);
                        return;
                    } else if (event instanceof StopVPNEvent) {
                        baseService.stopVPN(true);
                        return;
                    } else if (event instanceof QueryVPNServiceStateEvent) {
                        baseService.handleVPNStateQuery();
                        return;
                    } else if (event instanceof IPCAddCluserEvent) {
                        baseService.handleAddCluster((IPCAddCluserEvent) event, packet);
                        return;
                    } else if (event instanceof IPCSyncDirtyDomainsEvent) {
                        baseService.handleSyncDirtyDomains((IPCSyncDirtyDomainsEvent) event);
                    } else if (event instanceof IPCSyncDirtyIpsEvent) {
                        baseService.handleSyncDirtyIps((IPCSyncDirtyIpsEvent) event);
                    } else if (event instanceof IPCChangeRoutingDomainRuleEvent) {
                        baseService.handleChangeRoutingDomainRuleEvent((IPCChangeRoutingDomainRuleEvent) event, packet);
                        return;
                    } else if (event instanceof IPCChangeRoutingIPRuleEvent) {
                        baseService.handleChangeRoutingIPRuleEvent((IPCChangeRoutingIPRuleEvent) event, packet);
                        return;
                    } else if (event instanceof IPCChangeRoutingModeEvent) {
                        baseService.handleChangeRoutingMode((IPCChangeRoutingModeEvent) event, packet);
                        return;
                    } else if (event instanceof IPCChangeRoutingStrategyEvent) {
                        baseService.handleChangeRoutingStrategy((IPCChangeRoutingStrategyEvent) event, packet);
                        return;
                    } else if (event instanceof IPCChangeRoutingDefaultRouteEvent) {
                        baseService.handleChangeRoutingDefaultRoute((IPCChangeRoutingDefaultRouteEvent) event, packet);
                        return;
                    }
                    // Reached for the sync events and for event types not matched above (the
                    // routing handlers send their own). The raw message string is forwarded.
                    baseService.sendIPCMessage(message);
                }
            }
        });
    }

    public void changeState(final int state, final String msg) {
        // A new main-looper Handler is made per call, so callers on binder or worker threads can
        // use this; the broadcast and the state update happen later, on the main thread.
        new Handler(baseService.getContext().getMainLooper()).post(new Runnable() {
            public void run() {
                // With no callback list, the state is not stored either.
                if (baseService.callbacks() == null) {
                    return;
                }

                // The count, not the list, decides whether to broadcast; at zero the loop is
                // skipped but the state is still stored below.
                if (baseService.callbacksCount() > 0) {
                    // beginBroadcast and finishBroadcast must pair; exceptions are caught inside
                    // the loop, so finishBroadcast is always reached and one failing client does
                    // not stop the others.
                    int n = baseService.callbacks().beginBroadcast();
                    for (int i = 0; i < n; i++) {
                        try {
                            if (baseService.callbacks().getBroadcastItem(i) != null) {
                                baseService.callbacks().getBroadcastItem(i).stateChanged(state, msg);
                            }
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    }
                    baseService.callbacks().finishBroadcast();
                }

                // The state is stored after the clients are told, so getState shows the new value
                // only once the broadcast loop has finished.
                baseService.setState(state);
            }
        });
    }

    private void updateTrafficRate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseService.callbacksCount() > 0) {
                    // The four figures are read once per tick, so every client receives the same
                    // values.
                    long txRate = TrafficMonitor.instance.txRate();
                    long rxRate = TrafficMonitor.instance.rxRate();
                    long txTotal = TrafficMonitor.instance.txTotal();
                    long rxTotal = TrafficMonitor.instance.rxTotal();

                    if (baseService.callbacks() == null) {
                        return;
                    }
                    int n = baseService.callbacks().beginBroadcast();
                    for (int i = 0; i < n; i++) {
                        try {
                            if (baseService.callbacks().getBroadcastItem(i) != null) {
                                baseService.callbacks().getBroadcastItem(i).trafficUpdated(txRate, rxRate, txTotal, rxTotal);
                            }
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    }
                    baseService.callbacks().finishBroadcast();
                }
            }
        });
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRunner(true);
        }
    };

    public int getState() {
        return baseService.getState();
    }

    /**
     * baseService must be a ContextWrapper; it is started with an explicit intent for its own
     * class, so it stays started until stopSelf in stopRunner.
     */
    public void startRunner() {
        ContextWrapper baseServiceWrapper = (ContextWrapper) baseService;
        baseServiceWrapper.startService(new Intent(baseService.getContext(), baseService.getClass()));

        // The flag keeps the receiver from being registered twice; it listens for device shutdown
        // and the app's close action, and both lead to stopVPN(true).
        if (!baseService.closeReceiverRegistered()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SHUTDOWN);
            filter.addAction(Action.CLOSE.getName());

            baseServiceWrapper.registerReceiver(baseService.closeReceiver(), filter);
            baseService.setCloseReceiverRegistered(true);
        }

        // Clients get trafficUpdated with TrafficMonitor's figures every second.
        if (trafficMonitorThread == null) {
            // The thread is created only when none exists, so repeated startRunner calls keep one
            // thread.
            trafficMonitorThread = new TrafficMonitorThread(this::updateTrafficRate, 1000);
            trafficMonitorThread.start();
        }
    }

    /**
     * Each step is guarded, so calling this when nothing is running only broadcasts STOPPED and,
     * if asked, stops the service.
     */
    public void stopRunner(boolean stopService) {
        // Stop listening for the close request
        if (baseService.closeReceiverRegistered()) {
            ((ContextWrapper) baseService).unregisterReceiver(baseService.closeReceiver());
            // The flag check is needed because unregistering a receiver that is not registered
            // throws IllegalArgumentException; resetting the flag lets a later startRunner
            // register it again.
            baseService.setCloseReceiverRegistered(false);
        }
        if (trafficMonitorThread != null) {
            trafficMonitorThread.stopThread();
            // Cleared so the next startRunner creates a new thread.
            trafficMonitorThread = null;
        }

        // Posted to the main looper, so clients hear STOPPED only after this method returns.
        changeState(State.STOPPED.getIndex(), "");

        if (stopService) {
            ((Service) baseService).stopSelf();
        }
    }

    /**
     * Forwards a message string to the info callback of every registered client on the main
     * thread; a client that throws is skipped without logging.
     */
    public void receiveIPCMessage(final String message) {
        new Handler(baseService.getContext().getMainLooper()).post(new Runnable() {
            public void run() {
                if (baseService.callbacksCount() > 0) {
                    int n = baseService.callbacks().beginBroadcast();
                    for (int i = 0; i < n; i++) {
                        try {
                            RemoteCallbackList<IMaikrVPNServiceCallback> callbacks = baseService.callbacks();
                            if (callbacks != null && callbacks.getBroadcastItem(i) != null) {
                                callbacks.getBroadcastItem(i).info(message);
                            }
                        } catch (Exception e) {
                        }
                    }
                    baseService.callbacks().finishBroadcast();
                }
            }
        });
    }
}
