/*
 * Routes IPC packets, given as JSON strings, to handlers chosen by the event's class;
 * receiveIPCMessage parses each one and ignores anything that is not an event. Handlers read and
 * change state kept on the MaikrVPNService passed in (its server map, cluster sessions, last
 * add-cluster packet, bind counter and direct and total traffic), plus the tx and rx totals held
 * on this handler. Three handlers rebuild the packet and return its JSON, which is then forwarded
 * to service.serviceHelper. Boolean handlers return true when they consume the event or forward it
 * themselves later from a worker thread, and false to let the original payload be forwarded. The
 * pipe-bound event alone answers through service.sendIPCMessage instead.
 */
package com.alrilor.android.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alrilor.android.dto.RuleDisplayDto;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.DomainNameDto;
import com.alrilor.android.model.RuleDto;
import com.alrilor.android.model.ServerClusterSessionDto;
import com.alrilor.android.model.ServerSessionDto;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.AddOutProtoResultEvent;
import com.alrilor.android.packet.event.IPCAddCluserEvent;
import com.alrilor.android.packet.event.IPCAddClusterResultEvent;
import com.alrilor.android.packet.event.IPCClientPipeBoundedEvent;
import com.alrilor.android.packet.event.IPCDataTrafficEvent;
import com.alrilor.android.packet.event.IPCDomainNameBlockedEvent;
import com.alrilor.android.packet.event.IPCMichaelStartEvent;
import com.alrilor.android.packet.event.IPCPingTestResultEvent;
import com.alrilor.android.packet.event.IPCServerReportEvent;
import com.alrilor.android.packet.event.IPCServersEvent;
import com.alrilor.android.packet.event.IPCSpeedTestResultEvent;
import com.alrilor.android.packet.event.IPCSyncDirtyDomainsEvent;
import com.alrilor.android.packet.event.IPCSyncDirtyIpsEvent;
import com.alrilor.android.packet.event.IPCSyncDomainsEvent;
import com.alrilor.android.packet.event.IPCSyncRulesEvent;
import com.alrilor.android.packet.event.IPCSyncRulesNewEvent;
import com.alrilor.android.packet.event.RemoveOutProtoResultEvent;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.persistence.DomainNameDataSource;
import com.alrilor.android.persistence.RuleDataSource;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.State;
import com.alrilor.android.util.StringUtility;
import com.alrilor.android.util.TrafficMonitor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * getInstance hands out the one static instance created at class load; tx and rx are fields of
 * that instance, so services that route through getInstance share them.
 */
public class MaikrVPNServiceEventHandler {
    private static Logger logger = Logger.getLogger(MaikrVPNServiceEventHandler.class);

    // init IPCClientPipeBounded
    private String pipeBoundedHandler(MaikrVPNService service, final AlrilorEvent event) {
        // The name and CONNECTED state are set on every binding, before the resend check, so a
        // rebinding connects just as the first one did.
        service.ipcClientPipeName = ((IPCClientPipeBoundedEvent) event).getName();
        service.changeState(State.CONNECTED.getIndex(), State.CONNECTED.toString());
        // resend the last add-cluster packet once the pipe has been bound before
        if (service.recv_bounded_times > 0 && service.lastIPCAddEventPacket != null) {
            IPCAddCluserEvent addEvent = (IPCAddCluserEvent) service.lastIPCAddEventPacket.getEvent();
            if (addEvent != null) {
                // The stored event is changed in place before serializing, so the resent JSON
                // carries the service's current wifi value.
                addEvent.setWifi(service.wifi);
            }
            return service.lastIPCAddEventPacket.getJsonString();
        } else {
            // On the first binding the counter goes from 0 to 1 and null is returned, so
            // receiveIPCMessage sends nothing; with no stored packet the counter keeps rising on
            // each binding and nothing is sent.
            service.recv_bounded_times++;
            return null;
        }
    }

    /**
     * Every session in service.clusters, whatever its key, takes the event's cluster sid and user
     * id and is marked started; no start time is set here, and addClusterResultHandler writes one
     * only for sessions not yet started.
     */
    private String michaelStartHandler(MaikrVPNService service, final AlrilorEvent event, int ackid) {
        IPCMichaelStartEvent michaelStart = (IPCMichaelStartEvent) event;
        String sid = michaelStart.getCluster_sid();
        String apiToken = michaelStart.getApi();
        Set<String> gidSet = service.clusters.keySet();
        for (String gid : gidSet) {
            ServerClusterSessionDto session = service.clusters.get(gid);
            session.setCluster_sid(sid);
            session.setStarted(true);
            session.setUser_id(michaelStart.getUser_id());
        }

        List<CloudServerDto> servers = michaelStart.getServers();
        // Clearing first drops servers missing from the event. Keys are server ids, as for the
        // servers added by hand (add-out-proto); a listed server's id is its online id.
        service.servers.clear();
        for (CloudServerDto server : servers) {
            service.servers.put(server.getServerId(), server);
        }
        // A new cluster session counts its traffic from zero.
        synchronized (this) {
            tx = 0;
            rx = 0;
        }

        AlrilorWebsocketPacket lastAddPacket = service.lastIPCAddEventPacket;
        if (lastAddPacket != null && lastAddPacket.getEvent() != null) {
            IPCAddCluserEvent addEvent = (IPCAddCluserEvent) lastAddPacket.getEvent();
            addEvent.getCluster();
            logger.i("IPCMichaelStartEvent api 2:" + michaelStart.getStart_time());
        }
        AlrilorWebsocketPacket startPacket = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), ackid, michaelStart.type(), michaelStart);
        String ret = startPacket.getJsonString();
        // ret is serialized before syncDirtyRules runs, so any change that call makes to the event
        // is not in the returned JSON.
        service.syncDirtyRules();

        // receiveIPCMessage forwards this rebuilt JSON to serviceHelper in place of the payload it
        // received.
        return ret;
    }

    /**
     * Replaces the whole server map with the event's list, keyed by server id, and forwards the
     * event under the same ackid.
     */
    private String serversEvent(MaikrVPNService service, final AlrilorEvent event, int ackid) {
        IPCServersEvent serversEvent = (IPCServersEvent) event;
        List<CloudServerDto> newServers = serversEvent.getServers();
        logger.i("serversEvent newServers:" + newServers.size());
        service.servers.clear();
        for (CloudServerDto newServer : newServers) {
            service.servers.put(newServer.getServerId(), newServer);
        }

        AlrilorWebsocketPacket new_pktJson = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), ackid, serversEvent.type(), serversEvent);
        return new_pktJson.getJsonString();
    }

    // download/upload
    private String serverReportHandler(MaikrVPNService service, final AlrilorEvent event, int ackid) {
        IPCServerReportEvent serverReport = (IPCServerReportEvent) event;
        // Sums of sent and recv over reports whose id is a key of service.servers.
        long total_other_sent = 0;
        long total_other_recv = 0;
        List<ServerSessionDto> reports = serverReport.getReports();
        for (final ServerSessionDto serverSessionDto : reports) {
            // DIRECT is matched ignoring case and never reaches the server lookup or the sums; the
            // service's direct figures are updated, then the report's recv and sent are
            // overwritten with pre plus total.
            if (serverSessionDto.getServer_id().equalsIgnoreCase("DIRECT")) {
                service.updateDirectUploadDownload(serverSessionDto.getSent(), serverSessionDto.getRecv());
                // update with pre uploaded and downloaded
                serverSessionDto.setRecv(service.getPreDownloadedDirect() + service.getTotalDownloadedDirect());
                serverSessionDto.setSent(service.getPreUploadedDirect() + service.getTotalUploadedDirect());
                continue;
            }

            // Ids missing from the map, matched exactly, add nothing, and their report keeps the
            // values it arrived with.
            CloudServerDto server = service.servers.get(serverSessionDto.getServer_id());
            if (server != null) {
                total_other_sent += serverSessionDto.getSent();
                total_other_recv += serverSessionDto.getRecv();

                server.updateUploadDownload(serverSessionDto.getSent(), serverSessionDto.getRecv());

                // update with pre uploaded and downloaded
                serverSessionDto.setRecv(server.getPreDownloaded() + server.getTotalDownloaded());
                serverSessionDto.setSent(server.getPreUploaded() + server.getTotalUploaded());
            }

        }
        // Example: DIRECT sent 10, known server A sent 5, unknown B sent 3 and other_sent 2 give
        // updateUploadDownload a sent value of 5 + 2 = 7; DIRECT's 10 and B's 3 are left out. Recv
        // is summed the same way.
        service.updateUploadDownload(total_other_sent + serverReport.getOther_sent(), total_other_recv + serverReport.getOther_recv());
        // update with pre uploaded and downloaded
        serverReport.setDownload(service.getPreDownloaded() + service.getTotalDownloaded());
        serverReport.setUpload(service.getPreUploaded() + service.getTotalUploaded());

        // The same event object, now carrying the overwritten figures, is re-wrapped under the
        // original ackid.
        AlrilorWebsocketPacket new_pktJson = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), ackid, event.type(), event);
        return new_pktJson.getJsonString();
    }

    /**
     * Returning false sends the original payload on to serviceHelper unchanged.
     */
    private boolean speedTestResultHandler(MaikrVPNService service, final AlrilorEvent event) {
        return false;
    }

    /**
     * Like the speed-test result, forwarded unchanged.
     */
    private boolean pingTestResultHandler(MaikrVPNService service, final AlrilorEvent event) {
        return false;
    }

    /**
     * IP strings are returned as they are; otherwise the last two dot-separated labels are joined,
     * e.g. a.b.example.org gives example.org, and a name with no dot such as localhost gives null.
     */
    private static String getTLD(String str) {
        if (StringUtility.validIP(str)) {
            return str;
        }

        String tld = null;
        String[] arr = str.split("[.]");
        if (arr.length < 2) {
            return tld;
        }
        tld = arr[arr.length - 2] + "." + arr[arr.length - 1];

        return tld;
    }

    /**
     * Forwarded unchanged as well.
     */
    private boolean domainNameBlockedHandler(MaikrVPNService service, final AlrilorEvent event) {
        return false;
    }

    /**
     * Every path returns false, so the original payload is forwarded in each case, including a
     * null server id.
     */
    private boolean dataTrafficHandler(MaikrVPNService service, final AlrilorEvent event) {
        IPCDataTrafficEvent datasentEvent = (IPCDataTrafficEvent) event;
        String server_id = datasentEvent.getServer_id();
        if (server_id == null) {
            return false;
        }
        synchronized (this) {
            // A server in the map, checked first by exact key, adds to the session totals, and the
            // running totals rather than the event's own tx and rx go to TrafficMonitor: with tx
            // at 100, an event tx of 20 sends 120. Only after that is DIRECT matched, ignoring
            // case; any other id is ignored.
            if (service.servers.containsKey(server_id)) {
                CloudServerDto serverDto = service.servers.get(server_id);
                tx += datasentEvent.getTx();
                rx += datasentEvent.getRx();
                TrafficMonitor.instance.update(tx, rx);
            } else if (server_id.equalsIgnoreCase("DIRECT")) {
                service.incUploadDirect(datasentEvent.getTx());
                service.incDownloadDirect(datasentEvent.getRx());
            }
            return false;
        }
    }

    /**
     * Sessions are looked up by the event's cluster sid; start_time is written only on the first
     * start, so a session already marked started by michael-start gets no time from here. Returns
     * true, so the result event is consumed and never forwarded.
     */
    private boolean addClusterResultHandler(MaikrVPNService service, final AlrilorEvent event) {
        IPCAddClusterResultEvent resultEvent = (IPCAddClusterResultEvent) event;
        Date now = new Date();

        String cluster_sid = resultEvent.getCluster_sid();
        if (service.clusters.containsKey(cluster_sid)) {
            ServerClusterSessionDto session = service.clusters.get(cluster_sid);
            if (!session.isStarted()) {
                session.setStarted(true);
                session.setStart_time(now.getTime());
            }
        }
        return true;
    }

    /**
     * Each event gets its own HandlerThread; getLooper waits until that thread's looper is ready,
     * so the Handler can be built on it at once. Returning true stops the dispatcher, and the
     * forward happens later from the worker, so it may reach serviceHelper after packets received
     * later.
     */
    private boolean syncRulesHandler(final MaikrVPNService service, final AlrilorEvent event, final int ackid) {
        final IPCSyncRulesEvent syncRulesEvent = (IPCSyncRulesEvent) event;

        HandlerThread thread = new HandlerThread("save_domain_names");
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DomainNameDto> domainNames = new ArrayList<>();
                // Each suffix becomes a PROXY domain name for the current user, and the list is
                // saved in one call.
                for (String name : syncRulesEvent.getDomain_suffix()) {
                    DomainNameDto dto = new DomainNameDto();
                    dto.setName(name);
                    dto.setUser_id(service.getUserId_2());
                    dto.setCategory("PROXY");
                    domainNames.add(dto);
                }
                DomainNameDataSource.getInstance().updateOrInsertDomainNames(domainNames, service.getUserId_2());

                // Suffixes are nulled after saving and before serialization, so the forwarded JSON
                // is built without the list.
                syncRulesEvent.setDomain_suffix(null);
                AlrilorWebsocketPacket new_pktJson = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), ackid, event.type(), syncRulesEvent);
                String ret = new_pktJson.getJsonString();
                service.serviceHelper.receiveIPCMessage(ret);
                // quit ends the looper, so the thread stops once this single task is done.
                thread.quit();
            }
        });
        return true;
    }

    /**
     * Nothing is stored: the event is only forwarded from a new HandlerThread that quits
     * afterwards, and returning true keeps the dispatcher from forwarding it a second time.
     */
    private boolean syncRulesNewHandler(final MaikrVPNService service, final AlrilorEvent event, final int ackid) {
        final IPCSyncRulesNewEvent syncRulesEvent = (IPCSyncRulesNewEvent) event;
        HandlerThread thread = new HandlerThread("save_rules");
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlrilorWebsocketPacket new_pktJson = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), ackid, syncRulesEvent.type(), syncRulesEvent);
                String ret = new_pktJson.getJsonString();
                service.serviceHelper.receiveIPCMessage(ret);
                thread.quit();
            }
        });
        return true;
    }

    /**
     * The router's domain names are saved for the user on their own thread (a name sent dirty
     * comes back clean), then the event is forwarded.
     */
    private boolean syncDomainsHandler(final MaikrVPNService service, final AlrilorEvent event, final int ackid) {
        final IPCSyncDomainsEvent syncDomains = (IPCSyncDomainsEvent) event;
        // A plain Thread ends with run, so unlike the HandlerThread handlers nothing needs
        // quitting; the save finishes before the forward.
        new Thread("save_domain_names") {
            public void run() {
                DomainNameDataSource.getInstance().updateOrInsertDomainNames(syncDomains.getDomains(), service.getUserId_2());
                service.serviceHelper.receiveIPCMessage(new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), ackid, syncDomains.type(), syncDomains).getJsonString());
            }
        }.start();
        return true;
    }

    /**
     * Runs on its own HandlerThread like the rule sync; with a null or empty replace_domains
     * nothing is saved and, since true was returned, the event is not forwarded at all.
     */
    private boolean syncDirtyDomainsHandler(final MaikrVPNService service, final AlrilorEvent event, final int ackid) {
        final IPCSyncDirtyDomainsEvent syncDirtyDomains = (IPCSyncDirtyDomainsEvent) event;
        HandlerThread thread = new HandlerThread("save_dirty_rules");
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (syncDirtyDomains.getReplace_domains() != null && syncDirtyDomains.getReplace_domains().size() > 0) {
                    // The user's domain rules are read once; each entry is matched by name,
                    // ignoring case, against all of them, so every rule with that name is deleted
                    // or updated.
                    List<RuleDto> rules = RuleDataSource.getInstance().getAllUserDomainRules(service.getUserId_2());
                    for (int i = 0; i < syncDirtyDomains.getReplace_domains().size(); i++) {
                        RuleDisplayDto displayDto = syncDirtyDomains.getReplace_domains().get(i);
                        if (displayDto.is_deleted()) {
                            // find rules
                            for (RuleDto dto : rules) {
                                if (dto.getName().equalsIgnoreCase(displayDto.getName())) {
                                    RuleDataSource.getInstance().delete(dto);
                                }
                            }
                        } else {
                            for (RuleDto dto : rules) {
                                if (dto.getName().equalsIgnoreCase(displayDto.getName())) {
                                    // The third argument is true here and false in the IP handler.
                                    dto.update(displayDto, service.getUserId_2(), true);
                                    RuleDataSource.getInstance().update(dto);
                                }
                            }
                        }
                    }
                    AlrilorWebsocketPacket new_pktJson = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), ackid, syncDirtyDomains.type(), syncDirtyDomains);
                    String ret = new_pktJson.getJsonString();
                    service.serviceHelper.receiveIPCMessage(ret);
                }
                // Outside the if, so the thread quits on the empty path too.
                thread.quit();
            }
        });
        return true;
    }

    /**
     * Same flow as the dirty-domains handler, applied to replace_ips and matched against the
     * user's IP rules.
     */
    private boolean syncDirtyIpsHandler(final MaikrVPNService service, final AlrilorEvent event, final int ackid) {
        final IPCSyncDirtyIpsEvent syncDirtyIps = (IPCSyncDirtyIpsEvent) event;
        HandlerThread thread = new HandlerThread("save_dirty_rules");
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // As with domains, a null or empty list saves nothing and the event is dropped,
                // because true was returned.
                if (syncDirtyIps.getReplace_ips() != null && syncDirtyIps.getReplace_ips().size() > 0) {
                    List<RuleDto> rules = RuleDataSource.getInstance().getAllUserIpRules(service.getUserId_2());
                    for (int i = 0; i < syncDirtyIps.getReplace_ips().size(); i++) {
                        RuleDisplayDto displayDto = syncDirtyIps.getReplace_ips().get(i);
                        if (displayDto.is_deleted()) {
                            // find rules
                            for (RuleDto dto : rules) {
                                if (dto.getName().equalsIgnoreCase(displayDto.getName())) {
                                    RuleDataSource.getInstance().delete(dto);
                                }
                            }
                        } else {
                            for (RuleDto dto : rules) {
                                if (dto.getName().equalsIgnoreCase(displayDto.getName())) {
                                    dto.update(displayDto, service.getUserId_2(), false);
                                    RuleDataSource.getInstance().update(dto);
                                }
                            }
                        }
                    }
                    AlrilorWebsocketPacket new_pktJson = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), ackid, syncDirtyIps.type(), syncDirtyIps);
                    String ret = new_pktJson.getJsonString();
                    service.serviceHelper.receiveIPCMessage(ret);
                }
                thread.quit();
            }
        });
        return true;
    }

    /**
     * When the out id is not yet a key, the server is loaded by its local id and stored under its
     * server id, which need not equal the out id; a known id or a missing row changes nothing. The
     * event is forwarded either way.
     */
    private boolean addOutProtoResultHandler(MaikrVPNService service, final AlrilorEvent event) {
        AddOutProtoResultEvent protoResultEvent = (AddOutProtoResultEvent) event;
        String id = protoResultEvent.getOutId();
        if (!service.servers.containsKey(id)) {
            CloudServerDto server = CloudServerDataSource.getInstance().getByLocalId(id);
            if (server != null) {
                service.servers.put(server.getServerId(), server);
            }
        }
        return false;
    }

    /**
     * Removes by the out id as key; an absent id changes nothing. The event is forwarded either
     * way.
     */
    private boolean removeOutProtoResultHandler(MaikrVPNService service, final AlrilorEvent event) {
        RemoveOutProtoResultEvent removeProtoResultEvent = (RemoveOutProtoResultEvent) event;
        String removeServerId = removeProtoResultEvent.getOutId();
        if (service.servers.containsKey(removeServerId)) {
            CloudServerDto server = service.servers.remove(removeServerId);
        }
        return false;
    }

    public static MaikrVPNServiceEventHandler getInstance() {
        return _handler;
    }

    /**
     * Created eagerly when the class loads.
     */
    private static MaikrVPNServiceEventHandler _handler = new MaikrVPNServiceEventHandler();

    /**
     * Running totals of the current cluster session; michael-start resets them.
     */
    private long tx, rx;

    public void receiveIPCMessage(MaikrVPNService service, String payload) {
        // A null payload, an unparseable one, a non-event packet or a packet without an event is
        // dropped without forwarding.
        if (payload == null) {
            return;
        }
        AlrilorWebsocketPacket packet = AlrilorWebsocketPacket.fromString(payload);
        if (packet == null) {
            return;
        }
        int ackid = packet.getAckId();
        Date now = new Date();

        if (packet.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT.getIndex()) {
            AlrilorEvent packetEvent = packet.getEvent();
            if (packetEvent == null) {
                return;
            }
            // The pipe-bound reply goes back through service.sendIPCMessage, and the event itself
            // is never passed to serviceHelper.
            if (packetEvent instanceof IPCClientPipeBoundedEvent) {
                String ret = pipeBoundedHandler(service, packetEvent);
                if (ret == null) {
                    return;
                }
                service.sendIPCMessage(ret);
                return;
            } else if (packetEvent instanceof IPCMichaelStartEvent) {
                logger.e("receiveIPCMessage IPCMichaelStartEvent:" + payload);
                // payload now holds the rebuilt JSON, which is what the forward at the end sends.
                payload = michaelStartHandler(service,packetEvent,ackid);
            }  else if (packetEvent instanceof IPCServersEvent) {
                logger.e("receiveIPCMessage IPCServersEvent:" + payload);
                payload = serversEvent(service, packetEvent, ackid);
            } else if (packetEvent instanceof IPCServerReportEvent) {
                payload = serverReportHandler(service, packetEvent, ackid);
            } else if (packetEvent instanceof IPCAddClusterResultEvent) {
                // For boolean handlers, true means the event was consumed or will be forwarded by
                // a worker thread; false falls through to the shared forward below.
                if (addClusterResultHandler(service, packetEvent)) {
                    return;
                }
            } else if (packetEvent instanceof IPCSyncRulesEvent) {
                if (syncRulesHandler(service, packetEvent, ackid)) {
                    return;
                }
            } else if (packetEvent instanceof IPCSyncRulesNewEvent) {
                if (syncRulesNewHandler(service, packetEvent, ackid)) {
                    return;
                }
            } else if (packetEvent instanceof IPCSyncDirtyDomainsEvent) {
                if (syncDirtyDomainsHandler(service, packetEvent, ackid)) {
                    return;
                }
            } else if (packetEvent instanceof IPCSyncDirtyIpsEvent) {
                if (syncDirtyIpsHandler(service, packetEvent, ackid)) {
                    return;
                }
            } else if (packetEvent instanceof IPCDataTrafficEvent) {
                if (dataTrafficHandler(service, packetEvent)) {
                    return;
                }
            } else if (packetEvent instanceof IPCSpeedTestResultEvent) {
                if (speedTestResultHandler(service, packetEvent)) {
                    return;
                }
            } else if (packetEvent instanceof IPCPingTestResultEvent) {
                if (pingTestResultHandler(service, packetEvent)) {
                    return;
                }
            } else if (packetEvent instanceof IPCDomainNameBlockedEvent) {
                if (domainNameBlockedHandler(service, packetEvent)) {
                    return;
                }
            } else if (packetEvent instanceof IPCSyncDomainsEvent) {
                if (syncDomainsHandler(service, packetEvent, ackid)) {
                    return;
                }
            } else if (packetEvent instanceof AddOutProtoResultEvent) {
                if (addOutProtoResultHandler(service, packetEvent)) {
                    return;
                }
            } else if (packetEvent instanceof RemoveOutProtoResultEvent) {
                if (removeOutProtoResultHandler(service, packetEvent)) {
                    return;
                }
            }
            // Sends the original payload unless one of the three rewriting handlers replaced it;
            // events of types not listed above also arrive here unchanged.
            service.serviceHelper.receiveIPCMessage(payload);
        }
    }
}
