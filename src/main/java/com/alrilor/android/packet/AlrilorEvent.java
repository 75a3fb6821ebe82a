/*
 * Registry and JSON codec for the event objects carried inside websocket packets. A static block
 * fills a shared list with one prototype per registered event type. from() walks that list,
 * matches the incoming type string case-insensitively against each prototype's type(), and has
 * Gson build a fresh object of that prototype's class from the JSON. While parsing, any
 * CloudServerDto value is resolved to a concrete subclass by its "server_type" key. toJson and
 * getJsonString go the other way with a default Gson, which leaves null fields out.
 */
package com.alrilor.android.packet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.H2ServerDto;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.packet.event.AddOutProtoEvent;
import com.alrilor.android.packet.event.AddOutProtoResultEvent;
import com.alrilor.android.packet.event.IPCAddCluserEvent;
import com.alrilor.android.packet.event.IPCAddClusterResultEvent;
import com.alrilor.android.packet.event.IPCAddRuleEvent;
import com.alrilor.android.packet.event.IPCAddRuleResultEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingDefaultRouteEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingDomainRuleEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingIPRuleEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingModeEvent;
import com.alrilor.android.packet.event.IPCChangeRoutingStrategyEvent;
import com.alrilor.android.packet.event.IPCClientPipeBoundedEvent;
import com.alrilor.android.packet.event.IPCDataTrafficEvent;
import com.alrilor.android.packet.event.IPCDomainNameBlockedEvent;
import com.alrilor.android.packet.event.IPCMichaelStartEvent;
import com.alrilor.android.packet.event.IPCPingTestEvent;
import com.alrilor.android.packet.event.IPCPingTestResultEvent;
import com.alrilor.android.packet.event.IPCReloadServersEvent;
import com.alrilor.android.packet.event.IPCRemoveRuleEvent;
import com.alrilor.android.packet.event.IPCRemoveRuleResultEvent;
import com.alrilor.android.packet.event.IPCRequestSyncRulesEvent;
import com.alrilor.android.packet.event.IPCServerReportEvent;
import com.alrilor.android.packet.event.IPCServersEvent;
import com.alrilor.android.packet.event.IPCSpeedTestEvent;
import com.alrilor.android.packet.event.IPCSpeedTestProgressEvent;
import com.alrilor.android.packet.event.IPCSpeedTestResultEvent;
import com.alrilor.android.packet.event.IPCSyncDirtyDomainsEvent;
import com.alrilor.android.packet.event.IPCSyncDirtyIpsEvent;
import com.alrilor.android.packet.event.IPCSyncDomainsEvent;
import com.alrilor.android.packet.event.IPCSyncRulesEvent;
import com.alrilor.android.packet.event.IPCSyncRulesNewEvent;
import com.alrilor.android.packet.event.IPCWifiStatusChangeEvent;
import com.alrilor.android.packet.event.QueryVPNServiceStateEvent;
import com.alrilor.android.packet.event.RemoveOutProtoEvent;
import com.alrilor.android.packet.event.RemoveOutProtoResultEvent;
import com.alrilor.android.packet.event.ServerSessionsReportEvent;
import com.alrilor.android.packet.event.StartVPNEvent;
import com.alrilor.android.packet.event.StopVPNEvent;
import com.alrilor.android.util.Logger;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Each subclass must return a distinct type() string, because from() stops at the first prototype
 * whose type matches. A second class with the same type would only be reached if parsing with the
 * first one failed.
 */
public abstract class AlrilorEvent {
    private static Logger logger = Logger.getLogger(AlrilorEvent.class);
    /**
     * Status codes written into result events. EVENT_SUCC is 0, which is also what an int field
     * holds when it was never set or its key was absent from the JSON.
     */
    public static int EVENT_SUCC = 0;
    public static int EVENT_ERR_ALREADY_EXISTS = 1001;
    public static int EVENT_ERR_HAS_SUPER_RULE = 2001;
    public static int EVENT_ERR_NOT_EXISTS = 3001;

    /**
     * The lookup table for from(). An event class with no entry here can be sent, but from() never
     * returns it, so every new event type needs its own line in the static block below.
     */
    public static List<AlrilorEvent> events = new ArrayList<>();

    static {
        // 代理协议
        events.add(new RemoveOutProtoEvent());
        events.add(new RemoveOutProtoResultEvent());
        events.add(new AddOutProtoEvent());
        events.add(new AddOutProtoResultEvent());

        // VPN服务
        events.add(new StartVPNEvent());
        events.add(new StopVPNEvent());
        events.add(new QueryVPNServiceStateEvent());

        events.add(new ServerSessionsReportEvent());

        events.add(new IPCPingTestEvent());
        events.add(new IPCPingTestResultEvent());
        events.add(new IPCSpeedTestEvent());
        events.add(new IPCSpeedTestProgressEvent());
        events.add(new IPCSpeedTestResultEvent());
        events.add(new IPCClientPipeBoundedEvent());
        events.add(new IPCMichaelStartEvent());
        events.add(new IPCAddCluserEvent());
        events.add(new IPCAddClusterResultEvent());
        events.add(new IPCDataTrafficEvent());
        events.add(new IPCDomainNameBlockedEvent());
        events.add(new IPCSyncDomainsEvent());
        events.add(new IPCSyncDirtyDomainsEvent());
        events.add(new IPCSyncDirtyIpsEvent());
        events.add(new IPCSyncRulesEvent());
        events.add(new IPCSyncRulesNewEvent());
        events.add(new IPCWifiStatusChangeEvent());
        events.add(new IPCChangeRoutingModeEvent());
        events.add(new IPCChangeRoutingStrategyEvent());
        events.add(new IPCChangeRoutingDefaultRouteEvent());
        events.add(new IPCChangeRoutingIPRuleEvent());
        events.add(new IPCChangeRoutingDomainRuleEvent());
        events.add(new IPCRequestSyncRulesEvent());
        events.add(new IPCRemoveRuleEvent());
        events.add(new IPCRemoveRuleResultEvent());
        events.add(new IPCAddRuleEvent());
        events.add(new IPCAddRuleResultEvent());
        events.add(new IPCServerReportEvent());
        events.add(new IPCReloadServersEvent());
        events.add(new IPCServersEvent());
    }

    /**
     * Returns a new, empty object of the subclass's own class; each shown override narrows the
     * return type to that class.
     */
    public abstract AlrilorEvent newInstance();

    /**
     * The wire name compared with a packet's eventType; each shown subclass returns its EVENT_TYPE
     * constant here.
     */
    public abstract String type();

    /**
     * Serializes any object with default Gson settings: fields keep their declared names
     * (routing_mode stays routing_mode) and null fields are omitted.
     */
    public static String getJsonString(Object object) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return gson.toJson(object);
    }

    /**
     * Returns null when the type is null or blank, when no prototype has that type, or when every
     * matching prototype fails to parse the JSON. Any other result is a newly built object; the
     * prototype in the list is never filled.
     */
    public static AlrilorEvent from(String type, String json) {
        if (type == null || type.trim().equals("")){
            return null;
        }

        for (AlrilorEvent ev : events) {
            if (ev.type().equalsIgnoreCase(type)) {
                // The selector is rebuilt for each matching prototype. It picks the concrete class
                // for every CloudServerDto found while parsing: {"server_type":"mkproto"} becomes
                // MkProtoServerDto, "http2" becomes H2ServerDto, and any other value gives null.
                // The comparison here is case-sensitive, unlike the type match above.
                GsonFireBuilder builder = new GsonFireBuilder().registerTypeSelector(CloudServerDto.class, new TypeSelector<CloudServerDto>() {
                    @Override
                    public Class<? extends CloudServerDto> getClassForElement(JsonElement jsonElement) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        // If the object has no server_type key, getAsString is called on null and
                        // throws. The catch below takes that exception, so the whole event parse
                        // fails.
                        String serverType = obj.get("server_type").getAsString();
                        if (serverType.equals("mkproto")){
                            return MkProtoServerDto.class;
                        }
                        if (serverType.equals("http2")){
                            return H2ServerDto.class;
                        }

                        return null;
                    }
                });
                Gson gson = builder.createGson();
                try {
                    // The class comes from the prototype's runtime class, so Gson fills that
                    // subclass's fields and not just those of AlrilorEvent.
                    return gson.fromJson(json, ev.getClass());
                } catch (Exception e) {
                    // The error is logged and the loop keeps going, so the call ends in null
                    // unless a later entry has the same type.
                    logger.e(e);
                }
            }
        }

        return null;
    }

    /**
     * Gson is given the runtime class of this object, so a subclass's fields are written, for
     * example sid and routing_mode for a routing-mode event.
     */
    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
