/*
 * Event asking for an outbound proxy to be added for a session. It carries the server's id, its
 * type name and a settings object. create copies these values from a CloudServerDto. outSetting is
 * declared as Object, so Gson writes whatever runtime object the DTO returned.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.packet.AlrilorEvent;

public class AddOutProtoEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-add-out-proto";

    private String sid;
    /**
     * When parsed JSON has no outType key, Gson builds the object through the implicit no-argument
     * constructor, so this default survives. create always overwrites it with the DTO's
     * server_type, even when that is null.
     */
    private String outType = "mkproto";
    private String outId; //出口client id
    private Object outSetting;

    /**
     * The sid is not read from the DTO and must be passed in by the caller.
     */
    public static AddOutProtoEvent create(String sessionId, CloudServerDto serverDto) {
        AddOutProtoEvent event = new AddOutProtoEvent();
        event.setSid(sessionId);
        event.setOutType(serverDto.getServer_type());
        event.setOutSetting(serverDto.getServerSettingDto());
        event.setOutId(serverDto.getServerId());
        return event;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public Object getOutSetting() {
        return outSetting;
    }

    public void setOutSetting(Object outSetting) {
        this.outSetting = outSetting;
    }

    @Override
    public AddOutProtoEvent newInstance() {
        return new AddOutProtoEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
