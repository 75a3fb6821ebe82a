/*
 * Reacts to VPN, cloud cluster, server, routing and test events on the home screen and applies
 * them to a CloudFragment. It reads and writes that fragment's server list, widget map, test
 * queues, timers and views directly. The annotated handlers receive events from the default
 * EventBus on the main thread, but only between registerEventBus and unregisterEventBus. On
 * connection it builds a cluster session from the user session and the stored routing preferences,
 * then sends it through the fragment's VPN service context. Later cluster and traffic events fill,
 * update and re-sort the server list and widgets. The ping and speed test methods carry no
 * Subscribe annotation and are called directly; their result methods advance the fragment's test
 * queue.
 */
package com.alrilor.android.fragment.home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.loader.event.CloudClusterStartedEvent;
import com.alrilor.android.loader.event.CloudReloadEvent;
import com.alrilor.android.loader.event.CloudServerEvent;
import com.alrilor.android.loader.event.CloudServerSessionsEvent;
import com.alrilor.android.loader.event.CloudServerStartedEvent;
import com.alrilor.android.loader.event.CloudServerStoppedEvent;
import com.alrilor.android.loader.event.DefaultRouteChangedEvent;
import com.alrilor.android.loader.event.DomainRuleChangedEvent;
import com.alrilor.android.loader.event.IpRuleChangedEvent;
import com.alrilor.android.loader.event.ModeChangedEvent;
import com.alrilor.android.loader.event.ProxiedAppsChangedEvent;
import com.alrilor.android.loader.event.StrategyChangedEvent;
import com.alrilor.android.loader.event.VPNServerDataTrafficEvent;
import com.alrilor.android.loader.event.VPNStateConnectedEvent;
import com.alrilor.android.loader.event.VPNStateConnectingEvent;
import com.alrilor.android.loader.event.VPNStateStoppedEvent;
import com.alrilor.android.loader.event.VPNStateStoppedReconnectEvent;
import com.alrilor.android.loader.event.VPNStateStoppingEvent;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.RouterDefaultRule;
import com.alrilor.android.model.RouterDomainRule;
import com.alrilor.android.model.RouterIPRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RouterStrategy;
import com.alrilor.android.model.ServerClusterSessionDto;
import com.alrilor.android.model.ServerSessionDto;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCAddCluserEvent;
import com.alrilor.android.packet.event.IPCPingTestEvent;
import com.alrilor.android.packet.event.IPCSpeedTestEvent;
import com.alrilor.android.service.MaikrVPNService;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.StringUtility;
import com.alrilor.android.widget.server.MaikrServerExpandableWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds no state of its own apart from the fragment reference, so every handler acts on the
 * fragment's fields. It must be registered before it receives any event.
 */
public class CloudFragmentEventHandler {

    /**
     * Shared with the fragment for the handler's whole life. The handlers assume its views, lists
     * and service context are already set up.
     */
    private CloudFragment cloudFragment;

    /**
     * Package-private, so only code in this package creates the handler for a fragment.
     */
    CloudFragmentEventHandler(CloudFragment cloudFragment) {
        this.cloudFragment = cloudFragment;
    }

    /**
     * The send is posted with zero delay to a Handler bound to the calling thread's looper, so it
     * runs on a later pass of that looper, not inside the current handler. Callers here run on the
     * main thread, so the send happens there, after the connected-state UI work below has
     * finished.
     */
    void sendMessagePacket(final AlrilorWebsocketPacket packet) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cloudFragment.vpnServiceContext.sendMessagePacket(packet);
            }
        }, 0L);
    }

    /**
     * Does nothing unless the application-wide vpnServiceStarted flag is set. Otherwise it marks
     * the go button as clicked and clears the just-login preference. It then describes the cluster
     * to the VPN service in one add-cluster event and switches the screen into its loading-servers
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNStateConnected(VPNStateConnectedEvent event) {
        if (!AlriLorApplication.vpnServiceStarted) {
            return;
        }

        if (!cloudFragment.isGoButtonClicked()) {
            cloudFragment.setGoButtonClicked(true);
        }

        AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        prefUtil.putBoolean("maikr_just_login", false);

        cloudFragment.resetVpnServiceStatusChanging();
        cloudFragment.widgetHelper.startConnectedAmination();

        // Connection details and encryption settings come from the current user session. The
        // language comes from the activity's locale, not from the session.
        UserSessionDto userSession = cloudFragment.getUserSession();
        String lang = LocaleHelper.getLanguage(cloudFragment.parentActivity);
        ServerClusterSessionDto serverClusterSession = new ServerClusterSessionDto();
        serverClusterSession.setSid(userSession.getSid());
        serverClusterSession.setScheme(userSession.getWs_server_scheme());
        serverClusterSession.setHost(userSession.getWs_server_host());
        serverClusterSession.setPort(userSession.getWs_server_port());
        serverClusterSession.setPath("/scofield/michael/event_v2");
        serverClusterSession.setUsername(userSession.getName());
        serverClusterSession.setPass(userSession.getWs_session_encryption_pass());
        serverClusterSession.setEncrypt_method(userSession.getWs_session_encryption_method());
        serverClusterSession.setPlatform(userSession.getPlatform());
        serverClusterSession.setVersion(userSession.getVersion());
        serverClusterSession.setClient_ip(userSession.getIp());
        serverClusterSession.setLang(lang);
        serverClusterSession.setDomain_name_mtime(userSession.getDomain_name_mtime());

        // Each stored preference falls back to the HomeActivity default when it has never been
        // saved, so these lookups always yield a value to map.
        String mode = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
        String strategy = prefUtil.getString("maikr_strategy", HomeActivity.getDefaultStrategy());
        String final_r = prefUtil.getString("maikr_default_route", HomeActivity.getDefaultRouteDefault());
        RouterMode routerMode = RouterMode.getMode(mode);
        RouterStrategy routerStrategy = RouterStrategy.getStrategy(strategy);
        RouterDefaultRule default_route = RouterDefaultRule.getDefaultRule(final_r);
        int domainDomain = prefUtil.getInt("maikr_domain_rule", HomeActivity.getDefaultDomainRule());
        int domainIpRule = prefUtil.getInt("maikr_ip_rule", HomeActivity.getDefaultIPRule());

        serverClusterSession.setRouting_mode(routerMode.getIpcName());

        // The two fixed modes ignore the stored domain rule, IP rule and default route and force
        // their own combination. Both use the BYPASS_CHINA IP rule: BYPASS_CHINA sends the final
        // route Direct, and PROXY_ALL_BUT_CHINA sends it Proxy. Any other mode sends the user's
        // stored values.
        if (routerMode == RouterMode.BYPASS_CHINA) {
            serverClusterSession.setRouting_domain_rule(RouterDomainRule.BYPASS_GFW_RULE.getIndex());
            serverClusterSession.setRouting_ip_rule(RouterIPRule.BYPASS_CHINA.getIndex());
            serverClusterSession.setRouting_final_route(RouterDefaultRule.Direct.getIpcName());
        } else if (routerMode == RouterMode.PROXY_ALL_BUT_CHINA) {
            serverClusterSession.setRouting_domain_rule(RouterDomainRule.CHINA_DIRECT_RULE.getIndex());
            serverClusterSession.setRouting_ip_rule(RouterIPRule.BYPASS_CHINA.getIndex());
            serverClusterSession.setRouting_final_route(RouterDefaultRule.Proxy.getIpcName());
        } else {
            serverClusterSession.setRouting_domain_rule(domainDomain);
            serverClusterSession.setRouting_ip_rule(domainIpRule);
            serverClusterSession.setRouting_final_route(default_route.getIpcName());
        }

        serverClusterSession.setRouting_strategy(routerStrategy.getIpcName());
        // The start time is the connect moment in epoch milliseconds, taken on the client.
        serverClusterSession.setStart_time(new Date().getTime());
        serverClusterSession.setRouting_ip_rule_file(MaikrVPNService.getIPRuleFilepath());
        serverClusterSession.setBypass_gfw_domains_rule_file(MaikrVPNService.getBypassGFWRuleFilepath());
        serverClusterSession.setChina_domains_rule_file(MaikrVPNService.getChinaDomainsRuleFilepath());

        // Both optimizations default to null, so an unset preference is sent as a null isp or
        // destination.
        String isp_name = prefUtil.getString("maikr_isp_optimization", null);
        String destination = prefUtil.getString("maikr_destination_optimization", null);

        serverClusterSession.setIsp(isp_name);
        serverClusterSession.setDestination(destination);

        IPCAddCluserEvent addCluserEvent = new IPCAddCluserEvent();
        addCluserEvent.setCluster(serverClusterSession);

        // Wrapped as an MT_EVENT packet whose type comes from the event itself. It is sent through
        // the delayed send above.
        sendMessagePacket(new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, addCluserEvent.type(), addCluserEvent));

        // The connect button is enabled again and the server header shown. The strategy action
        // button stays hidden until a later state update changes it.
        cloudFragment.switchConnnectButton.setEnabled(true);
        cloudFragment.serverListHeadWrapper.setVisibility(View.VISIBLE);
        cloudFragment.strategyActionButton.setVisibility(View.GONE);

        cloudFragment.startShowLoadingServers();

        // Runs last so the view reflects whatever state the service reports now, which may already
        // differ from connected.
        cloudFragment.setupViewByState(cloudFragment.vpnServiceContext.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNStateConnecting(VPNStateConnectingEvent event) {
        // Connecting and stopping carry no data; both only redraw the view from the service's
        // current state.
        cloudFragment.setupViewByState(cloudFragment.vpnServiceContext.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNStateStopping(VPNStateStoppingEvent event) {
        cloudFragment.setupViewByState(cloudFragment.vpnServiceContext.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNStateStopped(VPNStateStoppedEvent event) {
        cloudFragment.resetVpnServiceStatusChanging();
        // A stop (also a declined VPN consent) unlocks the go button for another tap.
        cloudFragment.goButtonTapped = false;

        // Every server now in the list is collected and removed, so the list ends up empty. The
        // refresh runs only when something was actually removed.
        List<CloudServerDto> toRemove = new ArrayList<>();
        for (CloudServerDto server : cloudFragment.cloudServers) {
            toRemove.add(server);
        }
        if (toRemove.size() > 0) {
            cloudFragment.cloudServers.removeAll(toRemove);
            cloudFragment.refreshServerList();
        }

        // Hides the map and the traffic area and blanks the counters. The next connection starts
        // from empty text rather than the last session's totals.
        cloudFragment.mapViewWrapper.setVisibility(View.GONE);
        cloudFragment.downloadUploadWrapper.setVisibility(View.INVISIBLE);

        cloudFragment.stopServerSessionTimer();

        cloudFragment.uploadTxt.setText("");
        cloudFragment.downloadTxt.setText("");

        cloudFragment.setupViewByState(cloudFragment.vpnServiceContext.getState());

        // The connect timer is stopped after the view update, whatever state the service reports.
        cloudFragment.stopConnectTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNStateStoppedReconnectEvent(VPNStateStoppedReconnectEvent event) {
        // The reconnect case is left to the fragment, which decides how to resume.
        cloudFragment.stoppedReconnect();
    }

    /**
     * Applies the cluster's final route and strategy to the header. The mode icon changes only for
     * GLOBAL_VPN or OFF; other modes keep the icon set by the rule-change handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClusterStarted(CloudClusterStartedEvent event) {
        cloudFragment.setDefaultMode(event.getFinal_route().getName());
        cloudFragment.setStrategyIcon(event.getStrategy().getName());
        cloudFragment.setStrategy(event.getStrategy().getName());

        if (event.getMode() == RouterMode.GLOBAL_VPN || event.getMode() == RouterMode.OFF) {
            cloudFragment.setModeIcon(event.getMode().getName());
        }

        // The loading indicator is hidden and the map made opaque even when the event brings no
        // servers.
        cloudFragment.serversLoadingIcon.setVisibility(View.GONE);
        cloudFragment.mapViewWrapper.setAlpha(1.0f);

        List<CloudServerDto> servers = event.getServers();

        if (servers != null && servers.size() != 0) {
            List<CloudServerDto> toAdd = new ArrayList<>();

            // Each incoming server whose id matches an existing entry, compared ignoring case, is
            // updated in place. Objects already held elsewhere, such as by widgets, therefore see
            // the new values.
            for (CloudServerDto server : servers) {
                String id = server.getServerId();

                boolean found = false;

                for (CloudServerDto existServer : cloudFragment.cloudServers) {
                    if (existServer.getServerId().equalsIgnoreCase(id)) {
                        existServer.update(server);

                        found = true;

                        break;
                    }
                }

                if (found) {
                    continue;
                }

                toAdd.add(server);
            }

            MarioResourceHelper marioResourceHelper = MarioResourceHelper.getInstance(cloudFragment.getContext());
            // Only the MANUAL strategy, compared ignoring case, lets the list be dragged, and it
            // swaps the manual button to a close icon. Every other strategy shows the manual icon
            // and locks the order.
            if (cloudFragment.getStrategy().equalsIgnoreCase(RouterStrategy.MANUAL.getName())) {
                cloudFragment.listViewDraggable = true;
                marioResourceHelper.setTintImageDrawableByAttr(cloudFragment.manualSubButton, cloudFragment.getResources().getDrawable(R.drawable.ic_close_vector), R.attr.custom_attr_app_text_highlight_color);
            } else {
                cloudFragment.listViewDraggable = false;
                marioResourceHelper.setTintImageDrawableByAttr(cloudFragment.manualSubButton, cloudFragment.getResources().getDrawable(R.drawable.ic_strategy_manual), R.attr.custom_attr_app_text_highlight_color);
            }

            // The list is then replaced wholesale by the incoming servers in the event's order.
            cloudFragment.cloudServers.clear();
            cloudFragment.cloudServers.addAll(servers);

            cloudFragment.updateCloudServerList();

            // The session timer counts from the cluster's reported start time, not from now. The
            // connect timer ends here because servers have arrived.
            cloudFragment.startServerSessionTimer(event.getStartTime());

            cloudFragment.stopConnectTimer();
        }
    }

    /**
     * Same merge and replace as the cluster-started handler, but it leaves the strategy, mode and
     * timers alone. A null or empty server list changes nothing beyond hiding the loading
     * indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServersEvent(CloudServerEvent event) {
        cloudFragment.serversLoadingIcon.setVisibility(View.GONE);
        cloudFragment.mapViewWrapper.setAlpha(1.0f);

        List<CloudServerDto> servers = event.getServers();

        if (servers != null && servers.size() != 0) {
            List<CloudServerDto> toAdd = new ArrayList<>();

            for (CloudServerDto server : servers) {
                String id = server.getServerId();

                boolean found = false;

                for (CloudServerDto existServer : cloudFragment.cloudServers) {
                    if (existServer.getServerId().equalsIgnoreCase(id)) {
                        existServer.update(server);

                        found = true;

                        break;
                    }
                }

                if (found) {
                    continue;
                }

                toAdd.add(server);
            }

            cloudFragment.cloudServers.clear();
            cloudFragment.cloudServers.addAll(servers);

            cloudFragment.updateCloudServerList();
        }
    }

    /**
     * Every widget whose id matches exactly, with case counting, is told of success or failure. A
     * missing widget is silently ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerStarted(CloudServerStartedEvent event) {
        for (MaikrServerExpandableWidget widget : cloudFragment.serverWidgetMap.values()) {
            if (widget.getServerId().equals(event.getServerId())) {
                if (event.isSucc()) {
                    widget.onServerStarted();
                } else {
                    widget.onServerStartFailed();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerStopped(CloudServerStoppedEvent event) {
        for (MaikrServerExpandableWidget widget : cloudFragment.serverWidgetMap.values()) {
            if (widget.getServerId().equals(event.getServerId())) {
                if (event.isSucc()) {
                    widget.onServerStopped();
                } else {
                    widget.onServerStopFailed();
                }
            }
        }
    }

    /**
     * These handlers only forward the new setting to the fragment's header icons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProxiedAppsChangedEvent(ProxiedAppsChangedEvent event) {
        cloudFragment.setProxiedAppsIcon(event.getApp());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModeChangedEvent(ModeChangedEvent event) {
        cloudFragment.setModeIcon(event.getMode());
    }

    /**
     * When the domain rule changes under one of the two fixed modes, the mode icon shows OPTIMIZED
     * instead. Other modes leave the icon unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDomainRuleChangedEvent(DomainRuleChangedEvent event) {
        RouterMode mode = event.getMode();

        if (mode == RouterMode.BYPASS_CHINA || mode == RouterMode.PROXY_ALL_BUT_CHINA) {
            cloudFragment.setModeIcon(RouterMode.OPTIMIZED.getName());
        }
    }

    /**
     * Mirrors the domain rule handler for IP rule changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIpRuleChangedEvent(IpRuleChangedEvent event) {
        RouterMode mode = event.getMode();

        if (mode == RouterMode.BYPASS_CHINA || mode == RouterMode.PROXY_ALL_BUT_CHINA) {
            cloudFragment.setModeIcon(RouterMode.OPTIMIZED.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultModeChangedEvent(DefaultRouteChangedEvent event) {
        cloudFragment.setDefaultMode(event.getDefaultMode());
    }

    /**
     * Stores the strategy name and updates the header icon. It then sets list dragging and the
     * manual button the same way as on cluster start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStrategyChangedEvent(StrategyChangedEvent event) {
        cloudFragment.strategy = event.getStrategy();

        cloudFragment.setStrategyIcon(event.getStrategy());

        MarioResourceHelper marioResourceHelper = MarioResourceHelper.getInstance(cloudFragment.getContext());
        RouterStrategy easyStrategy = RouterStrategy.getStrategy(event.getStrategy());
        if (easyStrategy == RouterStrategy.MANUAL) {
            cloudFragment.listViewDraggable = true;
            marioResourceHelper.setTintImageDrawableByAttr(cloudFragment.manualSubButton, cloudFragment.getResources().getDrawable(R.drawable.ic_close_vector), R.attr.custom_attr_app_text_highlight_color);

            // A MANUAL event without server ids is completed with the current ids in list order
            // and posted again. This handler then runs a second time with ids set and takes the
            // branch below, and other subscribers see the same ids.
            if (event.getServer_ids() == null) {
                List<String> ids = new LinkedList<>();
                List<CloudServerDto> servers = cloudFragment.getServers();

                for (CloudServerDto server : servers) {
                    ids.add(server.getServerId());
                }

                event.setServer_ids(ids);

                EventBus.getDefault().post(event);
            } else {
                // The list is refreshed once more a second after the strategy change, besides the
                // immediate refresh at the end of this handler.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cloudFragment.refreshServerList();
                    }
                }, (long) 1000);
            }
        } else {
            cloudFragment.listViewDraggable = false;
            marioResourceHelper.setTintImageDrawableByAttr(cloudFragment.manualSubButton, cloudFragment.getResources().getDrawable(R.drawable.ic_strategy_manual), R.attr.custom_attr_app_text_highlight_color);

            // Leaving MANUAL also closes the strategy menu, with the boolean passed as true.
            cloudFragment.strategyActionMenu.close(true);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    cloudFragment.refreshServerList();
                }
            }, (long) 1000);
        }

        // Runs on every path, including the first pass of a MANUAL event that is reposted above.
        cloudFragment.refreshServerList();
    }

    /**
     * Updates the traffic counters first, so they change even when the event carries no per-server
     * reports.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDataTrafficEvent(VPNServerDataTrafficEvent event) {
        StringBuffer uploadBuffer = new StringBuffer().append(StringUtility.getBytesText(event.getProxy_upload()));
        StringBuffer downloadBuffer = new StringBuffer().append(StringUtility.getBytesText(event.getProxy_download()));

        cloudFragment.uploadTxt.setText(String.valueOf(uploadBuffer.toString()));
        cloudFragment.downloadTxt.setText(String.valueOf(downloadBuffer.toString()));

        List<ServerSessionDto> reports = event.getReports();

        if (reports == null || reports.size() == 0) {
            return;
        }

        // A re-sort is needed when the report count differs from the list size. With equal sizes,
        // it is needed when any scored report is out of position. For example, servers A, B with
        // reports B (score 3), A mismatch at index 0, so shouldSort becomes true. Reports with
        // score 0 are skipped in this check.
        boolean shouldSort = reports.size() != cloudFragment.cloudServers.size();

        if (!shouldSort) {
            for (int i = 0; i < reports.size(); i++) {
                ServerSessionDto report = reports.get(i);

                if (report.getScore() != 0.0f) {
                    CloudServerDto server = cloudFragment.cloudServers.get(i);

                    if (!server.getServerId().equals(report.getServer_id())) {
                        shouldSort = true;

                        break;
                    }
                }
            }
        }

        // Each report is merged into the matching server's existing session object, compared by
        // exact id, and the started flag is copied. Reports with no matching server are dropped.
        for (ServerSessionDto serverSession : reports) {
            for (int i = 0; i < cloudFragment.cloudServers.size(); i++) {
                CloudServerDto server = cloudFragment.cloudServers.get(i);

                if (server.getServerId().equals(serverSession.getServer_id())) {
                    ServerSessionDto oldServerSession = server.getServerSession();

                    oldServerSession.update(serverSession);

                    server.setStarted(serverSession.isStarted());
                }
            }
        }

        for (ServerSessionDto serverSession : reports) {
            for (MaikrServerExpandableWidget widget : cloudFragment.serverWidgetMap.values()) {
                if (widget.getServerId().equals(serverSession.getServer_id())) {
                    widget.updateByServerSession(serverSession);
                }
            }
        }

        // While a test is running, map pins and ordering are left alone; the widgets above are
        // still updated.
        if (cloudFragment.isTesting()) {
            return;
        }

        // Activated widgets are skipped. Every other widget's pin is recoloured to its status
        // light, the map is redrawn, and the widget's light-changed flag is cleared.
        for (MaikrServerExpandableWidget widget : cloudFragment.serverWidgetMap.values()) {
            if (widget.isActivated()) {
                continue;
            }

            int lightColor = widget.getStatusLightColor();

            cloudFragment.mapView.changePinColor(widget.getServer().getLocation(2.0f), lightColor);

            cloudFragment.mapView.invalidate();

            widget.setStatusIconLightChanged(false);
        }

        // Sorting happens only when scores are shown. If the list can't be reordered now, the
        // request is recorded in serversSortRequested so the fragment can sort later.
        if (shouldSort && cloudFragment.isShowServerScore()) {
            if (cloudFragment.serversSortable) {
                cloudFragment.refreshServerList();
            } else {
                cloudFragment.serversSortRequested = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerSessionsEvent(CloudServerSessionsEvent event) {
        // The connected time is updated before the reports check, so it changes even when the
        // event has no sessions.
        cloudFragment.connectedTime = event.getStartTime();

        List<ServerSessionDto> reports = event.getServerSessions();

        if (reports == null || reports.size() == 0) {
            return;
        }

        event.getTotalUploaded();
        event.getTotalDownloaded();
    }

    /**
     * Shows the loading indicator and stores the new ISP and destination. The indicator stays
     * until a cluster or server event hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudReloadEvent(CloudReloadEvent event) {
        cloudFragment.serversLoadingIcon.setVisibility(View.VISIBLE);
        cloudFragment.setIsp(event.getIsp());
        cloudFragment.setDestination(event.getDestination());
    }

    /**
     * The result is matched to its queued ping test by test id. If several entries share the id,
     * the last one wins because the loop doesn't stop early. Each result is appended to the
     * server's list, which is created on first use.
     */
    public void onPingTestResult(String testId, String serverId, int pingResult, int tcpLatency, int tlsLatency) {
        IPCPingTestEvent matchPingEvent = null;

        for (IPCPingTestEvent pingEvent : cloudFragment.pingTestQueue) {
            if (pingEvent.getTest_id() != null && pingEvent.getTest_id().equals(testId)) {
                matchPingEvent = pingEvent;
            }
        }

        cloudFragment.pingTestQueue.remove(matchPingEvent);

        List<Integer> pings = cloudFragment.pingResults.get(serverId);

        if (pings == null) {
            pings = new LinkedList<>();

            cloudFragment.pingResults.put(serverId, pings);
        }

        pings.add(pingResult);

        // Progress as a share of the required repeats. For example, 2 results of 5 give 0.4, which
        // is passed on below as 40.
        float receivedFraction = pings.size() * 1.0f / CloudFragment.PING_TEST_REPESTS;

        MaikrServerExpandableWidget widget = cloudFragment.serverWidgetMap.get(serverId);

        int pingSum = 0;
        int validCount = 0;

        // after five pings, report the average of the valid ones
        if (pings.size() == CloudFragment.PING_TEST_REPESTS) {
            for (Integer ping : pings) {
                if (!validPing(ping)) {
                    continue;
                }

                pingSum = pingSum + ping;
                validCount++;
            }

            // For example, 100, 200, 0, 300 and 400 give 1000 / 4 = 250; no valid ping gives 0.
            pingResult = validCount == 0 ? 0 : Math.round(pingSum * 1.0f / validCount);
        }

        // A complete series reports the average at 100 percent. A partial series reports this
        // single raw result with the rounded progress.
        if (widget != null) {
            if (pings.size() == CloudFragment.PING_TEST_REPESTS) {
                widget.onStopPingTest(pingResult, 100, tcpLatency, tlsLatency);
            } else {
                widget.onStopPingTest(pingResult, Math.round(receivedFraction * 100), tcpLatency, tlsLatency);
            }
        }

        // The next queued test starts after every ping result, whether or not a widget was found.
        cloudFragment.startNextTest();
    }

    /**
     * Speed results are matched by queue position, not by test id: the oldest queued test is
     * removed. An empty queue ignores the result and starts no further test.
     */
    public void onSpeedTestResult(String testId, String serverId, int speed, int tcpLatency, int tlsLatency) {
        if (cloudFragment.speedTestQueue.size() == 0) {
            return;
        }

        IPCSpeedTestEvent ipcSpeedTestEvent = cloudFragment.speedTestQueue.remove(0);

        MaikrServerExpandableWidget widget = cloudFragment.serverWidgetMap.get(serverId);

        if (widget != null) {
            widget.onStopSpeedTest(speed, tcpLatency, tlsLatency);
        }

        cloudFragment.startNextTest();
    }

    /**
     * Progress updates are dropped when no speed test is queued, so late updates after the queue
     * empties don't touch the widget.
     */
    public void onSpeedTestProgress(String testId, String serverId, int len, int size, int speed) {
        if (cloudFragment.speedTestQueue.size() == 0) {
            return;
        }

        MaikrServerExpandableWidget widget = cloudFragment.serverWidgetMap.get(serverId);

        if (widget != null) {
            // The progress is rounded up as a percentage. For example, 1 of 3 gives 33.3, shown as
            // 34. When size is 0 the float division yields infinity or NaN, and the int cast turns
            // these into Integer.MAX_VALUE or 0.
            int progress = (int)Math.ceil(len * 100.0f / size);

            widget.updateProgressBar(progress);

            widget.updateSpeed(speed);
        }
    }

    /**
     * The default EventBus rejects a second registration of the same object, so calls to this and
     * unregisterEventBus must alternate.
     */
    void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Accepts 1 to 5000 inclusive. For example, 5000 counts but 0, negatives and 5001 are left out
     * of the average.
     */
    private boolean validPing(int max) {
        return max <= 5000 && max > 0;
    }
}
