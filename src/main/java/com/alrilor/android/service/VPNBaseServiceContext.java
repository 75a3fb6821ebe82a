/*
 * Declares what the service context offers: whether it has started, its current State, packet
 * sending, and the user session and user id.
 */
package com.alrilor.android.service;

import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.util.State;

public interface VPNBaseServiceContext {
    boolean isServiceStarted();

    State getState();

    void sendMessagePacket(AlrilorWebsocketPacket packet);

    UserSessionDto getUserSession();

    void setUserSession(UserSessionDto userSessionDto);

    String getUserId_2();
}
