package com.alrilor.android.loader.event;

/**
 * The router reported a blocked (suspect) domain name. It carries no data.
 */
public class SuspectDomainNameUpdatedEvent {

    public SuspectDomainNameUpdatedEvent() {
    }
}
