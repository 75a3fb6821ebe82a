package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to service: a domain name looked blocked. No field of it is read.
 */
public class IPCDomainNameBlockedEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-domain-name-blocked";

    public IPCDomainNameBlockedEvent() {
    }

    @Override
    public IPCDomainNameBlockedEvent newInstance() {
        return new IPCDomainNameBlockedEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
