/*
 * Connects the home screen's EventBus traffic with the background service's IPC events. Settings
 * handlers run on the main thread and first save the new value through PrefUtil. Only while the
 * activity reports State.CONNECTED do they wrap a matching IPC event in an MT_EVENT websocket
 * packet and pass its JSON to the background service through sendMessagePacket. In the other
 * direction, handleIPCEvent maps each incoming IPC event type to a cloud event posted on EventBus,
 * a reset of the activity's server list, or a cloud fragment call on the UI thread. Server reports
 * are turned into traffic totals and speeds using state kept in fields between calls. Subscribers
 * only receive events between registerEventBus and unregisterEventBus.
 */
package com.alrilor.android.activity.home;

import android.os.RemoteException;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.fragment.home.PerAppsFragment;
import com.alrilor.android.loader.event.CloudClusterStartedEvent;
import com.alrilor.android.loader.event.CloudReloadEvent;
import com.alrilor.android.loader.event.CloudServerEvent;
import com.alrilor.android.loader.event.CloudServerSessionsEvent;
import com.alrilor.android.loader.event.CloudServerStartedEvent;
import com.alrilor.android.loader.event.CloudServerStoppedEvent;
import com.alrilor.android.loader.event.CloudSyncDomainsEvent;
import com.alrilor.android.loader.event.CloudSyncRulesEvent;
import com.alrilor.android.loader.event.DefaultRouteChangedEvent;
import com.alrilor.android.loader.event.DomainRuleChangedEvent;
import com.alrilor.android.loader.event.IpRuleChangedEvent;
import com.alrilor.android.loader.event.ModeChangedEvent;
import com.alrilor.android.loader.event.ProxiedAppsChangedEvent;
import com.alrilor.android.loader.event.StrategyChangedEvent;
import com.alrilor.android.loader.event.StrategyManualServersChangedEvent;
import com.alrilor.android.loader.event.SuspectDomainNameUpdatedEvent;
import com.alrilor.android.loader.event.UserSessionUpdateEvent;
import com.alrilor.android.loader.event.VPNRequestSyncRulesEvent;
import com.alrilor.android.loader.event.VPNServerDataTrafficEvent;
import com.alrilor.android.model.AppsProxy;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.RouterDefaultRule;
import com.alrilor.android.model.RouterDomainRule;
import com.alrilor.android.model.RouterIPRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RouterStrategy;
import com.alrilor.android.model.ServerSessionDto;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.AddOutProtoResultEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingDefaultRouteEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingDomainRuleEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingIPRuleEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingModeEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingStrategyEvent;
import com.alrilor.android.packet.event.IPCDomainNameBlockedEvent;
import com.alrilor.android.packet.event.IPCMichaelStartEvent;
import com.alrilor.android.packet.event.IPCPingTestResultEvent;
import com.alrilor.android.packet.event.IPCReloadServersEvent;
import com.alrilor.android.packet.event.IPCRequestSyncRulesEvent;
import com.alrilor.android.packet.event.IPCServerReportEvent;
import com.alrilor.android.packet.event.IPCServersEvent;
import com.alrilor.android.packet.event.IPCSpeedTestProgressEvent;
import com.alrilor.android.packet.event.IPCSpeedTestResultEvent;
import com.alrilor.android.packet.event.IPCSyncDomainsEvent;
import com.alrilor.android.packet.event.IPCSyncRulesEvent;
import com.alrilor.android.packet.event.IPCSyncRulesNewEvent;
import com.alrilor.android.packet.event.RemoveOutProtoResultEvent;
import com.alrilor.android.packet.event.ServerSessionsReportEvent;
import com.alrilor.android.util.GsonHelper;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.State;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理由 EventBus 传递的消息事件
 *
 */
public class HomeActivityEventHandler {

    /**
     * Owning activity, the source of connection state, user session, server list, background
     * service binding and cloud fragment; it is held for the handler's whole lifetime.
     */
    private HomeActivity homeActivity;

    /**
     * Construction alone subscribes to nothing; no handler below runs until registerEventBus is
     * called.
     */
    HomeActivityEventHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * After this the default bus drops its reference to this handler, and with it the indirect
     * reference to the activity, so no further events arrive.
     */
    void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /*
     * event bus: 同步规则
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNRequestSyncRulesEvent(VPNRequestSyncRulesEvent event) {
        // A sync request raised while not connected is dropped, not queued for later.
        if (homeActivity.getState() != State.CONNECTED) {
            return;
        }

        // The event's mtime is passed through unchanged into the IPC request.
        IPCRequestSyncRulesEvent request = new IPCRequestSyncRulesEvent(event.getMtime());

        // Every packet built in this class uses the MT_EVENT index, a 0 second argument, the
        // payload's own type() and the payload itself.
        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0,
                request.type(), request);

        sendMessagePacket(packet);
    }

    /*
     * event bus: 更新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSessionUpdateEvent(UserSessionUpdateEvent event) {

        // The session is stored as JSON under "maikr_session" and parsed with the shared Gson
        // instance.
        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        String session = prefUtil.getString("maikr_session");

        // When nothing is stored the activity keeps whatever session it already had.
        if (session != null) {
            UserSessionDto userSessionDto = GsonHelper.gson.fromJson(session,
                    UserSessionDto.class);

            homeActivity.setUserSession(userSessionDto);
        }
    }

    /*
     * event bus: UI 设置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProxiedAppsChangedEvent(ProxiedAppsChangedEvent event) {

        // Unknown app-proxy values stop here, before any preference is touched.
        AppsProxy appsProxy = AppsProxy.getAppsProxy(event.getApp());
        if (appsProxy == AppsProxy.UNDEFINED) {
            return;
        }

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        // Stored and incoming values are compared as parsed enums, so two strings that map to the
        // same AppsProxy count as no change.
        AppsProxy proxiedApps = AppsProxy.getAppsProxy(prefUtil.getString("maikr_proxied_apps"));
        if (proxiedApps != appsProxy) {
            // The raw event string is stored, not an enum name.
            prefUtil.putString("maikr_proxied_apps", event.getApp());

            if (appsProxy == AppsProxy.ALL_APPS) {
                // Switching to ALL_APPS also overwrites the per-app list with the full list from
                // PerAppsFragment; other choices leave "maikr_per_apps" as it was.
                prefUtil.putString("maikr_per_apps", PerAppsFragment.getAllAppsString());
            }
        }
    }

    /*
     * event bus: 路由设置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModeChangedEvent(ModeChangedEvent event) {

        RouterMode mode = RouterMode.getMode(event.getMode());
        if (mode == RouterMode.UNDEFINED) {
            return;
        }

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        String preMode = prefUtil.getString("maikr_mode");
        // The new mode is saved before the checks below, so it is kept even when disconnected; the
        // previous value is read first so the change can still be detected.
        prefUtil.putString("maikr_mode", event.getMode());

        // Nothing is sent when the mode did not change or the VPN is not connected.
        if (RouterMode.getMode(preMode) == mode
                || homeActivity.getState() != State.CONNECTED) {
            return;
        }

        IPCChangeRoutingModeEvent modeEvent = new IPCChangeRoutingModeEvent(mode.getIpcName());
        // These stored rules, with HomeActivity defaults, feed only the final branch; the two
        // preset modes ignore them.
        int domainRule = prefUtil.getInt("maikr_domain_rule", HomeActivity.getDefaultDomainRule());
        String route = prefUtil.getString("maikr_default_route", HomeActivity.getDefaultRouteDefault());
        int iprule = prefUtil.getInt("maikr_ip_rule", HomeActivity.getDefaultIPRule());

        // Preset modes send fixed rules: BYPASS_CHINA sends the BYPASS_GFW_RULE domain rule, the
        // BYPASS_CHINA IP rule and a Direct final route; PROXY_ALL_BUT_CHINA sends
        // CHINA_DIRECT_RULE, BYPASS_CHINA and Proxy. The preset rules are not written to
        // preferences.
        if (mode == RouterMode.BYPASS_CHINA) {
            modeEvent.setRouting_domain_rule(RouterDomainRule.BYPASS_GFW_RULE
                    .getIndex());
            modeEvent.setRouting_ip_rule(RouterIPRule.BYPASS_CHINA.getIndex());
            modeEvent.setRouting_final_route(RouterDefaultRule.Direct.getIpcName());
        } else if (mode == RouterMode.PROXY_ALL_BUT_CHINA) {
            modeEvent.setRouting_domain_rule(RouterDomainRule.CHINA_DIRECT_RULE
                    .getIndex());
            modeEvent.setRouting_ip_rule(RouterIPRule.BYPASS_CHINA.getIndex());
            modeEvent.setRouting_final_route(RouterDefaultRule.Proxy.getIpcName());
        } else {
            // Any other mode, such as OPTIMIZED, sends the user's stored domain rule, IP rule and
            // default route.
            modeEvent.setRouting_domain_rule(domainRule);
            modeEvent.setRouting_ip_rule(iprule);
            modeEvent.setRouting_final_route(RouterDefaultRule.getDefaultRule(route).getIpcName());
        }

        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0,
                modeEvent.type(), modeEvent);
        sendMessagePacket(packet);
    }

    /*
     * event bus: 域名规则设置事件
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDomainRuleChangedEvent(DomainRuleChangedEvent event) {

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        RouterMode mode = event.getMode();
        // Editing a domain rule while in a preset mode moves the stored mode to OPTIMIZED. This
        // happens before the equality check, so it happens even if the rule is unchanged, and this
        // mode change is not sent to the service.
        if (mode == RouterMode.BYPASS_CHINA || mode == RouterMode.PROXY_ALL_BUT_CHINA) {
            prefUtil.putString("maikr_mode", RouterMode.OPTIMIZED.getName());
        }

        // An unchanged rule ends here with no packet; the comparison uses HomeActivity's default
        // when nothing is stored.
        if (prefUtil.getInt("maikr_domain_rule", HomeActivity.getDefaultDomainRule()) == event.getRule()) {
            return;
        }

        prefUtil.putInt("maikr_domain_rule", event.getRule());

        // The new rule is already saved at this point, so while disconnected only the preference
        // changes.
        if (homeActivity.getState() != State.CONNECTED)
            return;

        // The IPC event carries only the rule number; the mode is not sent.
        IPCChangeRoutingDomainRuleEvent ruleEvent = new IPCChangeRoutingDomainRuleEvent(event.getRule());

        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0,
                ruleEvent.type(),
                ruleEvent);
        sendMessagePacket(packet);

    }
    /*
     * event bus: IP 规则设置事件
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIpRuleChangedEvent(IpRuleChangedEvent event) {
        PrefUtil prefUtil = AlriLorApplication
                .getCurrentApplication().PREF_UTIL;

        RouterMode mode = event.getMode();

        // Same as the domain rule handler: a preset mode is moved to OPTIMIZED in storage only,
        // before checking whether the rule changed.
        if (mode == RouterMode.BYPASS_CHINA || mode==RouterMode.PROXY_ALL_BUT_CHINA)
            prefUtil.putString("maikr_mode", RouterMode.OPTIMIZED.getName());

        // An unchanged IP rule sends nothing.
        if (prefUtil.getInt("maikr_ip_rule", HomeActivity.getDefaultIPRule()) == event.getRule()) {
            return;
        }

        prefUtil.putInt("maikr_ip_rule", event.getRule());

        if (homeActivity.getState() != State.CONNECTED)
            return;

        // Only the rule number is sent to the service.
        IPCChangeRoutingIPRuleEvent ruleEvent = new IPCChangeRoutingIPRuleEvent(event.getRule());

        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0,
                ruleEvent.type(),
                ruleEvent);
        sendMessagePacket(packet);
    }
    /*
     * event bus: 选路设置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStrategyChangedEvent(StrategyChangedEvent event) {

        RouterStrategy strategy = RouterStrategy.getStrategy(event.getStrategy());
        if (strategy == RouterStrategy.UNDEFINED) {
            return;
        }

        // A manual strategy without a server list is rejected before anything is stored.
        if (strategy == RouterStrategy.MANUAL
                && event.getServer_ids() == null) {
            return;
        }

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        RouterStrategy oldStartegy = RouterStrategy.getStrategy(prefUtil
                .getString("maikr_strategy"));
        // 相同选路策略的及不是手动选路,忽略
        if (oldStartegy == strategy
                && strategy != RouterStrategy.MANUAL) {
            return;
        }
        // Re-selecting MANUAL passes the check above, so its server list is saved and sent again
        // each time.
        prefUtil.putString("maikr_strategy", event.getStrategy());

        // 已连接, 则处理
        if (homeActivity.getState() == State.CONNECTED) {

            // Server ids are passed as given, so non-manual strategies may send a null list.
            IPCChangeRoutingStrategyEvent strategyEvent = new IPCChangeRoutingStrategyEvent(strategy.getIpcName());
            strategyEvent.setServer_ids(event.getServer_ids());

            AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                    AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                    0,
                    strategyEvent.type(),
                    strategyEvent);
            sendMessagePacket(packet);
        }
    }

    /*
     * event bus: 手动选路设置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStrategyManualServersChangedEvent(StrategyManualServersChangedEvent event) {

        // A null server list is ignored.
        if (event.getServer_ids() == null) {
            return;
        }

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        // This handler never writes "maikr_strategy"; it only resends servers when the stored
        // strategy is already MANUAL.
        RouterStrategy oldStartegy = RouterStrategy.getStrategy(prefUtil
                .getString("maikr_strategy"));

        // 手动选路,则处理
        if (oldStartegy != RouterStrategy.MANUAL) {
            return;
        }

        // 已连接, 则处理
        if (homeActivity.getState() == State.CONNECTED) {

            // The strategy is fixed to MANUAL and only the server list comes from the event.
            IPCChangeRoutingStrategyEvent strategyEvent = new IPCChangeRoutingStrategyEvent(RouterStrategy.MANUAL.getIpcName());
            strategyEvent.setServer_ids(event.getServer_ids());

            AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                    AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                    0,
                    strategyEvent.type(),
                    strategyEvent);
            sendMessagePacket(packet);
        }
    }

    /*
     * event bus: 默认路由设置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultRouteChangedEvent(DefaultRouteChangedEvent event) {

        // Unknown default-route values are rejected before storage.
        RouterDefaultRule rule = RouterDefaultRule.getDefaultRule(event.getDefaultMode());
        if (rule == RouterDefaultRule.UNDEFINED) {
            return;
        }

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        String oldRoute = prefUtil.getString("maikr_default_route");
        // The stored string is parsed before comparing, so only a change of enum value is saved
        // and sent.
        RouterDefaultRule oldRule = RouterDefaultRule.getDefaultRule(oldRoute);
        if (oldRule == rule) {
            return;
        }
        prefUtil.putString("maikr_default_route", event.getDefaultMode());

        // 已连接, 则处理
        if (homeActivity.getState() == State.CONNECTED) {
            IPCChangeRoutingDefaultRouteEvent defaultRouteEvent = new IPCChangeRoutingDefaultRouteEvent(rule.getIpcName());

            AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                    AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                    0,
                    defaultRouteEvent.type(),
                    defaultRouteEvent);
            sendMessagePacket(packet);
        }
    }

    /**
     * Stores each non-null optimization target, then, if connected, asks the service to reload
     * servers. A null field leaves its preference unchanged but is still set as null on the reload
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudReloadEvent(CloudReloadEvent event) {

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication()
                .PREF_UTIL;

        if (event.getIsp() != null) {
            prefUtil.putString(
                    "maikr_isp_optimization",
                    event.getIsp());
        }

        if (event.getDestination() != null) {
            prefUtil.putString(
                    "maikr_destination_optimization",
                    event.getDestination());
        }
        // 已连接, 则处理
        if (homeActivity.getState() == State.CONNECTED) {
            IPCReloadServersEvent serverevent = new IPCReloadServersEvent();
            serverevent.setIsp(event.getIsp());
            serverevent.setDestination(event.getDestination());
            AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                    AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                    0,
                    serverevent.type(),
                    serverevent);
            sendMessagePacket(packet);
        }
    }

    /**
     * Public entry for sending any packet to the background service. A null packet, or a service
     * that is not bound, means the message is silently discarded; RemoteException is logged and
     * not rethrown.
     */
    public void sendMessagePacket(AlrilorWebsocketPacket packet) {
        if (packet == null) {
            return;
        }
        // The packet is serialised before the service check, so a packet is serialised even when
        // it is then discarded.
        String msg = packet.getJsonString();
        try {
            if (homeActivity.bgService() != null)
                homeActivity.bgService().message(msg);
        } catch (RemoteException e) {
            HomeActivity.logger.e(e);
        }
    }

    /**
     * 处理 IPC 事件
     */
    void handleIPCEvent(AlrilorEvent wtEvent) {
        // Null is ignored. The mode, strategy and default-route change events returned by the
        // service fall into an empty branch, and any type not listed below is dropped.
        if (wtEvent == null) {
            return;
        }
        CloudServerStartedEvent startedEvent;
        CloudServerStoppedEvent stoppedEvent;
        // A succ of 0 means failure; any other value, such as 2, counts as success.
        if (wtEvent instanceof AddOutProtoResultEvent) {
            AddOutProtoResultEvent addOutProtoResult = (AddOutProtoResultEvent) wtEvent;
            startedEvent = new CloudServerStartedEvent();
            startedEvent.setServerId(addOutProtoResult.getOutId());
            if (addOutProtoResult.getSucc() == 0)
                startedEvent.setSucc(false);
            else
                startedEvent.setSucc(true);
            EventBus.getDefault().post(startedEvent);
        } else if (wtEvent instanceof RemoveOutProtoResultEvent) {
            RemoveOutProtoResultEvent removeOutProtoResult = (RemoveOutProtoResultEvent) wtEvent;
            stoppedEvent = new CloudServerStoppedEvent();
            stoppedEvent.setServerId(removeOutProtoResult.getOutId());
            // Same mapping as above: 0 is failure, anything else success.
            if (removeOutProtoResult.getSucc() == 0)
                stoppedEvent.setSucc(false);
            else
                stoppedEvent.setSucc(true);
            EventBus.getDefault().post(stoppedEvent);
        } else if (wtEvent instanceof ServerSessionsReportEvent) {
            ServerSessionsReportEvent serverSessionsReport = (ServerSessionsReportEvent) wtEvent;
            // The whole report is wrapped unchanged for subscribers.
            CloudServerSessionsEvent sessionsEvent = new CloudServerSessionsEvent(
                    serverSessionsReport);
            EventBus.getDefault().post(sessionsEvent);
        } else if (wtEvent instanceof IPCMichaelStartEvent) {
            IPCMichaelStartEvent startEvent = (IPCMichaelStartEvent) wtEvent;
            // The level is written into the activity's existing session object; with no session it
            // is dropped.
            if (homeActivity.getUserSession() != null) {
                homeActivity.getUserSession().setLevel(startEvent.getLevel());
            }
            // Destinations are stored as JSON under "maikr_destinations" only when present; a null
            // list leaves the stored value.
            if (startEvent.getDestinations() != null) {
                PrefUtil prefUtil = AlriLorApplication
                        .getCurrentApplication().PREF_UTIL;
                prefUtil.putString("maikr_destinations",
                        GsonHelper.gson.toJson(startEvent.getDestinations()));
            }
            CloudClusterStartedEvent clusterEvent = new CloudClusterStartedEvent();
            clusterEvent.setCluster_id(startEvent.getCluster_sid());
            clusterEvent.setServers(startEvent.getServers());
            clusterEvent.setStartTime(startEvent.getStart_time());
            clusterEvent.setMode(RouterMode.getMode(startEvent.getRouterMode()));
            // The service's strategy number is one above RouterStrategy's lookup value, so a value
            // of 1 is looked up as 0.
            clusterEvent.setStrategy(RouterStrategy.getStrategy(startEvent.getStrategy() - 1));
            clusterEvent.setFinal_route(RouterDefaultRule.getDefaultRule(startEvent.getFinal_route()));
            clusterEvent.setDomain_rule(startEvent.getDomain_rule());
            clusterEvent.setIp_rule(startEvent.getIp_rule());

            // The activity's server list is replaced before the event is posted, so any subscriber
            // reading homeActivity.servers sees the new list.
            homeActivity.resetServers(startEvent.getServers());

            EventBus.getDefault().post(clusterEvent);
        } else if (wtEvent instanceof IPCServersEvent) {

            IPCServersEvent serversEvent = (IPCServersEvent) wtEvent;

            // Logs the whole event as JSON, server list included.
            HomeActivity.logger.i("handleIPCEvent IPCServersEvent:" + GsonHelper.gson.toJson(serversEvent));
            CloudServerEvent serverEvent = new CloudServerEvent();
            serverEvent.setServers(serversEvent.getServers());
            homeActivity.resetServers(serversEvent.getServers());
            EventBus.getDefault().post(serverEvent);
        } else if (wtEvent instanceof IPCDomainNameBlockedEvent) {

            // The blocked-domain payload is not read; subscribers get only a bare notification
            // that suspect domains changed.
            IPCDomainNameBlockedEvent domainNameBlockedEvent = (IPCDomainNameBlockedEvent) wtEvent;

            SuspectDomainNameUpdatedEvent suspectDomainNameUpdatedEvent = new SuspectDomainNameUpdatedEvent();
            EventBus.getDefault().post(suspectDomainNameUpdatedEvent);
        } else if (wtEvent instanceof IPCSyncDomainsEvent) {
            HomeActivity.logger.i("event instanceof IPCSyncDomainsEvent");
            IPCSyncDomainsEvent domainsEvent = (IPCSyncDomainsEvent) wtEvent;

            CloudSyncDomainsEvent syncDomainsEvent = new CloudSyncDomainsEvent();
            syncDomainsEvent.setMtime(domainsEvent.getMtime());
            syncDomainsEvent.setDomains(domainsEvent.getDomains());

            EventBus.getDefault().post(syncDomainsEvent);
        } else if (wtEvent instanceof IPCSyncRulesEvent) {
            HomeActivity.logger.i("event instanceof IPCSyncRulesEvent");
            IPCSyncRulesEvent syncRules = (IPCSyncRulesEvent) wtEvent;


            // The older rules event carries only a suffix count, and that count is the only field
            // forwarded.
            CloudSyncRulesEvent syncRulesEvent = new CloudSyncRulesEvent();
            syncRulesEvent.setDomain_suffix_num(syncRules.getDomain_suffix_num());

            EventBus.getDefault().post(syncRulesEvent);
        } else if (wtEvent instanceof IPCSyncRulesNewEvent) {
            HomeActivity.logger.i("event instanceof IPCSyncRulesEvent");
            IPCSyncRulesNewEvent syncRulesNew = (IPCSyncRulesNewEvent) wtEvent;

            CloudSyncRulesEvent syncRulesEvent = new CloudSyncRulesEvent();
            syncRulesEvent.setMtime(syncRulesNew.getMtime());

            // Sums all six proxy, direct and reject counters, keyword ones included; for example
            // 10+5+0+2+1+0 gives 18.
            int suffix_num = syncRulesNew.getProxy_suffix_domains_num() +
                    syncRulesNew.getDirect_suffix_domains_num() +
                    syncRulesNew.getReject_suffix_domains_num() +
                    syncRulesNew.getProxy_keyword_domains_num() +
                    syncRulesNew.getDirect_keyword_domains_num() +
                    syncRulesNew.getReject_keyword_domains_num();

            syncRulesEvent.update(syncRulesNew);

            // The sum is set after update(...), so it is the final value of the suffix count field
            // whatever update wrote there.
            syncRulesEvent.setDomain_suffix_num(suffix_num);

            EventBus.getDefault().post(syncRulesEvent);
        } else if (wtEvent instanceof IPCChangeRoutingModeEvent || wtEvent instanceof IPCChangeRoutingStrategyEvent
                || wtEvent instanceof IPCChangeRoutingDefaultRouteEvent) {
        } else if (wtEvent instanceof IPCSpeedTestProgressEvent) {

            // IPC events may arrive off the UI thread, so fragment callbacks are posted with
            // runOnUiThread; cloudFrag is read when the Runnable runs, not when it is posted.
            final IPCSpeedTestProgressEvent speedTestProgress = (IPCSpeedTestProgressEvent) wtEvent;
            homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    homeActivity.cloudFrag.onSpeedTestProgress(speedTestProgress.getTest_id(), speedTestProgress.getServer_id(),
                            speedTestProgress.getLen(), speedTestProgress.getSize(), speedTestProgress.getSpeed());
                }
            });

        } else if (wtEvent instanceof IPCSpeedTestResultEvent) {
            // Speed test results go to the cloud fragment on the UI thread, the same way as
            // progress.
            final IPCSpeedTestResultEvent speedTestResult = (IPCSpeedTestResultEvent) wtEvent;
            homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    homeActivity.cloudFrag.onSpeedTestResult(speedTestResult.getTest_id(), speedTestResult.getServer_id(),
                            speedTestResult.getSpeed(), speedTestResult.getTcp_latency(), speedTestResult.getTls_latency());
                }
            });
        } else if (wtEvent instanceof IPCPingTestResultEvent) {
            // Ping results go to the fragment on the UI thread like the speed test callbacks.
            final IPCPingTestResultEvent pingTestResult = (IPCPingTestResultEvent) wtEvent;
            homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    homeActivity.cloudFrag.onPingTestResult(pingTestResult.getTest_id(), pingTestResult.getServer_id(),
                            pingTestResult.getPing(), pingTestResult.getTcp_latency(), pingTestResult.getTls_latency());
                }
            });
        } else if (wtEvent instanceof IPCServerReportEvent) {
            handleServerReportEvent((IPCServerReportEvent) wtEvent);
        }
    }

    /**
     * The first report not matched to a proxy server is kept here as the same object and updated
     * in place on later calls. Its last update time supplies the duration for every speed computed
     * below.
     */
    private ServerSessionDto directServerSession;
    /**
     * Proxy totals from the previous report, used as the baseline for the next proxy speed.
     */
    private long proxy_upload, proxy_download;

    /**
     * Updates each matching proxy server's session from the batch and folds every other report
     * into directServerSession. It then posts a VPNServerDataTrafficEvent with direct and proxy
     * byte totals and speeds in bytes per second. Speeds use the elapsed time of the direct
     * session, so a batch with no direct report leaves every speed at its default.
     */
    private void handleServerReportEvent(IPCServerReportEvent reportsEvent) {

        List<ServerSessionDto> reports = reportsEvent.getReports();
        // An empty batch returns before any baseline is updated.
        if (reports == null || reports.size() == 0) {
            return;
        }
        // With no servers known, the batch is also dropped without touching the stored totals.
        if (homeActivity.servers.size() == 0) {
            return;
        }

        long now = new Date().getTime();
        // direct_proxy sums received bytes (download) and direct_sum sums sent bytes (upload); the
        // *_logs values hold the totals before this batch's update; hasDuration is in
        // milliseconds.
        long direct_proxy = 0, direct_sum = 0, hasDuration = 0, direct_proxy_logs = 0, direct_sum_logs = 0;

        // When several reports in one batch are unmatched, each adds to the totals, but
        // hasDuration keeps only the last one's value.
        for (ServerSessionDto report : reports) {

            boolean hasProxy = false;
            // 计算 proxy 数据
            if (report.getServer_id() != null) {
                for (CloudServerDto server : homeActivity.servers) {
                    if (server.getServerId() == null) {
                        continue;
                    }
                    if (server.getServerId().equals(report.getServer_id())) {
                        // direct 独立计算
                        if (server.getServerId().equals("DIRECT")) {
                            break;
                        }
                        server.updateSession(report);
                        hasProxy = true;
                        break;
                    }
                }
            }

            // direct
            if (!hasProxy) {
                if (directServerSession == null) {
                    // The first unmatched report becomes the stored session itself, its full
                    // totals count as new traffic, and a fixed 2000 ms is assumed; for example
                    // 4000 bytes sent gives an upload speed of 2000 per second.
                    directServerSession = report;
                    direct_sum += directServerSession.getSent();
                    direct_proxy += directServerSession.getRecv();
                    directServerSession.setLast_update_time(now);
                    // 首次上报按 2 秒计算
                    hasDuration = 2000;

                } else {

                    // Totals are captured before update(report) so the difference afterwards is
                    // the new traffic.
                    direct_sum_logs += directServerSession.getSent();
                    direct_proxy_logs += directServerSession.getRecv();

                    // 累计速度
                    hasDuration = now - directServerSession.getLast_update_time();
                    // The duration is floored at 500 ms, so a gap of 200 ms is treated as 500 and
                    // a quick second report cannot inflate the speed.
                    if (hasDuration <= 500) {
                        hasDuration = 500;
                    }

                    directServerSession.update(report);

                    direct_sum += directServerSession.getSent();
                    direct_proxy += directServerSession.getRecv();
                }
            }
        }
        VPNServerDataTrafficEvent sessionsEvent = new VPNServerDataTrafficEvent();

        // direct
        sessionsEvent.direct_download = direct_proxy;
        sessionsEvent.direct_upload = direct_sum;
        // Example: the download total grows from 10000 to 12000 over 1000 ms, giving 2000 bytes
        // per second. Without a direct report both direct speeds keep their defaults.
        if (hasDuration > 0) {
            sessionsEvent.direct_download_speed = (direct_proxy - direct_proxy_logs)
                    / ((float) hasDuration / 1000);
            sessionsEvent.direct_upload_speed = (direct_sum - direct_sum_logs)
                    / ((float) hasDuration / 1000);
        }

        // Proxy totals come straight from the event, not from summing the per-server sessions.
        sessionsEvent.proxy_download = reportsEvent.getDownload();
        sessionsEvent.proxy_upload = reportsEvent.getUpload();
        // Proxy speeds reuse the duration measured for the direct session and diff against the
        // previous call's totals. On the first call the baseline is 0, so the full total counts as
        // new traffic. Without a direct report in the batch there is no duration, and the speeds
        // keep their default values.
        if (hasDuration > 0) {
            sessionsEvent.proxy_download_speed = (reportsEvent.getDownload() - proxy_download)
                    / ((float) hasDuration / 1000);
            sessionsEvent.proxy_upload_speed = (reportsEvent.getUpload() - proxy_upload)
                    / ((float) hasDuration / 1000);
        }

        // Baselines move forward even when no speed was computed, so traffic from a batch without
        // a direct report is never counted in a later speed.
        proxy_download = reportsEvent.getDownload();
        proxy_upload = reportsEvent.getUpload();

        // The raw report list is attached so subscribers also get per-server data.
        sessionsEvent.setReports(reports);

        EventBus.getDefault().post(sessionsEvent);
    }
}
