/*
 * Describes the "query-vpn-state" event, which carries no data beyond its type string; newInstance
 * builds fresh empty copies.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

public class QueryVPNServiceStateEvent extends AlrilorEvent {
	public static final String EVENT_TYPE = "query-vpn-state";

	@Override
	public String type() {
		return EVENT_TYPE;
	}

	@Override
	public QueryVPNServiceStateEvent newInstance() {
		QueryVPNServiceStateEvent event = new QueryVPNServiceStateEvent();

		return event;
	}

}
