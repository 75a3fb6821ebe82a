package com.alrilor.android.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;

import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.caption.netmonitorlibrary.netStateLib.NetUtils;
import com.alrilor.android.GuardedProcess;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.MaikrVPNRunnerActivity;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.dto.RuleDisplayDto;
import com.alrilor.android.fragment.home.PerAppsFragment;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.ServerClusterSessionDto;
import com.alrilor.android.notification.AlriLorNotification;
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
import com.alrilor.android.packet.event.IPCSyncDomainsEvent;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.persistence.DomainNameDataSource;
import com.alrilor.android.persistence.RuleDataSource;
import com.alrilor.android.model.RuleDto;
import com.alrilor.android.packet.event.IPCWifiStatusChangeEvent;
import com.alrilor.android.packet.event.StartVPNEvent;
import com.alrilor.android.util.Action;
import com.alrilor.android.util.Console;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.Mode;
import com.alrilor.android.util.State;

import inet.ipaddr.IPAddress;
import inet.ipaddr.IPAddressString;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MaikrVPNService extends VpnService implements GuardedProcess.GuardedProcessCallback, BaseVPNService {

    private static Logger logger = Logger.getLogger(MaikrVPNService.class);

    // Executables included in the application package.
    public static final String[] EXECUTABLES = {
            "libngrouter.so",
            "libtun2socks.so"
    };

    /**
     * resetAssets chmods these three 644, but copyDNSAssetsFiles copies every .txt under
     * assets/dns, so a new rule file there is copied yet keeps its default mode unless listed
     * here.
     */
    public static final String[] DNS_FILES = {
            "china_ip_list.txt",
            "bypass_gfw_list.txt",
            "china_top_domains.txt"
    };

    /**
     * Computed once at class load, so the application object must already exist. The IPC server
     * thread is given this path, and the dispatcher receives it after -i.
     */
    public static final String IPC_SERVER_PIPE_NAME = AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + "message";
    /**
     * Passed to the dispatcher after -I; sendIPCMessage writes to ipcClientPipeName, not to this
     * constant.
     */
    public static final String IPC_CLIENT_PIPE_NAME = AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + "command";

    /**
     * tun2socksProcess and maikrDispatcherProcess are destroyed and nulled by killProcesses;
     * vpnStarted treats a non-null dispatcher handle as "already started".
     */
    private Process tun2socksProcess;
    protected NetChangeObserver netChangeObserver;
    private Process maikrDispatcherProcess;
    /**
     * Set by startVpn, read from the scheduler thread in guardedProcessCallback, and closed then
     * nulled by stopVPN; closing it ends the VPN interface.
     */
    private ParcelFileDescriptor vpnFileDescriptor;

    private long startTime;
    private int callbacksCount;
    /**
     * Cancelled, purged and nulled by stopVPN, which also clears timerStarted.
     */
    private Timer serverSessionTimer;

    /**
     * Read by handleVPNStateQuery; it changes only through setState, and changeState does not
     * write it.
     */
    private volatile int state;
    /**
     * Copied from the start event in startVpn; clearData leaves it as is, so getUserId_2 still
     * returns the last user after a stop.
     */
    String userId;

    private StartVPNEvent startEvent;
    private RemoteCallbackList<IMaikrVPNServiceCallback> callbacks;
    private BroadcastReceiver closeReceiver;
    private AlriLorNotification notification;

    private boolean closeReceiverRegistered;
    private boolean timerStarted;
    private IMaikrVPNService.Stub binder;
    private MaikrIPCServerThread ipcThread;
    private MaikrVPNProtectThread vpnProtectThread;
    private Handler handler;
    /**
     * The last add-cluster packet forwarded to the router. The routing-change handlers edit the
     * cluster inside it so that it keeps the current routing settings.
     */
    AlrilorWebsocketPacket lastIPCAddEventPacket;
    private final String PRIVATE_VLAN = "172.19.0.%s";
    private final String PRIVATE_VLAN6 = "fdfe:dcba:9876::%s";
    private final String FALL_BACK_DNS = "114.114.114.114";
    private final String PRIVATE_VLAN4_CLIENT = "172.19.0.1";
    private final String PRIVATE_VLAN4_ROUTER = "172.19.0.2";
    private final String PRIVATE_VLAN6_CLIENT = "fdfe:dcba:9876::1";
    private final String PRIVATE_VLAN6_ROUTER = "fdfe:dcba:9876::2";
    private final String TAG = "MaikrVpnService";
    /**
     * The same value goes to the builder's setMtu and to --tunmtu, so both ends of the tun agree;
     * change both together.
     */
    private final int VPN_MTU = 1492;
    private final int socksPort = 2080;
    /**
     * 8090 + 63 = 8153, the port given to --dnsgw on 172.19.0.1.
     */
    private final int dns_port = (8090 + 63);
    /**
     * sendIPCMessage does nothing while this is null; clearData sets it back to null.
     */
    String ipcClientPipeName = null;
    int recv_bounded_times = 0;

    public static final String FREE_SERVER_ID = "DIRECT";

    /**
     * uploaded/downloaded grow through incUpload/incDownload. The total* fields are replaced by
     * updateUploadDownload or grown by incTotal*, and pre* keep the totals seen before a counter
     * restart. clearData zeroes only uploaded, downloaded, totalUploaded and totalDownloaded.
     */
    private long uploaded;
    private long downloaded;

    private long totalUploaded;
    private long totalDownloaded;

    private long uploadedDirect;
    private long downloadedDirect;

    private long totalUploadedDirect;
    private long totalDownloadedDirect;

    private long preUploaded;
    private long preDownloaded;

    private long preUploadedDirect;
    private long preDownloadedDirect;
    /**
     * Written on the start thread when handleConnection returns, read by vpnStarted on the
     * scheduler thread, and reset by clearData.
     */
    private boolean handleConnectionSuccess = false;
    /**
     * A CopyOnWriteArraySet, so writeDomainNames iterates a snapshot while other threads add or
     * remove. Matching a deleted entry to a stored one depends on RuleDisplayDto equality.
     */
    Set<RuleDisplayDto> rules = new CopyOnWriteArraySet<RuleDisplayDto>();
    /**
     * Starts true, so an initial wifi report sends nothing. It is updated only in onNetChanged and
     * stamped onto each add-cluster event.
     */
    boolean wifi = true;

    public MaikrVPNService() {
        // The helper is built and given this service first, because changeState and the runner
        // calls all go through it.
        serviceHelper = new BaseVPNServiceHelper();
        serviceHelper.init(this);
        // Posts to the application's main looper, whichever thread constructs the service.
        handler = new Handler(AlriLorApplication.getCurrentApplication().getMainLooper());
        servers = new ConcurrentHashMap<String, CloudServerDto>();
        clusters = new ConcurrentHashMap<String, ServerClusterSessionDto>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate and removed in onDestroy, so network callbacks follow the
        // service's lifetime.
        netChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType aType) {
                onNetworkConnected(aType);
            }

            @Override
            public void onNetDisConnect() {
                onNetworkDisconnected();
            }

            @Override
            public void onNetChanged(boolean isWifi, boolean isNetAvailable) {
                logger.i("onNetChanged:" + isWifi);
                // Only a flip of the flag sends an event, so repeated reports for the same network
                // type send nothing.
                if (wifi != isWifi) {
                    wifi = isWifi;
                    IPCWifiStatusChangeEvent m = new IPCWifiStatusChangeEvent();
                    m.setWifi(isWifi);
                    // Same packet shape sendIPCEvent builds: MT_EVENT index, 0, then the event's
                    // own type.
                    AlrilorWebsocketPacket messagePacket = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, m.type(), m);
                    sendIPCMessage(messagePacket.getJsonString());
                }
            }
        };
        NetStateReceiver.registerObserver(netChangeObserver);
    }

    @Override
    public void onDestroy() {
        // Tears down with stopService false before the observer is removed and the platform
        // service is destroyed.
        stopVPN(false);
        NetStateReceiver.removeRegisterObserver(netChangeObserver);
        super.onDestroy();
    }


    /**
     * Writes the custom rules the service holds to <exe>/custom_rules.txt, one "target rule_type
     * name" line each (indexes as on the wire), beside the other rule files the router reads.
     */
    void writeDomainNames() {
        StringBuilder text = new StringBuilder();
        // Iterates a snapshot of the set, so rules changed during the write appear only in the
        // next write.
        for (RuleDisplayDto rule : rules) {
            if (!rule.is_deleted()) {
                text.append(rule.getTarget()).append(' ').append(rule.getRule_type()).append(' ')
                        .append(rule.getName()).append('\n');
            }
        }
        // Rewrites the whole file on each call, on the calling thread, including writes from the
        // sync thread.
        writeStringAsFile(text.toString(), AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/custom_rules.txt");
    }

    /**
     * Sends what changed while offline, as kept in the database, to the router once the cluster has
     * started: the user's dirty domain and IP rules and dirty domain names (the names always go,
     * possibly none, so the router answers with its domain names). The router's replies
     * (replace_domains, replace_ips, domains) store them clean.
     */
    void syncDirtyRules() {
        // Null until startVpn has run for a user; then nothing is synced.
        final String user = getUserId_2();
        if (user == null) {
            return;
        }
        // Runs on its own thread because it reads the rule and domain databases.
        new Thread("sync_dirty_rules") {
            public void run() {
                List<RuleDisplayDto> domains = displayRules(RuleDataSource.getInstance().getAllDirtyDomainRules(user));
                if (domains.size() > 0) {
                    IPCSyncDirtyDomainsEvent dirtyDomains = new IPCSyncDirtyDomainsEvent();
                    dirtyDomains.setDomains(domains);
                    // Applied locally first, so the rule set and custom_rules.txt hold these rules
                    // before the router sees the event.
                    handleSyncDirtyDomains(dirtyDomains);
                    sendIPCEvent(dirtyDomains);
                }
                List<RuleDisplayDto> ips = displayRules(RuleDataSource.getInstance().getAllDirtyIpRules(user));
                if (ips.size() > 0) {
                    IPCSyncDirtyIpsEvent dirtyIps = new IPCSyncDirtyIpsEvent();
                    dirtyIps.setIps(ips);
                    handleSyncDirtyIps(dirtyIps);
                    sendIPCEvent(dirtyIps);
                }
                IPCSyncDomainsEvent names = new IPCSyncDomainsEvent();
                names.setDomains(DomainNameDataSource.getInstance().getAllDirtyDomains(user));
                // The count comes from the list size and the event goes even with zero names, so
                // the router always gets a domains sync.
                names.setDomains_num(names.getDomains().size());
                sendIPCEvent(names);
            }
        }.start();
    }

    /**
     * Converts one-for-one and keeps deleted rules; callers decide whether to filter them.
     */
    private static List<RuleDisplayDto> displayRules(List<RuleDto> dtos) {
        List<RuleDisplayDto> list = new ArrayList<RuleDisplayDto>();
        for (RuleDto dto : dtos) {
            list.add(RuleDisplayDto.create(dto));
        }
        return list;
    }

    /**
     * Wraps the event as an MT_EVENT packet with 0 and the event's type, then sends its JSON; it
     * is dropped if no client pipe is set.
     */
    private void sendIPCEvent(AlrilorEvent event) {
        sendIPCMessage(new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, event.type(), event).getJsonString());
    }

    /**
     * Leaves the wifi flag to onNetChanged, which follows and tells the dispatcher of a change.
     */
    protected void onNetworkConnected(NetUtils.NetType aType) {
        logger.i("onNetworkConnected wifi:" + (aType == NetUtils.NetType.WIFI));
    }

    protected void onNetworkDisconnected() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // System binds using SERVICE_INTERFACE get the VpnService binder, and binds with the
        // Action.VPN_SERVICE action get the AIDL stub, which stays null until setBinder runs. Any
        // other action gets null.
        String action = intent.getAction();
        if (VpnService.SERVICE_INTERFACE.equals(action)) {
            return super.onBind(intent);
        } else if (Action.VPN_SERVICE.getName().equals(action)) {
            return binder;
        }
        return null;
    }

    /**
     * While any cluster is registered this only re-reports CONNECTED and starts nothing. Without
     * VPN consent the runner activity asks for it and sends the start again; the protect and IPC
     * server threads start only once consent is held.
     */
    @Override
    public void startVPN(StartVPNEvent event) {
        if (event == null) return;

        // Checked before startEvent is stored, so a start during a live session changes no stored
        // state and only re-reports.
        if (clusters != null && clusters.size() > 0) {
            changeState(State.CONNECTED.getIndex(), State.CONNECTED.toString());
            return;
        }

        this.startEvent = event;

        // The runner starts before the consent check, so it is already running when the runner
        // activity asks for consent.
        serviceHelper.startRunner();

        // Non-null means consent is not held; the activity is launched with NEW_TASK because it
        // starts from a service context.
        final Intent prepare = VpnService.prepare(MaikrVPNService.this);
        if (prepare != null) {
            Intent startVPNRunnerActivityIntent = new Intent(this, MaikrVPNRunnerActivity.class);
            startVPNRunnerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startVPNRunnerActivityIntent);
        } else {
            // Both threads start before any helper process, so they exist when the helpers
            // connect.
            setVpnProtectThread(new MaikrVPNProtectThread(this));
            vpnProtectThread().start();

            setIpcThread(new MaikrIPCServerThread(this, IPC_SERVER_PIPE_NAME));
            this.getIpcThread().start();

            // CONNECTING is reported before the slow work; the next report comes from vpnStarted
            // or from a stop.
            changeState(State.CONNECTING.getIndex(), State.CONNECTING.toString());
            new Thread() {
                public void run() {
                    try {
                        if (event != null) {
                            // Leftover helpers are killed first, asset files and modes are reset,
                            // and custom_rules.txt is written before either helper starts reading
                            // them.
                            killProcesses();
                            resetAssets();
                            prepareRules();
                            // The result is kept for vpnStarted, which runs later on another
                            // thread after the tun2socks callback.
                            handleConnectionSuccess = handleConnection();
                        }
                    } catch (Exception e) {
                        // Exceptions from these steps are only logged and report no state, so
                        // callers keep seeing CONNECTING.
                        logger.e(e);
                    }
                }
            }.start();

        }
    }

    @Override
    public void handleVPNStateQuery() {
        // Re-reports the current state through changeState so that a caller can learn it; a state
        // outside these four reports nothing.
        if (getState() == State.CONNECTED.getIndex()) {
            changeState(State.CONNECTED.getIndex(), State.CONNECTED.toString());
        } else if (getState() == State.STOPPED.getIndex()) {
            changeState(State.STOPPED.getIndex(), State.STOPPED.toString());
        } else if (getState() == State.CONNECTING.getIndex()) {
            changeState(State.CONNECTING.getIndex(), State.CONNECTING.toString());
        } else if (getState() == State.STOPPING.getIndex()) {
            changeState(State.STOPPING.getIndex(), State.STOPPING.toString());
        }

    }

    @Override
    public void handleChangeRoutingDomainRuleEvent(IPCChangeRoutingDomainRuleEvent event, AlrilorWebsocketPacket message) {
        // Each routing handler patches the cached add-cluster packet, but only once one exists,
        // and then forwards its own packet unchanged. Before the first add-cluster event, only the
        // forward happens.
        if (lastIPCAddEventPacket != null && lastIPCAddEventPacket.getEvent() != null) {
            IPCAddCluserEvent addEvent = (IPCAddCluserEvent) lastIPCAddEventPacket.getEvent();
            addEvent.getCluster().setRouting_domain_rule(event.getRouting_domain_rule());
        }
        sendIPCMessage(message.getJsonString());
    }

    @Override
    public void handleChangeRoutingIPRuleEvent(IPCChangeRoutingIPRuleEvent event, AlrilorWebsocketPacket message) {
        if (lastIPCAddEventPacket != null && lastIPCAddEventPacket.getEvent() != null) {
            IPCAddCluserEvent addEvent = (IPCAddCluserEvent) lastIPCAddEventPacket.getEvent();
            addEvent.getCluster().setRouting_ip_rule(event.getRouting_ip_rule());
        }
        sendIPCMessage(message.getJsonString());
    }

    @Override
    public void handleChangeRoutingMode(IPCChangeRoutingModeEvent event, AlrilorWebsocketPacket message) {
        if (lastIPCAddEventPacket != null && lastIPCAddEventPacket.getEvent() != null) {
            IPCAddCluserEvent addEvent = (IPCAddCluserEvent) lastIPCAddEventPacket.getEvent();
            addEvent.getCluster().setRouting_mode(event.getRouting_mode());
        }
        sendIPCMessage(message.getJsonString());
    }

    @Override
    public void handleChangeRoutingStrategy(IPCChangeRoutingStrategyEvent event, AlrilorWebsocketPacket message) {
        if (lastIPCAddEventPacket != null && lastIPCAddEventPacket.getEvent() != null) {
            IPCAddCluserEvent addEvent = (IPCAddCluserEvent) lastIPCAddEventPacket.getEvent();
            addEvent.getCluster().setRouting_strategy(event.getRouting_strategy());
        }
        sendIPCMessage(message.getJsonString());
    }

    @Override
    public void handleChangeRoutingDefaultRoute(IPCChangeRoutingDefaultRouteEvent event, AlrilorWebsocketPacket message) {
        if (lastIPCAddEventPacket != null && lastIPCAddEventPacket.getEvent() != null) {
            IPCAddCluserEvent addEvent = (IPCAddCluserEvent) lastIPCAddEventPacket.getEvent();
            // The default route maps onto the cluster's final-route field.
            addEvent.getCluster().setRouting_final_route(event.getRouting_final_route());
        }
        sendIPCMessage(message.getJsonString());
    }

    /**
     * Cleared by clearData when the VPN stops.
     */
    Map<String, CloudServerDto> servers;
    /**
     * Keyed by cluster identity; a non-empty map makes startVPN re-report CONNECTED and start
     * nothing. clearData empties it.
     */
    Map<String, ServerClusterSessionDto> clusters;

    @Override
    public void handleAddCluster(IPCAddCluserEvent event, AlrilorWebsocketPacket message) {
        // Stamped before the packet is serialised, so the router receives the current wifi flag
        // with the cluster.
        event.setWifi(wifi);
        ServerClusterSessionDto cluster = event.getCluster();
        String tag = cluster.getClusterIdentity();
        // On a duplicate identity the first registered cluster stays in the map, yet the new
        // packet is still cached and forwarded.
        if (clusters.containsKey(tag)) {
            ServerClusterSessionDto localCluster = clusters.get(tag);
            localCluster.isStarted();
        } else {
            clusters.put(tag, cluster);
        }
        lastIPCAddEventPacket = message;
        sendIPCMessage(message.getJsonString());
    }

    /**
     * Establishes the VPN interface and starts tun2socks for the current start event.
     *
     * @return True if a start event was present and starting the VPN did not throw.
     */
    private boolean handleConnection() {
        try {
            if (startEvent == null) return false;
            startVpn();
            return true;
        } catch (InterruptedException e) {
            logger.e(e);
            return false;
        } catch (Exception e) {
            logger.e(e);
            return false;
        }
    }


    /**
     * Loads the user's stored rules into the rule set and writes them out for the router, before
     * it starts.
     */
    private void prepareRules() {
        // Cleared first so rules from a previous session do not carry over; deleted rules are
        // skipped, then the file is rewritten.
        rules.clear();
        for (RuleDisplayDto rule : displayRules(RuleDataSource.getInstance().getAllUserRules(startEvent.getUser_id()))) {
            if (!rule.is_deleted()) {
                rules.add(rule);
            }
        }
        writeDomainNames();
    }

    private void startSocksProcess() throws InterruptedException {
        String dnsString = getDefaultDNS();
        this.startTime = new Date().getTime();
        boolean isWifi = startEvent.isWifi();
        String dispatcherCommandFormatString = "libngrouter.so -p %s -d %s -I %s -i %s";
        String dispatcherCommand = String.format(Locale.ENGLISH, AlriLorApplication.getCurrentApplication().getLibraryDirectory() + "/" + dispatcherCommandFormatString, AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/", (dnsString + ":" + "53"), IPC_CLIENT_PIPE_NAME, IPC_SERVER_PIPE_NAME);
        try {
            // Passing null registers no callback, so an exit of this process is not reported
            // through guardedProcessCallback. On IOException the handle stays null.
            this.maikrDispatcherProcess = new GuardedProcess(Arrays.asList(dispatcherCommand.split(" "))).start(null);
        } catch (IOException e) {
            logger.e(e);
        }
    }

    private FileDescriptor startVpn() throws InterruptedException {
        this.userId = startEvent.getUser_id();
        VpnService.Builder builder = new VpnService.Builder();
        builder.setConfigureIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_IMMUTABLE)).setSession(userId)
                .setMtu(VPN_MTU).addAddress(String.format(PRIVATE_VLAN, 1), 24).addDnsServer(PRIVATE_VLAN4_ROUTER);
        builder.addRoute("0.0.0.0", 0);
        String proxiedApps = startEvent.getProxiedApps();
        // A null or blank choice falls back to HomeActivity.DEFAULT_PROXIED_APPS before the mode
        // is compared.
        if (proxiedApps == null || proxiedApps.trim().equals("")) {
            proxiedApps = HomeActivity.DEFAULT_PROXIED_APPS;
        }
        String appName;
        logger.i("startVpn proxiedApps:" + proxiedApps);
        // Only per-app mode builds an allow list; in any other mode no application restriction is
        // set, so every app uses the VPN.
        if (proxiedApps.equals(HomeActivity.PER_PROXIED_APP)) {
            String perApps = startEvent.getPerApps();
            Set<String> allowedApps = perApps != null && !perApps.equals("") ? PerAppsFragment.getPerAppsSet(perApps) : new HashSet<String>();
            // Add all of the allowed apps.
            for (Iterator<String> iterator = allowedApps.iterator(); iterator.hasNext(); ) {
                appName = iterator.next();
                try {
                    logger.i("startVpn configure: allowing " + appName + " to use the VPN");
                    // A package that is not installed makes addAllowedApplication throw; it is
                    // logged and skipped, and the rest still apply.
                    builder.addAllowedApplication(appName);
                } catch (Exception e) {
                    logger.w("startVpn configure: Cannot allow", e);
                }
            }
            try {
                // Always adding this fixed package keeps the allow list non-empty, so per-app mode
                // restricts the VPN even when no listed app could be added.
                builder.addAllowedApplication("com.alrilor.android");
            } catch (Exception e) {
                logger.w("startVpn configure: Cannot disallow", e);
            }
        }
        try {
            // establish returns null when consent is no longer held and throws on an invalid
            // configuration; both report STOPPED with the reboot message.
            this.vpnFileDescriptor = builder.establish();
            if (this.vpnFileDescriptor == null) {
                // The null result and the exception branches below all set STOPPED and call
                // stopVPN.
                changeState(com.alrilor.android.util.State.STOPPED.getIndex(), this.getString(R.string.reboot_required));
                this.stopVPN(true);
                return null;
            }
        } catch (IllegalStateException localIllegalStateException) {
            changeState(com.alrilor.android.util.State.STOPPED.getIndex(), this.getString(R.string.reboot_required));
            this.stopVPN(true);
            return null;
        } catch (Exception e) {
            changeState(com.alrilor.android.util.State.STOPPED.getIndex(), this.getString(R.string.reboot_required));
            this.stopVPN(true);
            return null;
        }
        int fd = this.vpnFileDescriptor.getFd();
        String tun2socksCommandFormatString = "libtun2socks.so --netif-ipaddr %s --socks-server-addr 127.0.0.1:%d --tunmtu %d --sock-path %s --loglevel info";
        String tun2socksCommand = String.format(
                Locale.ENGLISH,
                AlriLorApplication.getCurrentApplication().getLibraryDirectory() + "/" + tun2socksCommandFormatString,
                String.format(PRIVATE_VLAN, 2),
                socksPort,
                VPN_MTU,
                "sock_path"
        );
        String enableUDPRelayPartFormatString = " --enable-udprelay %s:" + String.valueOf(socksPort + 10);
        String enableUDPRelayPart = String.format(Locale.ENGLISH, enableUDPRelayPartFormatString, String.format(Locale.ENGLISH, PRIVATE_VLAN, 1));
        tun2socksCommand = tun2socksCommand + enableUDPRelayPart;
        String dnsGatewayFormatString = " --dnsgw %s:" + String.valueOf(dns_port);
        String dnsGatewayIP = String.format(Locale.ENGLISH, PRIVATE_VLAN, 1);
        tun2socksCommand = tun2socksCommand + String.format(Locale.ENGLISH, dnsGatewayFormatString, dnsGatewayIP);

        try {
            // Passing this registers guardedProcessCallback, which triggers the descriptor
            // hand-off; on IOException the handle stays null and no hand-off is scheduled.
            this.tun2socksProcess = new GuardedProcess(Arrays.asList(tun2socksCommand.split(" "))).start(this);
        } catch (IOException e) {
            logger.e(e);
        }
        return this.vpnFileDescriptor.getFileDescriptor();
    }

    @Override
    public void guardedProcessCallback() {
        // Each callback gets its own executor. shutdown right after schedule still lets the
        // delayed task run, by the default ScheduledThreadPoolExecutor policy.
        ScheduledExecutorService ses = Executors.newSingleThreadScheduledExecutor();
        ses.schedule(new Runnable() {
            @Override
            public void run() {
                String localizedMessage = null;
                // Four attempts with growing sleeps: after the 4 s delay they run at 5, 7, 10 and
                // 14 s. The first null result reports success and stops.
                for (int i = 1; i < 5; i++) {
                    try {
                        Thread.sleep(i * 1000);
                        // If stopVPN has already nulled vpnFileDescriptor, the
                        // NullPointerException is caught and its message becomes the failure
                        // reported.
                        localizedMessage = sendFileDescriptor(vpnFileDescriptor.getFileDescriptor());
                        if (localizedMessage == null) {
                            vpnStarted(null);
                            return;
                        }
                    } catch (Exception e) {
                        localizedMessage = e.getLocalizedMessage() + " location for loop";
                    }


                }
                // Reached only when all four attempts failed; the message from the last attempt is
                // the one reported.
                vpnStarted(localizedMessage);
            }
        }, 4000, TimeUnit.MILLISECONDS);
        ses.shutdown();
    }

    /**
     * handleConnectionSuccess is set on the start thread only after startVpn returns, so this
     * check relies on the delays above outlasting that. The dispatcher is started only when both
     * establishing and the descriptor hand-off succeeded, and only once: a relaunched tun2socks
     * gets the descriptor again and keeps the running dispatcher. Any other outcome reports
     * STOPPED with a reason and tears down with stopService true.
     */
    private void vpnStarted(String localizedMessage) {
        if (handleConnectionSuccess && localizedMessage == null) {
            if (maikrDispatcherProcess != null) return;
            try {
                startSocksProcess();
                // The notification is created only after the dispatcher starts, and stopVPN
                // destroys it.
                notification = new AlriLorNotification(this, "Maikr");
            } catch (InterruptedException e) {
                logger.e(e);
            } catch (Exception e) {
                logger.e(e);
            }
        } else {
            if (!handleConnectionSuccess) {
                changeState(State.STOPPED.getIndex(), getString(R.string.service_failed_1));
            } else if (localizedMessage != null) {
                changeState(State.STOPPED.getIndex(), getString(R.string.service_failed_2) + " :" + localizedMessage);
            }
            stopVPN(true);
        }
    }

    @Override
    public void stopVPN(boolean stopService) {
        // Threads stop first so no further IPC is handled, then the timer, STOPPING, the helpers,
        // session data and the tun descriptor. Every step checks for null, so a repeated call
        // (onDestroy after a failed start) only re-reports STOPPING and calls stopRunner again.
        if (vpnProtectThread() != null) {
            vpnProtectThread().stopThread();
            setVpnProtectThread(null);
        }
        if (this.getIpcThread() != null) {
            this.getIpcThread().stopThread();
            this.setIpcThread(null);
        }
        if (notification != null) {
            notification.destroy();
            notification = null;
        }
        if (serverSessionTimer != null) {
            serverSessionTimer.cancel();
            serverSessionTimer.purge();
            serverSessionTimer = null;
            timerStarted = false;
        }
        changeState(State.STOPPING.getIndex(), State.STOPPING.toString());
        killProcesses();
        clearData();
        if (vpnFileDescriptor != null) {
            try {
                vpnFileDescriptor.close();
            } catch (IOException e) {
                logger.e(e);
            }
            vpnFileDescriptor = null;
        }
        // The flag passes through to the helper: failure paths pass true and onDestroy passes
        // false.
        serviceHelper.stopRunner(stopService);
    }

    private void clearData() {
        // Resets the start flag, cached packet, pipe name, servers, clusters, rules and the
        // proxied counters. userId, wifi, the direct counters and the pre* counters survive.
        handleConnectionSuccess = false;
        if (startEvent != null) {
            startEvent = null;
        }
        recv_bounded_times = 0;
        ipcClientPipeName = null;
        lastIPCAddEventPacket = null;
        if (servers != null) {
            servers.clear();
        }
        if (clusters != null) {
            clusters.clear();
        }
        if (rules != null) {
            rules.clear();
        }
        uploaded = 0;
        downloaded = 0;
        totalUploaded = 0;
        totalDownloaded = 0;
    }

    /**
     * These three paths name files resetAssets copies from assets/dns into the executable
     * directory, if the assets contain them.
     */
    public static String getIPRuleFilepath() {
        return AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/china_ip_list.txt";
    }

    public static String getBypassGFWRuleFilepath() {
        return AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/bypass_gfw_list.txt";
    }

    public static String getChinaDomainsRuleFilepath() {
        return AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/china_top_domains.txt";
    }

    public void resetAssets() {
        copyDNSAssetsFiles(".txt");
        copyAssetConf("ngrouter.conf");
        List<String> cmd = new ArrayList<String>();
        for (String exeFile : EXECUTABLES) {
            cmd.add("chmod 755 " + AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + exeFile);
        }
        cmd.add("chmod 644 " + AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + "ngrouter.conf");
        for (String dnsFile : DNS_FILES) {
            cmd.add("chmod 644 " + AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + dnsFile);
        }
        Console.instance.runCommand(cmd.toArray(new String[cmd.size()]));
    }

    /**
     * Copies every file listed under the given assets path into the executable directory.
     */
    private void copyAssets(String path) {
        AssetManager assetManager = getAssets();
        String[] assets = null;
        try {
            assets = assetManager.list(path);
        } catch (IOException e) {
            logger.e(e);
        }
        if (assets != null) {
            for (String filename : assets) {
                try {
                    InputStream in = null;
                    // An empty path means the asset root, where a "/" prefix would not resolve, so
                    // the bare name is opened.
                    if (path.length() > 0) {
                        in = assetManager.open(path + "/" + filename);
                    } else {
                        in = assetManager.open(filename);
                    }
                    OutputStream out =
                            new FileOutputStream(AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + filename);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }
    }

    /**
     * Copies the single root asset with the given name to the same name in the executable
     * directory.
     */
    private void copyAssetConf(String ngrouter) {
        AssetManager assetManager = getAssets();
        try {
            InputStream in = null;
            in = assetManager.open(ngrouter);
            OutputStream out =
                    new FileOutputStream(AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + ngrouter);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    private void copyDNSAssetsFiles(String extension) {
        AssetManager assetManager = getAssets();
        String path = "dns";
        String[] assets = null;
        try {
            assets = assetManager.list(path);
        } catch (IOException e) {
            logger.e(e);
        }
        if (assets != null) {
            for (String filename : assets) {
                // Only a suffix match counts: rules.txt is copied, rules.txt.bak is not.
                if (!filename.endsWith(extension)) continue;
                try {
                    InputStream in = null;
                    in = assetManager.open(path + "/" + filename);
                    OutputStream out =
                            new FileOutputStream(AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + filename);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns end of stream, then closes both streams
     * itself, so callers' own close calls repeat it. An IOException is logged and leaves whatever
     * was already written.
     */
    private void copyFile(InputStream in, OutputStream out) {
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            logger.e(e);
        }
    }

    public void sendIPCMessage(String message) {

        if (message == null) return;
        // Messages sent before the client pipe name is known are dropped, not queued.
        if (ipcClientPipeName == null) {
            return;
        }
        String user = "" + ipcClientPipeName;
        LocalSocket client = null;
        try {
            client = new LocalSocket();
            // A fresh connection for each message, in the filesystem namespace; the message ends
            // when the connection closes, with no length prefix or terminator.
            client.connect(new LocalSocketAddress(user, LocalSocketAddress.Namespace.FILESYSTEM));
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            out.write(message.getBytes(Charset.forName("UTF-8")));
            out.flush();
            in.close();
            out.close();
        } catch (IOException e) {
            // A failed connect or write is logged and that message is lost, with no retry.
            logger.e(e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                logger.e(e);
            }
        }
    }

    /**
     * Parsing and dispatch happen in the event handler singleton, which receives this service.
     */
    public void receiveIPCMessage(String ipcMessage) {
        MaikrVPNServiceEventHandler.getInstance().receiveIPCMessage(this, ipcMessage);
    }

    /**
     * Adds without filtering deleted rules and without rewriting custom_rules.txt; the file
     * changes only when writeDomainNames runs.
     */
    public void addRules(List<RuleDisplayDto> rulesList) {
        rules.addAll(rulesList);
    }

    @Override
    public void handleSyncDirtyDomains(IPCSyncDirtyDomainsEvent event) {
        List<RuleDisplayDto> rulesList = event.getDomains();
        // Deleted entries are removed and others added; adding one equal to a stored entry keeps
        // the stored copy. The file is rewritten even for a null or empty list.
        if (rulesList != null && rulesList.size() > 0) {
            for (RuleDisplayDto dto : rulesList) {
                if (dto.is_deleted()) {
                    rules.remove(dto);
                } else {
                    rules.add(dto);
                }
            }
        }
        writeDomainNames();
    }

    @Override
    public void handleSyncDirtyIps(IPCSyncDirtyIpsEvent event) {
        // IP rules share the same set and file as domain rules, so both kinds end up in
        // custom_rules.txt.
        List<RuleDisplayDto> rulesList = event.getIps();
        if (rulesList != null && rulesList.size() > 0) {
            for (RuleDisplayDto dto : rulesList) {
                if (dto.is_deleted()) {
                    rules.remove(dto);
                } else {
                    rules.add(dto);
                }
            }
        }
        writeDomainNames();
    }

    private void writeStringAsFile(String contents, String fileName) {
        File file = new File(fileName);
        // deleteOnExit only marks the file for deletion when the VM exits; FileWriter truncates it
        // here, so its contents are replaced now.
        if (file.exists()) {
            file.deleteOnExit();
        }
        FileWriter out = null;
        try {
            // Writes with the platform default charset; an IOException is logged and the chmod
            // still runs.
            out = new FileWriter(file);
            out.write(contents);
            out.close();
        } catch (IOException e) {
            logger.i(e);
        }
        List<String> cmd = new ArrayList<String>();
        cmd.add("chmod 644 " + fileName);
        Console.instance.runCommand(cmd.toArray(new String[cmd.size()]));
    }

    /**
     * Returns null on success and the exception message otherwise, which is what
     * guardedProcessCallback checks.
     */
    private static String sendFileDescriptor(FileDescriptor fd) {
        String path = AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + "sock_path";
        LocalSocket sender = null;
        try {
            sender = new LocalSocket();
            LocalSocketAddress address = new LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM);
            sender.connect(address);
            // The descriptor rides as ancillary data on the next write, so the single byte below
            // carries it; the byte's value is not checked here.
            sender.setFileDescriptorsForSend(new FileDescriptor[]{fd});
            InputStream inputStream = sender.getInputStream();
            OutputStream outputStream = sender.getOutputStream();
            outputStream.write(42);
            outputStream.flush();
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            logger.e(e);
            return e.getLocalizedMessage();
        } finally {
            try {
                sender.close();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }


    /**
     * True only for a string that is not dotted IPv4, parses, has no prefix length and is not
     * loopback. For example 2001:db8::1 gives true, ::1 and fe80::/64 false. A parse error gives
     * false.
     */
    private static boolean parseIPV6(final String host) {
        boolean result = false;
        if (isIpV4Address(host)) return false;
        IPAddressString addrString = new IPAddressString(host);
        try {
            IPAddress addr = addrString.toAddress();
            addrString.toHostAddress();
            Integer networkPrefixLen = addr.getNetworkPrefixLength();
            if (networkPrefixLen != null) {
                return result;
            } else {
                result = !addr.isLoopback();
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean isIpV4Address(String value) {
        String pattern = "\\.";
        String[] chunks = value.split(pattern);

        if (chunks.length != 4) {
            return false;
        }
        for (String chunk : chunks) {
            if (chunk.length() > 3) {
                return false;
            }
            if (Integer.valueOf(chunk) > 255) {
                return false;
            }
        }
        return true;
    }


    private String getDefaultDNS() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo;
        LinkProperties linkProperties;
        List<InetAddress> addressList;
        // The first connected network in getAllNetworks order that has DNS servers decides. It
        // returns null if none has any, and the caller then builds null:53.
        for (Network network : cm.getAllNetworks()) {
            activeNetInfo = cm.getNetworkInfo(network);
            if (activeNetInfo.isConnected()) {
                linkProperties = cm.getLinkProperties(network);
                addressList = linkProperties.getDnsServers();
                if (addressList != null && addressList.size() > 0) {
                    int i = 0;
                    for (InetAddress dnsIP : addressList) {
                        String dnsString = dnsIP.getHostAddress();
                        i++;
                        logger.i("dnsString:" + dnsString);
                        boolean isIPV6 = parseIPV6(dnsString);
                        // Prefer a later IPv4 server; an IPv6 one is used only if it is the last entry.
                        if (isIPV6) {
                            dnsString = "[" + dnsString + "]";
                            if (i < addressList.size()) {
                                continue;
                            }
                        }
                        return dnsString;
                    }
                }
            }
        }
        return null;

    }

    /**
     * Each held process is destroyed and nulled, then HomeActivity.killVPNProcesses runs even when
     * both handles are already null. It runs both before a launch and at stop.
     */
    private void killProcesses() {
        if (this.tun2socksProcess != null) {
            this.tun2socksProcess.destroy();
            this.tun2socksProcess = null;
        }
        if (this.maikrDispatcherProcess != null) {
            this.maikrDispatcherProcess.destroy();
            this.maikrDispatcherProcess = null;
        }
        HomeActivity.killVPNProcesses();
    }


    /**
     * A download total lower than the stored one counts as a counter restart. Stored 500 then
     * reported 200 gives pre=500 and total=200; an equal report of 500 changes nothing.
     */
    void updateDirectUploadDownload(long upload, long download) {
        if (download >= totalDownloadedDirect) {
            totalDownloadedDirect = download;
            totalUploadedDirect = upload;
        } else {
            preDownloadedDirect = totalDownloadedDirect;
            preUploadedDirect = totalUploadedDirect;
            totalDownloadedDirect = download;
            totalUploadedDirect = upload;
        }
    }

    /**
     * Same restart rule for proxied traffic, decided on download alone: stored 1000/300 down/up,
     * then a report of 100/400 gives preDownloaded=1000, preUploaded=300 and totals 100/400. A
     * drop in upload only is not detected.
     */
    void updateUploadDownload(long upload, long download) {
        if (download >= totalDownloaded) {
            totalDownloaded = download;
            totalUploaded = upload;
        } else {
            preDownloaded = totalDownloaded;
            preUploaded = totalUploaded;
            totalDownloaded = download;
            totalUploaded = upload;
        }
    }

    /**
     * The inc* methods lock on this, but the setters and update* methods do not, so mixing them is
     * not ordered by that lock.
     */
    public synchronized void incUpload(long delta) {
        uploaded += delta;
    }

    public synchronized void incDownload(long delta) {
        downloaded += delta;
    }

    public synchronized void incUploadDirect(long delta) {
        uploadedDirect += delta;
    }

    public synchronized void incDownloadDirect(long delta) {
        downloadedDirect += delta;
    }


    /**
     * Grows the totals directly; a later updateUploadDownload overwrites them with the reported
     * values.
     */
    public synchronized void incTotalUpload(long delta) {
        totalUploaded += delta;
    }

    public synchronized void incTotalDownload(long delta) {
        totalDownloaded += delta;
    }

    public synchronized void incTotalUploadDirect(long delta) {
        totalUploadedDirect += delta;
    }

    public synchronized void incTotalDownloadDirect(long delta) {
        totalDownloadedDirect += delta;
    }

    public long getUploaded() {
        return uploaded;
    }

    public void setUploaded(long uploaded) {
        this.uploaded = uploaded;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getTotalUploaded() {
        return totalUploaded;
    }

    public void setTotalUploaded(long totalUploaded) {
        this.totalUploaded = totalUploaded;
    }

    public long getTotalDownloaded() {
        return totalDownloaded;
    }

    public void setTotalDownloaded(long totalDownloaded) {
        this.totalDownloaded = totalDownloaded;
    }

    public long getUploadedDirect() {
        return uploadedDirect;
    }

    public void setUploadedDirect(long uploadedDirect) {
        this.uploadedDirect = uploadedDirect;
    }

    public long getDownloadedDirect() {
        return downloadedDirect;
    }

    public void setDownloadedDirect(long downloadedDirect) {
        this.downloadedDirect = downloadedDirect;
    }

    public long getTotalUploadedDirect() {
        return totalUploadedDirect;
    }

    public void setTotalUploadedDirect(long totalUploadedDirect) {
        this.totalUploadedDirect = totalUploadedDirect;
    }

    public long getPreUploaded() {
        return preUploaded;
    }

    public void setPreUploaded(long preUploaded) {
        this.preUploaded = preUploaded;
    }

    public long getPreDownloaded() {
        return preDownloaded;
    }

    public void setPreDownloaded(long preDownloaded) {
        this.preDownloaded = preDownloaded;
    }

    public long getTotalDownloadedDirect() {
        return totalDownloadedDirect;
    }

    public void setTotalDownloadedDirect(long totalDownloadedDirect) {
        this.totalDownloadedDirect = totalDownloadedDirect;
    }

    public long getPreUploadedDirect() {
        return preUploadedDirect;
    }

    public void setPreUploadedDirect(long preUploadedDirect) {
        this.preUploadedDirect = preUploadedDirect;
    }

    public long getPreDownloadedDirect() {
        return preDownloadedDirect;
    }

    public void setPreDownloadedDirect(long preDownloadedDirect) {
        this.preDownloadedDirect = preDownloadedDirect;
    }

    /**
     * startVPN creates this thread and stopVPN stops it and sets it back to null.
     */
    public MaikrVPNProtectThread vpnProtectThread() {
        return vpnProtectThread;
    }

    public void setVpnProtectThread(MaikrVPNProtectThread vpnProtectThread) {
        this.vpnProtectThread = vpnProtectThread;
    }

    public MaikrIPCServerThread getIpcThread() {
        return ipcThread;
    }

    public void setIpcThread(MaikrIPCServerThread ipcThread) {
        this.ipcThread = ipcThread;
    }

    public ParcelFileDescriptor getVpnFileDescriptor() {
        return vpnFileDescriptor;
    }

    /**
     * Replaces the reference without closing the previous descriptor.
     */
    public void setVpnFileDescriptor(ParcelFileDescriptor vpnFileDescriptor) {
        this.vpnFileDescriptor = vpnFileDescriptor;
    }

    public boolean closeReceiverRegistered() {
        return closeReceiverRegistered;
    }

    public void setCloseReceiverRegistered(boolean closeReceiverRegistered) {
        this.closeReceiverRegistered = closeReceiverRegistered;
    }

    public BroadcastReceiver closeReceiver() {
        return closeReceiver;
    }

    public void setCloseReceiver(BroadcastReceiver closeReceiver) {
        this.closeReceiver = closeReceiver;
    }

    public IMaikrVPNService.Stub binder() {
        return binder;
    }

    public void setBinder(IMaikrVPNService.Stub binder) {
        this.binder = binder;
    }

    public RemoteCallbackList<IMaikrVPNServiceCallback> callbacks() {
        return callbacks;
    }

    /**
     * Takes a raw RemoteCallbackList and stores it in the typed field unchecked.
     */
    public void setCallbacks(RemoteCallbackList callbacks) {
        this.callbacks = callbacks;
    }

    public int callbacksCount() {
        return callbacksCount;
    }

    public void setCallbacksCount(int callbacksCount) {
        this.callbacksCount = callbacksCount;
    }

    /**
     * Delegates reporting to the helper; it does not write the state field, which setState alone
     * changes.
     */
    public void changeState(int state, String message) {
        serviceHelper.changeState(state, message);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Always reports VPN mode.
     */
    public int getServiceMode() {
        return Mode.VPN.getIndex();
    }

    public Handler handler() {
        return handler;
    }

    /**
     * Returns the base context rather than the service itself.
     */
    public Context getContext() {
        return getBaseContext();
    }

    /**
     * The user from the last startVpn, used by syncDirtyRules; stopping does not clear it.
     */
    public String getUserId_2() {
        return userId;
    }

    /**
     * Set in the constructor and used for runner start and stop and for every state report.
     */
    BaseVPNServiceHelper serviceHelper;
}
