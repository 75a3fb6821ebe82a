/*
 * Envelope for one websocket message: a numeric message type from AlrilorWebsocketMessageType, an
 * ack id, an optional session id, and an event together with its type name. fromString parses
 * incoming text with Djson and hands the event body to AlrilorEvent.from. getJsonString writes the
 * whole envelope, nested event included, with Gson.
 */
package com.alrilor.android.packet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.indf.djbox.json.Djson;
import net.indf.djbox.json.Var;

public class AlrilorWebsocketPacket {
    private int messageType;
    private int ackId;
    private String eventType;
    private AlrilorEvent event;

    private String sid;

    public AlrilorWebsocketPacket(String sid, int messageType, int ackId, String eventType, AlrilorEvent event) {
        this.sid = sid;
        this.messageType = messageType;
        this.ackId = ackId;
        this.eventType = eventType;
        this.event = event;
    }

    /**
     * These constructors leave sid null, and Gson then omits the sid key from getJsonString's
     * output.
     */
    public AlrilorWebsocketPacket(int messageType, int ackId, String eventType, AlrilorEvent event) {
        this.messageType = messageType;
        this.ackId = ackId;
        this.eventType = eventType;
        this.event = event;
    }

    /**
     * Only the enum's numeric code is kept, so the packet serializes the same way as one built
     * with the int constructor.
     */
    public AlrilorWebsocketPacket(AlrilorWebsocketMessageType messageType, int ackId, String eventType, AlrilorEvent event) {
        this.messageType = messageType.getIndex();
        this.ackId = ackId;
        this.eventType = eventType;
        this.event = event;
    }

    public AlrilorWebsocketPacket() {
    }

    /**
     * messageType and ackId are required: if reading either throws, the result is null. sid,
     * eventType and event are optional, and a failure while reading them leaves only those fields
     * null. For example, {"messageType":2,"ackId":5} yields a heartbeat packet with ack id 5 and
     * no event.
     */
    public static AlrilorWebsocketPacket fromString(String payload) {
        AlrilorWebsocketPacket pkt = new AlrilorWebsocketPacket();

        // Null or whitespace-only input returns null before any parsing is attempted.
        if (payload == null || payload.trim().equals("")){
            return null;
        }

        try {
            Var o = Djson.parse(payload);

            int messageType = o.get("messageType").toInt();
            int ackId = o.get("ackId").toInt();
            String eventType;
            try {
                // Wrapped in its own try so that a bad or missing sid never drops a packet that is
                // otherwise readable.
                Var json = o.get("sid");
                if (json!=null){
                    String sid = json.toString();
                    pkt.setSid(sid);
                }
            }catch (Exception e){

            }

            pkt.setMessageType(messageType);
            pkt.setAckId(ackId);

            try {
                // eventType is stored before the event body is parsed, so the packet keeps its
                // type name even when the body cannot be built.
                eventType = o.get("eventType").toString();
                pkt.setEventType(eventType);
                // The event object is turned back into a string so AlrilorEvent.from can
                // parse it with its own Gson setup. event ends up null when eventType matches no
                // registered event.
                AlrilorEvent event = AlrilorEvent.from(eventType, Djson.toJson(o.get("event")));
                pkt.setEvent(event);
            } catch (Exception e) {
            }
        } catch (Exception ne) {
            return null;
        }
        return pkt;
    }

    /**
     * The keys written (messageType, ackId, eventType, event, sid) are the same ones fromString
     * reads, so a packet written here can be read back there.
     */
    public String getJsonString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getAckId() {
        return ackId;
    }

    public void setAckId(int ackId) {
        this.ackId = ackId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public AlrilorEvent getEvent() {
        return event;
    }

    public void setEvent(AlrilorEvent event) {
        this.event = event;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public static void main(String[] args) {
    }
}
