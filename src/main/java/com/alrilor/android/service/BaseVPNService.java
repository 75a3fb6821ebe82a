/*
 * Declares what a VPN service exposes to BaseVPNServiceHelper: an int state, a close receiver and
 * its registered flag, the AIDL binder stub, the client RemoteCallbackList with a separately kept
 * count, a Context and a Handler. It also declares the operations that the binder dispatches
 * incoming events to. The helper casts implementations to ContextWrapper and Service, so they must
 * be Android services. The helper's init fills the setters; the other methods are called from the
 * binder's message handling and from startRunner and stopRunner.
 */
package com.alrilor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteCallbackList;

import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCAddCluserEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingDefaultRouteEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingDomainRuleEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingIPRuleEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingModeEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingStrategyEvent;
import com.alrilor.android.packet.event.IPCSyncDirtyDomainsEvent;
import com.alrilor.android.packet.event.IPCSyncDirtyIpsEvent;
import com.alrilor.android.packet.event.StartVPNEvent;

public interface BaseVPNService {

    /**
     * Holds the index of a State value; the helper sets State.STOPPED on init and again through
     * stopRunner.
     */
    int getState();

    BroadcastReceiver closeReceiver();

    boolean closeReceiverRegistered();

    void setCloseReceiverRegistered(boolean closeReceiverRegistered);

    IMaikrVPNService.Stub binder();

    void setBinder(IMaikrVPNService.Stub binder);

    RemoteCallbackList<IMaikrVPNServiceCallback> callbacks();

    void setCallbacks(RemoteCallbackList callbacks);

    /**
     * Kept beside callbacks() instead of being read from the list; the helper changes it only
     * while locking this object and skips broadcasts while it is zero.
     */
    int callbacksCount();

    void setCallbacksCount(int callbacksCount);

    void setCloseReceiver(BroadcastReceiver closeReceiver);

    Context getContext();

    Handler handler();

    int getServiceMode();

    /**
     * The binder passes the raw packet string here for the sync events and for event types it does
     * not handle itself.
     */
    void sendIPCMessage(String message);

    void startVPN(StartVPNEvent event);

    void changeState(int state, String msg);

    void setState(int state);

    /**
     * The close receiver and a StopVPNEvent both call this with true.
     */
    void stopVPN(boolean stopService);

    void handleVPNStateQuery();

    /**
     * Handlers for parsed IPC events; every handler except the two sync handlers also receives the
     * packet the event came in.
     */
    void handleAddCluster(IPCAddCluserEvent event, AlrilorWebsocketPacket packet);

    void handleSyncDirtyDomains(IPCSyncDirtyDomainsEvent event);

    void handleSyncDirtyIps(IPCSyncDirtyIpsEvent event);

    void handleChangeRoutingDomainRuleEvent(IPCChangeRoutingDomainRuleEvent event, AlrilorWebsocketPacket packet);

    void handleChangeRoutingIPRuleEvent(IPCChangeRoutingIPRuleEvent event, AlrilorWebsocketPacket packet);

    void handleChangeRoutingMode(IPCChangeRoutingModeEvent event, AlrilorWebsocketPacket packet);

    void handleChangeRoutingStrategy(IPCChangeRoutingStrategyEvent event, AlrilorWebsocketPacket packet);

    void handleChangeRoutingDefaultRoute(IPCChangeRoutingDefaultRouteEvent event, AlrilorWebsocketPacket packet);
}
